/*
 * Keeps the ad flags that the script side reads and writes, and forwards ad events to the script
 * through ExportJavaFunction.CallBackToJS under each method's own name. The interstitial flag and
 * the native ad's placement are plain stored values. A finished rewarded video is latched by
 * VideoComplete and reported only when CheckVideoComplete runs. needShowSplash starts true, and
 * nothing in this class changes it.
 */
package prinoRio;

import layaair.game.browser.ExportJavaFunction;

/**
 * Ad state shared with the game's scripts; ad events go back to the script side.
 */
public class AdManager {

	private static boolean interstitialShow = false;

	private static boolean videoComplete = false;

	private static boolean needShowSplash = true;

	//原生广告位置，格式 {"top":0,"left":0,"width":0,"height":0}
	private static String nativeAdParam = "";

	public static void setBannerAdShow(boolean value){
		// Booleans reach the script as 1 for true and 0 for false.
		ExportJavaFunction.CallBackToJS(AdManager.class, "setBannerAdShow", value ? 1 : 0);
	}

	public static void setInterstitialShow(boolean value){
		interstitialShow = value;
	}

	public static boolean getInterstitialShow(){
		return interstitialShow;
	}

	public static void InterstitialCallbackToJs(int value){
		ExportJavaFunction.CallBackToJS(AdManager.class, "InterstitialCallbackToJs", value);
	}

	//视频状态：-1 不可用，0 未就绪，1 可播放
	public static void setVideoShow(int value){
		ExportJavaFunction.CallBackToJS(AdManager.class, "setVideoShow", value);
	}

	public static void VideoComplete(){
		videoComplete = true;
	}

	//奖励只通知一次
	public static void CheckVideoComplete(){
		// The flag is cleared before the callback, so VideoComplete, CheckVideoComplete,
		// CheckVideoComplete sends exactly one callback with 1, and the second check sends
		// nothing.
		if(videoComplete){
			videoComplete = false;
			ExportJavaFunction.CallBackToJS(AdManager.class, "CheckVideoComplete", 1);
		}
	}

	public static void VideoCallbackToJs(String error){
		ExportJavaFunction.CallBackToJS(AdManager.class, "VideoCallbackToJs", error);
	}

	public static boolean getNeedShowSplash(){
		return needShowSplash;
	}

	public static void setNativeAdData(String data){
		ExportJavaFunction.CallBackToJS(AdManager.class, "setNativeAdData", data);
	}

	public static void clickNativeAd(String adId){
		ExportJavaFunction.CallBackToJS(AdManager.class, "clickNativeAd", adId);
	}

	public static void nativeAdNotify(String state){
		ExportJavaFunction.CallBackToJS(AdManager.class, "nativeAdNotify", state);
	}

	public static void setNativeAdParam(String param){
		nativeAdParam = param;
	}

	public static String getNativeAdParam(){
		return nativeAdParam;
	}
}
