/*
 * Lets a logged-in user create an activity: a form collects a cropped cover picture, name, end
 * date, address, phone and introduction, then posts them to the server. A picture from the camera
 * or the album goes through the system crop screen. onActivityResult saves the returned bitmap
 * under the external storage "second" folder, and update_image uploads it at once, keeping the
 * server's picture count. The date field opens a popup of three picker views, and getLastDay
 * rebuilds the day list whenever the month or year changes. Submitting checks the fields, login,
 * area and, for users whose isStore preference is "0", stored coordinates before init posts the
 * form. Both requests share the session id kept in the "Data" preferences and refresh it from each
 * reply.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.cynono.city_concessions.R;
import com.cynono.ruby.map.LocationManager;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.Tools;
import com.cynono.zgc.selectdate.DayPickerView;
import com.cynono.zgc.selectdate.MonPickerView;
import com.cynono.zgc.selectdate.MonPickerView.onSelectListener;
import com.cynono.zgc.selectdate.YearPickerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pickers, popups and text fields are bound in onCreate, and addlistener and the request
 * callbacks read them, so they all depend on onCreate having run first.
 */
public class Activity_createActivity extends Activity {
	/**
	 * Preferences file "Data", opened in onCreate; its userid, jsessionid, country_id,
	 * province_id, lat, log and isStore keys drive the login, area and coordinate checks and the
	 * request parameters.
	 */
	SharedPreferences sp;                                                                                                                                                                                                                                                    
    /**
     * Used here only to store the session id returned by the server, committed right after each
     * put.
     */
    SharedPreferences.Editor editor=null;   
    private Uri imageUri;
    ImageView back;
    TextView submit;
    ImageView activity_pic;
    TextView pic_text;
    TextView name;
    TextView date;
    TextView address;
    TextView phone;
    TextView introduce;
    String   introduce_text;
    String   name_text;
    String   date_text;
    String   address_text;
    String   phone_text;
    private PopupWindow mPopupWindowDialog;
	private PopupWindow mPopupWindowDialog2;
    private TextView from_camera;
	private TextView from_native;
	private ProgressDialog dialog,dialog2;
	private TextView cancel;//取消
	/**
	 * Path of the last saved crop; update_image uploads this file and submit refuses to publish
	 * while it is null.
	 */
	private String coverName = null;//图片文件
	private String strTemp=null;
	/**
	 * Resolved once, when the activity object is built; the cover pictures go into its "second"
	 * subfolder.
	 */
	private String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	 private static final String IMAGE_UNSPECIFIED = "image/*";
     private Boolean is_addpicture=false;
     Calendar mCalendar;
	DayPickerView day_pv;
	MonPickerView month_pv;
	YearPickerView year_pv;
	List<String> days;
	List<String> months;
	List<String> year;
	TextView yes;
	/**
	 * yearText, monthText and dayText hold the pickers' current choice as strings, and the yes
	 * button joins them into the date field.
	 */
	String yearText;
	String monthText;
	String dayText;
	/**
	 * Picture total reported by the server after each upload; onActivityResult stops uploading
	 * once it reaches 8.
	 */
	int count=0;
	/**
	 * Request codes that onActivityResult switches on; each launch of the album, camera or crop
	 * screen passes one of them.
	 */
	private final static int ALBUM_REQUEST_CODE = 1;
	private final static int CAMERA_REQUEST_CODE = 2;
	private final static int CROP_REQUEST_CODE = 4;
	private final static int PHOTO_RESOULT = 4;
	File fileImage=null;
	/***************************配置文件*********************************************/
	 Activity_config activity_config=new Activity_config();
	/****************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create);
		//得到SharedPreferences对象
        sp = this.getSharedPreferences("Data", Context.MODE_PRIVATE); 
        editor = sp.edit();//获得编辑器对象
        activity_config=new Activity_config();
        // A fresh config whose url is still null is replaced by the one deserialized from the
        // "base64" preferences, which supplies the server url, timeout and message texts used by
        // both requests.
        if(activity_config.url==null){
     	   activity_config=read_activity_config();//反序列化
        }
        back=(ImageView)findViewById(R.id.back);
        activity_pic=(ImageView)findViewById(R.id.activity_pic);
		submit=(TextView)findViewById(R.id.submit);
		pic_text=(TextView)findViewById(R.id.pic_text);
		name=(TextView)findViewById(R.id.name);
		date=(TextView)findViewById(R.id.date);
		address=(TextView)findViewById(R.id.address);
		phone=(TextView)findViewById(R.id.phone);
		introduce=(TextView)findViewById(R.id.introduce);
		
		// Image-source popup with album, camera and cancel buttons, inflated once and reused on
		// every tap of the picture.
		LayoutInflater inflater = (LayoutInflater) Activity_createActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View outerView = inflater.inflate(R.layout.photograph_choose_dialog, null);//引用布局
		from_native= (TextView)outerView.findViewById(R.id.textview_dialog_album);
		from_camera= (TextView)outerView.findViewById(R.id.textview_dialog_take_picture);
		cancel= (TextView)outerView.findViewById(R.id.textview_dialog_cancel);
		mPopupWindowDialog = new PopupWindow(outerView,  
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		mPopupWindowDialog.setFocusable(true); 
		mPopupWindowDialog.update();
		// A background drawable, even an empty one, lets the focusable popup close on an outside
		// touch or the back key.
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null)); 
        mPopupWindowDialog.setOutsideTouchable(true);
        dialog = new ProgressDialog(Activity_createActivity.this);
		/**************************   日历选择   *************************************/
        LayoutInflater inflater2 = (LayoutInflater) Activity_createActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The date popup fills the screen and holds the year, month and day pickers plus the
		// confirm button; here the ids minute_pv and second_pv hold the month and day pickers.
		View dateselect_dialog = inflater2.inflate(R.layout.dateselect_dialog, null);//引用布局
		year_pv=(YearPickerView)dateselect_dialog.findViewById(R.id.year_pv);
		month_pv=(MonPickerView)dateselect_dialog.findViewById(R.id.minute_pv);
		day_pv=(DayPickerView)dateselect_dialog.findViewById(R.id.second_pv);
		yes=(TextView)dateselect_dialog.findViewById(R.id.yes);
		mPopupWindowDialog2 = new PopupWindow(dateselect_dialog,  
	    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
	    mPopupWindowDialog2.setFocusable(true); 
	    mPopupWindowDialog2.update();
	    mPopupWindowDialog2.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null)); 
	    mPopupWindowDialog2.setOutsideTouchable(true);
	    dialog2 = new ProgressDialog(Activity_createActivity.this);
		// The calendar starts at the current time and then tracks the chosen year and month, so
		// getLastDay and isLeapYear can size February.
		mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        yearText = mCalendar.get(Calendar.YEAR) + "";
        monthText = (mCalendar.get(Calendar.MONTH) + 1) + "";
        dayText = mCalendar.get(Calendar.DAY_OF_MONTH) + "";
        // Only the year and month of mCalendar are used below; day 1 keeps a later month set from
        // rolling a 31st into the next month.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        Log.e("日历年份",yearText+monthText+dayText);
        //年、月、日的候选列表
        year=new ArrayList<String>(); 
        months=new ArrayList<String>(); 
        days=new ArrayList<String>(); 
        // Months are zero-padded, so the list runs "01" to "12" and month i sits at index i-1.
        for(int i=1;i<13;i++){
        	if(i<10){
        		months.add("0"+i);
        	}else{
        		months.add(""+i);
        	}
        }
        // The initial day list has the current month's days. It is rebuilt to the chosen month's
        // length once a month or year is picked.
        for(int i=1;i<=getLastDay(Integer.parseInt(monthText));i++){
        	if(i<10){
        		days.add("0"+i);
        	}else{
        		days.add(""+i);
        	}
        }
        // Years are built from a two-digit suffix, giving "2000" through "2099", so year Y sits at
        // index Y-2000, which is how year_pv is preselected below.
        for(int i=0;i<100;i++){
        	if(i<10){
        		year.add("200"+i);
        	}else{
        		year.add("20"+i);
        	}
        }
        
        month_pv.setData(months);
		day_pv.setData(days);
		year_pv.setData(year); 
		// Each picker is preselected by index: day d at d-1, month m at m-1, and the year at its
		// value minus 2000. The texts still hold unpadded numbers such as "5" until the user picks
		// a value, so an untouched date is written with single digits.
		day_pv.setSelected(Integer.parseInt(dayText)-1);
		month_pv.setSelected(Integer.parseInt(monthText)-1);
		year_pv.setSelected(Integer.parseInt(yearText)-2000);	
	    /*************************************************************************************/
		addlistener();
	}
	  @Override
		protected void onResume() {
		  super.onResume();
		  /********************判断是否有国家区**************************/
		    Activity_config.country_id=sp.getString("country_id", "");
			/**************************************************/
		    /*****************判断经纬度**************************************/
		    Activity_config.lat=Double.parseDouble(sp.getString("lat", "0"));
		    Activity_config.log=Double.parseDouble(sp.getString("log", "0"));
		    /*******************************************************/
		    
	  }
	/**
	 * Wires the picker listeners and all buttons; onCreate calls it last because every listener
	 * reads views and lists bound there.
	 */
	public void addlistener(){
		month_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				// The chosen month also goes into mCalendar, so a later year change and isLeapYear
				// see it.
				monthText = text;

				mCalendar.set(Calendar.MONTH, Integer.parseInt(text) - 1);
				days.clear();
				// Example: choosing "02" in a common year refills the list with "01" to "28".
				for (int i = 1; i <= getLastDay(Integer.parseInt(text)); i++) {
					if(i<10){
					days.add("0"+i);
					}else{
					days.add(""+i);	
					}
				}
				// A chosen day past the new month's end moves to its last day.
				if (Integer.parseInt(dayText) > days.size()) {
					// Example: dayText "31" with month "04" chosen gives a 30-entry list, so
					// dayText becomes "30".
					dayText = days.get(days.size() - 1);
				}
				// Posting defers the reselection until the current touch handling returns, then
				// redraws the day picker and selects index dayText-1 in the refilled list.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						day_pv.invalidate();
						day_pv.setSelected(Integer.parseInt(dayText)-1);
				}});

			}
		});
		day_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Only the text is kept; picking a day changes no other picker.
				dayText = text;
			}
		});
		year_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				// A year change matters only for February: the month is kept and its days are
				// recounted under the new year's leap rule, so day 29 of February in a leap year
				// becomes 28 after picking a common year.
				yearText = text;
                mCalendar.set(Calendar.YEAR, Integer.parseInt(text));
				mCalendar.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH));
				days.clear();
				for (int i = 1; i <= getLastDay(mCalendar.get(Calendar.MONTH) + 1); i++) {
					if(i<10){
					days.add("0"+i);
					}else{
					days.add(""+i);	
					}
				}
				if (Integer.parseInt(dayText) > days.size()) {
					dayText = days.get(days.size() - 1);
				}
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						day_pv.invalidate();
						day_pv.setSelected(Integer.parseInt(dayText)-1);
						// The month picker is reselected as well, from monthText, after the day
						// picker redraws.
						month_pv.setSelected(Integer.parseInt(monthText)-1);
				}});



			}
		});
		date.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 // Hiding the keyboard first keeps it from covering the full-screen picker popup.
				 InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);//软键盘管理类
				 if(imm.isActive()){
					 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏软键盘
				 }
				 if (mPopupWindowDialog2 != null) {
					 mPopupWindowDialog2.showAtLocation((View) findViewById(R.id.activity_pic), Gravity.TOP, 0, 0); 
			     }
	
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This year-month-day text is what init later sends as end_time.
				date.setText(yearText+"-"+monthText+"-"+dayText);
				if (mPopupWindowDialog2 != null && mPopupWindowDialog2.isShowing()) {
     	       	 	mPopupWindowDialog2.dismiss();
         		 }
			}
		});
		back.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The checks run in a fixed order and stop at the first failure with its own toast:
		// picture, name, date, address, phone present, phone format through Tools.isMobileNO,
		// introduction, login, chosen area, then coordinates.
		submit.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				name_text=name.getText().toString();
				date_text=date.getText().toString();
				address_text=address.getText().toString();
				phone_text=phone.getText().toString();
                introduce_text=introduce.getText().toString();
                // The cover path is set after a crop is saved. It is reset to null when the user
                // turns out not to be logged in, so publishing needs a picture chosen while logged
                // in.
                if(coverName==null){
                	//上传了图片才允许发布
                	Toast.makeText(getApplicationContext(), "图片为空",
       	        			Toast.LENGTH_SHORT).show();
                }else{
                if(!(name_text==null)&&!name_text.equals("")){
                	if(!(date_text==null)&&!date_text.equals("")){
                		  if(!(address_text==null)&&!address_text.equals("")){
                			 if(!(phone_text==null)&&!phone_text.equals("")){
                			  if(Tools.isMobileNO(phone_text)==false){
                				  Toast.makeText(getApplicationContext(), "无效号码",
                          	        			Toast.LENGTH_SHORT).show(); 
                			  }else{
                			  if(!(introduce_text==null)&&!introduce_text.equals("")){
                				  //判断有没有登陆
                	        	    if(sp.getString("userid", "").equals("")){
                  	        	   	    Intent intent=new Intent();  
                  	        	    	intent.setClass(Activity_createActivity.this,Mine_loginActivity.class);
                  	        	    	startActivity(intent); 
                  	        	    	Toast.makeText(getApplicationContext(), "您还没登录",
                  	        	    	     Toast.LENGTH_SHORT).show();
                  	        	    }else{
                              	    /**********************判断有没有当前区域***********************************/
                                    if(Activity_config.country_id==(null)||Activity_config.country_id.equals("")){
                                 	   Intent intent=new Intent();  
                 	        	    	intent.setClass(Activity_createActivity.this,Home_cityActivity.class);
                 	        	    	startActivity(intent);
                 	        	    	Toast.makeText(getApplicationContext(), "您还没有选择地区",
               	        	    	     Toast.LENGTH_SHORT).show();
                 	        	    	 }else{
                                        // Coordinates are required only when isStore is "0",
                                        // matching init, which adds the country, province and x/y
                                        // values only in that case.
                                        if(sp.getString("isStore", "").equals("0")){
                                     	  	// A blank stored coordinate starts a Baidu location
                                     	  	// request in high-accuracy mode with bd09ll
                                     	  	// coordinates, addresses and a 1000 ms interval; on
                                     	  	// this path the click sends nothing.
                                     	  	if(sp.getString("lat", "").equals("")||sp.getString("log", "").equals("")){//没有经纬度，先定位
                                     	  		
                                       	       LocationClientOption option = new LocationClientOption();
                               		      	   option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
                               		      	   option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
                               		      	   option.setIsNeedAddress(true);//返回的定位结果包含地址信息
                               		     	   option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
                               		      	   LocationManager	    locManager = new LocationManager(getApplication()); 
                                 		       locManager.initManager(option);
                               		     	   locManager.start();
                               				   locManager.requestLoaction();

                               				   
                  	        	    	}else{
                  	        	    		// With both coordinates present, the form is posted.
                  	        	    		init();
                  	        	    	}

                                            
                                        }else{
                                        	// For any other isStore value, the form is posted
                                        	// without the coordinate check.
                                        	init();
                                        }
                                       
                                      }
                	                        }
                			     }else{
                				 Toast.makeText(getApplicationContext(), " 活动内容为空",
                		        			Toast.LENGTH_SHORT).show();
                			     }
                			   }
                		  }else{
            				  Toast.makeText(getApplicationContext(), " 号码为空",
                   	        			Toast.LENGTH_SHORT).show();
            			   }
                		  }else{
                 				  Toast.makeText(getApplicationContext(), " 地址为空",
                         	        			Toast.LENGTH_SHORT).show();
                 			   }
                	}else{
                			 Toast.makeText(getApplicationContext(), " 日期为空",
	        							Toast.LENGTH_SHORT).show();
                	}
                }else{
                      Toast.makeText(getApplicationContext(), "名称为空",
                  			Toast.LENGTH_SHORT).show();
                	}
                }

			}
		});
		// Tapping the picture hides the keyboard, then opens the source popup at the bottom of the
		// screen.
		activity_pic.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);//软键盘管理类
				 if(imm.isActive()){
					 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏软键盘
				 }
				 if (mPopupWindowDialog != null) {
 					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.activity_pic), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
 		        }
			}
		});
		from_native.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 // ACTION_PICK on the external image store returns the chosen image's uri in the
				 // result data, which onActivityResult passes to cropping.
				 Intent intent = new Intent(Intent.ACTION_PICK, null);
	             intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	             startActivityForResult(intent, ALBUM_REQUEST_CODE);
                 if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
          	       	 mPopupWindowDialog.dismiss();
                 }
			
			}

		});
		from_camera.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// The camera writes its output to temp.jpg at the storage root, and
				// onActivityResult opens that same path, so the two names must match.
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));  
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
				startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE); 
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
	          	       	 mPopupWindowDialog.dismiss();
	         		 }
			}

		});
		cancel.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
           	       	 mPopupWindowDialog.dismiss();
          		 }
			}
		});
	}
	/**
	 * Album and camera results both lead to startCrop. The crop result carries the bitmap, which
	 * is saved and then uploaded if the user is logged in and fewer than 8 pictures are counted.
	 */
	protected void onActivityResult( final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		  case ALBUM_REQUEST_CODE:
			  // A cancelled pick returns no data, so nothing is cropped.
			  if(data != null ){
	              startCrop(data.getData());
	           }
			break;
		  case CAMERA_REQUEST_CODE:  
			  // Only a taken photo goes to cropping the temp.jpg file written by the camera.
			  if (resultCode == RESULT_OK) {
			  File f = new File(Environment.getExternalStorageDirectory()+ "/temp.jpg");  
			  startCrop(Uri.fromFile(f));
			  }
			break;
		  case CROP_REQUEST_CODE: 
			if (data != null) {
				Bundle extras = data.getExtras();
				   if(extras != null){
					// The bitmap comes in the "data" extra because startCrop asks for return-data,
					// with a 300 by 300 output requested there.
					Bitmap photo = extras.getParcelable("data");
		            //压缩
		            ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(CompressFormat.JPEG, 75, stream);
				    //保存
                    FileOutputStream fos=null;
					 File file = new File(IMAGE_FILE_PATH+"/second");
					 // mkdirs creates the whole folder chain on first use; later runs find it
					 // already there.
					 if (!file.exists()) {
					 file.mkdirs();
					 }
					 // A new timestamped path is the file written here at quality 100, the one
					 // update_image uploads.
					 coverName = IMAGE_FILE_PATH+"/second/second_"+Tools.nowTime()+".jpg";
					 try{
					 fos = new FileOutputStream(coverName);
					 photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);//调用管道开始压缩此图
					 fos.flush();
					 fos.close();
					 }catch(Exception error)
					 {
					 error.printStackTrace();
					 }finally{
					 if(fos!=null){
					 try{
					 fos.flush();
					 fos.close();
					 }catch(Exception e){
						e.printStackTrace(); 
					 }
					 }
					 }
					   // The file is already written when the login check runs; without a userid,
					   // coverName is cleared, so submit asks for a picture again.
					   if(sp.getString("userid", "").equals("")){
							  Intent intent=new Intent();  
				        	    intent.setClass(this,Mine_loginActivity.class);
				        	    startActivity(intent);
				        	    Toast.makeText(getApplicationContext(), "您还没登录",
				        	    		Toast.LENGTH_SHORT).show();
				        	    coverName=null;
				        	   }else{
				        	   // count holds the server's total from the last upload, so the
				        	   // preview and upload happen only below 8 pictures.
				        	   if(count<8){
				        		   activity_pic.setImageBitmap(photo);
				        		   update_image();
				        	   }else{
				        		   Toast.makeText(getApplicationContext(), "已上传了八张",
					        	    	     Toast.LENGTH_SHORT).show();
				        	   }
				        	     
				           }
		  
				   }
			}
		  break;
		}
	}
	/**
	 * Sends the image to the system crop screen, asking for a 300 by 300 result returned inline;
	 * the folder check makes sure the save folder exists before the crop comes back.
	 */
	private void startCrop(Uri uri) {
		  File file = new File(IMAGE_FILE_PATH+"/second");
		  if (!file.exists()) {
					 file.mkdirs();
			 }
		  // coverName is set only once a crop is saved, so a cancelled crop leaves it as it was.
		  fileImage=new File(IMAGE_FILE_PATH+"/second/second_"+Tools.nowTime()+".jpg");
          Intent intent = new Intent("com.android.camera.action.CROP");
    	  intent.setDataAndType(uri, "image/*");
    	  intent.putExtra("crop", "true");
    	  intent.putExtra("outputX", 300);// 输出图片大小
    	  intent.putExtra("outputY", 300);
    	  intent.putExtra("return-data", true);
    	  startActivityForResult(intent, CROP_REQUEST_CODE);
	    }
	/**
	 * Reports whether external storage is mounted, the state needed for reading and writing there.
	 */
	private boolean isSDCardCanUser(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/**
	 * Posts the form fields. The store check repeats the submit rule, so only users whose isStore
	 * is "0" send the area ids and lat/log as x and y.
	 */
	public void init(){
		FinalHttp http = new FinalHttp(); 
        AjaxParams params = new AjaxParams(); // 创建请求参数对象
        params.put("name", name_text);
        params.put("location", address_text);
        params.put("tel", phone_text);
        params.put("introduce", introduce_text);
        params.put("end_time", date_text);
        if(sp.getString("isStore", "").equals("0")){
            params.put("country_id", sp.getString("country_id", ""));
            params.put("province_id",sp.getString("province_id", ""));
        	params.put("x", sp.getString("lat", ""));
            params.put("y", sp.getString("log", ""));	
        }
        http.configTimeout(activity_config.time_out);//设置超时时间
        // The session id goes into the url path as a ;jsessionid= parameter read from preferences.
        http.post(activity_config.url+"/appActivityAction_addActivity.action;jsessionid="+sp.getString("jsessionid",""),params, new AjaxCallBack<Object>() {
        @Override
        public void onLoading(long count, long current) {
         super.onLoading(count, current);
        }

        @SuppressLint("NewApi")
        @Override
     public void onSuccess(Object result) {
          super.onSuccess(result); // 服务器返回的结果
          String result_s=result.toString();
          Log.i("result","返回结果："+result_s);
        try{
          JSONObject json= new JSONObject(result_s);
          String jsessionid_sp=sp.getString("jsessionid", "");
          String jsessionid= (json.getString("jsessionid")); 
          // If the server's session id is new or differs from the stored one, it is saved, and the
          // result code is examined all the same.
          if(jsessionid_sp.equals("")||!jsessionid_sp.equals(jsessionid)){
       	   editor.putString("jsessionid", jsessionid); 
       	   editor.commit();
          }
        	  // Result code 200 shows a toast and closes the screen; 100 shows the server's
        	  // error_msg; any other code shows nothing.
        	  if(json.getInt("resultcode")==200){
                  //成功了
            	  Toast.makeText(getApplicationContext(), "提交成功",
                  	        Toast.LENGTH_SHORT).show();
            	  finish();
              }else if(json.getInt("resultcode")==100){
            	  Toast.makeText(getApplicationContext(), json.getString("error_msg"),
            	       Toast.LENGTH_SHORT).show();
              }
        }catch(JSONException e){
            // A reply that is not JSON or lacks a field shows the config's nomsg text.
            Toast.makeText(getApplicationContext(), activity_config.nomsg,
          	        Toast.LENGTH_SHORT).show();
        }
      }
      @Override
      public void onFailure(Throwable t, String strMsg) {
         // A failure that carries a throwable shows the config's nointent text.
         if(t!=null){
            Toast.makeText(getApplicationContext(), activity_config.nointent,
          	        Toast.LENGTH_SHORT).show();
        }
        super.onFailure(t, strMsg);
     }  
         }); 
        

	}
	/**
	 * Uploads the file at coverName as the multipart "image" field and shows progress in pic_text;
	 * the reply's count updates both the label and the count field.
	 */
	public void update_image(){
		pic_text.setText("正在上传..");
		FinalHttp http = new FinalHttp(); 
        AjaxParams params = new AjaxParams(); // 创建请求参数对象
        // coverName was set just before this call, in onActivityResult, to the file written there.
        File file = new File(coverName);
        try {
        	            params.put("image", file);
        	    } catch(FileNotFoundException e) {
        	            e.printStackTrace();
        	    }
        
        http.configTimeout(activity_config.time_out);//设置超时时间
        http.post(activity_config.url+"/appActivityAction_update_image.action;jsessionid="+sp.getString("jsessionid",""),params, new AjaxCallBack<Object>() {
        @Override
        public void onLoading(long count, long current) {
         super.onLoading(count, current);
        }

        @SuppressLint("NewApi")
        @Override
     public void onSuccess(Object result) {
          super.onSuccess(result); // 服务器返回的结果
          String result_s=result.toString();
          Log.i("result","返回结果："+result_s);
        try{
          JSONObject json= new JSONObject(result_s);
          String jsessionid_sp=sp.getString("jsessionid", "");
          String jsessionid= (json.getString("jsessionid")); 
          // This follows the same session rule as init: a changed session id is stored, and the
          // upload result is shown all the same.
          if(jsessionid_sp.equals("")||!jsessionid_sp.equals(jsessionid)){
       	   editor.putString("jsessionid", jsessionid); 
       	   editor.commit();
          }
        	  if(json.getInt("resultcode")==200){
                  //成功了
        		  pic_text.setText("你已经成功上传"+json.getString("count")+"张");
            	  Toast.makeText(getApplicationContext(), "上传成功",
                  	        Toast.LENGTH_SHORT).show();
            	  // The stored count gates the next upload in onActivityResult at 8.
            	  count=json.getInt("count");
              }else if(json.getInt("resultcode")==100){
            	  // Code 100 asks the user to upload again and shows the server message.
            	  pic_text.setText("请重新上传");
            	  Toast.makeText(getApplicationContext(), json.getString("error_msg"),
            	       Toast.LENGTH_SHORT).show();
              }
        }catch(JSONException e){
            Toast.makeText(getApplicationContext(), activity_config.nomsg,
          	        Toast.LENGTH_SHORT).show();
        }
      }
      @Override
      public void onFailure(Throwable t, String strMsg) {
         if(t!=null){
            Toast.makeText(getApplicationContext(), activity_config.nointent,
          	        Toast.LENGTH_SHORT).show();
        }
        super.onFailure(t, strMsg);
     }  
         }); 
	}
	/**
	 * Gives month lengths without a table: before August odd months have 31 days and even ones 30,
	 * and from August on the parity flips. Example: 4 gives 30, 7 gives 31, 8 gives 31, 11 gives
	 * 30; 2 goes to isLeapYear.
	 */
	private int getLastDay(int month) {
		int day = 31;
		if (month == 2) {
			day = isLeapYear() ? 29 : 28;
		} else {
			if (month < 8) {
				day = month % 2 == 0 ? 30 : 31;
			} else {
				day = month % 2 != 0 ? 30 : 31;
			}
		}
		return day;
	}
	private boolean isLeapYear() {
		// The year comes from mCalendar, so February's length follows the picked year rather than
		// the current one.
		int y = mCalendar.get(Calendar.YEAR);
		// Gregorian rule: divisible by 4 and not by 100, or divisible by 400.
		if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) {
			Log.e("判断结果",y+"是闰年");
			return true;
		} else {
			Log.e("判断结果",y+"不是闰年");
			return false;
		}
	}
	/**************************从Base64序列化数据中读取配置*******************************************************/	
	 public Activity_config read_activity_config(){
			// Reads the "oAuth_1" string from the "base64" preferences, Base64-decodes it and
			// deserializes an Activity_config with Java serialization; on an I/O or class-lookup
			// error it prints the trace and returns null.
			Activity_config activity_config=null;
			SharedPreferences sp_base6 = this.getSharedPreferences("base64", Context.MODE_PRIVATE);
			String product_Base64=sp_base6.getString("oAuth_1","");
			byte[] base64 = Base64.decodeBase64(product_Base64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream bis;
			try {
				bis = new ObjectInputStream(bais);
				try {
					activity_config = (Activity_config) bis.readObject();// 读出对象   
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return activity_config ;
			}
	
	
}
