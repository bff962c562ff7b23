/*
 * Shows the account screen, where users log in or register, change their nickname and head image,
 * set the store location and open their coupons, activities, favourites and invitations. onCreate
 * finds the views, builds two popups and calls addlistener; onResume then calls init to ask the
 * server for the login state and switch the widgets to match. Every network method posts to
 * activity_config.url with the stored jsessionid, and its callback acts only when the returned
 * jsessionid equals the stored non-empty one. The head image path runs from the chooser popup
 * through onActivityResult and startCrop to a saved JPEG that update_image uploads.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.ImageUtils;
import com.cynono.zgc.customview.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.afinal.simplecache.ACache;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

//"我的"界面
public class Main_mineActivity extends Activity {
	/**
	 * The "Data" preferences file holds the session id, login flags, nickname, image address and
	 * coordinates. Both sp and editor are set in onCreate, before any listener or callback can use
	 * them.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor = null;
	// 优惠券，我的活动。收藏，邀请朋友、
	RelativeLayout mycoupons, myactivity, mycollect, myinvitefriends,slocation,exit_no;
	TextView revise, tvlogin, resiget, nickname,storelocation;
	/**
	 * Holds "1" when the server reported a logged-in user and "0" otherwise. It starts at "0", so
	 * until the first init response every gated click shows the login text and opens the login
	 * screen instead.
	 */
	String state = "0";
	LayoutInflater inflater;

	ImageView resiget_pic;
	
	/**
	 * These views live in the photograph_choose_dialog layout, not in the activity layout, so
	 * onCreate looks them up on the inflated popup view.
	 */
	private TextView from_camera, from_native, cancel;
	/**
	 * mPopupWindowDialog offers album, camera or cancel for the head image; mPopupWindowDialog2
	 * below holds the nickname editor.
	 */
	private PopupWindow mPopupWindowDialog;
	PopupWindow mPopupWindowDialog2;

	//遮罩层
	private ProgressDialog dialog;
	ACache mCache;

	ImageView headimage;
	/**
	 * Path of the JPEG under IMAGE_FILE_PATH/second. startCrop sets it, and the crop result sets
	 * it again to a newer timestamped name just before writing. update_image uploads whatever file
	 * this names, so it must be set before update_image runs.
	 */
	private String coverName = null;
	private String strTemp = null;
	/**
	 * Read once, when the activity object is constructed; startCrop and the crop branch build the
	 * "/second" folder from it.
	 */
	private String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private Boolean is_addpicture = false;
	/**
	 * Keeps init from starting the head image download more than once per login. exit_no sets it
	 * back to false, so the next login downloads the image again.
	 */
	private Boolean stateimage = false;
	private ImageLoader mImageLoader;
	Activity_config activity_config = new Activity_config();
	// 匹配请求返回码 相应代码
	private static final int ALBUM_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int CROP_REQUEST_CODE = 4;
    private static final int PHOTO_RESOULT = 4;
	private static final String IMAGE_UNSPECIFIED = "image/*";// 请求的图片类型
	private Uri imageUri;// 存出imgUri
	
	//遮罩层
	ProgressDialog dialog2;
	TextView cancel2,confirm;
	EditText revise_name;
	 
	 /**
	  * The slocation click fills these from the preference keys "lat" and "log", and
	  * sotre_position sends them as x and y.
	  */
	 String marketLat;//x维度
	 String marketLng;//x经度

	  String companyLat;//x维度
	  String companyLng;//x经度
	  File fileImage;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.main_mine);
		//缓存
		mCache = ACache.get(this);
		 // A fresh config without a url is swapped for the one serialized in preferences. Every
		 // request URL, timeout and toast text in this class is read from this object.
		 activity_config = new Activity_config();
		 if(activity_config.url==null){
			 activity_config=read_activity_config();
		 }
		sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
		editor = sp.edit();
		
		// Used here only to locate the stored file for a returned image address in update_image.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

		mycoupons = (RelativeLayout) findViewById(R.id.mycoupons);
		myactivity = (RelativeLayout) findViewById(R.id.myactivity);
		mycollect = (RelativeLayout) findViewById(R.id.mycollect);
		slocation = (RelativeLayout) findViewById(R.id.slocation);
		myinvitefriends = (RelativeLayout) findViewById(R.id.myinvitefriends);//邀请朋友
		 
		exit_no = (RelativeLayout) findViewById(R.id.exit_no);
		
		revise = (TextView) findViewById(R.id.revise);

		tvlogin = (TextView) findViewById(R.id.login);
		resiget = (TextView) findViewById(R.id.resiget);
		nickname = (TextView) findViewById(R.id.username);
		storelocation =(TextView) findViewById(R.id.storelocation);
		resiget_pic = (ImageView) findViewById(R.id.resiget_pic);
		headimage= (ImageView) findViewById(R.id.headimage);
	
		//初始化pupuWindows区域
				View popupWindowView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.photograph_choose_dialog, null);
				from_native = (TextView) popupWindowView
						.findViewById(R.id.textview_dialog_album);
				from_camera = (TextView) popupWindowView
						.findViewById(R.id.textview_dialog_take_picture);
				cancel = (TextView) popupWindowView
						.findViewById(R.id.textview_dialog_cancel);

				// 实例化弹出对话框
				mPopupWindowDialog = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 让popupwindow获取焦点,用来响应其中的控件
				mPopupWindowDialog.setFocusable(true);
				// 更新popuwindow消息
				mPopupWindowDialog.update();
				
				// PopupWindow only reacts to outside touches when it has a background, so an empty
				// BitmapDrawable is set to let setOutsideTouchable dismiss the chooser.
				mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
				mPopupWindowDialog.setOutsideTouchable(true);
				//遮罩层
				dialog = new ProgressDialog(Main_mineActivity.this);
				
				
				//修改昵称
				View popupWindowView2 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.mine_revise_dialog, null);
				cancel2=(TextView) popupWindowView2.findViewById(R.id.cancel);
				confirm=(TextView) popupWindowView2.findViewById(R.id.confirm);
				revise_name=(EditText) popupWindowView2.findViewById(R.id.revise_name);
				// 实例化弹出对话框
				mPopupWindowDialog2 = new PopupWindow(popupWindowView2, LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				// 让popupwindow获取焦点,用来响应其中的控件
				mPopupWindowDialog2.setFocusable(true);
				// 更新popuwindow消息
							
				mPopupWindowDialog2.update();
				
				mPopupWindowDialog2.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
				mPopupWindowDialog2.setOutsideTouchable(true);
					//遮罩层
					dialog2 = new ProgressDialog(Main_mineActivity.this);
					
				// Must come after all findViewById calls, including those on the popup views,
				// because addlistener dereferences every one of those fields.
				addlistener();
		
	}
	
	
	@Override
	protected void onResume() {
		// init runs on every resume, not only on create, so the widgets follow the login state
		// each time this screen returns to the front.
		super.onResume();
		//网络访问，获取登录状态
		init();

	    // Copies the saved coordinates into the static fields of Activity_config. The default "0"
	    // parses to 0.0, while a stored value that is not a number would throw
	    // NumberFormatException here.
	    Activity_config.lat = Double.parseDouble(sp.getString("lat", "0"));
		Activity_config.log = Double.parseDouble(sp.getString("log", "0"));
	}
	
	/**
	 * Attaches one click handler per view. Most handlers check state first: with "1" they open the
	 * target screen, otherwise they show activity_config.login and open Mine_loginActivity.
	 */
	public void addlistener() {
		slocation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The location is sent only when both stored coordinates are non-empty; otherwise
				// the user is told to try again later.
				marketLat = sp.getString("lat", "");
				marketLng = sp.getString("log", "");
				if (marketLat!=null&&!(marketLat.equals(""))&&marketLng!=null&&!(marketLng.equals(""))) {
					sotre_position();
				}
				else{
					Toast.makeText(getApplicationContext(), "定位未成功,请稍后再试",
                            Toast.LENGTH_SHORT).show();
				}
				
			}

		});
		
		
		headimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The photo chooser opens only for a logged-in user, because the upload that
				// follows needs a session.
				if(state.equals("1")){
				
					// 弹出popupwindow前隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
                    // Hides the soft keyboard first so it does not cover the popup anchored at the
                    // bottom.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);   
                    } 
					if (mPopupWindowDialog != null) {
						mPopupWindowDialog.showAtLocation((View) findViewById(R.id.headimage),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
				else{
					Toast.makeText(getApplicationContext(), "你还没登录", Toast.LENGTH_SHORT)
					.show();
				}

		
			}
		});
		
		// 从本地选取图片
		from_native.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks any image from external media; the chosen Uri comes back in the
				// ALBUM_REQUEST_CODE branch of onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
		        intent.setDataAndType(
		                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		        startActivityForResult(intent, ALBUM_REQUEST_CODE);
				
				if (mPopupWindowDialog != null
						&& mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}

			}
		});

		// 开启相机拍照
		from_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
          //用户点击了从照相机获取
				Intent openCameraIntent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // The camera writes the full photo to temp.jpg at the external storage root. The
		        // CAMERA_REQUEST_CODE branch reads the same path, so the two must stay in step.
		        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
		                Uri.fromFile(new File(Environment
		                        .getExternalStorageDirectory(), "temp.jpg")));
		        startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
		        
				if (mPopupWindowDialog != null
						&& mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}

			}
		});

		// 取消按钮,隐藏popupwindow
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mPopupWindowDialog != null
						&& mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}

			}
		});
		
		
		//修改按钮
		

		revise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出popupwindow前隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
			      if (imm.isActive()) {
			          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);   
			      } 
				if (mPopupWindowDialog2 != null) {
					// The popup is anchored to the register image only to get a window token;
					// Gravity.TOP places it at the top of the screen.
					mPopupWindowDialog2.showAtLocation((View) findViewById(R.id.resiget_pic),Gravity.TOP, 0, 0);
				}

			}
		});
		// 取消按钮,隐藏popupwindow
				cancel2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_SHORT)
						.show();

						if (mPopupWindowDialog2 != null
								&& mPopupWindowDialog2.isShowing()) {
							mPopupWindowDialog2.dismiss();
						}

					}
				});
				//确认

				confirm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
                           // Only a non-blank trimmed name reaches edit_nickname. edit_nickname
                           // reads the field again without trimming, so " bob " passes this check
                           // and is sent with its spaces.
                           if(!(revise_name.getText().toString().trim().equals(""))&&revise_name.getText().toString().trim()!=null){
                        	   
                        	     edit_nickname();
                           }
                           else{
                        	   Toast.makeText(getApplicationContext(), "输入的数据有误", Toast.LENGTH_SHORT)
       						.show();
                           }
					}
				});
		
		
		
		
		
		
		tvlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login text, the register text and the register image open the login or
				// register screens directly, with no state check.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						Mine_loginActivity.class);
				startActivity(intent);
			}
		});
		resiget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						Mine_resigetActivity.class);
				startActivity(intent);
			}
		});

		resiget_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						Mine_resigetActivity.class);
				startActivity(intent);
			}
		});
		
		/*
		 * 优惠券，我的活动。收藏，邀请朋友
		 * 
		 */
		mycoupons.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The four entry rows follow the same rule: when logged in, open the page;
				// otherwise show the login prompt and go to the login screen.
				if(state.equals("1")){
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),Mine_mycouponsActivity.class);
				startActivity(intent);}
				else{
					Toast.makeText(getApplicationContext(), activity_config.login, Toast.LENGTH_SHORT)
					.show();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),Mine_loginActivity.class);
					startActivity(intent);
				}
			}
		});
		myactivity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(state.equals("1")){
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),Mine_myactivityActivity.class);
				startActivity(intent);
				}
				else{
					Toast.makeText(getApplicationContext(), activity_config.login, Toast.LENGTH_SHORT)
					.show();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),Mine_loginActivity.class);
					startActivity(intent);
				}
			}
		});
		mycollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(state.equals("1")){
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),Sell_collectActivity.class);
				startActivity(intent);
				}
				else{
					Toast.makeText(getApplicationContext(), activity_config.login, Toast.LENGTH_SHORT)
					.show();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),Mine_loginActivity.class);
					startActivity(intent);
				}
			}
		});
		myinvitefriends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(state.equals("1")){
				
					Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						Mine_jionusActivity.class);
				startActivity(intent);}
				else{
					Toast.makeText(getApplicationContext(), activity_config.login, Toast.LENGTH_SHORT)
					.show();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),Mine_loginActivity.class);
					startActivity(intent);
				}
				}
		});
		
		//退出登录
		exit_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out is only sent while state is "1"; otherwise only the login prompt is
				// shown.
				if(state.equals("1")){
				   exit_no();
			}else{
				Toast.makeText(getApplicationContext(), activity_config.login, Toast.LENGTH_SHORT)
						.show();
			}
			}
		});
	
	}
	
	/**
	 * Reports the server's login state. It posts with no parameters, adding the session to the
	 * path as ";jsessionid=". The response must carry "jsessionid" and "state", and the widgets
	 * are then switched between the logged-in and logged-out layouts.
	 */
	public void init() {
		// 访问网络数据
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url + "/appAction_prosonal.action;jsessionid="
				+ sp.getString("jsessionid", ""), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {

						super.onLoading(count, current);

					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Object t) {

						super.onSuccess(t);

						String str = t.toString();
						Log.i("result", "返回结果：" + str);
						JSONObject o;
						try {
							o = new JSONObject(str);// 转换成json格式
							// The response is used only when the stored id is non-empty and equals
							// the returned one. Otherwise the else branch just stores the returned
							// id. On a first launch, for example, the stored id is "", so state
							// stays "0" until the next resume sends the new id.
							String js = sp.getString("jsessionid", "");
							String js2 = o.getString("jsessionid");
							if(!js.equals("")&&js.equals(js2)){
							// 0 means not logged in and 1 means logged in. Any other value shows
							// activity_config.nomsg and leaves state unchanged.
							if (o.getInt("state") == 0) {
								//用户未登录
								state = "0";
								Toast.makeText(getApplicationContext(), activity_config.login, Toast.LENGTH_SHORT)
								.show();

						} else if (o.getInt("state") == 1) {
							state = "1";
							
						} else{
							Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT)
							.show();
						}
		            	// The state is stored so other screens can read it from the "state"
		            	// preference key.
		            	editor.putString("state", state);
		            	editor.commit();
		            	
		            if(state.equals("1")){
		                   String name = sp.getString("nickname", "");
		            	 nickname.setText(name);
		            	 revise_name.setText(name);
		            	 
		            	 	
		            	 String pic = sp.getString("image", "");
		            	 
		            	 if(stateimage==false){
		            		stateimage=true;
		            		 if((pic!=null) &&(pic.length())>4&&!((pic.substring(pic.length()-4, (pic.length()))).equals("null"))){
		              			ImageUtils.downloadAsyncTask(headimage, pic);
			              		
		            		 }
		            		 
		            		
		            	 }
			              		
			              		
		              		nickname.setVisibility(View.VISIBLE);
		              		revise.setVisibility(View.VISIBLE);
		              		tvlogin.setVisibility(View.GONE);
		              		resiget.setVisibility(View.GONE);
		              		resiget_pic.setVisibility(View.GONE);
		              	
		              	   // Only a user whose "isStore" flag is "1" sees the store location row.
		              	   if(sp.getString("isStore", "").equals("1")){//判断店铺
		              		   slocation.setVisibility(View.VISIBLE);
		              		}
		              		else{//无店铺,不能发活动
		              			  slocation.setVisibility(View.GONE);
		              		  }
		              	   
		              	 // Shows whether the store already has a location, from the flag that
		              	 // sotre_position sets on success.
		              	 if(sp.getString("isStorelocation", "").equals("1")){//判断店铺是否已定位
		              		   storelocation.setText("已定位");
		              		   
		              		}
		              		else{
		              			storelocation.setText("未定位");
		              		  }
		              	   
		      
		              		   
		              		   
		              		   
		              		 if(sp.getString("isStore", "").equals("1")){//判断店铺
			              		   slocation.setVisibility(View.VISIBLE);
			              		}
			              		else{//无店铺,不能发活动
			              			slocation.setVisibility(View.GONE);
			              		  }
		              	
		              	
		              	
		               }else{
			              		// Logged-out layout: the register and login entries come back and
			              		// the store location row is hidden whatever the store flag says.
			              		nickname.setVisibility(View.GONE);
			              		revise.setVisibility(View.GONE);
			              		tvlogin.setVisibility(View.VISIBLE);
			              		resiget.setVisibility(View.VISIBLE);
			              		resiget_pic.setVisibility(View.VISIBLE);
			              		 slocation.setVisibility(View.GONE);
		              		  }
							}
							else{
								// 保存session
					        	editor.putString("jsessionid",js2);
					        	editor.commit();
							}
						} catch (JSONException e) {
							// A JSONException also comes from a missing "jsessionid" or "state"
							// key, so such replies show the same no-message text.
							Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT)
							.show();
						}

					}

					// 请求失败时调用
					@Override
					public void onFailure(Throwable t, String strMsg) {
						// A toast appears only when a Throwable is passed; the library's own
						// failure handling still runs afterwards.
						if (t != null) {
							Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT)
							.show();
						}
						super.onFailure(t, strMsg);

					}
				});
	}
	
	/**
	 * 退出登录
	 */
	public void exit_no() {
		// 访问网络数据
		
		FinalHttp fh = new FinalHttp();
		// Asks the server to end the session. On resultcode 200 it clears the user keys and the
		// cache and shows the logged-out layout; on any other code it shows error_msg.
		AjaxParams params = new AjaxParams();


		fh.configTimeout(activity_config.time_out);// 设置连接超时
		fh.post(activity_config.url + "/appAction_exit_no.action;jsessionid=" + sp.getString("jsessionid", ""),
						params,
						new AjaxCallBack<Object>() {
							@Override
							public void onLoading(long count, long current) {

								super.onLoading(count, current);

							}

							@SuppressLint("NewApi")
							@Override
							public void onSuccess(Object t) {

								super.onSuccess(t);

								String str = t.toString();
								Log.i("result", "返回结果：" + str);
								JSONObject o;
								try {
									o = new JSONObject(str);
									String js = sp.getString("jsessionid", "");
									String js2 = o.getString("jsessionid");
									if(!js.equals("")&&js.equals(js2)){
									// Logout clears the user keys but keeps jsessionid, lat and
									// log in preferences. It also resets stateimage so the next
									// login downloads the head image again.
									if (o.getInt("resultcode") == 200) {
										headimage.setImageResource(R.drawable.headimage); 

										state="0";
										 editor.putString("userid", "");
								         editor.putString("username", "");
								         editor.putString("nickname", "");
								         editor.putString("image", "");
								         editor.putString("isStore", "");
								         editor.putString("isCompany", "");
								         editor.putString("isStorelocation", "");
								         editor.putString("iscompanylocation", "");
										 editor.commit();
										 
										 // Everything stored in ACache for this context is removed
										 // along with the user keys.
										 mCache.clear();
										 
										  nickname.setVisibility(View.GONE);
					                 	  revise.setVisibility(View.GONE);
					                 	  tvlogin.setVisibility(View.VISIBLE);
					                 	  resiget.setVisibility(View.VISIBLE);
					                 	  resiget_pic.setVisibility(View.VISIBLE);
					                 	  
					                 	  //无店铺,不能发活动
					                 	  slocation.setVisibility(View.GONE);
				                 	      stateimage = false;
				                 	     
				                 	     
									Toast.makeText(getApplicationContext(),"操作成功",
												Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(getApplicationContext(),
												o.getString("error_msg"),
												Toast.LENGTH_SHORT).show();
									}
									}
									else{
										// 保存session
							        	editor.putString("jsessionid",js2);
							        	editor.commit();
									}
								} catch (JSONException e) {
									Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
								}

							}

							// 请求失败时调用
							@Override
							public void onFailure(Throwable t, String strMsg) {
								if (t != null) {
									Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT)
									.show();
								}
								super.onFailure(t, strMsg);

							}
						});
	}
	//修改昵称
	public void edit_nickname() {
		// 访问网络数据
		final String name=revise_name.getText().toString();
		// Sends the nickname field as "nickname". On 200 the new name is saved and shown and the
		// popup closes; on 100 the server's error_msg is shown; any other code does nothing
		// visible.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("nickname",name);

		fh.configTimeout(activity_config.time_out);// 设置连接超时
		fh.post(activity_config.url + "/appAction_edit_nickname.action;jsessionid=" + sp.getString("jsessionid", ""),
						params,
						new AjaxCallBack<Object>() {
							@Override
							public void onLoading(long count, long current) {

								super.onLoading(count, current);

							}

							@SuppressLint("NewApi")
							@Override
							public void onSuccess(Object t) {

								super.onSuccess(t);

								String str = t.toString();
								Log.i("result", "返回结果：" + str);
								JSONObject o;
								try {
									o = new JSONObject(str);
									String js = sp.getString("jsessionid", "");
									String js2 = o.getString("jsessionid");
									if(!js.equals("")&&js.equals(js2)){
									if (o.getInt("resultcode") == 200) {
										 // The name is stored before the views are updated, so the
										 // next init run shows the same value from preferences.
										 editor.putString("nickname", name);
								         editor.commit();
									         nickname.setText(name);
									         revise_name.setText(name);
									Toast.makeText(getApplicationContext(),"修改成功",
												Toast.LENGTH_SHORT).show();
									 if (mPopupWindowDialog2 != null&&mPopupWindowDialog2.isShowing()) {
											mPopupWindowDialog2.dismiss();
										}
									}else if(o.getInt("resultcode") == 100) {
										Toast.makeText(getApplicationContext(),
												o.getString("error_msg"),
												Toast.LENGTH_SHORT).show();
									}
									}
									else{
										// 保存session
							        	editor.putString("jsessionid",js2);
							        	editor.commit();
									}
								} catch (JSONException e) {
									Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
								}

							}

							// 请求失败时调用
							@Override
							public void onFailure(Throwable t, String strMsg) {
								if (t != null) {
									Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT)
									.show();
								}
								super.onFailure(t, strMsg);

							}
						});
	}
	
	// 处理相册、拍照与裁剪的返回结果,裁剪后的图片上传至服务器
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Routes the three flows: album and camera both hand an image Uri to startCrop, and the
		// crop result is saved, shown and uploaded.
		switch (requestCode) {
		case ALBUM_REQUEST_CODE:
			// A cancelled album pick returns null data, so nothing happens.
			if(data!=null){
				Uri uri=data.getData();
				startCrop(uri);
			}
		
			break;
		case CAMERA_REQUEST_CODE:
			// Only a taken photo goes to the crop; a cancelled capture leaves temp.jpg as it was.
			if (resultCode == RESULT_OK) {
			File picture1 = new File(Environment
                    .getExternalStorageDirectory() + "/temp.jpg");
            startCrop(Uri.fromFile(picture1));
			}
			 
			break;
		case CROP_REQUEST_CODE:
			//裁剪图片后保存到本地,并且上传图片
			
			if(data!=null){
				// The cropped bitmap arrives in the "data" extra because startCrop asks for
				// return-data.
				Bundle extras = data.getExtras();
				if(extras!=null){
					Bitmap bitmap = extras.getParcelable("data");	
					  ByteArrayOutputStream stream = new ByteArrayOutputStream();
			            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
			            
			            FileOutputStream fOut = null;
						File file = new File(IMAGE_FILE_PATH + "/second");
						
						if (!file.exists()) {
							file.mkdirs();
						}
						// A new timestamped name replaces the one startCrop set, and the bitmap is
						// written there at quality 100. This is the file update_image uploads.
						coverName = IMAGE_FILE_PATH + "/second/" + "second_"
								+ Tools.nowTime() + ".jpg";
						try {
							fOut = new FileOutputStream(coverName);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									fOut);

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								fOut.flush();
								fOut.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
							
						}
						// The cropped image is shown before the upload; a 100 reply later puts the
						// default image back.
						headimage.setImageBitmap(bitmap);
						
						// The upload is attempted only when a userid is stored; after logout the
						// userid is "", so only the preview changes.
						if(!(sp.getString("userid", "").equals(""))){
						update_image(bitmap);
						}else{
							Toast.makeText(getApplicationContext(),"您还没登录",
									Toast.LENGTH_SHORT).show();
						}
				
		            }
			}
			
				  break;
		}

	}

	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startCrop(Uri uri) {
		// Makes sure the /second folder exists and chooses a timestamped file name before starting
		// the system crop screen.
		File file = new File(IMAGE_FILE_PATH + "/second");
		if (!file.exists()) {
			file.mkdirs();
		}
		coverName = IMAGE_FILE_PATH + "/second/" + "second_"
				+ Tools.nowTime() + ".jpg";
		  fileImage = new File(coverName);
		  // Asks for a 1:1 crop scaled to 300x300 pixels and returned as a bitmap in the result
		  // intent. The result arrives in the CROP_REQUEST_CODE branch.
		  Intent intent = new Intent("com.android.camera.action.CROP");
		  intent.setDataAndType(uri, "image/*");
		  intent.putExtra("crop", "true");
		  intent.putExtra("aspectX", 1);
		  intent.putExtra("aspectY", 1);
		  intent.putExtra("outputX", 300);
		  intent.putExtra("outputY", 300);
		  intent.putExtra("return-data", true);    
		
		

		startActivityForResult(intent,CROP_REQUEST_CODE);

	}
	
	/**
	 * Check the SD card
	 * 
	 * @return 验证SD卡是否能用
	 */
	private boolean isSDCardCanUser() {
		// True only when external storage is mounted with read and write access.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	
	//上传头像图片
	public void update_image(Bitmap bitmap){
		 
		// Uploads the file named by coverName as the "image" part. On 200 it removes the local
		// file that mImageLoader maps to the returned image address.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		File file = new File(coverName);
		try {
			// If the file is missing, the exception is only printed and the post still goes out
			// without an image part.
			params.put("image",file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
			fh.configTimeout(activity_config.time_out);
			fh.post(activity_config.url + "/appAction_update_head_image.action;jsessionid=" + sp.getString("jsessionid", ""),
							params,
							new AjaxCallBack<Object>() {
								@Override
								public void onLoading(long count, long current) {

									super.onLoading(count, current);

								}

								@SuppressLint("NewApi")
								@Override
								public void onSuccess(Object t) {

									super.onSuccess(t);

									String str = t.toString();
									Log.i("result", "返回结果：" + str);
									JSONObject o;
									try {
										o = new JSONObject(str);
										String js = sp.getString("jsessionid", "");
										String js2 = o.getString("jsessionid");
										if(!js.equals("")&&js.equals(js2)){
										if (o.getInt("resultcode") == 200) {
											// Deleting the file stored for the returned address
											// keeps the next load from showing an old copy for
											// that address.
											String image = o.getString("image");
											   File file=mImageLoader.deletefile(Main_mineActivity.this, image);
											   if(file.exists()){
												   file.delete(); 
											   }
											  
										        
										Toast.makeText(getApplicationContext(),"上传成功",
													Toast.LENGTH_SHORT).show();
										}else if(o.getInt("resultcode") == 100) {
											// Code 100 puts the default head image back in place of
											// the refused preview and shows the server message.
											headimage.setImageResource(R.drawable.headimage);
											Toast.makeText(getApplicationContext(),
													o.getString("error_msg"),
													Toast.LENGTH_SHORT).show();
									}
										}
										else{
											// 保存session
								        	editor.putString("jsessionid",js2);
								        	editor.commit();
										}
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT)
										.show();
									}

								}

								// 请求失败时调用
								@Override
								public void onFailure(Throwable t, String strMsg) {
									if (t != null) {
										Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT)
										.show();
									}
									super.onFailure(t, strMsg);

								}
							});
		
	}
	
	
	/**
	 * Sends the stored latitude as "x" and longitude as "y". On 200 it marks the store as located
	 * both on screen and in preferences.
	 */
	public void sotre_position(){

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("y", marketLng);
		params.put("x",marketLat);

		fh.configTimeout(activity_config.time_out);// 设置连接超时
		fh.post(activity_config.url + "/appAction_set_position.action;jsessionid=" + sp.getString("jsessionid", ""),
						params,
						new AjaxCallBack<Object>() {
							@Override
							public void onLoading(long count, long current) {

								super.onLoading(count, current);

							}

							@SuppressLint("NewApi")
							@Override
							public void onSuccess(Object t) {

								super.onSuccess(t);

								String str = t.toString();
								Log.i("result", "返回结果：" + str);
								JSONObject o;
								try {
									o = new JSONObject(str);
									String js = sp.getString("jsessionid", "");
									String js2 = o.getString("jsessionid");
									if(!js.equals("")&&js.equals(js2)){
									if (o.getInt("resultcode") == 200) {
										 storelocation.setText("已定位");
										 // Setting the flag makes later init runs show the store
										 // as located without asking the server again.
										 editor.putString("isStorelocation", "1");
								         editor.commit();
									Toast.makeText(getApplicationContext(),"操作成功",
												Toast.LENGTH_SHORT).show();
									}else if(o.getInt("resultcode") == 100) {
										Toast.makeText(getApplicationContext(),
												o.getString("error_msg"),
												Toast.LENGTH_SHORT).show();
									}
									}
									else{
										// 保存session
							        	editor.putString("jsessionid",js2);
							        	editor.commit();
									}
								} catch (JSONException e) {
									Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT)
									.show();
								}

							}

							// 请求失败时调用
							@Override
							public void onFailure(Throwable t, String strMsg) {
								if (t != null) {
									Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT)
									.show();
								}
								super.onFailure(t, strMsg);

							}
						});
	
	
	}
	
	/**
	 * Reads the Base64 text under "oAuth_1" in the "base64" preferences, decodes it with
	 * commons-codec and deserializes it with ObjectInputStream. If any read or class lookup fails,
	 * the error is printed and null is returned.
	 */
	public Activity_config read_activity_config(){
	 	    Activity_config config = null;
	 	    SharedPreferences oAuth=this.getSharedPreferences("base64", Context.MODE_PRIVATE);
	 	    String productBase64 = oAuth.getString("oAuth_1", "");
	 	    byte[] base64 =  Base64.decodeBase64(productBase64.getBytes());
	 	    ByteArrayInputStream bais = new ByteArrayInputStream(base64);
	 	    

	 	   try {

	 	        ObjectInputStream bis = new ObjectInputStream(bais);
	 	        try {
				// The cast assumes the stored object is an Activity_config; any other type would
				// throw ClassCastException, which is not caught here.
				config = (Activity_config )bis.readObject();
		 	   } catch (ClassNotFoundException e) {

					e.printStackTrace();
				}
	 	      

	 	    } catch (StreamCorruptedException e) {

	 	        e.printStackTrace();

	 	    } catch (IOException e) {

	 	        e.printStackTrace();

	 	    }

	 	    return config;

	 	}
	 	
	
	 	
	 	
	
}
