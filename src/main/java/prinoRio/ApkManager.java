/*
 * Static bridge between the game's JavaScript side and the Android host: methods either reply to
 * JS through ExportJavaFunction.CallBackToJS or forward to the MainActivity held in myApp, which
 * must be set before they run. Loading progress from the game starts a repeating timer that hides
 * the splash once updates stop arriving, and that hide step records a one-time analytics event.
 * sendMsg with stage "initSDK" stores the version string and schedules SDK initialisation, which
 * ends in checkLogin. Analytics events and login are gated on flags held in Params.
 */
package prinoRio;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.vivo.unionsdk.open.VivoUnionSDK;

import demo.AdApplication;
import demo.JSBridge;
import demo.MainActivity;
import demo.Params;

import java.util.Timer;
import java.util.TimerTask;

import layaair.game.browser.ExportJavaFunction;

public class ApkManager {

	/**
	 * When true, PressBack ignores back-key notifications from the game; it changes only through
	 * setBackBtnPress.
	 */
	private static boolean backBtnPress = false;

	public static MainActivity myApp;

	/**
	 * Fixed value returned to JS by CheckChannel; nothing in this class reassigns it.
	 */
	private static int channelType = 3;

	//获取应用名称
	public static void GetAppName(){
		ExportJavaFunction.CallBackToJS(ApkManager.class, "GetAppName", myApp.getAppName());
	}

	//获取包名
	public static void GetApplicationId(){
		ExportJavaFunction.CallBackToJS(ApkManager.class, "GetApplicationId", myApp.getApplicationId());
	}

	//获取应用版本号等信息，格式如下
	/*{
		"packageName":"",
			"appName":"",
			"appVersion":""
	}*/
	public static void GetAppInfo(){
		String applicationId = Params.getApplicationId();
		String appName = Params.getAppName();
		String versionName = Params.getVersionName();
		String json = "{\"packageName\":\"" + applicationId + "\",\"appName\":\"" + appName + "\",\"appVersion\":\"" + versionName + "\"}";
		ExportJavaFunction.CallBackToJS(ApkManager.class, "GetAppInfo", json);
	}

	//退出当前游戏
	public static void ExitGame(){
		myApp.exitMyself();
	}

	//从Vivo游戏大厅进入
	public static void IsFromGameCenter(){
		// The boolean is sent to JS as 1 or 0.
		ExportJavaFunction.CallBackToJS(ApkManager.class, "IsFromGameCenter", (myApp.IsFromGameCenter()?1:0));
	}

	//返回Vivo游戏大厅
	public static void JumpToGameCenter(){
		myApp.JumpToGameCenter();
	}

	//检测渠道
	public static void CheckChannel(){
		ExportJavaFunction.CallBackToJS(ApkManager.class, "CheckChannel", channelType);
	}

	//点击返回键需要通知
	public static void PressBack(){
		if(backBtnPress == false){
			myApp.PressBack();
		}
	}

	//游戏内日志输出
	public static void LogFromGame(String str){
		Log.d(Params.TAG,"GameLog: " + str);
	}

	//游戏内日志输出
	public static void ErrorFromGame(String str){
		Log.e(Params.TAG,"GameLog: " + str);
	}

	public static void setBackBtnPress(boolean value){
		backBtnPress = value;
	}

	public static void ReportJSError(String errorInfo)
	{
		myApp.reportJSError(errorInfo);
	}

	private static TimerTask loadWaitingTask = null;
	private static Timer loadingTimer = new Timer();
	public static synchronized void setLoadingProgress(String value){
		// Non-numeric input throws NumberFormatException before anything reaches JSBridge.
		int progress =Integer.parseInt(value);
		JSBridge.loading(progress);
		// Zero or negative values only update the bar. A positive value starts the watchdog once
		// and resets its countdown. With a single update, ticks at 500, 700, 900, 1100 and 1300 ms
		// bring the count from 5 to 0, and the tick at 1500 ms hides the loading view.
		if(progress >0){
			if(loadWaitingTask == null){
				loadWaitingTask = new TimerTask() {
					@Override
					public void run() {
						checkLoadingProgress();
					}
				};
				loadingTimer.schedule(loadWaitingTask,500, 200);
			}
			// Each positive update restores the full count, so the hide keeps being deferred while
			// progress arrives.
			loadingCountDown = 5;
		}
	}

	//加载进度无更新时的倒计时次数，每 0.2 秒减一，减完后隐藏 loading
	private static int loadingCountDown = 5;
	//检查loading 进度校验
	private static synchronized void checkLoadingProgress(){
		// Runs on the Timer thread and is synchronized with setLoadingProgress, so a reset and a
		// decrement cannot interleave.
		if(loadingCountDown>0){
			loadingCountDown-- ;
		}else{
			// Clearing the field lets a later positive progress value schedule a fresh watchdog.
			loadWaitingTask.cancel();
			loadWaitingTask = null;
			hideLoadingView();
		}
	}
	public static void hideLoadingView(){
		// Cancels any pending watchdog but leaves the field set, so later progress values do not
		// start a new one.
		if(loadWaitingTask!=null) loadWaitingTask.cancel();
		updateUmengStat(UmengEvent.loadingComplete);
		JSBridge.hideSplash();
	}

	/**友盟统计
	 * */
	enum UmengEvent{
		openApp,
		startGame,
		loadingComplete,
	}
	/**
	 * An event skipped before agreement does not set its once-flag, so it can still be recorded on
	 * a later call.
	 */
	private static void updateUmengStat(UmengEvent et){
		Log.d(Params.TAG,"updateUmengStat:"+et);
		boolean userAgreed = Params.getUserAgreed();
		Log.d(Params.TAG,"userAgreed:"+userAgreed);
		if(!userAgreed){
			return;
		}
		if(et==UmengEvent.openApp){
			if(updateOpenApp) return;
			updateOpenApp = true;
			MobclickAgent.onEvent(AdApplication.myAdAPP,"openApp");
		}else if(et== UmengEvent.startGame){
			if(updateStartGame) return;
			updateStartGame = true;
			MobclickAgent.onEvent(AdApplication.myAdAPP,"startGame");
		}else if(et== UmengEvent.loadingComplete){
			if(updateLoadingComplete) return;
			updateLoadingComplete = true;
			MobclickAgent.onEvent(AdApplication.myAdAPP,"loadingComplete");
		}
	}
	/**
	 * There is one flag per event; once it is set, later calls for that event send nothing for the
	 * rest of the process.
	 */
	static private boolean updateOpenApp = false;
	static private boolean updateLoadingComplete = false;
	static private boolean updateStartGame = false;
	public static void updateUmengOpenApp(){
		updateUmengStat(UmengEvent.openApp);
	}
	public static void updateUmengStartGame(){
		updateUmengStat(UmengEvent.startGame);
	}

	/**
	 * Shared with delayTaskInitSdk; task holds the pending init so a newer call can cancel it.
	 */
	public static Timer timer = new Timer();
	public static TimerTask task = null;
	/**
	 * 记录版本号，收到 initSDK 时延时初始化 sdk 并进行登录操作
	 */
	public static void sendMsg(String stage,String verCode){
		Log.d(Params.TAG,"=sendMsg:"+stage+","+verCode);
		if("initSDK".equals(stage)){
			Params.validVer = verCode;
			// The version is stored before scheduling, so the delayed task and checkLogin read it.
			delayTaskInitSdk(2000);
		}

		// Every stage, including unrecognised ones, gets 0 as the acknowledgement.
		ExportJavaFunction.CallBackToJS(ApkManager.class, "sendMsg", 0);
	}

	//login逻辑处理
	public static void checkLogin(){
		//条件统一收口，各条件必须满足后续逻辑才会进行
		if(!Params.userAgreed) return;
		// Once login has been requested, later calls return here.
		if(Params.userLogined) return;
		if(!Params.platFormSdkInited) return;
		if(MainActivity.myMainActivity==null) return;
		Log.d(Params.TAG,"checkLogin,validVer:"+Params.validVer);

		int vL = 0;
		if(Params.validVer!=null && Params.validVer.length()>0){
			String [] vers = Params.validVer.split("\\.",10);
			Log.d(Params.TAG,"checkLogin,validVer:"+vers.length);
			vL = vers.length;
		}

		if(vL <= 3){
			VivoUnionSDK.login(MainActivity.myMainActivity);
			Params.userLogined = true;
		}
	}

	/**延时初始化sdk,统一处理所有初始化
	 * */
	public static void delayTaskInitSdk(int delay){
		Log.d(Params.TAG,"delayTaskInitAd");
		// Cancelling the earlier task means repeated initSDK messages within the delay run
		// initialisation once, from the latest call.
		if(task!=null) task.cancel();
		task = new TimerTask() {
			@Override
			public void run() {
				Log.d(Params.TAG,"delayTaskInitSdk");
				Log.d(Params.TAG,"=validVer:"+Params.validVer);
				Log.d(Params.TAG,"=start init sdk,Params.platformSdkInited:"+Params.platFormSdkInited);
				// Runs on the Timer's background thread. checkLogin comes after both init calls,
				// so its platFormSdkInited guard is read after them.
				MainActivity.myMainActivity.onUserAgreed();
				AdApplication.myAdAPP.sdkInit();
				checkLogin();
			}
		};
		timer.schedule(task,delay);
	}

	//Laya调用用户信息
	public static void GetUserInfo(){

	}
}
