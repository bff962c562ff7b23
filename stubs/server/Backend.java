/*
 * The state and the actions of the backend stand-in (see CityServer): users, sessions, SMS codes,
 * stores, coupons, collections, comments, activities, sign-ups, job ads, applications, advice and
 * the home page's slides, kept in memory. Each reply is computed from the request and that state;
 * reply keys are spelled as the app reads them. A small seed in 郑州市 (ids as in the app's
 * res/raw/city_cn) is loaded at start.
 */
package server;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Backend {
	static final int PAGE_SIZE = 5;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** County id → city id, and city id → province id, as in res/raw/city_cn. */
	private static final int[] COUNTY_CITY = {0, 1, 1, 1, 1, 1, 2, 2, 3, 4, 5, 6, 6, 7, 8, 9, 10, 11};
	private static final int[] CITY_PROVINCE = {0, 1, 1, 1, 1, 1, 2, 3, 4, 5, 6, 6};

	static class User {
		String userid, phone, password, nickname, image;
		boolean storeLocated;
		Store store;
	}

	static class Session {
		User user;
		String verifiedPhone;
		final List<String> pendingImages = new ArrayList<String>();
	}

	static class Store {
		String store_id, store_name, store_logo_image, location, tel, introduce, bussiness_time, x, y;
		String market_name, use_rule, scale, nature;
		int province, city, county;
		List<String> images = new ArrayList<String>();
		LocalDateTime time;
	}

	static class Coupon {
		String coup_id, coup_name, coup_pic;
		Store store;
		LocalDateTime postTime;
		LocalDate until;
	}

	static class Activity {
		String act_id, act_name, act_location, tel, introduce, act_pic, x, y;
		Store store;
		int province, city, county;
		LocalDate end;
		LocalDateTime postTime;
		List<String> images = new ArrayList<String>();
	}

	static class Recruit {
		String rec_id, recruit_name, recruit_nature, category, need_person, education, experience, salary, tel;
		String location, position_introduce, company_name, company_introduce, company_location, scale, nature;
		String recruit_image, x, y;
		int province, city;
		LocalDateTime postTime;
	}

	/** One user's link to a record: a coupon taken, a store collected, a comment, a sign-up, an application. */
	static class Link {
		String id, text, name, tel, qq, serialNum;
		User user;
		Object to;
		LocalDateTime time;
	}

	final String base;
	public String version = "1.0";
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<User> users = new ArrayList<User>();
	final List<Store> stores = new ArrayList<Store>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	final List<Activity> activities = new ArrayList<Activity>();
	final List<Recruit> recruits = new ArrayList<Recruit>();
	final List<Link> userCoupons = new ArrayList<Link>();
	final List<Link> collections = new ArrayList<Link>();
	final List<Link> comments = new ArrayList<Link>();
	final List<Link> signUps = new ArrayList<Link>();
	final List<Link> applications = new ArrayList<Link>();
	final List<Link> advice = new ArrayList<Link>();
	/** The home page's slides: the link each opens and its picture. */
	final List<String[]> slides = new ArrayList<String[]>();
	private int nextId = 100;

	Backend(String base) {
		this.base = base;
		seed();
	}

	/** The last SMS code sent to the phone (also printed to the log). */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The names of those who applied for a job ad (applications have no reader in the app). */
	public List<String> applicationsOf(String recId) {
		return applications.stream().filter(l -> ((Recruit) l.to).rec_id.equals(recId)).map(l -> l.name)
				.collect(Collectors.toList());
	}

	// ---------------------------------------------------------------- dispatch

	Map<String, Object> answer(String action, String sessionId, Map<String, String> p, Map<String, byte[]> files) {
		Session s = sessions.get(sessionId);
		// the splash's index (no session id) opens a new session; the home tab's keeps its own
		if (s == null || action.equals("appAction_index") && sessionId.isEmpty()) {
			sessionId = Long.toHexString(random.nextLong()).toUpperCase() + Long.toHexString(random.nextLong()).toUpperCase();
			s = new Session();
			sessions.put(sessionId, s);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("jsessionid", sessionId);
		Map<String, Object> body = act(action, s, p, files.get("image"));
		if (body == null) {
			return null;
		}
		r.putAll(body);
		return r;
	}

	private Map<String, Object> act(String action, Session s, Map<String, String> p, byte[] image) {
		User u = s.user;
		switch (action) {
		case "appAction_index":
			return ok("carousel_list", slides.stream().map(sl -> map("chain", sl[0], "url", sl[1])).collect(Collectors.toList()));
		// account
		case "appAction_login":
			return login(s, p);
		case "appAction_prosonal":
			return map("state", u == null ? 0 : 1);
		case "appAction_exit_no":
			if (u == null) return fail("您还没有登录");
			s.user = null;
			return ok();
		case "appAction_edit_nickname":
			if (u == null) return fail("请先登录");
			if (p("nickname", p).trim().isEmpty()) return fail("昵称不能为空");
			u.nickname = p("nickname", p);
			return ok("nickname", u.nickname);
		case "appAction_update_head_image":
			if (u == null) return fail("请先登录");
			if (image == null) return fail("没有收到图片");
			u.image = keep(image);
			return ok("image", u.image);
		case "appAction_set_position":
			if (u == null || u.store == null) return fail("您不是商家用户");
			if (p("x", p).isEmpty() || p("y", p).isEmpty()) return fail("位置为空");
			u.store.x = p("x", p);
			u.store.y = p("y", p);
			u.storeLocated = true;
			return ok();
		case "appAction_get_idfcode":
			if (userByPhone(p("phone", p)) != null) return fail("该手机号已注册");
			return sendCode(p("phone", p));
		case "appAction_find_password_code":
			if (userByPhone(p("phone", p)) == null) return fail("该手机号未注册");
			return sendCode(p("phone", p));
		case "appAction_idf_idfcode": {
			String code = smsCodes.get(p("phone", p).trim());
			if (code == null || !code.equals(p("idfcode", p).trim())) return fail("验证码错误");
			s.verifiedPhone = p("phone", p).trim();
			smsCodes.remove(s.verifiedPhone);
			return ok();
		}
		case "appAction_regsit_two":
			return register(s, p);
		case "appAction_find_password": {
			User who = userByPhone(p("phone", p));
			if (who == null || !who.phone.equals(s.verifiedPhone)) return fail("手机号未验证");
			if (p("password", p).isEmpty()) return fail("密码为空");
			who.password = p("password", p);
			s.verifiedPhone = null;
			return ok();
		}
		// stores
		case "appAction_city_store":
			return cityStores(p);
		case "appAction_storeByMarket":
			return market(p, p("market_name", p), "", true);
		case "appAction_storeByMarketKey": {
			String key = p("keyWord", p);
			String market = stores.stream().map(st -> st.market_name).filter(m -> m.contains(key)).findFirst()
					.orElse(stores.stream().filter(st -> st.store_name.contains(key)).map(st -> st.market_name)
							.findFirst().orElse(key));
			return market(p, market, "", false);
		}
		case "appAction_StoreByMarketAndStoreName":
			return market(p, p("market_name", p), p("keyWord", p), true);
		case "appAction_find_admin": {
			String city = cityName(p("city_id", p));
			if (city == null) return fail("该地区暂无管理员");
			String market = p("market_name", p);
			return ok("admin_name", "城城惠" + city + (market.isEmpty() ? "" : market) + "招商经理", "admin_tel",
					String.format("137000000%02d", Integer.parseInt(p("city_id", p))), "admin_description",
					"欢迎" + (market.isEmpty() ? "" : market + "类") + "商家入驻城城惠" + city + "站，免费发布优惠券与活动。");
		}
		case "appAction_findSuperAdmin": {
			String city = cityName(p("city_id", p));
			if (city == null) return fail("该地区暂无管理员");
			return ok("name", "城城惠" + city + "客服", "tel", "4000000000", "description", "商家入驻、合作请联系" + city + "客服。");
		}
		case "appAction_store_detail":
			return storeDetail(u, p);
		case "appAction_store_collect": {
			Store st = byId(stores, p("store_id", p), x -> x.store_id);
			if (u == null) return fail("请先登录");
			if (st == null) return fail("商家不存在");
			if (find(collections, l -> l.user == u && l.to == st) != null) return fail("您已收藏过该商家");
			collections.add(link(u, st, null));
			return ok();
		}
		case "appAction_my_collect":
			if (u == null) return fail("请先登录");
			return ok("collect_list", list(collections, l -> l.user == u, l -> {
				Map<String, Object> m = storeRow((Store) l.to);
				m.put("id", l.id);
				m.put("time", l.time.format(MINUTE));
				return m;
			}));
		case "appAction_delete_my_collect":
			return delete(collections, u, p("id", p));
		case "appAction_storeComment": {
			List<Link> found = filter(comments, l -> ((Store) l.to).store_id.equals(p("store_id", p)));
			found.sort(Comparator.comparing((Link l) -> l.time).reversed());
			return ok("comment_list", page(found, p, l -> map("user_image", l.user.image, "nickName", l.user.nickname,
					"content", l.text, "postTime", l.time.format(MINUTE))), "count", found.size());
		}
		case "appAction_user_comment": {
			Store st = byId(stores, p("store_id", p), x -> x.store_id);
			if (u == null) return fail("请先登录");
			if (st == null) return fail("商家不存在");
			if (p("content", p).isEmpty()) return fail("内容为空");
			comments.add(link(u, st, p("content", p)));
			return ok();
		}
		// coupons
		case "appAction_city_coup": {
			List<Coupon> found = filter(coupons, c -> inRegion(c.store.province, c.store.city, 0, p));
			return ok("coup_list", page(found, p, this::couponRow), "count", found.size());
		}
		case "appAction_city_coupByKeyWord": {
			String key = p("keyWord", p);
			List<Coupon> found = filter(coupons, c -> inRegion(c.store.province, c.store.city, 0, p)
					&& (c.coup_name.contains(key) || c.store.store_name.contains(key)));
			return ok("coup_list", page(found, p, this::couponRow), "count", found.size());
		}
		case "appAction_cousessionByStore": {
			Store st = byId(stores, p("store_id", p), x -> x.store_id);
			if (st == null) return fail("商家不存在");
			return ok("coup_list", list(coupons, c -> c.store == st, this::couponRow), "use_rule", st.use_rule);
		}
		case "appAction_apply_coup": {
			Coupon c = byId(coupons, p("coup_id", p), x -> x.coup_id);
			if (u == null) return fail("请先登录再领取优惠券");
			if (c == null) return fail("优惠券不存在");
			if (c.until.isBefore(LocalDate.now())) return fail("优惠券已过期");
			if (find(userCoupons, l -> l.user == u && l.to == c) != null) return fail("您已领取过该优惠券");
			Link l = link(u, c, null);
			l.serialNum = String.format("%08d", random.nextInt(100000000));
			userCoupons.add(l);
			return ok();
		}
		case "appAction_my_couplist":
			if (u == null) return fail("请先登录");
			return ok("couplist", list(userCoupons, l -> l.user == u, l -> {
				Coupon c = (Coupon) l.to;
				Map<String, Object> m = couponRow(c);
				m.put("id", l.id);
				m.put("serialNum", l.serialNum);
				m.put("coup_state", c.until.isBefore(LocalDate.now()) ? "0" : "1");
				return m;
			}));
		case "appAction_coup_delete":
			return delete(userCoupons, u, p("id", p));
		// activities
		case "appAction_city_activity": {
			List<Activity> found = filter(activities, a -> inRegion(a.province, a.city, 0, p) && stateIs(a, p)
					&& postedWithin(a.postTime, p("pageType", p)));
			return ok("act_list", page(found, p, this::activityRow), "count", found.size());
		}
		case "appAction_activityByStore": {
			List<Activity> found = filter(activities, a -> a.store != null && a.store.store_id.equals(p("store_id", p))
					&& stateIs(a, p));
			return ok("act_list", page(found, p, this::activityRow), "count", found.size());
		}
		case "appAction_activity_detail": {
			Activity a = byId(activities, p("act_id", p), x -> x.act_id);
			if (a == null) return fail("活动不存在");
			return ok("activity_mes", map("act_name", a.act_name, "act_endtime", a.end.format(DAY), "act_location",
					a.act_location, "tel", a.tel, "introduce", a.introduce, "act_pic", a.act_pic), "activity_images", a.images);
		}
		case "appAction_apply_activity": {
			Activity a = byId(activities, p("act_id", p), x -> x.act_id);
			if (u == null) return fail("请先登录");
			if (a == null) return fail("活动不存在");
			if (a.end.isBefore(LocalDate.now())) return fail("活动已结束");
			if (find(signUps, l -> l.user == u && l.to == a) != null) return fail("您已报名该活动");
			Link l = link(u, a, p("apply_time", p));
			l.name = p("name", p);
			l.tel = p("tel", p);
			l.qq = p("qq", p);
			signUps.add(l);
			return ok();
		}
		case "appAction_my_activity":
			if (u == null) return fail("请先登录");
			return ok("actlist", list(signUps, l -> l.user == u, l -> {
				Map<String, Object> m = activityRow((Activity) l.to);
				m.put("id", l.id);
				return m;
			}));
		case "appAction_activity_delete":
			return delete(signUps, u, p("id", p));
		case "appActivityAction_update_image":
			if (u == null) return fail("请先登录");
			if (image == null) return fail("没有收到图片");
			if (s.pendingImages.size() >= 8) return fail("已上传了八张");
			s.pendingImages.add(keep(image));
			return ok("count", s.pendingImages.size());
		case "appActivityAction_addActivity":
			return addActivity(s, p);
		// job ads
		case "appAction_city_recruit": {
			List<Recruit> found = filter(recruits, r -> inRegion(r.province, r.city, 0, p) && postedWithin(r.postTime, p("pageType", p)));
			return ok("rec_list", page(found, p, this::recruitRow), "count", found.size());
		}
		case "appAction_recruit_detail": {
			Recruit r = byId(recruits, p("rec_id", p), x -> x.rec_id);
			if (r == null) return fail("招聘信息不存在");
			return ok("message", recruitRow(r));
		}
		case "appAction_apply_recruit":
			return applyRecruit(u, p);
		case "appRecruitAction_addRecrite":
		case "appRecruitAction_addRecriteByNoCom":
			return addRecruit(u, p, action.endsWith("NoCom"));
		// more
		case "appAction_about_us":
			return ok("logo_image", base + "/upload/logo.png", "tel", "0371-60000000", "content",
					"城城惠是郑州本地的优惠信息平台，汇集60个行业商家的优惠券、同城活动与招聘信息。");
		case "appAction_advise":
			if (p("content", p).isEmpty()) return fail("内容不能为空");
			advice.add(link(u, null, p("content", p)));
			return ok();
		case "appAction_getAndroid":
			return map("version", version, "url", base + "/download/city_concessions.apk");
		case "appAction_getAndroidCodeImage":
			return ok("codeImage", base + "/upload/qrcode.png");
		case "appTestAction_test1":
			return ok("ids", p("ids", p));
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- actions

	private Map<String, Object> login(Session s, Map<String, String> p) {
		User who = userByPhone(p("phone", p));
		if (who == null || !who.password.equals(p("password", p))) return fail("手机号或密码错误");
		s.user = who;
		return ok("userid", who.userid, "username", who.phone, "nickname", who.nickname, "image", who.image,
				"isStore", who.store == null ? "0" : "1", "isCompany", who.store == null ? "0" : "1",
				"isStorelocation", who.storeLocated ? "1" : "0", "iscompanylocation", who.storeLocated ? "1" : "0");
	}

	private Map<String, Object> sendCode(String phone) {
		if (!phone.trim().matches("1\\d{10}")) return fail("无效号码");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone.trim(), code);
		// The code is only printed to standard output and kept in smsCodes; unlike a real SMS
		// service, nothing is sent to the phone, so a tester reads the code from the log or
		// through smsCode.
		System.out.println("[SMS] " + phone.trim() + " 验证码: " + code);
		return ok();
	}

	private Map<String, Object> register(Session s, Map<String, String> p) {
		String phone = p("phone", p);
		if (!phone.equals(s.verifiedPhone)) return fail("手机号未验证");
		if (userByPhone(phone) != null) return fail("该手机号已注册");
		if (p("nickname", p).isEmpty() || p("password", p).isEmpty()) return fail("用户名或密码为空");
		User who = user(phone, p("password", p), p("nickname", p));
		s.user = who;
		s.verifiedPhone = null;
		return ok("userid", who.userid, "nickname", who.nickname);
	}

	private Map<String, Object> cityStores(Map<String, String> p) {
		String key = p("keyWord", p);
		List<Store> found = filter(stores, st -> inRegion(st.province, st.city, st.county, p) && st.store_name.contains(key));
		boolean here = isNumber(p("x", p)) && isNumber(p("y", p));
		if (here) {
			found.sort(Comparator.comparingDouble(st -> km(p("x", p), p("y", p), st)));
		}
		return ok("storeList", page(found, p, st -> {
			Map<String, Object> m = storeRow(st);
			if (here) m.put("distance", String.format("%.2fkm", km(p("x", p), p("y", p), st)));
			return m;
		}), "count", found.size());
	}

	private Map<String, Object> market(Map<String, String> p, String market, String key, boolean paged) {
		List<Store> found = filter(stores, st -> inRegion(st.province, st.city, st.county, p) && st.market_name.equals(market)
				&& st.store_name.contains(key));
		return ok("storeList", paged ? page(found, p, this::storeRow) : list(found, x -> true, this::storeRow),
				"market_name", market, "count", found.size());
	}

	private Map<String, Object> storeDetail(User u, Map<String, String> p) {
		Store st = byId(stores, p("store_id", p), x -> x.store_id);
		if (st == null) return fail("商家不存在");
		boolean collected = u != null && find(collections, l -> l.user == u && l.to == st) != null;
		boolean commented = u != null && find(comments, l -> l.user == u && l.to == st) != null;
		return ok("store_mes", map("store_name", st.store_name, "bussiness_time", st.bussiness_time, "location", st.location,
				"tel", st.tel, "introduce", st.introduce, "store_logo_image", st.store_logo_image, "x", st.x, "y", st.y),
				"hasCollect", collected ? "1" : "0", "hasComment", commented ? "1" : "0", "store_images", st.images);
	}

	private Map<String, Object> addActivity(Session s, Map<String, String> p) {
		User u = s.user;
		if (u == null) return fail("请先登录");
		Activity a = new Activity();
		if (isNumber(p("country_id", p))) {
			a.county = Integer.parseInt(p("country_id", p));
			if (a.county <= 0 || a.county >= COUNTY_CITY.length) return fail("地区不存在");
			a.city = COUNTY_CITY[a.county];
			a.province = CITY_PROVINCE[a.city];
			a.x = p("x", p);
			a.y = p("y", p);
		} else if (u.store != null) {
			a.store = u.store;
			a.province = u.store.province;
			a.city = u.store.city;
			a.county = u.store.county;
			a.x = u.store.x;
			a.y = u.store.y;
		} else {
			return fail("请选择地区");
		}
		try {
			a.end = LocalDate.parse(p("end_time", p), DateTimeFormatter.ofPattern("y-M-d"));
		} catch (RuntimeException e) {
			return fail("日期有误");
		}
		a.act_id = id();
		a.act_name = p("name", p);
		a.act_location = p("location", p);
		a.tel = p("tel", p);
		a.introduce = p("introduce", p);
		a.images.addAll(s.pendingImages);
		a.act_pic = a.images.isEmpty() ? null : a.images.get(0);
		a.postTime = LocalDateTime.now();
		s.pendingImages.clear();
		activities.add(0, a);
		return ok("act_id", a.act_id);
	}

	private Map<String, Object> applyRecruit(User u, Map<String, String> p) {
		String[] ids = new Gson().fromJson(p("ids", p).isEmpty() ? "[]" : p("ids", p), String[].class);
		if (ids.length == 0) return fail("您还未勾选");
		List<Recruit> chosen = new ArrayList<Recruit>();
		for (String id : ids) {
			Recruit r = byId(recruits, id, x -> x.rec_id);
			if (r == null) return fail("招聘信息不存在");
			chosen.add(r);
		}
		for (Recruit r : chosen) {
			Link l = link(u, r, null);
			l.name = p("name", p);
			l.tel = p("tel", p);
			l.qq = p("qq", p);
			applications.add(l);
		}
		return ok();
	}

	private Map<String, Object> addRecruit(User u, Map<String, String> p, boolean noCompany) {
		if (u == null) return fail("请先登录");
		Recruit r = new Recruit();
		if (noCompany) {
			if (!isNumber(p("country_id", p))) return fail("请选择地区");
			int county = Integer.parseInt(p("country_id", p));
			if (county <= 0 || county >= COUNTY_CITY.length) return fail("地区不存在");
			r.city = COUNTY_CITY[county];
			r.province = CITY_PROVINCE[r.city];
			r.x = p("x", p);
			r.y = p("y", p);
			r.company_name = u.nickname;
			r.nature = "个人";
			r.scale = "";
			r.company_introduce = "";
			r.company_location = p("location", p);
			r.recruit_image = base + "/upload/recruit.png";
		} else {
			Store st = u.store;
			if (st == null) return fail("您不是商家用户");
			r.province = st.province;
			r.city = st.city;
			r.x = st.x;
			r.y = st.y;
			r.company_name = st.store_name;
			r.nature = st.nature;
			r.scale = st.scale;
			r.company_introduce = st.introduce;
			r.company_location = st.location;
			r.recruit_image = st.store_logo_image;
		}
		r.rec_id = id();
		r.recruit_name = p("name", p);
		r.recruit_nature = p("nature", p);
		r.category = p("position_type", p);
		r.need_person = p("need", p);
		r.education = p("education", p);
		r.experience = p("experience", p);
		r.salary = p("salary", p);
		r.tel = p("tel", p);
		r.location = p("location", p);
		r.position_introduce = p("descrption", p);
		r.postTime = LocalDateTime.now();
		recruits.add(0, r);
		return ok("rec_id", r.rec_id);
	}

	private Map<String, Object> delete(List<Link> links, User u, String id) {
		if (u == null) return fail("请先登录");
		Link l = find(links, x -> x.user == u && x.id.equals(id));
		if (l == null) return fail("记录不存在");
		links.remove(l);
		return ok();
	}

	// ---------------------------------------------------------------- rows

	private Map<String, Object> storeRow(Store st) {
		boolean hasCoupon = find(coupons, c -> c.store == st) != null;
		return map("store_id", st.store_id, "store_name", st.store_name, "store_logo_image", st.store_logo_image,
				"location", st.location, "x", st.x, "y", st.y, "time", st.time.format(MINUTE), "hasConcession",
				hasCoupon ? "1" : "0");
	}

	private Map<String, Object> couponRow(Coupon c) {
		return map("coup_id", c.coup_id, "coup_name", c.coup_name, "coup_pic", c.coup_pic, "postTime",
				c.postTime.format(MINUTE), "time", c.until.format(DAY), "store_id", c.store.store_id, "store_name",
				c.store.store_name, "location", c.store.location, "x", c.store.x, "y", c.store.y);
	}

	private Map<String, Object> activityRow(Activity a) {
		return map("act_id", a.act_id, "act_name", a.act_name, "act_endtime", a.end.format(DAY), "act_pic", a.act_pic,
				"act_loaction", a.act_location, "x", a.x, "y", a.y);
	}

	private Map<String, Object> recruitRow(Recruit r) {
		return map("rec_id", r.rec_id, "recruit_name", r.recruit_name, "recruit_nature", r.recruit_nature, "category",
				r.category, "need_person", r.need_person, "education", r.education, "experience", r.experience, "salary",
				r.salary, "tel", r.tel, "location", r.location, "position_introduce", r.position_introduce, "company_name",
				r.company_name, "company_introduce", r.company_introduce, "company_location", r.company_location, "scale",
				r.scale, "nature", r.nature, "recruit_image", r.recruit_image, "postTime", r.postTime.format(MINUTE), "x",
				r.x, "y", r.y);
	}

	// ---------------------------------------------------------------- rules

	/** Each region id given (and not empty) must match. */
	private static boolean inRegion(int province, int city, int county, Map<String, String> p) {
		return matches(p("province_id", p), province) && matches(p("city_id", p), city)
				&& matches(p("country_id", p), county);
	}

	private static boolean matches(String given, int id) {
		return given.isEmpty() || given.equals(String.valueOf(id));
	}

	/** state "0": still running (ends today or later); "1": ended. */
	private static boolean stateIs(Activity a, Map<String, String> p) {
		boolean ended = a.end.isBefore(LocalDate.now());
		return p("state", p).equals(ended ? "1" : "0");
	}

	/** pageType "1", "2", "3": posted within the last 3, 7, 30 days; anything else: all. */
	static boolean postedWithin(LocalDateTime posted, String pageType) {
		int days = pageType.equals("1") ? 3 : pageType.equals("2") ? 7 : pageType.equals("3") ? 30 : -1;
		return days < 0 || !posted.isBefore(LocalDateTime.now().minusDays(days));
	}

	private static double km(String lat, String lng, Store st) {
		double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(st.x));
		double dLng = Math.toRadians(Double.parseDouble(st.y) - Double.parseDouble(lng));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.004 * Math.asin(Math.sqrt(h));
	}

	private <T> List<Map<String, Object>> page(List<T> all, Map<String, String> p, java.util.function.Function<T, Map<String, Object>> row) {
		int page = isNumber(p("pageNum", p)) ? Math.max(1, Integer.parseInt(p("pageNum", p))) : 1;
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE)).stream().map(row).collect(Collectors.toList());
	}

	private static <T> List<Map<String, Object>> list(List<T> all, Predicate<T> keep, java.util.function.Function<T, Map<String, Object>> row) {
		return all.stream().filter(keep).map(row).collect(Collectors.toList());
	}

	private static <T> List<T> filter(List<T> all, Predicate<T> keep) {
		return all.stream().filter(keep).collect(Collectors.toList());
	}

	private static <T> T find(List<T> all, Predicate<T> keep) {
		return all.stream().filter(keep).findFirst().orElse(null);
	}

	private static <T> T byId(List<T> all, String id, java.util.function.Function<T, String> idOf) {
		return find(all, x -> idOf.apply(x).equals(id));
	}

	private User userByPhone(String phone) {
		return find(users, x -> x.phone.equals(phone.trim()));
	}

	private static String cityName(String cityId) {
		String[] names = {null, "郑州市", "洛阳市", "开封市", "濮阳市", "漯河市", "北京市", "上海市", "合肥市", "重庆市", "广州市", "深圳市"};
		return isNumber(cityId) && Integer.parseInt(cityId) > 0 && Integer.parseInt(cityId) < names.length
				? names[Integer.parseInt(cityId)] : null;
	}

	private static boolean isNumber(String s) {
		return s.matches("-?\\d+(\\.\\d+)?");
	}

	private static String p(String key, Map<String, String> p) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private String id() {
		return String.valueOf(nextId++);
	}

	private Link link(User u, Object to, String text) {
		Link l = new Link();
		l.id = id();
		l.user = u;
		l.to = to;
		l.text = text;
		l.time = LocalDateTime.now();
		return l;
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object... pairs) {
		Map<String, Object> m = map("resultcode", 200);
		m.putAll(map(pairs));
		return m;
	}

	private static Map<String, Object> fail(String message) {
		return map("resultcode", 100, "error_msg", message);
	}

	// ---------------------------------------------------------------- files

	/** An uploaded or seeded file by its path under the base, or null. */
	byte[] file(String path) {
		return files.get(path);
	}

	/** Keeps an uploaded image and gives its address. */
	private String keep(byte[] image) {
		String path = "upload/u" + id() + ".jpg";
		files.put(path, image);
		return base + "/" + path;
	}

	/** A plain placeholder picture of one colour, served under upload/. */
	private String picture(String name, int rgb) {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 120, 90);
		g.setColor(Color.WHITE);
		g.fillOval(40, 25, 40, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		files.put("upload/" + name, out.toByteArray());
		return base + "/upload/" + name;
	}

	// ---------------------------------------------------------------- seed

	private User user(String phone, String password, String nickname) {
		User who = new User();
		who.userid = id();
		who.phone = phone;
		who.password = password;
		who.nickname = nickname;
		users.add(who);
		return who;
	}

	private Store store(String name, String market, int county, String x, String y, int rgb, String location) {
		Store st = new Store();
		st.store_id = id();
		st.store_name = name;
		st.market_name = market;
		st.county = county;
		st.city = COUNTY_CITY[county];
		st.province = CITY_PROVINCE[st.city];
		st.x = x;
		st.y = y;
		st.location = location;
		st.tel = "1390000" + st.store_id + "0";
		st.introduce = name + "，" + market + "，欢迎光临。";
		st.bussiness_time = "09:00-22:00";
		st.use_rule = "每桌限用一张，不与其他优惠同享，节假日通用。";
		st.scale = "20-99人";
		st.nature = "私营企业";
		st.store_logo_image = picture("store" + st.store_id + ".png", rgb);
		st.images.add(picture("store" + st.store_id + "_1.png", rgb ^ 0x303030));
		st.images.add(picture("store" + st.store_id + "_2.png", rgb ^ 0x606060));
		st.time = LocalDateTime.now().minusDays(40);
		stores.add(st);
		return st;
	}

	private void coupon(Store st, String name, int postedDaysAgo, int daysLeft, int rgb) {
		Coupon c = new Coupon();
		c.coup_id = id();
		c.coup_name = name;
		c.store = st;
		c.coup_pic = picture("coupon" + c.coup_id + ".png", rgb);
		c.postTime = LocalDateTime.now().minusDays(postedDaysAgo);
		c.until = LocalDate.now().plusDays(daysLeft);
		coupons.add(c);
	}

	private void activity(Store st, String name, int postedDaysAgo, int daysLeft, int rgb) {
		Activity a = new Activity();
		a.act_id = id();
		a.act_name = name;
		a.store = st;
		a.province = st.province;
		a.city = st.city;
		a.county = st.county;
		a.x = st.x;
		a.y = st.y;
		a.act_location = st.location;
		a.tel = "13900000000";
		a.introduce = name + "，欢迎报名参加。";
		a.act_pic = picture("act" + a.act_id + ".png", rgb);
		a.images.add(a.act_pic);
		a.images.add(picture("act" + a.act_id + "_1.png", rgb ^ 0x404040));
		a.postTime = LocalDateTime.now().minusDays(postedDaysAgo);
		a.end = LocalDate.now().plusDays(daysLeft);
		activities.add(a);
	}

	private void recruit(Store st, String name, String salary, int postedDaysAgo) {
		Recruit r = new Recruit();
		r.rec_id = id();
		r.recruit_name = name;
		r.recruit_nature = "全职";
		r.category = st.market_name;
		r.need_person = "3";
		r.education = "学历不限";
		r.experience = "1-3年";
		r.salary = salary;
		r.tel = "13800000001";
		r.location = st.location;
		r.position_introduce = name + "，工作认真负责。";
		r.company_name = st.store_name;
		r.company_introduce = st.introduce;
		r.company_location = st.location;
		r.scale = st.scale;
		r.nature = st.nature;
		r.recruit_image = st.store_logo_image;
		r.province = st.province;
		r.city = st.city;
		r.x = st.x;
		r.y = st.y;
		r.postTime = LocalDateTime.now().minusDays(postedDaysAgo);
		recruits.add(r);
	}

	private void seed() {
		User owner = user("13800000001", "123456", "老张");
		User wang = user("13800000002", "123456", "小王");
		Store zhang = store("老张豫菜馆", "中式餐饮", 1, "34.7570", "113.6610", 0xC0392B, "郑州市金水区花园路88号");
		owner.store = zhang;
		owner.image = picture("head" + owner.userid + ".png", 0xF1C40F);
		Store ktv = store("金水欢唱KTV", "KTV酒吧", 1, "34.7720", "113.6820", 0x8E44AD, "郑州市金水区农业路12号");
		Store cafe = store("二七咖啡馆", "咖啡糕点", 3, "34.7300", "113.6400", 0x795548, "郑州市二七区大学路5号");
		Store fast = store("中原快餐", "快餐", 2, "34.7480", "113.6120", 0xE67E22, "郑州市中原区建设路20号");
		Store hair = store("花样美发", "美发", 1, "34.7610", "113.6550", 0x16A085, "郑州市金水区经三路3号");
		Store noodles = store("合记烩面", "中式餐饮", 2, "34.7530", "113.6300", 0x2980B9, "郑州市中原区人民路9号");
		store("豫香园", "中式餐饮", 5, "34.8050", "113.6900", 0xD35400, "郑州市惠济区天河路6号");
		store("黄河人家", "中式餐饮", 5, "34.8210", "113.7050", 0xB03A2E, "郑州市惠济区迎宾路18号");
		store("老蔡记", "中式餐饮", 4, "34.7050", "113.7200", 0x7D3C98, "郑州市管城回族区紫荆山路2号");
		store("方中山胡辣汤", "中式餐饮", 4, "34.6900", "113.7000", 0x1F618D, "郑州市管城回族区商城路7号");
		Store luoyang = store("洛阳水席园", "中式餐饮", 6, "34.6680", "112.4430", 0x27AE60, "洛阳市西工区中州路1号");
		coupon(zhang, "豫菜馆满100减20", 1, 60, 0xE74C3C);
		coupon(zhang, "招牌菜8折券", 10, 30, 0xD35400);
		coupon(ktv, "欢唱三小时免费一小时", 2, 45, 0x9B59B6);
		coupon(cafe, "咖啡买一送一", 4, 20, 0x6D4C41);
		coupon(fast, "午餐套餐立减5元", 6, 15, 0xF39C12);
		coupon(hair, "洗剪吹5折", 20, 10, 0x1ABC9C);
		coupon(noodles, "烩面第二碗半价", 30, -5, 0x3498DB);
		coupon(luoyang, "水席9折", 3, 30, 0x2ECC71);
		Link taken = link(wang, coupons.get(6), null);
		taken.serialNum = "20261101";
		userCoupons.add(taken);
		activity(zhang, "豫菜品鉴会", 1, 20, 0xC0392B);
		activity(ktv, "周末K歌大赛", 5, 10, 0x8E44AD);
		activity(cafe, "咖啡拉花体验课", 20, 40, 0x795548);
		activity(zhang, "中秋家宴", 60, -30, 0xA93226);
		activity(luoyang, "牡丹文化节", 2, 30, 0x27AE60);
		recruit(zhang, "厨师", "4000-6000元", 1);
		recruit(zhang, "服务员", "2000-4000元", 5);
		recruit(cafe, "咖啡师", "4000-6000元", 20);
		recruit(luoyang, "传菜员", "2000-4000元", 2);
		slides.add(new String[] {"http://www.company.example/slides/1.html", picture("slide1.png", 0x2E86C1)});
		slides.add(new String[] {"http://www.company.example/slides/2.html", picture("slide2.png", 0xF39C12)});
		picture("logo.png", 0x1DBCC5);
		picture("qrcode.png", 0x222222);
		picture("recruit.png", 0x7F8C8D);
		files.put("download/city_concessions.apk", apk());
	}

	/** A plain stand-in package for the update download. */
	private byte[] apk() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("城城惠 " + version + " (update stand-in)").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	static {
		System.setProperty("java.awt.headless", "true");
	}
}
