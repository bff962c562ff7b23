/*
 * Shows one store's detail page and lets the user call it, map it, route to it, collect it,
 * comment on it and share the app. onCreate reads the config, sets up the share SDKs, finds the
 * views, inflates the route and share popups, then calls init() and addlistener(). init() POSTs
 * the store_id taken from the launching Intent and fills the texts, coordinates and up to eight
 * gallery images from the JSON reply. Both server calls accept a reply only when its jsessionid
 * matches the one stored in the "Data" preferences; otherwise they save the returned id and change
 * nothing else. Weibo and QQ results come back through onActivityResult.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynono.city_concessions.GuideActivity;
import com.cynono.city_concessions.R;
import com.cynono.city_concessions.ShowMapActivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
import com.cynono.zgc.customview.MyRecImageView;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.afinal.simplecache.ACache;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is filled in two stages: views and popups in onCreate, and store data later by the
 * async reply to init(), so any handler that reads x, y, images or storeimage can see null until
 * that reply succeeds.
 */
public class Home_city_indulgenceshowActivity extends Activity
	{
		/**
		 * Writes the "Data" preferences that sp reads; used only to replace the stored jsessionid
		 * when a reply carries a different one.
		 */
		private SharedPreferences.Editor editor=null;
		private SharedPreferences sp;
		public ACache mCache;
		private ImageLoader mImageLoader;
		ProgressDialog dialog;
		LayoutInflater inflater;
		Intent intent;
		ImageView back;
		TextView home_city_content,home_city_work_time,location,phone,introduce;
		RelativeLayout home_city_work_activity,home_sell_work_indulgence,home_city_work_location,home_city_work_phone,home_city_work_way;
		MyRecImageView home_city_pic,iv,iv2,iv3,iv4,iv5,iv6,iv7,iv8;
                TextView comment,share,collect;
		String store_id,x,y;
		TextView gongjiao,selfdriving,cannel;
		/**
		 * "0" means not collected and anything else means collected; set from the server reply in
		 * init() and set to "1" by store_collect().
		 */
		String hasCollect="0";
		/**
		 * Public and static, so every instance and any other class share one value; onResume
		 * re-reads it to pick the comment label.
		 */
		public static String hasComment="0";
		PopupWindow mPopupWindowDialog,mPopupWindowDialog2;
		LinearLayout sina,wechat,qq,wechatcirclef;
		private Context context;
		/**
		 * Holds the last valid Weibo token; AuthListener fills it and sends it with the upload
		 * request.
		 */
		public static String ACCESS_TOKEN = "";
		private AsyncWeiboRunner myRunner;
		protected Bitmap mSharedPic;
		private RequestListener mListener;
		private AuthInfo mAuthInfo;
		protected WeiboAppManager.WeiboInfo mWeibo;
		protected SsoHandler mSsoHandler;
		String URL;
		/**
		 * Logo URL from the store reply; stays null until init() succeeds, which the logo click
		 * handler checks.
		 */
		String storeimage=null;
		public IWeiboShareAPI weiboApi;
	    Activity_config activity_config=new Activity_config();
		private IWXAPI wxApi;
		private Tencent mTencent;
		/**
		 * One slot per gallery thumbnail iv..iv8, filled by index from "store_images"; slots the
		 * reply doesn't reach stay null.
		 */
		String[]images=new String[8];
		/**
		 * Hands activity results on to the two SDKs that start other activities: the Weibo SSO
		 * handler and the QQ share.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		    super.onActivityResult(requestCode, resultCode, data); 
		    // mSsoHandler exists only after the Weibo share button has been tapped, so other
		    // results skip it.
		    if (mSsoHandler != null)
		    	{
		            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		    	}
		    // The QQ share's listener gets its outcome the same way.
		    mTencent.onActivityResult(requestCode, resultCode, data);
		}
		/**
		 * Order matters here: the config must be in place before the SDKs, popups and init() use
		 * its URLs, and the views must be found before init() and addlistener() touch them.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.home_city_indulgenceshow);
				context=this;
				activity_config=new Activity_config();
				// When the freshly built config has no url, the copy serialized into the "base64"
				// preferences is used instead; the fields read just below need that call to return
				// a non-null config.
				if(activity_config.url==null)
				{
				activity_config=read_activity_config();
				}
				URL=activity_config.imageUrl;
				// The WeChat API object has to be registered with the app id before wechatShare()
				// sends through it.
				wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
				wxApi.registerApp("WECHAT_APP_ID");
				mTencent=Tencent.createInstance("QQ_APP_ID", getApplicationContext());
				mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

				mCache = ACache.get(this);
				// These preferences supply the jsessionid attached to every request and the
				// "nickname" that the collect button uses to tell whether the user is logged in.
				sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
				editor = sp.edit();
				intent=getIntent();
				store_id=intent.getStringExtra("store_id");
				home_city_content=(TextView)findViewById(R.id.home_city_content);
				home_city_work_time=(TextView)findViewById(R.id.home_city_work_time);
				location=(TextView)findViewById(R.id.location);
				phone=(TextView)findViewById(R.id.phone);
				introduce=(TextView)findViewById(R.id.introduce);
				home_city_pic=(MyRecImageView)findViewById(R.id.home_city_pic);
				iv=(MyRecImageView)findViewById(R.id.iv);
				iv2=(MyRecImageView)findViewById(R.id.iv2);
				iv3=(MyRecImageView)findViewById(R.id.iv3);
				iv4=(MyRecImageView)findViewById(R.id.iv4);
				iv5=(MyRecImageView)findViewById(R.id.iv5);
				iv6=(MyRecImageView)findViewById(R.id.iv6);
				iv7=(MyRecImageView)findViewById(R.id.iv7);
				iv8=(MyRecImageView)findViewById(R.id.iv8);
				comment=(TextView)findViewById(R.id.comment);
				share=(TextView)findViewById(R.id.share);
				collect=(TextView)findViewById(R.id.collect);
				back=(ImageView)findViewById(R.id.back);
				home_city_work_location=(RelativeLayout)findViewById(R.id.home_city_work_location);
				home_city_work_way=(RelativeLayout)findViewById(R.id.home_city_work_way);
				home_city_work_activity=(RelativeLayout)findViewById(R.id.home_city_work_activity);
				home_sell_work_indulgence=(RelativeLayout)findViewById(R.id.home_sell_work_indulgence);
				home_city_work_phone=(RelativeLayout)findViewById(R.id.home_city_work_phone);
				//定义一个LayoutInflater实例
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
					//找到弹出界面中的相应控件
					View view=inflater.inflate(R.layout.home_city_way_dialog, null);
					// The route popup's choices are found in the inflated view before a
					// PopupWindow wraps it; the window fills the screen, takes focus, and gets an
					// empty bitmap background so outside touches can close it.
					gongjiao=(TextView)view.findViewById(R.id.gongjiao);
					selfdriving=(TextView)view.findViewById(R.id.selfdriving);
					cannel=(TextView)view.findViewById(R.id.cannel);
					//通过LayoutInflater的实例new一个PopupWindow
					mPopupWindowDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					//使PopupWindow可获得焦点
					mPopupWindowDialog.setFocusable(true);
					//更新PopupWindow
					mPopupWindowDialog.update();
					//设置背景
					mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
					//点击PopupWindow外边界消失
					mPopupWindowDialog.setOutsideTouchable(true);
				
				// The share popup below is built the same way as the route popup, with one panel
				// each for Weibo, WeChat friends, QQ and WeChat Moments.
				dialog=new ProgressDialog(this);
				//分享的弹出框
				View view2=inflater.inflate(R.layout.share_dialog, null);
				
				sina=(LinearLayout)view2.findViewById(R.id.sina);
				wechat=(LinearLayout)view2.findViewById(R.id.wechat);
				qq=(LinearLayout)view2.findViewById(R.id.qq);
				wechatcirclef=(LinearLayout)view2.findViewById(R.id.wechatcirclef);
				//通过LayoutInflater的实例new一个PopupWindow
				mPopupWindowDialog2= new PopupWindow(view2, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				//使PopupWindow可获得焦点
				mPopupWindowDialog2.setFocusable(true);
				//更新PopupWindow
				mPopupWindowDialog2.update();
				//设置背景
				mPopupWindowDialog2.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
				//点击PopupWindow外边界消失
				mPopupWindowDialog2.setOutsideTouchable(true);
				//加载本店数据
				init();
				//给各个控件添加监听器
				addlistener();
				
			}
		/**
		 * Another class can change the static hasComment while this screen is paused, so the label
		 * is set again each time the screen comes back.
		 */
		@Override
		protected void onResume()
			{
				super.onResume();
				if(hasComment.equals("0"))
				{
					comment.setText("评论");
				}
				else
				{
					comment.setText("已评论");
				}
			}
		/**
		 * Wires every click handler; it needs onCreate to have found all views and built both
		 * popups first.
		 */
		public void addlistener()
			{
				back.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							finish();
						}
				});
				home_city_work_location.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							// x and y come from init(); before the store reply arrives they are
							// still null and the map screen gets no coordinates.
							Intent intent=new Intent();
							intent.putExtra("x", x);
							intent.putExtra("y", y);
							intent.setClass(getApplicationContext(), ShowMapActivity.class);
							startActivity(intent);
						}
				});
				home_city_work_way.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
						{
							// The soft keyboard is closed before the full-screen popup opens so it
							// doesn't stay over the route choices.
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				            if(imm.isActive())
				            {
				            	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				            }
							if (mPopupWindowDialog != null)
								{
									// The popup is anchored to the location row's window with
									// Gravity.TOP and zero offsets, so it covers the screen from
									// the top.
									mPopupWindowDialog.showAtLocation((View) findViewById(R.id.home_city_work_location), Gravity.TOP, 0, 0);
								}
							
						}
				});
				home_city_work_activity.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							Intent intent=new Intent();
							intent.putExtra("classfy", "活动");
							intent.putExtra("store_id", store_id);
							intent.setClass(getApplicationContext(), Home_city_activityActivity.class);
							startActivity(intent);
						}
				});
				home_sell_work_indulgence.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							Intent intent=new Intent();
							intent.putExtra("store_id", store_id);
							intent.setClass(getApplicationContext(), Sell_indulgenceActivity.class);
							startActivity(intent);
						}
				});
				// The phone text carries the display prefix added in init(); it is stripped before
				// dialing, e.g. "联系方式: 12345" becomes "tel:12345". ACTION_CALL dials straight
				// away.
				home_city_work_phone.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							//去掉显示用的前缀，只保留号码
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone.getText().toString().replace("联系方式:", "").trim()));
							 startActivity(intent);
						}
				});
				comment.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							Intent intent=new Intent();
							intent.putExtra("store_id", store_id);
							intent.setClass(getApplicationContext(), Sell_indulgence_commentActivity.class);
							startActivity(intent);
						}
				});
				share.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
						{
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				            if(imm.isActive())
				            {
				            	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				            }
							if (mPopupWindowDialog2 != null)
								{
									mPopupWindowDialog2.showAtLocation((View) findViewById(R.id.home_city_work_location), Gravity.TOP, 0, 0);
								}
							
						}
				});
				collect.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							// Three cases: not collected and logged in posts the collect request;
							// not collected and no stored nickname opens login; already collected
							// opens the collection list.
							if(hasCollect.equals("0"))
							{
								//判断是否登录
								if(!sp.getString("nickname", "").equals(""))
								{
									store_collect();
								}
								else
								{
									//跳转登录
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), Mine_loginActivity.class);
									startActivity(intent);
								}
							}
							else
							{
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), Sell_collectActivity.class);
								startActivity(intent);
							}
						}
				});
				//设置公交车点击事件
				gongjiao.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							// Bus routing is sent to GuideActivity as type "1"; the self-driving
							// handler below sends "0" with the same coordinates.
							Intent guideIntent = new Intent(Home_city_indulgenceshowActivity.this, GuideActivity.class);
							guideIntent.putExtra("type", "1");
						    guideIntent.putExtra("x", x);
						    guideIntent.putExtra("y", y);
						    startActivity(guideIntent);
						    //关闭导航popupwindow
						    if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing())
							{
						    	mPopupWindowDialog.dismiss();
							}
						}
				});
				//设置自驾车点击事件
				selfdriving.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							Intent guideIntent = new Intent(Home_city_indulgenceshowActivity.this, GuideActivity.class);
							guideIntent.putExtra("type", "0");
						    guideIntent.putExtra("x", x);
						    guideIntent.putExtra("y", y);
						    Log.e("Orignal 经度值", "!!!!!!!!!!!!!!!!!!!"+y);
						    startActivity(guideIntent);
						    //关闭导航popupwindow
						    if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing())
							{
						    	mPopupWindowDialog.dismiss();
							}
						}
				});
				//设置取消点击事件
				cannel.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
							if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing())
								{
									mPopupWindowDialog.dismiss();
								}	
						}
				});
				//设置新浪微博分享点击事件
				sina.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						//访问新浪开发平台进行授权
						mAuthInfo = new AuthInfo(Home_city_indulgenceshowActivity.this, "WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,"+"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+"follow_app_official_microblog," + "invitation_write");
						// The handler is kept in a field so onActivityResult can pass the SSO
						// result back to it, which is what triggers AuthListener.
						mSsoHandler = new SsoHandler(Home_city_indulgenceshowActivity.this, mAuthInfo);
						mSsoHandler.authorize(new AuthListener());
						// AuthListener's upload runs through this runner, so it has to be set in
						// the same tap that starts authorization.
						myRunner=new AsyncWeiboRunner(context);
						//关闭分享弹出框
						if (mPopupWindowDialog2 != null && mPopupWindowDialog2.isShowing())
							{
								mPopupWindowDialog2.dismiss();
							}
						}
				});
				//微信好友分享点击事件
				wechat.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						// Flag 0 sends to a WeChat chat; the Moments button passes 1.
						wechatShare(0);
						if(mPopupWindowDialog2!=null&&mPopupWindowDialog2.isShowing())
						{
						mPopupWindowDialog2.dismiss();
						}
						}
				});
				qq.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						// The QQ share carries the same title, text and target link as the WeChat
						// share, plus a fixed image link and app name.
						Bundle params = new Bundle();
						// 设置分享的类型
						params.putInt("req_type",1);
						// 设置分享的标题
						params.putString("title", "城城惠，想惠就惠");
						// 设置分享的内容
						params.putString("summary", "跟我一起玩【城城惠】吧，60个行业的优惠劵与折扣劵让你领到手都软！");
						// 设置要分享的内容的跳转链接
						params.putString("targetUrl", activity_config.shareURL);
						// 设置要分享的图片的链接
						params.putString("imageUrl", "http://images.example/share_logo.png");
						// 设置应用名称
						params.putString("appName", "城城惠");
						// The result arrives later through mTencent.onActivityResult and is only
						// logged by BaseUiListener.
						mTencent.shareToQQ(Home_city_indulgenceshowActivity.this, params, new BaseUiListener());
						
						if(mPopupWindowDialog2!=null&&mPopupWindowDialog2.isShowing())
						{
						mPopupWindowDialog2.dismiss();
						}
						
						}
				});
				wechatcirclef.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						wechatShare(1);
						if(mPopupWindowDialog2!=null&&mPopupWindowDialog2.isShowing())
						{
						mPopupWindowDialog2.dismiss();
						}
						
						}
				});
				iv.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						// A thumbnail opens the full image only when the store reply supplied a
						// URL for its slot; tapping an empty slot does nothing.
						if(images[0]!=null)
						{
						Intent intent=new Intent();
						intent.putExtra("imageurl", images[0]);
						intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
						startActivity(intent);
						}
						}
				});
				iv2.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						if(images[1]!=null)
						{
						Intent intent=new Intent();
						intent.putExtra("imageurl", images[1]);
						intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
						startActivity(intent);
						}	
						}
				});
				iv3.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						if(images[2]!=null)
						{
						Intent intent=new Intent();
						intent.putExtra("imageurl", images[2]);
						intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
						startActivity(intent);
						}
						}
				});
				iv4.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						if(images[3]!=null)
						{
						Intent intent=new Intent();
						intent.putExtra("imageurl", images[3]);
						intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
						startActivity(intent);
						}
						}
				});
				iv5.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						if(images[4]!=null)
						{
						Intent intent=new Intent();
						intent.putExtra("imageurl", images[4]);
						intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
						startActivity(intent);
						}
						}
				});
				iv6.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						if(images[5]!=null)
						{
						Intent intent=new Intent();
						intent.putExtra("imageurl", images[5]);
						intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
						startActivity(intent);
						}
						}
				});
				iv7.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
						if(images[6]!=null)
						{
					Intent intent=new Intent();
					intent.putExtra("imageurl", images[6]);
					intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
					startActivity(intent);
						}
						}
				});
				iv8.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
					if(images[7]!=null)
					{
					Intent intent=new Intent();
					intent.putExtra("imageurl", images[7]);
					intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
					startActivity(intent);
					}
						}
				});
				home_city_pic.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
						{
					// The logo opens full size only when the store reply gave a non-empty logo
					// URL.
					if(storeimage!=null&&!storeimage.equals(""))
					{
					Intent intent=new Intent();
					intent.putExtra("imageurl", storeimage);
					intent.setClass(Home_city_indulgenceshowActivity.this, SelectImageAcivity.class);	
					startActivity(intent);
					}
						}
				});
			}
		
		//加载商家详情
		public void init()
			{
				// Posts store_id to the store detail action with the configured timeout; all UI
				// updates happen in the callback, after the reply.
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("store_id", store_id);
				fh.configTimeout(activity_config.time_out);
				// The session id goes into the path as ";jsessionid=...", not as a parameter, so
				// the server can match the request to the stored session.
				fh.post(activity_config.url + "/appAction_store_detail.action;jsessionid="+sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>()
				{
					@Override
					public void onLoading(long count, long current)
						{
							super.onLoading(count, current);
						}
					@Override
					@SuppressLint("NewApi")
					public void onSuccess(Object t)
						{
							super.onSuccess(t);
							String str = t.toString();
							Log.i("result", "返回结果："+str);
							try
								{
									JSONObject o=new JSONObject(str);
									String js=sp.getString("jsessionid", "");
									String js2=o.getString("jsessionid");
									// Data is shown only when a session id is stored and the reply
									// echoes the same id. With none stored, or a different one,
									// the else branch saves the reply's id and the page stays
									// empty until init() runs again.
									if(!js.equals("")&&js.equals(js2))
									{
										if(o.getInt("resultcode")==200)
											{
												// "store_mes" holds the store as a JSON string
												// nested inside the reply, so it is parsed a second
												// time.
												JSONObject o2=new JSONObject(o.getString("store_mes"));
												home_city_content.setText(o2.getString("store_name"));
												home_city_work_time.setText("营业时间:"+o2.getString("bussiness_time"));
												location.setText(o2.getString("location"));
												// The "联系方式:" prefix added here is what the phone
												// click handler strips off before dialing.
												phone.setText("联系方式:"+o2.getString("tel"));
												introduce.setText(o2.getString("introduce"));
												storeimage=o2.getString("store_logo_image");
												// Coordinates are kept as the raw strings from the
												// reply and passed unchanged to the map and guide
												// screens.
												x=o2.getString("x");
												y=o2.getString("y");
												mImageLoader.loadImage(o2.getString("store_logo_image"), home_city_pic, true);
												//判断该商家是否被收藏
												hasCollect=o.getString("hasCollect");
												// The reply decides the collect label; the collect
												// click handler reads the same flag to choose
												// between collecting and opening the list.
												if(hasCollect.equals("0"))
												{
													collect.setText("收藏");
												}
												else
												{
													collect.setText("已收藏");
												}
												//判断用户是否对该商家发表过评论
												hasComment=o.getString("hasComment");
												if(hasComment.equals("0"))
												{
													comment.setText("评论");
												}
												else
												{
													comment.setText("已评论");
												}
												// "store_images" is also a JSON string that holds an
												// array of URLs, parsed separately.
												JSONArray o3=new JSONArray(o.getString("store_images"));
												for(int i=0;i<o3.length();i++)
													{
														String pic=o3.getString(i);
														// Only the first eight URLs fit the images array;
														// with ten entries, indexes 8 and 9 are read but
														// neither stored nor shown.
														if(i<8)
														{
														images[i]=pic;
														}
														// Index i goes to thumbnail i+1 in order (0 to iv, 7
														// to iv8), so a reply with three images fills
														// iv..iv3 and leaves the rest blank.
														if(i==0)
														{
														mImageLoader.loadImage(pic, iv, true);	
														}
														if(i==1)
														{
														mImageLoader.loadImage(pic, iv2, true);	
														}
														if(i==2)
														{
														mImageLoader.loadImage(pic, iv3, true);	
														}
														if(i==3)
														{
														mImageLoader.loadImage(pic, iv4, true);	
														}
														if(i==4)
														{
														mImageLoader.loadImage(pic, iv5, true);	
														}
														if(i==5)
														{
														mImageLoader.loadImage(pic, iv6, true);	
														}
														if(i==6)
														{
															mImageLoader.loadImage(pic, iv7, true);	
														}
														if(i==7)
														{
														mImageLoader.loadImage(pic, iv8, true);	
														}
													}
											}
										else
											if(o.getInt("resultcode")==100)
												{
													// resultcode 100 shows the server's error_msg; any
													// other code besides 200 is ignored without a
													// message.
													Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
												}
										
									}
									else
									{
										// Saving the new id means the next request carries it, so
										// a later call passes the check above.
										editor.putString("jsessionid", js2);
										editor.commit();
									}
								}
							catch (JSONException e)
								{
									// A reply that isn't the expected JSON, or lacks a key read
									// above, ends here; fields set before the failing key keep
									// their new values.
									Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
								}
						}

					@Override
					public void onFailure(Throwable t, String strMsg)
						{
							// A toast appears only when the failure comes with a Throwable.
							if(t!=null)
							{
							Toast.makeText(getApplicationContext(),activity_config.nointent,Toast.LENGTH_SHORT).show();
							}
							super.onFailure(t, strMsg);
						}
				});
			}
		//收藏该商家
				public void store_collect()
					{
						// Posts store_id to the collect action with the same session-in-path and
						// session-check rules as init(); it is called only after the click handler
						// found a stored nickname.
						FinalHttp fh = new FinalHttp();
						AjaxParams params = new AjaxParams();
						params.put("store_id", store_id);
						fh.configTimeout(activity_config.time_out);
						fh.post(activity_config.url + "/appAction_store_collect.action;jsessionid="+sp.getString("jsessionid", ""), params, new AjaxCallBack<Object>()
						{
							@Override
							public void onLoading(long count, long current)
								{

									super.onLoading(count, current);
								}

							@Override
							@SuppressLint("NewApi")
							public void onSuccess(Object t)
								{
									super.onSuccess(t);
									String str = t.toString();
									Log.i("result", "返回结果："+str);
									try
										{
											JSONObject o=new JSONObject(str);	
											String js=sp.getString("jsessionid", "");
											String js2=o.getString("jsessionid");
											if(!js.equals("")&&js.equals(js2))
											{
												if(o.getInt("resultcode")==200)
													{
														// On success the flag and label change first, and
														// then the collection list opens.
														hasCollect="1";
														collect.setText("已收藏");
														Intent intent=new Intent();
														intent.setClass(getApplicationContext(), Sell_collectActivity.class);
														startActivity(intent);
													}
												else
													if(o.getInt("resultcode")==100)
														{
														 	Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();
														 	// Code 100 also marks the store as collected, after
														 	// showing the server's message, so the next tap
														 	// opens the list.
														 	hasCollect="1";
															collect.setText("已收藏");
														}
											}
											else
											{
												// As in init(), a mismatched session only updates
												// the stored id; the user has to tap collect again.
												editor.putString("jsessionid", js2);
												editor.commit();
											}
										}
									catch (JSONException e)
										{
											Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();
										}
								}

							@Override
							public void onFailure(Throwable t, String strMsg)
								{
									if(t!=null)
									{
									Toast.makeText(getApplicationContext(),activity_config.nointent,Toast.LENGTH_SHORT).show();
									}
									super.onFailure(t, strMsg);
								}
						});
					}
				/**
				 * Builds a web-page message that points to the configured share URL, with fixed
				 * title and text and the launcher icon as thumbnail.
				 */
				private void wechatShare(int flag)
				{
				    WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				    localWXWebpageObject.webpageUrl =activity_config.shareURL;
				    WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
				    localWXMediaMessage.title="城城惠，想惠就惠";
				    localWXMediaMessage.description ="跟我一起玩【城城惠】吧，60个行业的优惠劵与折扣劵让你领到手都软！";
				    //分享的缩略图
				    Bitmap localBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				    localWXMediaMessage.setThumbImage(localBitmap);
				    SendMessageToWX.Req localReq = new SendMessageToWX.Req();
				    // The current time in milliseconds serves as the request's transaction tag, so
				    // each send gets its own value.
				    localReq.transaction = String.valueOf(System.currentTimeMillis());
				    localReq.message = localWXMediaMessage;
				    // flag 0 selects the chat scene; every other value selects Moments.
				    localReq.scene = flag==0 ? SendMessageToWX.Req.WXSceneSession
				            : SendMessageToWX.Req.WXSceneTimeline;
				    wxApi.sendReq(localReq);
				}
				/**
				 * Reads the config that was stored as Base64 of a Java-serialized object under key
				 * "oAuth_1" in the "base64" preferences.
				 */
				public Activity_config read_activity_config()
				{
				Activity_config activity_config = null;
				  String productBase64 = (getSharedPreferences("base64",MODE_PRIVATE)).getString("oAuth_1", "");
			      /*
			       * 读取字节
			       */
			      byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
			      /*
			       * 封装到字节流,反序列化
			       */
			      ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			      try {   
			          ObjectInputStream bis = new ObjectInputStream(bais);
			          try
					{
						// The stored class has to match the current Activity_config class, or
						// deserialization fails.
						activity_config = (Activity_config)bis.readObject();
					} catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}
			      } catch (StreamCorruptedException e) {
			          e.printStackTrace();
			    } catch (IOException e) {
			           e.printStackTrace();
			      }
				// When the class isn't found or the stream can't be read, the exception is printed
				// and null is returned.
				return activity_config;
				 
				}
				/**
				 * 微博认证授权回调类。
				 * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
				 *    该回调才会被执行。
				 * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
				 * 授权成功后上传一条带图片的分享微博。
				 */
				class AuthListener implements WeiboAuthListener
				    {
						@Override
						@SuppressLint("NewApi")
						public void onComplete(Bundle values)
						{
							//从返回数据读取解析AccessToken
							Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
							//判断AccessToken是否有效
							if (mAccessToken.isSessionValid())
							{
								// The token is stored in the static field and then used in the
								// upload request below.
								ACCESS_TOKEN = mAccessToken.getToken();
								//Drawable转Bitmap,当作微博图片
								Resources r=getResources();
								Drawable drawable = r.getDrawable(R.drawable.ic_launcher); 
								// The cast relies on the launcher icon resource being a bitmap
								// drawable.
								Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
														                
								// Upload parameters: the status text ends with the share URL, the
								// launcher bitmap is the picture, and visible, lat, long and the
								// other fields are fixed values.
								WeiboParameters params = new WeiboParameters(null); // 实例化参数
								params.put("access_token", ACCESS_TOKEN);
								params.put("status", "跟我一起玩【城城惠吧，60个行业的优惠劵与折扣劵让你领到手都软！"+activity_config.shareURL); //微博内容
								params.put("visible", "0");
								params.put("list_id", "");
								params.put("pic", bitmap); 
								params.put("lat", "14.5");
								params.put("long", "23.0");
								params.put("annotations", "");
					
								// The upload result is only logged on success; a failed upload is
								// not reported.
								mListener=new RequestListener()
								{						
								@Override
								public void onWeiboException(WeiboException arg0)
									{
									}						
								@Override
								public void onComplete(String arg0)
									{
									Log.e("请求微博成功", "完了");
									}
								};							
								// Posts to the Weibo statuses/upload endpoint off the UI thread
								// with the runner created by the share click.
								myRunner.requestAsync("https://api.weibo.com/2/statuses/upload.json", params, "POST", mListener);
							}
							else
							{
								// 授权失败时返回数据中带有 Code
								String code = values.getString("code", "");   
							}
						}
	
							/**
							 * A cancelled authorization leaves no trace; nothing is uploaded.
							 */
							@Override
							public void onCancel()
							{
							}
	
							@Override
							public void onWeiboException(WeiboException e)
							{
								e.printStackTrace();
							}
	
						}
				    /**
				     * Receives the QQ share outcome passed back through onActivityResult and
				     * writes it to the log only; the user sees no message.
				     */
				    private class BaseUiListener implements IUiListener 
				    {
				        @Override
				        public void onComplete(Object arg0) 
				        {
				        	Log.e("成功！", arg0.toString());
				        }
				        @Override
				        public void onError(UiError arg0) 
				        {
				        	Log.e("失败！", arg0.toString());
				        }
				        @Override
				        public void onCancel() 
				        {
				        	Log.e("退出了QQ登陆", "退出@！");
				        }
				    }
	}
