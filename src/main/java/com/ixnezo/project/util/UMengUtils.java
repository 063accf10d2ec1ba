/*
 * Static helpers over the UMeng SDK for feedback, sharing, update checks, analytics and
 * third-party login. Sharing runs initPlatforms, which registers WeChat, QQ, QZone and SMS
 * handlers once per process behind the static hasInit flag, then setShareContent, which normalizes
 * the inputs and attaches one media object per platform, before opening the share panel or posting
 * to one platform. Sharing uses the service keyed com.umeng.share, while the login helpers all use
 * the one keyed com.umeng.login.
 */
package com.ixnezo.project.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixnezo.util.LogOut;
import com.brinodex.meirong.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 友盟工具类：分享、统计、更新、三方登录
 */
public class UMengUtils {

	/**
	 * 打开意见反馈页面
	 * 
	 * @param context
	 */
	public static void openSuggest(Context context) {
		FeedbackAgent agent = new FeedbackAgent(context);
		agent.startFeedbackActivity();
	}

	/**
	 * 打开分享面板
	 * 
	 * @param context
	 */
	public static void share(String title, String content, String url,
			String imgUrl, View clickView, Activity context) {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		initPlatforms(context, mController);
		setShareContent(title, content, url, imgUrl, clickView, context,
				mController);
		// The panel lists platforms in the order set in initPlatforms.
		mController.openShare(context, false);
	}

	/**
	 * 直接分享到目标平台，完成后关闭当前页面
	 * 
	 * @param title
	 * @param content
	 * @param url
	 * @param imgUrl
	 * @param clickView
	 * @param context
	 * @param shareMeida
	 */
	public static void share(String title, String content, String url,
			String imgUrl, View clickView, final Activity context,
			SHARE_MEDIA shareMeida) {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		initPlatforms(context, mController);
		// This plain content is overwritten by setShareContent, which sets content with the url
		// appended.
		mController.setShareContent(content);
		setShareContent(title, content, url, imgUrl, clickView, context,
				mController);

		// Posts straight to the given platform; onComplete finishes the calling Activity whatever
		// status code arrives, since arg1 is not read.
		mController.postShare(context, shareMeida, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1,
					SocializeEntity arg2) {
				context.finish();
			}
		});

	}

	private static UMSocialService setShareContent(String title,
			String content, String url, String imgUrl, View clickView,
			Activity context, UMSocialService mController) {
		// Null or empty title and content become "", and a null url is appended as "".
		LogOut.d("  setShareContent ", "\n content : " + content + "\n url : "
				+ url + "\n title : " + title + "\n img : " + imgUrl);
		title = TextUtils.isEmpty(title) ? "" : title;
		content = TextUtils.isEmpty(content) ? "" : content;
		mController.setShareContent(content + (url == null ? "" : url));
		UMImage img = null;
		// Without an image URL the app icon is used, so every platform's media gets a non-null
		// image except SMS.
		if (!TextUtils.isEmpty(imgUrl)) {
			img = new UMImage(context, imgUrl);
		} else {
			img = new UMImage(context, R.drawable.icon_app);
		}

		// 设置分享内容
		mController.setShareMedia(img);
		// Each platform gets its own media object built from the same normalized title, content,
		// url and image.
		setWXShareContent(content, url, title, img, mController);
		setQQShareContent(content, url, title, img, mController);
		setQQZoneShareContent(content, url, title, img, mController);
		setSinaShareContent(content, url, title, img, mController);

		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(content + (url == null ? "" : url));
		// SMS carries text only: content with the url appended and no image.
		sms.setShareImage(null);
		mController.setShareMedia(sms);
		return mController;
	}

	/**
	 * Static and public: once true, later share calls skip all registration and platform removal
	 * for the rest of the process; the public initPlatforms(Activity) overload neither reads nor
	 * sets it.
	 */
	public static boolean hasInit;

	/**
	 * 初期化平台
	 * 
	 * @param context
	 * @param mController
	 */
	private static void initPlatforms(Context context,
			UMSocialService mController) {
		if (!hasInit) {
			initWX(context);

			// 移除第三方控件
			mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
			// 设置短信分享
			SmsHandler smsHandler = new SmsHandler();
			smsHandler.addToSocialSDK();
			// 设置QQ分享
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
					(Activity) context,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();
			// QZone is removed from the default list and then added back through its own SSO
			// handler.
			mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
					(Activity) context,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qZoneSsoHandler.addToSocialSDK();
			// Panel order: Sina, WeChat, WeChat moments, QQ, SMS.
			mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.QQ, SHARE_MEDIA.SMS);
			hasInit = true;
		}
	}

	/**
	 * Registers two WeChat handlers with the same credentials; the second, with setToCircle(true),
	 * serves WeChat moments.
	 */
	public static void initWX(Context context) {
		String appID = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		wxHandler.addToSocialSDK();
		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 设置微信分享的相关参数
	 * 
	 * @param content
	 * @param url
	 * @param title
	 * @param img
	 * @param mController
	 */
	public static void setWXShareContent(String content, String url,
			String title, UMImage img, UMSocialService mController) {
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		// With a null url the WeChat card gets only title and image.
		if (url != null) {
			weixinContent.setShareContent(content);
			weixinContent.setTargetUrl(url);
		}
		weixinContent.setShareImage(img);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		// Moments get title and content only with a url, while the target url and image are set in
		// every case.
		if (url != null) {
			circleMedia.setTitle(title);
			circleMedia.setShareContent(content);
		}
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(img);
		mController.setShareMedia(circleMedia);
	}

	/**
	 * 设置QQ分享的相关参数
	 * 
	 * @param content
	 * @param url
	 * @param title
	 * @param img
	 * @param mController
	 */
	public static void setQQShareContent(String content, String url,
			String title, UMImage img, UMSocialService mController) {

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(img);
		// Without a url QQ receives only the image.
		if (url != null) {
			qqShareContent.setTitle(title);
			qqShareContent.setShareContent(content);
			qqShareContent.setTargetUrl(url);
		}
		mController.setShareMedia(qqShareContent);
	}

	/**
	 * 设置Qzone分享的相关参数
	 * 
	 * @param content
	 * @param url
	 * @param title
	 * @param img
	 * @param mController
	 */
	public static void setQQZoneShareContent(String content, String url,
			String title, UMImage img, UMSocialService mController) {

		// QZone gets every field set, even when url is null.
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareImage(img);
		mController.setShareMedia(qzone);
	}

	/**
	 * 设置sina分享的相关参数
	 * 
	 * @param content
	 * @param url
	 * @param title
	 * @param img
	 * @param mController
	 */
	public static void setSinaShareContent(String content, String url,
			String title, UMImage img, UMSocialService mController) {
		SinaShareContent sina = new SinaShareContent();
		sina.setShareImage(img);
		// Sina gets title, a newline and the url instead of content; e.g. title "T" and a null url
		// give "T\n".
		sina.setShareContent(title + "\n" + (url == null ? "" : url));

		mController.setShareMedia(sina);
	}

	/**
	 * 回调 检查更新结束后调用该方法
	 * 
	 */
	public interface OnCheckUpdateListener {
		void hasUpdate(boolean hasUpdate);
	}

	/**
	 * 检测更新
	 * 
	 * @param context
	 * @param listener
	 */
	public static void checkUpdate(Context context,
			final OnCheckUpdateListener listener) {
		/**
		 * 设置更新监听器，待更新检查结束后通过这个回调通知调用者
		 */
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse response) {
				if (listener != null) {
					// Only response.hasUpdate is passed on; updateStatus is not read.
					listener.hasUpdate(response.hasUpdate);
				}

			}
		});
		UmengUpdateAgent.forceUpdate(context);
	}

	/**
	 * 进行activity的回调统计，只在activity的onResume和onPause中调用
	 * 
	 * @param context
	 */
	public static void analyticsStartInActivity(Context context) {
		// Turning off automatic activity duration tracking leaves page durations to the
		// analyticsStartFragment/analyticsEndFragment pair.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.onResume(context);
	}

	/**
	 * 进行activity的回调统计，只在activity的onResume和onPause中调用
	 * 
	 * @param context
	 */
	public static void analyticsEndInActivity(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * 进行Fragment的回调统计
	 */
	public static void analyticsStartFragment(String FragmentName) {
		MobclickAgent.onPageStart(FragmentName); // 统计页面
	}

	/**
	 * 进行Fragment的回调统计
	 */
	public static void analyticsEndFragment(String FragmentName) {
		// Must receive the same name as the matching analyticsStartFragment call.
		MobclickAgent.onPageEnd(FragmentName);
	}

	/**
	 * 获取授权用户资料
	 */
	public static void getLoginUserInfo(Context context, SHARE_MEDIA arg1,
			SocializeListeners.UMDataListener listener) {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.login");
		mController.getPlatformInfo(context, arg1, listener);
	}

	/**
	 * 调用这个方法，本界面才能响应SSO登陆返回的结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onSSOActivityResult(int requestCode, int resultCode,
			Intent data) {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.login");
		/** 使用SSO必须添加 start */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		/** 使用SSO必须添加 end */
	}

	/**
	 * 授权登陆
	 * 
	 * @param context
	 * @param platformType
	 *            授权登陆平台
	 * @param umAuthListener
	 *            进行回调
	 */
	public static void login(Context context, SHARE_MEDIA platformType,
			SocializeListeners.UMAuthListener umAuthListener) {
		// 授权登录
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.login");
		mController.doOauthVerify(context, platformType, umAuthListener);
	}

	/**
	 * 取消三方的授权
	 * 
	 * @param context
	 * @param arg1
	 */
	public static void logOutOther(Context context, SHARE_MEDIA arg1) {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.login");
		// Removes the stored authorization for the platform; the result is only logged.
		mController.deleteOauth(context, arg1,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int arg0, SocializeEntity arg1) {
						LogOut.d("取消授权", arg1.toString());
					}
				});
	}

	/**
	 * Unlike the private overload this always registers WeChat, with token refresh turned off, and
	 * QQ, and never touches hasInit.
	 */
	public static void initPlatforms(Activity context) {
		UMWXHandler umwxHandler = new UMWXHandler(context,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		umwxHandler.setRefreshTokenAvailable(false);
		umwxHandler.addToSocialSDK();

		UMQQSsoHandler umqqSsoHandler = new UMQQSsoHandler(context,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		umqqSsoHandler.addToSocialSDK();
	}
}
