/*
 * Singleton that fetches the floating assistant's data, caches the last good reply and shows the
 * floating window once both a login and a parsed config are present. show() stores the Activity
 * and either displays at once from an existing config or calls loadData, which asks the host for
 * user and app info through Plugin notifications and starts two background fetches. DataTask's
 * reply goes through parseConfig, which falls back to the SharedPreferences cache on an empty
 * reply and, when show() is already waiting, runs initSdk and displays the window plus a delayed
 * overlay push. onLoginResult restarts fetching when a web view is open or when the loaded forum
 * token differs from the login token. The class also builds the encoded query strings and signed
 * event bundles used for requests.
 */
package com.welvaren.plugin.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.welvaren.plugin.assistant.ocs.OcsEnvironment;
import com.welvaren.plugin.assistant.ocs.OcsManager;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.ShakeDetector;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.VibrateController;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantInfo;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.ForumData;
import com.welvaren.plugin.assistant.sdk.assistant.model.LoginInfo;
import com.welvaren.plugin.assistant.sdk.util.BitmapUtil;
import com.welvaren.plugin.assistant.sdk.util.ErrorHandler;
import com.welvaren.plugin.assistant.sdk.util.FileLog;
import com.welvaren.plugin.assistant.sdk.util.HashUtil;
import com.welvaren.plugin.assistant.sdk.util.HttpClient;
import com.welvaren.plugin.assistant.sdk.util.SdkException;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.plugin.assistant.sdk.share.ShareWeixin;
import com.welvaren.utils.Ut;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantManager
{
  private static final String TAG = "e";
  /**
   * getInstance creates this lazily with no locking.
   */
  private static AssistantManager instance = null;
  /**
   * Set by onLoginResult when the config's forum token no longer matches the login token; while
   * set, later login results skip the token check, and parseConfig clears it when a new config is
   * parsed after show().
   */
  private boolean configChanged = false;
  private boolean initialized = false;
  /**
   * Overwritten from BitmapUtil.isDebug each time initSdk runs.
   */
  public static boolean debugMode = false;
  /**
   * Last Context passed to show() or loadData; the tasks, parseConfig's display step and every
   * AssistantInfo lookup read it, and it is null before either call.
   */
  private Context context = null;
  /**
   * Parsed server data; null until a reply or the cache parses, and set back to null by reset() or
   * an empty reply.
   */
  private AssistantConfig config = null;
  private LoginInfo loginInfo = null;
  /**
   * Non-null while a fetch is pending; each task clears its own field in onPostExecute, so
   * loadData and onLoginResult start a new one only when none is pending.
   */
  private DataTask dataTask = null;
  private ConfigTask configTask = null;
  /**
   * Name of the SharedPreferences file and key that hold the last reply that parsed.
   */
  private final String cacheName = "assistantdata";
  private final String cacheKey = "lastdata";
  /**
   * True once show() passes its manifest check; parseConfig displays the UI only when this is set,
   * and reset() clears it.
   */
  private boolean shown = false;
  private boolean started = false;
  public String sdkVersion = "";
  public String name = "assistant";
  /**
   * Sent by buildDataParams and buildTokenParams, and part of the token hash input.
   */
  public String comeFrom = "9";
  public String noTopView = "1";

  private AssistantManager()
  {
    Log.i("sdk", "new assi...");
  }

  public static AssistantManager getInstance()
  {
    if (instance == null)
      instance = new AssistantManager();
    return instance;
  }

  /**
   * Runs before each display through onConfigReady: sets debug mode, prepares logging and server
   * settings, initialises vibration, shake detection and the float window with the config, then
   * records the plugin version in the sdk_version preferences.
   */
  private void initSdk(Context paramContext, AssistantConfig paramAssistantConfig)
  {
    debugMode = BitmapUtil.isDebug(paramContext);
    prepareEnvironment(paramContext);
    VibrateController.getInstance().init(paramContext);
    ShakeDetector.getInstance().init(paramContext);
    FloatAssistant.getInstance().init(paramContext, paramAssistantConfig);
    paramContext.getSharedPreferences("sdk_version", 0).edit().putString("assistant", "4.1.0.18").apply();
  }

  /**
   * Sets up error handling, the assislog file (created only when its size is zero or less), screen
   * metrics and server settings; loadData and initSdk both call it, so it can run more than once
   * per show.
   */
  private void prepareEnvironment(Context paramContext)
  {
    ErrorHandler.init(paramContext);
    FileLog.init(paramContext);
    if (FileLog.size("assislog") <= 0)
      FileLog.create("assislog");
    FileLog.write("assislog", "=== assistant4.1.0.18 ===");
    FileLog.write("assislog", "=== call show ===");
    OcsEnvironment.init(paramContext);
    AssistantUiHelper.initScreenMetrics(paramContext);
    ServerConfig.init(paramContext);
    // Reads the network type from the stored context, not the argument; a case-insensitive "2G"
    // switches ServerConfig to plain HTTP, e.g. "2g" gives useHttp true and "WIFI" gives false.
    String networkType = HttpClient.getNetworkType(this.context);
    boolean useHttp = "2G".equalsIgnoreCase(networkType);
    FileLog.write("assislog", "showinit, " + networkType);
    ServerConfig.setUseHttp(useHttp);
  }

  /**
   * Hides the window, cancels both pending tasks and drops config and the shown flag, so the next
   * show() must load data again. A cancelled AsyncTask does not run onPostExecute, so the task
   * fields are nulled here instead.
   */
  protected void reset()
  {
    Ut.logAssistantI(TAG, "reset");
    hideImmediately();
    if ((this.dataTask != null) && (!this.dataTask.isCancelled()))
      this.dataTask.cancel(true);
    if ((this.configTask != null) && (!this.configTask.isCancelled()))
      this.configTask.cancel(true);
    this.config = null;
    this.dataTask = null;
    this.configTask = null;
    this.shown = false;
  }

  /**
   * Asks the host for user and app info, then starts the data and config fetches if none is
   * pending. Returns -1 without starting anything when no valid login is held at this point, and 0
   * otherwise; a later login can still start the fetches through onLoginResult.
   */
  protected int loadData(Context paramContext)
  {
    this.context = paramContext;
    requestUser();
    requestAppInfo();
    if (!isLoggedIn())
    {
      Log.i(TAG, "assi, loadData fail, not login...");
      FileLog.write("assislog", "assi, loadData fail, not login...");
      return -1;
    }
    if (this.dataTask == null)
    {
      prepareEnvironment(paramContext);
      this.dataTask = new DataTask();
      // The thread pool executor lets this run alongside ConfigTask instead of queueing behind it
      // on the serial executor.
      this.dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
      FileLog.write("assislog", "getdata start");
    }
    if (this.configTask == null)
    {
      this.configTask = new ConfigTask();
      this.configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
    Ut.logAssistantI(TAG, "load Data finish ");
    return 0;
  }

  /**
   * Runs on the main thread from DataTask. A null or empty reply is replaced by the cached last
   * reply; if that is empty too, config stays null and nothing is shown. A reply that parses is
   * cached and, when show() is waiting, displayed at once.
   */
  private void parseConfig(String paramString, Context paramContext)
  {
    if ((paramString == null) || (paramString.length() == 0))
    {
      SdkLog.showMessage(paramContext, "Acme小助手获取数据失败！");
      Log.i("sdk", "Acme小助手获取数据失败！");
      // Adds a hint to fix the device clock when it reports a year earlier than the threshold.
      if (new Date().getYear() + 1900 < 2014)
        Log.i("sdk", "您设备的本地时间为 " + new Date() + "！\n请将设备的时间设置成当前时间，再重启游戏，尝试打开小助手");
      SdkLog.debug("sdk", "ret = " + paramString);
      this.config = null;
      // fall back to the last successfully loaded data
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("assistantdata", 0);
      paramString = localSharedPreferences.getString("lastdata", "");
      if ((paramString == null) || (paramString.length() == 0))
      {
        Log.i("sdk", "no cache");
        FileLog.write("assislog", "no cache");
        return;
      }
      Log.i("sdk", "cache");
      SdkLog.debug("sdk", "cache, " + paramString);
      FileLog.write("assislog", "cache");
    }
    Ut.logAssistantI(TAG, "ConfigAll.parse " + paramString);
    // A cached reply goes through the same parse; if parsing fails, config stays null and nothing
    // is cached or shown.
    this.config = AssistantConfig.parseJson(paramString);
    if (this.config == null)
    {
      SdkLog.showMessage(paramContext, "Acme小助手获取数据失败！");
      SdkLog.error("Acme小助手获取数据失败！2");
      SdkLog.debug("ret = " + paramString);
      FileLog.write("assislog", "getdata failed");
      return;
    }
    SdkLog.debug("loadData Succeed Json:" + paramString);
    // clear() drops any other keys in the file before this reply is stored.
    paramContext.getSharedPreferences("assistantdata", 0).edit().clear().putString("lastdata", paramString).apply();
    // Before show() has been called the config is only kept; a later show() finds it through
    // hasConfig.
    if (this.shown)
    {
      if (this.configChanged)
        this.configChanged = false;
      onConfigReady(this.context, this.config);
    }
  }

  /**
   * Full SDK setup followed by display; reached from show() with an existing config or from
   * parseConfig after a fetch.
   */
  private void onConfigReady(Context paramContext, AssistantConfig paramAssistantConfig)
  {
    initSdk(paramContext, paramAssistantConfig);
    startShow(paramContext);
  }

  /**
   * show() treats a config without a property section as missing and loads again.
   */
  private boolean hasConfig()
  {
    return (this.config != null) && (this.config.property != null);
  }

  /**
   * Ignored until a config has been loaded.
   */
  public void setStatus(int paramInt)
  {
    if (this.config != null)
      this.config.setBirthdayGift(paramInt);
  }

  /**
   * Entry point for the host. Returns early only on a null context; a non-Activity context is
   * logged and processing continues.
   */
  public void show(Context paramContext)
  {
    Ut.logAssistantI("v:4.1.0.18");
    if (paramContext == null)
    {
      Log.e(TAG, "### Error! show(context) 的 context = null !!");
      return;
    }
    if (!(paramContext instanceof Activity))
      Log.e(TAG, "### Error! show(context) 的 context 必须传  xxAcivity.this");
    onPrepare(paramContext);
    paramContext.getPackageName();
    // The UI is shown only if the host manifest declares com.welvaren.sdk.SdkActivity; otherwise
    // nothing further happens.
    if (!Ut.hasActivity(paramContext, paramContext.getPackageName(), "com.welvaren.sdk.SdkActivity"))
    {
      Log.i(TAG, "Acme小助手初始化失败！\nAndroidManifest.xml里未定义 com.welvaren.sdk.SdkActivity\n");
      FileLog.write("assislog", "no com.welvaren.sdk.SdkActivity");
    }
    else
    {
      SdkLog.showMessage(paramContext, "小助手版本: 4.1.0.18");
      // Moving to a different Activity first hides the window and stops shake detection before the
      // new context is stored.
      if ((this.context != null) && (this.context != paramContext))
      {
        Log.i("sdk", "context is different");
        hideImmediately();
        ShakeDetector.getInstance().stop();
      }
      this.shown = true;
      this.context = paramContext;
      // With a usable config the UI shows right away; otherwise loadData starts the fetch, and
      // parseConfig shows the UI when the reply arrives because shown is already true.
      if (hasConfig())
      {
        onConfigReady(paramContext, this.config);
      }
      else
      {
        loadData(paramContext);
        SdkLog.debug("show(), waiting! load data hadn't finished yet!");
        FileLog.write("assislog", "wait data");
      }
    }
  }

  /**
   * Marks the assistant started and shows it synchronously through showWithDelay.
   */
  private void startShow(Context paramContext)
  {
    showWithDelay(paramContext, 200);
  }

  /**
   * Does nothing with a null config or when the server's isShow is 0. Otherwise it sets the share
   * app key, pushes the config into the float window, shows it, schedules the overlay push and a
   * notice if needed; any exception is printed and swallowed, so the steps before it stay in
   * effect.
   */
  final void showAssistant(Context paramContext)
  {
    FileLog.write("assislog", "assi show");
    Log.i(TAG, "assi show");
    if (getConfig() == null)
    {
      Log.i(TAG, "config null");
    }
    else
    {
      if (getConfig().isShow == 0)
      {
        Log.i("", "assi: not show assistant! has config for hide!");
        return;
      }
      ShareWeixin.APP_KEY = getConfig().metaData.weixinAppKey;
      SdkLog.debug("begin show assistant");
      try
      {
        FloatAssistant.getInstance().setConfig(getConfig());
        FloatAssistant.getInstance().show();
        attachOverlay(paramContext);
        WebCtrl.showNoticeIfNeeded(this.context, getConfig());
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  private void showWithDelay(Context paramContext, int paramInt)
  {
    this.started = true;
    showAssistant(paramContext);
  }

  protected void hide()
  {
    SdkLog.info("进入hide");
    FloatAssistant.getInstance().hide();
  }

  protected void hideImmediately()
  {
    SdkLog.info("进入hideImmediately");
    FloatAssistant.getInstance().hideImmediately();
  }

  /**
   * Configures OcsManager with the context, login uid, key and host/port from metaData, then after
   * 333 ms checks storage and pushes the config's messages. The cast requires an Activity context.
   * The posted Thread object is never started; its run() executes on the main thread through the
   * view's handler.
   */
  private void attachOverlay(final Context paramContext)
  {
    if ((this.config != null) && (this.config.metaData != null))
    {
      OcsEnvironment.init(paramContext);
      OcsManager.getInstance().setContext(paramContext);
      // getLoginInfo may re-request the user and returns an empty LoginInfo when none is held, so
      // the uid can be unset here.
      OcsManager.getInstance().setUserIdFromString(getLoginInfo().uid);
      OcsManager.getInstance().setOcsKey(this.config.metaData.ocsKey);
      OcsManager.getInstance().setHostPort(this.config.metaData.host, this.config.metaData.port);
      ((Activity)paramContext).getWindow().getDecorView().postDelayed(new Thread()
      {
        @Override
        public void run()
        {
          try
          {
            if (!OcsManager.getInstance().checkSdCard())
            {
              SdkLog.showMessage(paramContext, "SD卡不可用！");
              Ut.logAssistantI(TAG, "SD卡不可用！");
            }
            // Reads the current config when the delay ends, so a reset within the 333 ms skips the
            // push.
            if ((AssistantManager.this.config != null) && (AssistantManager.this.config.configs != null))
              OcsManager.getInstance().onPush(paramContext, AssistantManager.this.config.configs);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
      }
      , 333L);
    }
  }

  public void setLayoutMode(int paramInt)
  {
    FloatAssistant.getInstance().setLayoutMode(paramInt);
  }

  /**
   * True only when a login has arrived and LoginInfo.isValid agrees.
   */
  public boolean isLoggedIn()
  {
    return (this.loginInfo != null) && (this.loginInfo.isValid());
  }

  protected void requestUser()
  {
    Plugin.getInstance().notifyChanged("base", "requestUser", new Bundle());
  }

  /**
   * Stores the host's login. With an open web view, both idle fetches restart and the web view
   * closes. Otherwise, with a loaded config and no change pending, the first ForumData message's
   * token is compared with the login token, and a mismatch marks configChanged and refetches data.
   * Any non-empty login also notifies the float window.
   */
  public void onLoginResult(Bundle paramBundle)
  {
    this.loginInfo = LoginInfo.fromBundle(paramBundle);
    if ((this.loginInfo != null) && (!this.loginInfo.isEmpty()))
    {
      if (WebCtrl.sWebView != null)
      {
        if (this.dataTask == null)
        {
          this.dataTask = new DataTask();
          this.dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
          FileLog.write("assislog", "getdata start");
        }
        if (this.configTask == null)
        {
          this.configTask = new ConfigTask();
          this.configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
        WebCtrl.closeWebView();
      }
      else if ((this.config != null) && (this.config.configs != null) && (!this.configChanged))
      {
        // reload the data when the forum token no longer matches the login token
        Iterator localIterator = this.config.configs.iterator();
        // Starts empty, so a missing ForumData message or null token counts as a mismatch unless
        // the login token is empty too; e.g. login token "abc" against "" sets configChanged and
        // starts DataTask.
        String forumToken = "";
        while (localIterator.hasNext())
        {
          AssistantMessage localAssistantMessage = (AssistantMessage)localIterator.next();
          if ((localAssistantMessage.payload != null) && (localAssistantMessage.payload.getClass().equals(ForumData.class)))
          {
            if (((ForumData)localAssistantMessage.payload).token != null)
              forumToken = ((ForumData)localAssistantMessage.payload).token;
            break;
          }
        }
        if (!forumToken.equals(this.loginInfo.token))
        {
          this.configChanged = true;
          if (this.dataTask == null)
          {
            this.dataTask = new DataTask();
            // Unlike the other starts this uses execute, which queues on the serial executor
            // behind other AsyncTasks.
            this.dataTask.execute(new String[0]);
            FileLog.write("assislog", "getdata start");
          }
        }
      }
      FloatAssistant.getInstance().onLogin();
    }
  }

  /**
   * Never returns null: without a valid login it asks the host again and, when nothing is stored,
   * keeps a fresh LoginInfo in the field.
   */
  public LoginInfo getLoginInfo()
  {
    if (!isLoggedIn())
      requestUser();
    if (this.loginInfo == null)
      this.loginInfo = new LoginInfo();
    return this.loginInfo;
  }

  protected void requestAppInfo()
  {
    Plugin.getInstance().notifyChanged("base", "requestAppInfo", new Bundle());
  }

  /**
   * Copies host-supplied identifiers into the shared AssistantInfo; does nothing before a context
   * is stored or with a null bundle. did and uid both come from the uid key, and a true test flag
   * turns SdkLog debug on while false leaves it as is.
   */
  protected void applyAppInfo(Bundle paramBundle)
  {
    if ((this.context != null) && (paramBundle != null))
    {
      AssistantInfo localAssistantInfo = AssistantInfo.getInstance(this.context);
      localAssistantInfo.clientId = paramBundle.getString("clientId");
      localAssistantInfo.clientKey = paramBundle.getString("clientKey");
      localAssistantInfo.serverId = paramBundle.getString("serverId");
      localAssistantInfo.roleId = paramBundle.getString("roleId");
      localAssistantInfo.sdkVersion = paramBundle.getString("sdkVersion");
      localAssistantInfo.sdkVersionName = paramBundle.getString("sdk_version");
      Plugin.showFBLive = paramBundle.getBoolean("show_live", false);
      localAssistantInfo.did = paramBundle.getString("uid");
      localAssistantInfo.uid = paramBundle.getString("uid");
      if (paramBundle.getBoolean("test", false))
        SdkLog.setDebug(true);
    }
  }

  public AssistantInfo getAppInfo()
  {
    return AssistantInfo.getInstance(this.context);
  }

  /**
   * Query string for both fetches: the AssistantInfo bundle plus plugin fields, the login token
   * and client and sdk ids, all encoded by HttpClient. getLoginInfo here may re-request the user.
   */
  public String buildDataParams()
  {
    Bundle localBundle = getAppInfo().toBundle();
    localBundle.putString("name", this.name);
    localBundle.putString("comeFrom", this.comeFrom);
    // Empty package when no context has been stored yet.
    localBundle.putString("package", this.context == null ? "" : this.context.getPackageName());
    localBundle.putString("pluginVersion", "4.1.0.18");
    localBundle.putString("noTopView", this.noTopView);
    localBundle.putString("oauth_token", getLoginInfo().token);
    localBundle.putString("game_id", AssistantInfo.getInstance(this.context).clientId);
    localBundle.putString("client_id", AssistantInfo.getInstance(this.context).clientId);
    localBundle.putString("sdkVersion", AssistantInfo.getInstance(this.context).sdkVersion);
    localBundle.putString("sdk_version", AssistantInfo.getInstance(this.context).sdkVersionName);
    return HttpClient.encodeParams(localBundle);
  }

  /**
   * Signs with a digest of uid, comeFrom, Unix seconds and the config's signKey concatenated; e.g.
   * uid 42, comeFrom 9, ts 1000 and key k hash "4291000k". Without a config the key part is empty.
   */
  public String buildTokenParams()
  {
    String signKey = getConfig() == null ? "" : getConfig().metaData.signKey;
    Bundle localBundle = new Bundle();
    LoginInfo localLoginInfo = getLoginInfo();
    String suid = localLoginInfo.uid;
    String comeFrom = this.comeFrom;
    long ts = new Date().getTime() / 1000L;
    String token = HashUtil.digest(suid + comeFrom + ts + signKey);
    localBundle.putString("comeFrom", comeFrom);
    localBundle.putString("serverId", getAppInfo().serverId);
    localBundle.putString("suid", suid);
    localBundle.putString("ts", "" + ts);
    localBundle.putString("token", token);
    return HttpClient.encodeParams(localBundle);
  }

  /**
   * Share statistics bundle: data is the JSON event, time its Unix seconds as a string, and flag
   * the lower-cased digest of data, then time, then a fixed suffix string. A JSON error is printed
   * and leaves the fields added so far.
   */
  public Bundle buildShareEvent(int shareType, int sharePlace, int status, int failReason)
  {
    JSONObject jsonData = new JSONObject();
    // Seconds cast to int; the same string goes into the JSON and into the flag input.
    String eventTime = String.valueOf((int)(System.currentTimeMillis() / 1000L));
    AssistantInfo localAssistantInfo = getAppInfo();
    try
    {
      jsonData.put("eventId", "0");
      jsonData.put("ip", "0");
      jsonData.put("did", localAssistantInfo.did);
      jsonData.put("appVersion", localAssistantInfo.appVersion);
      jsonData.put("sdkVersion", localAssistantInfo.sdkVersion);
      jsonData.put("uid", getLoginInfo().uid);
      jsonData.put("nickname", "");
      jsonData.put("channelId", localAssistantInfo.channelId);
      jsonData.put("gameId", localAssistantInfo.clientId);
      jsonData.put("areaId", "1");
      jsonData.put("serverId", localAssistantInfo.serverId);
      jsonData.put("os", "android");
      jsonData.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      jsonData.put("device", Build.MODEL == null ? "" : Build.MODEL);
      jsonData.put("deviceType", "android");
      jsonData.put("screen", localAssistantInfo.screen);
      jsonData.put("mno", localAssistantInfo.operator);
      jsonData.put("nm", localAssistantInfo.networkType);
      jsonData.put("eventTime", eventTime);
      jsonData.put("roleLevel", "0");
      jsonData.put("shareType", "" + shareType);
      jsonData.put("sharePlace", "" + sharePlace);
      jsonData.put("status", "" + status);
      jsonData.put("failReason", "" + failReason);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    String data = jsonData.toString();
    Bundle localBundle = new Bundle();
    localBundle.putString("time", eventTime);
    localBundle.putString("flag", HashUtil.digest(new StringBuffer(data).append(eventTime).append("YOUR_SIGN_SECRET").toString()).toLowerCase());
    localBundle.putString("data", data);
    return localBundle;
  }

  /**
   * Wraps a caller-supplied JSON array string as data.event with the common device fields as
   * data.common, then signs it like buildShareEvent. If paramString is not a JSON array, the error
   * is swallowed and data becomes "{}" because the wrapper is never filled.
   */
  public Bundle buildStatEvent(String paramString)
  {
    JSONObject localJSONObject1 = new JSONObject();
    String eventTime = String.valueOf((int)(System.currentTimeMillis() / 1000L));
    AssistantInfo localAssistantInfo = getAppInfo();
    try
    {
      localJSONObject1.put("ip", "0");
      localJSONObject1.put("did", localAssistantInfo.did);
      localJSONObject1.put("appVersion", localAssistantInfo.appVersion);
      localJSONObject1.put("sdkVersion", localAssistantInfo.sdkVersion);
      localJSONObject1.put("nickname", "");
      localJSONObject1.put("channelId", localAssistantInfo.channelId);
      localJSONObject1.put("gameId", localAssistantInfo.clientId);
      localJSONObject1.put("areaId", "1");
      localJSONObject1.put("serverId", localAssistantInfo.serverId);
      localJSONObject1.put("os", "android");
      localJSONObject1.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      localJSONObject1.put("device", Build.MODEL == null ? "" : Build.MODEL);
      localJSONObject1.put("deviceType", "android");
      localJSONObject1.put("screen", localAssistantInfo.screen);
      localJSONObject1.put("mno", localAssistantInfo.operator);
      localJSONObject1.put("nm", localAssistantInfo.networkType);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    JSONObject localJSONObject2 = new JSONObject();
    JSONObject localJSONObject3 = new JSONObject();
    try
    {
      localJSONObject2.put("event", new JSONArray(paramString));
      localJSONObject2.put("common", localJSONObject1);
      localJSONObject3.put("data", localJSONObject2);
    }
    catch (JSONException localJSONException)
    {
      // an invalid event array leaves the payload incomplete
    }
    String data = localJSONObject3.toString();
    Bundle localBundle = new Bundle();
    localBundle.putString("time", eventTime);
    localBundle.putString("flag", HashUtil.digest(new StringBuffer(data).append(eventTime).append("YOUR_SIGN_SECRET").toString()).toLowerCase());
    localBundle.putString("data", data);
    return localBundle;
  }

  public void resumeAssistant()
  {
    FloatAssistant.getInstance().setActive(true);
  }

  public void pauseAssistant()
  {
    FloatAssistant.getInstance().setActive(true);
  }

  /**
   * Resets the float window's own state and reactivates it; the manager's config and tasks are
   * kept.
   */
  public void restartAssistant()
  {
    FloatAssistant.getInstance().reset();
    FloatAssistant.getInstance().setActive(true);
  }

  public void resumeFloating()
  {
    FloatAssistant.getInstance().setActive(true);
  }

  /**
   * Closes the web view, hides the window, stops shake detection and the OcsManager session, then
   * reset() cancels fetches and drops the config, so the next show() loads again.
   */
  public void destroy()
  {
    hideWebView();
    hideImmediately();
    ShakeDetector.getInstance().stop();
    OcsManager.getInstance().stopSession();
    reset();
  }

  public void hideWebView()
  {
    WebCtrl.closeWebView();
    FloatAssistant.getInstance().setActive(false);
  }

  /**
   * The context argument is ignored; behaves as destroy().
   */
  public void release(Context paramContext)
  {
    destroy();
  }

  private void onPrepare(Context paramContext)
  {
  }

  public void setStarted(boolean paramBoolean)
  {
    this.started = paramBoolean;
  }

  public AssistantConfig getConfig()
  {
    return this.config;
  }

  /**
   * Fetches the common plugin config in the background and, on the main thread, sets
   * WebCtrl.sDialogOpen from the webview_can_not_upload_file flag when code is "0". configTask is
   * cleared afterwards in every case, including a null reply or a JSON error.
   */
  private class ConfigTask extends AsyncTask<String, Void, String>
  {
    private ConfigTask()
    {
    }

    @Override
    protected String doInBackground(String[] paramArrayOfString)
    {
      return fetchConfigJson(paramArrayOfString);
    }

    @Override
    protected void onPostExecute(String paramString)
    {
      applyConfigResponse(paramString);
    }

    protected String fetchConfigJson(String[] paramArrayOfString)
    {
      try
      {
        String params = AssistantManager.this.buildDataParams();
        // The full URL with params is requested, but only the base path is logged, so the oauth
        // token in params does not reach the log.
        String str = ServerConfig.apiBaseUrl + "/plugin/config/common" + "?" + params;
        Ut.logAssistantI(AssistantManager.TAG, "getData(), url = " + ServerConfig.apiBaseUrl + "/plugin/config/common");
        return HttpClient.request(AssistantManager.this.context, str);
      }
      catch (SdkException localSdkException)
      {
        localSdkException.printStackTrace();
        FileLog.write("assislog", "getdata err, " + localSdkException.getMessage());
      }
      return null;
    }

    protected void applyConfigResponse(String paramString)
    {
      if (paramString != null)
        try
        {
          JSONObject localJSONObject = new JSONObject(paramString);
          // content is itself a JSON string parsed a second time; a missing key throws
          // JSONException, which is caught and leaves sDialogOpen unchanged.
          if ("0".equals(localJSONObject.getString("code")))
          {
            String str = localJSONObject.getString("content");
            WebCtrl.sDialogOpen = new JSONObject(str).getBoolean("webview_can_not_upload_file");
          }
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      AssistantManager.this.configTask = null;
    }
  }

  /**
   * Fetches the assistant data through ServerConfig.fetchData and passes the reply, or null on
   * SdkException, to parseConfig on the main thread, then clears dataTask so another fetch can
   * start.
   */
  private class DataTask extends AsyncTask<String, Void, String>
  {
    private DataTask()
    {
    }

    @Override
    protected String doInBackground(String[] paramArrayOfString)
    {
      return fetchData(paramArrayOfString);
    }

    @Override
    protected void onPostExecute(String paramString)
    {
      handleDataResponse(paramString);
    }

    protected String fetchData(String[] paramArrayOfString)
    {
      String str;
      try
      {
        str = ServerConfig.fetchData(AssistantManager.this.buildDataParams());
        Ut.logAssistantI(AssistantManager.TAG, "getData(), before Return " + str);
      }
      catch (SdkException localSdkException)
      {
        localSdkException.printStackTrace();
        FileLog.write("assislog", "getdata err, " + localSdkException.getMessage());
        Ut.logAssistantI(AssistantManager.TAG, "getData(), before Return null");
        return null;
      }
      return str;
    }

    protected void handleDataResponse(String paramString)
    {
      Ut.logAssistantI(AssistantManager.TAG, "getData(), onPostExecute " + paramString);
      FileLog.write("assislog", "getdata finish");
      // Uses the context stored when the reply arrives, which can differ from the one at start if
      // show() was called with another Activity meanwhile.
      parseConfig(paramString, AssistantManager.this.context);
      AssistantManager.this.dataTask = null;
      Ut.logAssistantI(AssistantManager.TAG, "getData(), onPostExecute finish " + paramString);
    }
  }
}
