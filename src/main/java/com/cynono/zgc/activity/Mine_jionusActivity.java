/*
 * Shows a QR-code image supplied by the server and offers four share targets: Weibo, WeChat chat,
 * WeChat timeline and QQ. onCreate loads the shared config, starts the QR-code request, registers
 * the WeChat API, creates the Tencent instance and wires up the buttons. The WeChat and QQ shares
 * go straight to their SDKs with a link built from activity_config.shareURL. The Weibo button
 * first runs SSO authorization, and AuthListener posts a status with a picture only once it
 * receives a valid token. onActivityResult routes returning results to the Tencent SDK and the SSO
 * handler, which is how the QQ and Weibo listeners get called.
 */
package com.cynono.zgc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cynono.city_concessions.R;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.ImageLoader;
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

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_jionusActivity extends Activity{

	//返回
	ImageView back;
	//二维码
	ImageView twodimensioncode;
	LinearLayout sina;
	LinearLayout wechat;
	LinearLayout qq;
	LinearLayout wechatcirclef;
	/**
	 * Static, so the latest Weibo token from AuthListener is shared by every instance of this
	 * class. It stays empty until an authorization succeeds.
	 */
	public static String ACCESS_TOKEN = "";  
	/**
	 * Created in the Sina click handler and used by AuthListener to send the upload request.
	 */
	private AsyncWeiboRunner myRunner;
	private RequestListener mListener;
	protected Bitmap mSharedPic;
	private ImageLoader mImageLoader;
	 /**
     * 微博微博分享接口实例
     */
    public IWeiboShareAPI  weiboApi;
    private AuthInfo mAuthInfo;
    private Context context;
    protected SsoHandler mSsoHandler;
    /** 该类封装了微博认证信息的部分应用程序信息*/
    protected WeiboAppManager.WeiboInfo mWeibo;
    
    ///微信相关
	private IWXAPI wxApi;
	///QQ相关
	private String Scope = "get_user_info,add_t";
	private Tencent mTencent;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor = null;
	//页面通用配置
	Activity_config activity_config = new Activity_config();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_jionus);
		// As in Mine_findpwdActivity, the stored config is used only when a fresh Activity_config
		// has no url. The QR-code request below depends on it for its address and timeout.
		activity_config = new Activity_config();
		if(activity_config.url == null){
			activity_config = read_activity_config();
		}
		sp = getSharedPreferences("Data", MODE_PRIVATE);
		editor = sp.edit();
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		// The request starts before the views are looked up. Its reply is handled in a later
		// callback, by which time twodimensioncode has been assigned further down.
		gettwodimensioncode();
        context = this;
		//生成appid对象
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		//注册应用
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		
		back = (ImageView)findViewById(R.id.back);
		twodimensioncode = (ImageView)findViewById(R.id.twodimensioncode);
		sina = (LinearLayout)findViewById(R.id.sina);
		wechat = (LinearLayout)findViewById(R.id.wechat);
		qq = (LinearLayout)findViewById(R.id.qq);
		wechatcirclef = (LinearLayout)findViewById(R.id.wechatcirclef);
		//初始化qq
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//分享到新浪微博
		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "新浪微博", Toast.LENGTH_SHORT).show();
				mAuthInfo = new AuthInfo(Mine_jionusActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                mSsoHandler = new SsoHandler(Mine_jionusActivity.this, mAuthInfo);
                // authorize returns before the user finishes, and the result comes back through
                // onActivityResult to AuthListener. As a result, myRunner, assigned on the next
                // line, is ready when AuthListener needs it.
                mSsoHandler.authorize(new AuthListener());
                myRunner = new AsyncWeiboRunner(context);
			}
		});
		//分享到微信好友
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "微信好友", Toast.LENGTH_SHORT).show();
				wechatShare(0);
			}
		});
		//分享到qq
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        // The QQ share takes its title, summary, target link, image and app name from this
		        // bundle. Its result reaches BaseUiListener through onActivityResult.
		        final Bundle params = new Bundle();
		        params.putInt("req_type", 1);
		        params.putString("title", "城城惠，想惠就惠");
		        params.putString("summary", "跟我一起玩【城城惠】吧，60个行业的优惠劵与折扣劵让你领到手都软！");
		        params.putString("targetUrl",activity_config.shareURL);
		        params.putString("imageUrl","http://images.example/share_icon.png");
		        params.putString("appName", "城城惠");
		        mTencent.shareToQQ(Mine_jionusActivity.this, params, new BaseUiListener());
			}
		});
		//分享到微信朋友圈
		wechatcirclef.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "微信朋友圈", Toast.LENGTH_SHORT).show();
				wechatShare(1);
			}
		});


	}
    /**
     * Hands activity results to the Tencent SDK so the QQ share and login listeners receive their
     * outcome, and to the Weibo SSO handler (once the Sina button made one) for its AuthListener.
     */
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	mTencent.onActivityResult(requestCode, resultCode, data);  
    	if (mSsoHandler != null) {
    		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    }  
    /**
     * Starts QQ login with the Scope permissions only when the Tencent instance has no valid
     * session. The outcome goes to BaseUiListener, which only logs it.
     */
    public void login() {  
		if (!mTencent.isSessionValid()){
			mTencent.login(this, Scope,new BaseUiListener());
        }  
    }  
    /**
     * Receives the Weibo SSO result. With a valid token it stores the token in ACCESS_TOKEN and
     * posts a status whose text ends with the share link and whose picture is the launcher icon. A
     * cancel does nothing, and errors are only printed.
     */
    class AuthListener  implements WeiboAuthListener {

        @SuppressLint("NewApi")
		@Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                ACCESS_TOKEN = mAccessToken.getToken();
                Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
                // The cast expects the launcher drawable to be a BitmapDrawable. The bitmap is
                // sent as the upload's pic field.
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                WeiboParameters params = new WeiboParameters(null);
                params.put("access_token", ACCESS_TOKEN);
                params.put("status", "跟我一起玩【城城惠吧，60个行业的优惠劵与折扣劵让你领到手都软！" + activity_config.shareURL);
                params.put("visible", "0");
                params.put("list_id", "");
                params.put("pic", bitmap);
                params.put("lat", "14.5");
                params.put("long", "23.0");
                params.put("annotations", "");
                // The upload's outcome is only logged on success and ignored on error.
                mListener = new RequestListener() {
					
					@Override
					public void onWeiboException(WeiboException arg0) {
						
					}
					
					@Override
					public void onComplete(String arg0) {
						Log.e("请求微博成功", "完了");
					}
				};
                myRunner.requestAsync("https://api.weibo.com/2/statuses/upload.json", params, "POST", mListener);
            } else {
                values.getString("code", "");
            }
    
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends a web-page message with the share link, title, description and the launcher icon as
     * thumbnail. A flag of 0 targets WXSceneSession; any other value, such as the 1 from the
     * timeline button, targets WXSceneTimeline.
     */
    private void wechatShare(int flag){
		WXWebpageObject webpage = new WXWebpageObject();  
		webpage.webpageUrl = activity_config.shareURL;
		WXMediaMessage msg = new WXMediaMessage(webpage);  
		msg.title = "城城惠，想惠就惠";  
		msg.description = "跟我一起玩【城城惠】吧，60个行业的优惠劵与折扣劵让你领到手都软！";  
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);  
		msg.setThumbImage(thumb);  
		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		// The current time in milliseconds serves as this request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());  
		req.message = msg;  
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;  
		wxApi.sendReq(req); 
	}
	/**
	 * Posts with no parameters to fetch the QR-code image address. With a matching, non-empty
	 * session id and resultcode 200, the codeImage URL is loaded into twodimensioncode through the
	 * shared ImageLoader, and 100 shows error_msg. If the stored id is missing or different, it is
	 * replaced by the returned one and the login screen is opened.
	 */
	public void gettwodimensioncode(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		fh.configTimeout(activity_config.time_out);
		fh.post(activity_config.url+"/appAction_getAndroidCodeImage.action;jsessionid="+sp.getString("jsessionid", ""), params,new AjaxCallBack<Object>() {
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
					if(!js.equals("") && js.equals(js2)){
						if(o.getInt("resultcode") == 200){
							mImageLoader.loadImage(o.getString("codeImage"), twodimensioncode, true);
						}else if(o.getInt("resultcode") == 100){
							Toast.makeText(getApplicationContext(), o.getString("error_msg"), Toast.LENGTH_SHORT).show();	
						}
					}else{
						editor.putString("jsessionid",js2);
						editor.commit();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), Mine_loginActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					// Reached when the reply is not JSON or lacks jsessionid or resultcode, or
					// lacks codeImage on a 200.
					Toast.makeText(getApplicationContext(), activity_config.nomsg, Toast.LENGTH_SHORT).show();	
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The no-network toast is shown only when the failure comes with a Throwable.
				if(t != null){
					Toast.makeText(getApplicationContext(), activity_config.nointent, Toast.LENGTH_SHORT).show();	
				}
				super.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * Shared by the QQ share and QQ login. Each outcome is only logged, with the text of the
	 * result or error object.
	 */
	private class BaseUiListener implements IUiListener {  
		  @Override  
		  public void onCancel() {
			  Log.e("退出了QQ登陆", "退出@！");  
		  }  
		  @Override  
		  public void onComplete(Object arg0) { 
			  Log.e("成功！", arg0.toString());  
		  }  
		  @Override  
		  public void onError(UiError arg0) {    
			  Log.e("失败！", arg0.toString());  
		} 		
	} 
	//读取基本配置
	public Activity_config read_activity_config(){
		// Same restore as in Mine_findpwdActivity: the Base64 text under oAuth_1 is decoded and
		// deserialized into an Activity_config. Any stream or class error is printed, and null is
		// returned.
		String productBase64 = getSharedPreferences("base64", MODE_PRIVATE).getString("oAuth_1", "");
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		Activity_config activity_config = null;
		ObjectInputStream bis;
		try {
			bis = new ObjectInputStream(bais);
			try {
				activity_config = (Activity_config)bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return activity_config;
	}
	

}
