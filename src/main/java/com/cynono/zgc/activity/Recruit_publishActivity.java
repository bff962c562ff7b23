/*
 * Runs the screen where a user fills in and publishes a job posting. onCreate wires the text
 * fields, the three job-type toggles and three option popups (salary, education, experience);
 * those write the chosen values into shared fields. The publish button validates the inputs,
 * checks login and account state in the "Data" preferences, and then calls either init or
 * RecriteByNoCom. Both POST the form to the server and handle the session id and result code in
 * the same way. Server settings come from an Activity_config, which is rebuilt from preferences
 * when a fresh instance has no url.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.cynono.city_concessions.R;
import com.cynono.ruby.map.LocationManager;
import com.cynono.zgc.adapter.Recruit_publish_textAdapter;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.Tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the whole form state: the button handlers and popup item listeners write
 * these fields, and the two upload methods read them.
 */
public class Recruit_publishActivity extends Activity{
	
	/**
	 * Input views; their text is copied into the String fields below only when publish is tapped,
	 * so those Strings hold the last submitted values, not live input.
	 */
	EditText zhiweiname,peoplecount,phone,address,detail,zhiweitype;
	String name,need,tel,location,descrption,position_type;//职位名称,需求人数,手机号码,公司地址,描述，岗位类别
	ImageView back;
	/**
	 * Private "Data" preferences; this screen reads userid, isStore, jsessionid, lat, log,
	 * country_id and province_id from it, and writes only jsessionid, through editor.
	 */
	private SharedPreferences sp;
	TextView sign_up;
	TextView quanzhi,jianzhi,shixi;
	EditText salaryarea;
	EditText education;
	EditText experience;
	LayoutInflater inflater;
	ListView listView;
	ListView listView2;
	ListView listView3;
	/**
	 * Defaults match the first entry of each options list and the initially highlighted full-time
	 * toggle, so a post made without touching a picker still sends valid choices.
	 */
	String nature="全职";
	String education2="学历不限";
	String experience2="经验不限";
	String salary="面议";
	/**
	 * Picker contents; a ListView row position indexes straight into its list, so the order of add
	 * calls in onCreate fixes which value each row sends.
	 */
	ArrayList<String> salaryOptions=new ArrayList<String>();
	ArrayList<String> educationOptions=new ArrayList<String>();
	ArrayList<String> experienceOptions=new ArrayList<String>();
	PopupWindow mPopupWindowDialog,mPopupWindowDialog2,mPopupWindowDialog3;
	Recruit_publish_textAdapter adapter;
	ProgressDialog dialog,dialog2,dialog3;
	/**
	 * Shared editor used by both upload callbacks to store a new session id.
	 */
	private Editor editor=null;
	Activity_config activity_config=new Activity_config();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_publish);
		
		// Resets the picker values so each new creation of the screen starts from the defaults,
		// matching the empty picker fields and the highlighted full-time toggle.
		nature="全职";
		education2="学历不限";
		experience2="经验不限";
		salary="面议";
		activity_config=new Activity_config();
		
		// A freshly built config with no url falls back to the copy saved in preferences; if that
		// load fails, read_activity_config returns null and later uses of activity_config.url
		// would throw.
		if(activity_config.url==null){
			activity_config=read_activity_config();
		}
		
		sp = this.getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		back=(ImageView)findViewById(R.id.back);
		sign_up=(TextView)findViewById(R.id.sign_up);
		quanzhi=(TextView)findViewById(R.id.quanzhi);
		// Marks full-time as selected, matching the nature default; the three toggles swap
		// rectangle2_bg (selected) and rectangle_bg (unselected).
		quanzhi.setBackgroundResource(R.drawable.rectangle2_bg);
		jianzhi=(TextView)findViewById(R.id.jianzhi);
		shixi=(TextView)findViewById(R.id.shixi);
		zhiweiname=(EditText)findViewById(R.id.zhiweiname);
		zhiweitype=(EditText)findViewById(R.id.zhiweitype);
		peoplecount=(EditText)findViewById(R.id.peoplecount);
		phone=(EditText)findViewById(R.id.phone);
		address=(EditText)findViewById(R.id.address);
		detail=(EditText)findViewById(R.id.detail);
		
		//薪资区间
	    salaryarea=(EditText)findViewById(R.id.salaryarea);
	    inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The popup content is inflated with no parent because the PopupWindow, not the activity
	    // layout, owns it.
	    View v=inflater.inflate(R.layout.recruit_salaryarea_dialog, null);
	    listView=(ListView) v.findViewById(R.id.textlist);
	    
	    // Twelve salary entries; the first equals the salary default, so row 0 and an untouched
	    // picker send the same value.
	    salaryOptions.add("面议");
	    salaryOptions.add("1000元以下");
	    salaryOptions.add("1000-2000元");
	    salaryOptions.add("2000-4000元");
	    salaryOptions.add("4000-6000元");
	    salaryOptions.add("6000-8000元");
	    salaryOptions.add("8000-10000元");
	    salaryOptions.add("10000-15000元");
	    salaryOptions.add("15000-20000元");
	    salaryOptions.add("20000-30000元");
	    salaryOptions.add("30000-50000元");
	    salaryOptions.add("50000元以上");

	    // The adapter field is reassigned for each list, so after onCreate it refers only to the
	    // experience adapter; each ListView keeps its own.
	    adapter=new Recruit_publish_textAdapter(getApplicationContext(), salaryOptions);
	    listView.setAdapter(adapter);
	    // Full-screen, focusable popup; focus lets it take Back and touch input instead of the
	    // activity underneath.
	    mPopupWindowDialog = new PopupWindow(v,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    mPopupWindowDialog.setFocusable(true);
	    mPopupWindowDialog.update();
	    // A non-null background drawable, even one with no bitmap, is what lets
	    // setOutsideTouchable dismiss the popup on older platform versions.
	    mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
	    mPopupWindowDialog.setOutsideTouchable(true);
	    dialog=new ProgressDialog(this);
		
	    //学历要求
	    education=(EditText)findViewById(R.id.education);
	    inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v2=inflater.inflate(R.layout.recruit_education_dialog, null);
	    listView2=(ListView) v2.findViewById(R.id.textlist);
	    
	    // Seven education entries, first one equal to the education2 default.
	    educationOptions.add("学历不限");
	    educationOptions.add("高中");
	    educationOptions.add("中专");
	    educationOptions.add("大专");
	    educationOptions.add("本科");
	    educationOptions.add("硕士");
	    educationOptions.add("博士");

	    adapter=new Recruit_publish_textAdapter(getApplicationContext(), educationOptions);
	    listView2.setAdapter(adapter);
	    mPopupWindowDialog2 = new PopupWindow(v2,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    mPopupWindowDialog2.setFocusable(true);
	    mPopupWindowDialog2.update();
	    mPopupWindowDialog2.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
	    mPopupWindowDialog2.setOutsideTouchable(true);
	    dialog2=new ProgressDialog(this);
	    
        //经验要求
	    experience=(EditText)findViewById(R.id.experience);
	    inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v3=inflater.inflate(R.layout.recruit_experience_dialog, null);
	    listView3=(ListView) v3.findViewById(R.id.textlist);
	    
	    // Six experience entries, first one equal to the experience2 default.
	    experienceOptions.add("经验不限");
	    experienceOptions.add("1年以下");
	    experienceOptions.add("1-3年");
	    experienceOptions.add("3-5年");
	    experienceOptions.add("5-10年");
	    experienceOptions.add("10年以上");

	    adapter=new Recruit_publish_textAdapter(getApplicationContext(), experienceOptions);
	    listView3.setAdapter(adapter);
	    mPopupWindowDialog3 = new PopupWindow(v3,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    mPopupWindowDialog3.setFocusable(true);
	    mPopupWindowDialog3.update();
	    mPopupWindowDialog3.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
	    mPopupWindowDialog3.setOutsideTouchable(true);
	    dialog3=new ProgressDialog(this);

		//全职点击事件
		quanzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each toggle highlights itself, clears the other two and sets nature, so exactly
				// one job type is selected and sent at any time.
				quanzhi.setBackgroundResource(R.drawable.rectangle2_bg);
				jianzhi.setBackgroundResource(R.drawable.rectangle_bg);
				shixi.setBackgroundResource(R.drawable.rectangle_bg);
				nature="全职";
			}
		});
		//兼职点击事件
		jianzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quanzhi.setBackgroundResource(R.drawable.rectangle_bg);
				jianzhi.setBackgroundResource(R.drawable.rectangle2_bg);
				shixi.setBackgroundResource(R.drawable.rectangle_bg);
				nature="兼职";
			}
		});
		//实习点击事件
		shixi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quanzhi.setBackgroundResource(R.drawable.rectangle_bg);
				jianzhi.setBackgroundResource(R.drawable.rectangle_bg);
				shixi.setBackgroundResource(R.drawable.rectangle2_bg);
				nature="实习";
			}
		});
		//返回
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//发布
		sign_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Snapshots every text field at tap time; later edits do not affect a request
				// already sent.
				name=zhiweiname.getText().toString();
				position_type=zhiweitype.getText().toString();
				need=peoplecount.getText().toString();
				tel=phone.getText().toString();
				location=address.getText().toString();
				descrption=detail.getText().toString();
				
				// Checks run in this order and only the first failure shows a toast, e.g. an empty
				// name with an empty phone reports only the name.
				if(name.equals("")||name==null){
					Toast.makeText(getApplicationContext(), "职位名称不能为空", Toast.LENGTH_SHORT).show();
				}else if (position_type.equals("")||position_type==null) {
					Toast.makeText(getApplicationContext(), "职位类别不能为空", Toast.LENGTH_SHORT).show();
				}else if (need.equals("")||need==null) {
					Toast.makeText(getApplicationContext(), "人数不能为空", Toast.LENGTH_SHORT).show();
				}else if (tel.equals("")||tel==null) {
					Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!Tools.isMobileNO(tel)){
					Toast.makeText(getApplicationContext(), "无效号码", Toast.LENGTH_SHORT).show();
				}else if (location.equals("")||location==null) {
					Toast.makeText(getApplicationContext(), "位置不能为空", Toast.LENGTH_SHORT).show();
				}else if (descrption.equals("")||descrption==null) {
					Toast.makeText(getApplicationContext(), "描述不能为空", Toast.LENGTH_SHORT).show();
				}else {
									// An empty or missing userid counts as not logged in: the
									// login screen opens and nothing is posted.
									if(sp.getString("userid", "").equals("")){
										//没有登录
										Intent intent = new Intent();
										intent.setClass(Recruit_publishActivity.this,Mine_loginActivity.class);
										startActivity(intent);

										Toast.makeText(getApplicationContext(), "您还没登录", Toast.LENGTH_SHORT).show();
									}else {
										// isStore "0" takes the path without a company id, which
										// needs a chosen region and saved coordinates before
										// RecriteByNoCom runs.
										if (sp.getString("isStore", "").equals("0")) {
											// country_id is read from the static field on
											// Activity_config, not from the instance loaded above.
											if (Activity_config.country_id!=null&&!Activity_config.country_id.equals("")) {
												// Both lat and log must be non-empty in preferences;
												// if either is missing, this tap starts a location
												// request and posts nothing.
												if(!sp.getString("lat","").equals("")&&!sp.getString("log","").equals("")){
													RecriteByNoCom();
												}else{
													//实例化定位管理类
													LocationClientOption option=new LocationClientOption();
													// Asks for high-accuracy fixes in bd09ll coordinates
													// with an address, polling every 1000 ms through
													// LocationManager; this tap sends no request and the
													// user must publish again.
													option.setLocationMode(LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
													option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
													option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
								        			option.setScanSpan(1000);
												    LocationManager locManager = new LocationManager(getApplication());
												    locManager.initManager(option);
				        							locManager.start();
				        							locManager.requestLoaction();
				        						}
											}else {
												// With no region chosen, the city picker opens so a
												// region can be set before publishing.
												Intent intent = new Intent();
												intent.setClass(Recruit_publishActivity.this,Home_cityActivity.class);
												startActivity(intent);
												Toast.makeText(getApplicationContext(), "你还没有选着地区", Toast.LENGTH_SHORT).show();
											}
										}
										// isStore "1" posts through init; any other value,
										// including an empty one, passes both checks and sends
										// nothing.
										if (sp.getString("isStore", "").equals("1")) {
											init();
										}
									}
							}
			}
		});
		
		//薪资区间弹出框事件
		salaryarea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker field is an EditText, so the keyboard is hidden before the
				// full-screen popup covers it.
				Toast.makeText(getApplicationContext(), "薪资区间", Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				// 强制隐藏键盘  
				if(imm.isActive()) {  
				  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
				} 
				// Anchored to the salary field with TOP gravity and zero offset; since the popup
				// is full-screen, this only supplies the window token.
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation(
							(View) findViewById(R.id.salaryarea), Gravity.TOP,
							0, 0);
				}
			}
		});
	    //薪资区间弹出框点击事件、
		listView.setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pisition, long arg3) {
						// Row position indexes salaryOptions, e.g. position 2 puts "1000-2000元"
						// into both the field and salary, then the popup closes.
						salaryarea.setText(salaryOptions.get(pisition));	
						 salary=salaryOptions.get(pisition);
						 if (mPopupWindowDialog != null
									&& mPopupWindowDialog.isShowing()) {
								mPopupWindowDialog.dismiss();
							}
					}
				});
	    
	  //学历弹出框事件
		education.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "学历", Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				// 强制隐藏键盘  
				if(imm.isActive()) {  
				  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
				} 
				if (mPopupWindowDialog2 != null) {
					mPopupWindowDialog2.showAtLocation(
							(View) findViewById(R.id.education), Gravity.TOP,
							0, 0);
				}
			}
		});
	    //学历弹出框点击事件
		listView2.setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pisition, long arg3) {
						// Same mapping for education, e.g. position 4 sets "本科".
						education.setText(educationOptions.get(pisition));	
						 education2=educationOptions.get(pisition);
						 if (mPopupWindowDialog2 != null
									&& mPopupWindowDialog2.isShowing()) {
								mPopupWindowDialog2.dismiss();
							}
					}
				});
	    
		  //经验要求弹出框事件
			experience.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "经验", Toast.LENGTH_SHORT).show();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					// 强制隐藏键盘  
					if(imm.isActive()) {  
					  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
					} 
					if (mPopupWindowDialog3 != null) {
						mPopupWindowDialog3.showAtLocation(
								(View) findViewById(R.id.experience), Gravity.TOP,
								0, 0);
					}
				}
			});
		    //经验要求弹出框点击事件
			listView3.setOnItemClickListener(
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int pisition, long arg3) {
							// Same mapping for experience, e.g. position 2 sets "1-3年".
							experience.setText(experienceOptions.get(pisition));	
							experience2=experienceOptions.get(pisition);
							 if (mPopupWindowDialog3 != null
										&& mPopupWindowDialog3.isShowing()) {
									mPopupWindowDialog3.dismiss();
								}
						}
					});
		
	}
	
	//有公司id
		public void init() {

			// Posts the form for an account that has a company (isStore "1"); the server URL,
			// timeout and messages come from activity_config, and the session id comes from
			// preferences.
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			
			// The three picker fields send education2, experience2 and salary, the popup choices
			// or their defaults, not the EditText text.
			params.put("nature", nature);//性质
			params.put("name", name);//职位名称
			params.put("position_type", position_type);//职位类别
			params.put("need", need);//需求人数
			params.put("education", education2);//学历要求
			params.put("experience", experience2);//经验要求
			params.put("salary", salary);//薪资区间
			params.put("tel", tel);//手机号码
			params.put("location", location);//位置
			params.put("descrption", descrption);//描述
			
			// Timeout comes from the config, so a null activity_config fails here before any
			// request is made.
			fh.configTimeout(activity_config.time_out);
			// The session id is appended as a ;jsessionid path parameter; an empty stored id still
			// yields the suffix with no value.
			fh.post(activity_config.url+"/appRecruitAction_addRecrite.action;jsessionid="+sp.getString("jsessionid", ""), params,
					new AjaxCallBack<Object>() {
						@Override
						public void onLoading(long count, long current) {

							super.onLoading(count, current);
						}

						@SuppressLint("NewApi")
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);

							//将返回结果转换为字符串
							String str=t.toString();
							Log.i("result", "返回结果：" + str);

							try {

								//将字符转化为JsonObject
								JSONObject o=new JSONObject(str);
								
								//获取本地jessionid
								String js = sp.getString("jsessionid", "");
								//获取请求返回后的jessionid
								String js2 = o.getString("jsessionid");

								// When the stored id is empty or differs from the returned one,
								// the new id is saved and the reply is not examined further, so no
								// toast appears and the screen stays open; a later tap sends the
								// updated id.
								if (js.equals("")||!js.equals(js2)) {
									editor.putString("jsessionid", js2);
									editor.commit();
									return;
								}
								
								//对json字段获取resultcode进行判断
								if (o.getInt("resultcode")==200) {
									Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
									finish();
								}else if (o.getInt("resultcode")==100) {
									Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A network failure with a throwable shows the configured nointent
							// text; a failure with a null throwable shows nothing.
							if (t!=null) {
								Toast.makeText(getApplicationContext(),activity_config.nointent, Toast.LENGTH_SHORT).show();
							}
							super.onFailure(t, strMsg);
						}
					});
		}
		
		//没公司Id
				public void RecriteByNoCom() {

					// Posts the form for an account without a company (isStore "0"); it sends the
					// same fields as init plus coordinates and region ids, to a different action,
					// and handles the reply the same way.
					FinalHttp fh = new FinalHttp();
					AjaxParams params = new AjaxParams();
					
					params.put("nature", nature);//性质
					params.put("name", name);//职位名称
					params.put("position_type", position_type);//职位类别
					params.put("need", need);//需求人数
					params.put("education", education2);//学历要求
					params.put("experience", experience2);//经验要求
					params.put("salary", salary);//薪资区间
					params.put("tel", tel);//手机号码
					params.put("descrption", descrption);//描述
					params.put("location", location);//位置
					// lat goes as x and log as y; publish only reaches here when both are
					// non-empty.
					params.put("x", sp.getString("lat", ""));//x坐标
					params.put("y", sp.getString("log", ""));//y坐标
					// Region ids are read from preferences here, while the check before calling
					// used the static Activity_config.country_id.
					params.put("country_id", sp.getString("country_id", ""));//县id
					params.put("province_id", sp.getString("province_id", ""));//省id
					
					fh.configTimeout(activity_config.time_out);
					fh.post(activity_config.url+"/appRecruitAction_addRecriteByNoCom.action;jsessionid="+sp.getString("jsessionid", ""), params,
							new AjaxCallBack<Object>() {
								@Override
								public void onLoading(long count, long current) {

									super.onLoading(count, current);
								}

								@SuppressLint("NewApi")
								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									
									//将返回结果转换为字符串
									String str=t.toString();
									Log.i("result", "返回结果：" + str);

									try {

										//将字符转化为JsonObject
										JSONObject o=new JSONObject(str);
										
										//获取本地jessionid
										String js = sp.getString("jsessionid", "");
										//获取请求返回后的jessionid
										String js2 = o.getString("jsessionid");

										// Same session-id check as init: a changed or first id is
										// stored and the result code is then not read.
										if (js.equals("")||!js.equals(js2)) {
											editor.putString("jsessionid", js2);
											editor.commit();
											return;
										}
										
										//对json字段获取resultcode进行判断
										if (o.getInt("resultcode")==200) {
											Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
											finish();
										}else if (o.getInt("resultcode")==100) {
											Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
									}
								}
								
								@Override
								public void onFailure(Throwable t, String strMsg) {
									if (t!=null) {
										Toast.makeText(getApplicationContext(),activity_config.nointent, Toast.LENGTH_SHORT).show();
									}
									super.onFailure(t, strMsg);
								}
							});
				}
				
				//读取配置参数
				public Activity_config read_activity_config(){
			    	Activity_config activity_config=null;
			    	SharedPreferences read_sharedPreferences=getSharedPreferences("base64", Context.MODE_PRIVATE);
					String productBase64=read_sharedPreferences.getString("oAuth_1", "");
					//读取字节  
					byte[] base64=Base64.decodeBase64(productBase64.getBytes());
					//封装到字节流  
					ByteArrayInputStream bais=new ByteArrayInputStream(base64);
					try {  
					    //再次封装  
					    ObjectInputStream bis=new ObjectInputStream(bais);  
					    try {  
					        //读取操作  
					    	activity_config=(Activity_config)bis.readObject();
					    } catch (ClassNotFoundException e) {  
					        // A stored class that cannot be resolved is only logged, and the null
					        // result is returned.
					        e.printStackTrace();  
					    } 
					} catch (StreamCorruptedException e) {  
					    e.printStackTrace();  
					} catch (IOException e) {  
					    e.printStackTrace();  
					} 
			    	
			    	// Callers get either the deserialized config or null; onCreate assigns it
			    	// without a null check.
			    	return activity_config;
			    }
}
