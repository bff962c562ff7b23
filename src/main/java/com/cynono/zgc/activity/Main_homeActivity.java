/*
 * Home screen: shows the chosen city, links to the city chooser and four section screens, and
 * loads an image carousel from the server. carousel() posts to the index action with the session
 * id stored in "Data". The reply either replaces that stored id or, when the ids match and the
 * result code is 200, passes the parsed list to showSlides, which builds the pager and its dot
 * indicator. onResume rereads the city name and region ids each time the screen returns, so a
 * choice made in Home_cityActivity appears on return.
 */
package com.cynono.zgc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.JsonParser;
import com.cynono.zgc.javabean.Carousel;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页: 当前城市(点击切换), 轮播图, 同城优惠、同城活动、同城招聘、附近商家四个入口
 */
public class Main_homeActivity extends Activity {
	SharedPreferences sp;
	TextView title;
	/**
	 * This instance is used only to read its timeout, base URL and message fields.
	 */
	Activity_config activity_config = new Activity_config();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		title = (TextView) findViewById(R.id.title);

		// The title and the down arrow share one listener, so tapping either opens the city
		// chooser.
		View.OnClickListener toCity = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Home_cityActivity.class));
			}
		};
		title.setOnClickListener(toCity);
		findViewById(R.id.downarrow).setOnClickListener(toCity);
		findViewById(R.id.city_indulgence).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Home_city_indulgenceActivity.class));
			}
		});
		findViewById(R.id.city_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Home_city_activityActivity.class);
				// The "classfy" extra names the category the next screen shows. For nearby sellers
				// it comes from the string resource instead of a literal.
				intent.putExtra("classfy", "同城活动");
				startActivity(intent);
			}
		});
		findViewById(R.id.city_advertise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Home_city_recruitActivity.class));
			}
		});
		findViewById(R.id.city_nearsell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Home_city_sellActivity.class);
				intent.putExtra("classfy", getString(R.string.city_nearsell));
				startActivity(intent);
			}
		});
		carousel();
	}

	/**
	 * 轮播图: 首页 index 的回复带来各张图片和跳转链接
	 */
	public void carousel() {
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(activity_config.time_out);
		// The session id is appended as a ";jsessionid=" path parameter. It is empty until a reply
		// has stored one.
		fh.post(activity_config.url + "/appAction_index.action;jsessionid=" + sp.getString("jsessionid", ""),
				new AjaxParams(), new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject o = new JSONObject(t.toString());
							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							// The carousel is shown only when the stored id already equals the
							// returned one and resultcode is 200. If no id was stored, or the
							// server returned a different one, the new id is saved and nothing is
							// shown on this call. Example: on first launch the stored "" is
							// replaced by the returned id and no slides appear; a later carousel()
							// call that gets the same id back shows them.
							if (js.equals("") || !js.equals(js2)) {
								sp.edit().putString("jsessionid", js2).commit();
							} else if (o.getInt("resultcode") == 200) {
								showSlides(JsonParser.ParserCarouselList(o.getString("carousel_list")));
							}
						} catch (JSONException e) {
							// A missing key or a malformed body ends up here and shows the nomsg
							// toast instead of the slides.
							Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// The no-connection toast appears only when a throwable is reported.
						if (t != null) {
							Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();
						}
						super.onFailure(t, strMsg);
					}
				});
	}

	/** 每张图片一页, 点击打开其链接; 圆点标出当前一页 */
	private void showSlides(final List<Carousel> slides) {
		// Only two dots exist. With one slide the second dot is hidden, with none both are hidden,
		// and pages past the second have no dot.
		final View[] dots = {findViewById(R.id.v_dot1), findViewById(R.id.v_dot2)};
		for (int i = 0; i < dots.length; i++) {
			dots[i].setVisibility(i < slides.size() ? View.VISIBLE : View.GONE);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return slides.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final Carousel slide = slides.get(position);
				ImageView image = new ImageView(Main_homeActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each image goes through the shared ImageLoader with network loading allowed.
				// Tapping the image opens slide.chain in WebActivity.
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(slide.url, image, true);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Main_homeActivity.this, WebActivity.class);
						intent.putExtra("url", slide.chain);
						startActivity(intent);
					}
				});
				// The view is both added to the container and returned as the page key.
				// isViewFromObject compares that key by identity, and destroyItem removes it.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.length; i++) {
					// The selected page's dot gets home_slides and every other dot gets
					// home_slides2. Until the first page change, the dots keep their layout
					// background.
					dots[i].setBackgroundResource(i == position ? R.drawable.home_slides : R.drawable.home_slides2);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选择的城市(Home_cityActivity 存入); 重启后的地区 id 也由此恢复到 Activity_config
		title.setText(sp.getString("city_name", ""));
		// A missing key yields null for that id.
		Activity_config.province_id = sp.getString("province_id", null);
		Activity_config.city_id = sp.getString("city_id", null);
		Activity_config.country_id = sp.getString("country_id", null);
	}
}
