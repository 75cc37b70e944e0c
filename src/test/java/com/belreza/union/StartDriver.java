/*
 * Runs a scripted session of the game under Robolectric and prints a transcript. main collects the
 * steps and passes them through a system property to the single JUnit method run, which starts the
 * backends, launches the launcher and then calls play and show for each step. play acts on the
 * topmost activity or on the SDK. show first calls settle, which drains the looper, opens started
 * activities and drops finished ones, then prints the visible texts, new toasts, alarms,
 * notifications and messages to the game. The fields carry state between steps: the activity
 * stack, the pending activity result, and the counters and identity set that make each item print
 * only once.
 */
package com.belreza.union;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavio.ssjsdklib.EventManager;
import com.bralavio.ssjsdklib.SsjSDK;
import com.bralavio.tools.PluginTool;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.android.billingclient.api.PlayStore;
import com.standin.backend.BackendStandIn;
import com.standin.chat.ChatStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a run (README "Start"): starts the stand-ins, launches the game's launcher
 * activity under Robolectric, then plays steps and prints after each what the screen shows and
 * what came back to the game. Steps come as arguments (several in one, split by ";"), or from a
 * file given as "@file", one a line:
 * <pre>
 *   fn:login | fn:switchUser | fn:logout | fn:exit | fn:showPlatformExitDialog | fn:showGameCenter
 *   fn:pay productId,productName,price,serverId,roleId,level,callbackInfo
 *   fn:logSelectServer a,b,c   fn:logCreateRole a,b,c,d   fn:logRoleLevel a,b   fn:logEnterGame a,b,c,d,e
 *   special:hw_api_name key=value,key={"json":"object"},key=[{"list":"of objects"}]
 *   unity:SsjSDK.FunctionName info | unity:PluginTool.Method [a,b] | unity:EventManager.InitEvent events,1
 *   fnshare:channel shareTo,title,text,link,image | file:path | crash:message
 *   tap:Text | tap:#field[.n] | type:Hint=text | type:Label=text | type:=text | type:Hint=@code:address
 *   back | wait:ms | grant | deny | result:ok [file] | result:cancel | web:url | web:loaded | web:follow
 *   start:activity.Class | restart | home | screen:qualifiers | mount | alarm:fire
 *   store:product sku,price,currency | backend:product sku,usdPrice | backend:set key=value
 * </pre>
 * "$files" in a step stands for the app's files folder.
 * Not a test (surefire does not pick it up by name); run through main().
 */
@RunWith(RobolectricTestRunner.class)
// the reminders read the device clock (Robolectric hands their System.currentTimeMillis its clock)
@Config(shadows = {StartDriver.DeviceActivityManager.class, StartDriver.DeviceWebView.class}, instrumentedPackages = "com.bralavio.ssjsdklib")
public class StartDriver {
    // Index into UnityPlayer.sentMessages up to which show has already printed. mToastsSeen does
    // the same for the application's shown toasts.
    private int mMessagesSeen;
    private int mToastsSeen;
    // Activities still open, in start order, with top() being the last. mGone keeps the finished
    // or destroyed ones so that roots() can hide their windows.
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private final List<Activity> mGone = new ArrayList<Activity>();
    // Identity set, where each key maps to itself, of alarms, notifications and permission
    // requests already printed or answered. It compares by identity, not equals, so two equal
    // alarms still count separately.
    private final Map<Object, Object> mSeen = new IdentityHashMap<Object, Object>();
    // The launcher's controller, kept so that restart and home can drive its lifecycle.
    private ActivityController<SSJPlatformFnActivity> mLauncher;
    // Created on the first unity:PluginTool step and reused after that, so state held by the tool
    // survives between steps.
    private PluginTool mTool;
    // The pending activity result: the activity that waits, the intent it started and its request
    // code. mResultFor is null when nothing waits, and both result: steps and answerPermissions
    // clear it once used.
    private Activity mResultFrom;
    private Intent mResultFor;
    private int mResultCode;

    /** The device's answer to the memory query, which Robolectric leaves to a service it does not have. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            }
            return infos;
        }
    }

    /** Keeps the pages handed a URL and not yet finished, so that web:loaded reaches one loading off screen. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        /**
         * Static so that the driver can read it from outside the shadow instance.
         */
        static final List<WebView> sLoading = new ArrayList<WebView>();
        /**
         * The real WebView this shadow is attached to.
         */
        @RealObject private WebView mPage;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            // Removing before adding moves a reloaded page to the end instead of listing it twice,
            // so the list holds each page once, ordered by its latest load.
            sLoading.remove(mPage);
            sLoading.add(mPage);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        List<String> steps = new ArrayList<String>();
        for (String a : args) {
            // An "@file" argument supplies one step per line. Blank lines, and lines whose first
            // character is "#", are skipped. Any other argument is split on ";", so
            // "fn:login;wait:500" gives two steps.
            if (a.startsWith("@")) {
                for (String line : Files.readAllLines(new File(a.substring(1)).toPath())) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) steps.add(line.trim());
                }
            } else {
                for (String step : a.split(";")) {
                    if (step.trim().length() > 0) steps.add(step.trim());
                }
            }
        }
        // the test runs in Robolectric's own class loader: hand the steps over as a property
        System.setProperty("startdriver.steps", String.join("\n", steps));
        // Only the run method is executed. Every failure's trace is printed, and the process exits
        // with 0 on success and 1 otherwise.
        Result r = new JUnitCore().run(Request.method(StartDriver.class, "run"));
        for (org.junit.runner.notification.Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendStandIn.start();
        ChatStandIn.start();
        // Lets view animations really run, so that endAnimations in settle finds them and ends
        // them.
        ShadowView.setUseRealViewAnimations(true);
        // the device's clock is set to the time of day (and so is past the double-tap guards, which compare against zero)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        launch();
        show("start");
        String steps = System.getProperty("startdriver.steps", "");
        // An empty property would split into one empty step, so it is turned into no steps. A
        // failing step prints its exception, or the cause when the exception came through
        // reflection, and the run goes on. show still runs after a failed step.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            try {
                play(step);
            } catch (Exception e) {
                System.out.println("step failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            show(step);
        }
    }

    private void launch() {
        // setup takes the activity through create, start and resume. The launcher is always the
        // bottom of mActivities.
        mLauncher = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup();
        mActivities.add(mLauncher.get());
    }

    private void play(String step) throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // "$files" is replaced before parsing, so it can appear in any argument.
        step = step.replace("$files", app.getFilesDir().getPath());
        final Activity activity = top();
        // The name is everything before the first space and the argument everything after it.
        // split then cuts the argument at top-level commas, so "fn:pay p1,Gem,6,s1,r1,10,cb" gives
        // seven values.
        String name = step.contains(" ") ? step.substring(0, step.indexOf(' ')) : step;
        String arg = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
        String[] a = split(arg);
        SsjjFNSDK fn = SsjjFNSDK.getInstance();
        if (name.equals("fn:login")) fn.login(activity);
        else if (name.equals("fn:switchUser")) fn.switchUser(activity);
        else if (name.equals("fn:logout")) fn.logout(activity);
        else if (name.equals("fn:showGameCenter")) fn.showGameCenter(activity);
        else if (name.equals("fn:showPlatformExitDialog")) fn.showPlatformExitDialog(new SsjjFNExitDialogListener() {
            public void onExit() { System.out.println("[game] exit dialog: exit"); }
        });
        else if (name.equals("fn:exit")) fn.exit(new SsjjFNExitListener() {
            public void onCompleted() { System.out.println("[game] exit completed"); }
        });
        else if (name.equals("fn:pay")) {
            SsjjFNProduct p = new SsjjFNProduct();
            p.productId = a[0]; p.productName = a[1]; p.price = a[2]; p.serverId = a[3];
            p.roleId = a[4]; p.level = a[5]; p.callbackInfo = a[6];
            // The uid comes from the latest login message, not from the step, so pay carries one
            // only after an fn:login. Otherwise the uid is "".
            p.uid = activityUid();
            fn.pay(activity, p, new SsjjFNPayListener() {
                public void onSucceed() { System.out.println("[game] pay succeeded"); }
                public void onFailed(String msg) { System.out.println("[game] pay failed: " + msg); }
            });
        }
        else if (name.equals("fn:logSelectServer")) fn.logSelectServer(a[0], a[1], a[2]);
        else if (name.equals("fn:logCreateRole")) fn.logCreateRole(a[0], a[1], a[2], a[3]);
        else if (name.equals("fn:logRoleLevel")) fn.logRoleLevel(a[0], a[1]);
        else if (name.equals("fn:logEnterGame")) fn.logEnterGame(a[0], a[1], a[2], a[3], a[4]);
        else if (name.equals("fn:logLoginFinish")) fn.logLoginFinish(arg);
        else if (name.startsWith("special:")) {
            SsjjFNParams params = new SsjjFNParams();
            // An empty argument gives no parameters, because split("") would yield one empty part.
            // Each "key=value" splits at the first "=", so a value may contain "=". A value
            // starting with "{" becomes nested SsjjFNParams, one starting with "[" becomes a list
            // of FNParam built from each object, and anything else stays a string.
            for (String kv : arg.isEmpty() ? new String[0] : a) {
                String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                if (v.startsWith("{")) params.putObj(k, new SsjjFNParams().fromJson(v));
                else if (v.startsWith("[")) {
                    List<FNParam> list = new ArrayList<FNParam>();
                    JSONArray items = new JSONArray(v);
                    for (int i = 0; i < items.length(); i++) list.add((FNParam) new FNParam().fromJson(items.getJSONObject(i).toString()));
                    params.putObj(k, list);
                }
                else params.put(k, v);
            }
            // substring(8) drops "special:" and leaves the API name. The callback prints the
            // answer, with the params expanded by describe.
            SsjjFNSpecial.getInstance().invoke(activity, name.substring(8), params, new SsjjFNListener() {
                public void onCallback(int code, String msg, SsjjFNParams p) {
                    System.out.println("[game] special answer: code=" + code + " msg=" + msg + " params=" + (p == null ? "" : describe(p)));
                }
            });
        }
        else if (name.startsWith("unity:SsjSDK.")) SsjSDK.getInstance().CallFunction(name.substring(13), arg, activity);
        else if (name.equals("unity:EventManager.InitEvent")) EventManager.getInstance().InitEvent(activity, a[0], Integer.parseInt(a[1]));
        else if (name.startsWith("unity:PluginTool.")) {
            if (mTool == null) mTool = new PluginTool();
            // Calls the first public method with the named suffix (after the 17 characters of
            // "unity:PluginTool.") whose parameter count equals the number of parts. A method with
            // no parameters matches only an empty argument. The split limit lets the last
            // parameter keep any further commas: for two String parameters, "a,b,c" gives "a" and
            // "b,c". int parameters are parsed, and every other parameter gets the string.
            for (Method m : PluginTool.class.getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                String[] parts = types.length == 0 ? new String[0] : arg.split(",", types.length);
                if (!m.getName().equals(name.substring(17)) || parts.length != types.length || (types.length == 0) != arg.isEmpty()) continue;
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) values[i] = types[i] == int.class ? (Object) Integer.valueOf(parts[i]) : parts[i];
                Object back = m.invoke(mTool, values);
                if (m.getReturnType() != void.class) System.out.println("[game] PluginTool." + m.getName() + " returned " + back);
                break;
            }
        }
        else if (name.startsWith("fnshare:")) {
            // the FN share core's part: load the channel's plugin, init it and hand it the item
            FNShareApi share = (FNShareApi) Class.forName("com.lanvelor.fnsdk.share." + name.substring(8) + ".FNShareImpl").newInstance();
            share.init(activity);
            FNShareItem item = new FNShareItem();
            item.title = a[1]; item.desc = a[2]; item.link = a[3]; item.imagePath = a[4];
            // The type follows the non-empty fields: an image with text gives
            // TYPE_IMAGE_WITH_TEXT, an image alone TYPE_IMAGE, otherwise a link gives TYPE_LINK,
            // and otherwise TYPE_TEXT. The argument needs all five comma parts, with a[0] being
            // shareTo.
            item.shareType = !a[4].isEmpty() ? (a[2].isEmpty() ? FNShareItem.TYPE_IMAGE : FNShareItem.TYPE_IMAGE_WITH_TEXT)
                    : !a[3].isEmpty() ? FNShareItem.TYPE_LINK : FNShareItem.TYPE_TEXT;
            share.share(activity, a[0], item, new FNShareListener() {
                public void onSucceed(FNShareItem item) { System.out.println("[game] share succeeded: " + item); }
                public void onFail(FNShareItem item, String msg) { System.out.println("[game] share failed: " + msg); }
            });
        }
        else if (name.startsWith("file:")) {
            // a picture the game saved (written when missing)
            File f = new File(step.substring(5));
            if (!f.exists()) image(new FileOutputStream(f));
        }
        else if (name.startsWith("crash:")) {
            final String message = step.substring(6);
            // The exception is thrown on a thread of its own, so it goes to that thread's
            // uncaught-exception handling instead of failing the step. join waits until it has
            // run, and only then is the process-kill flag read.
            Thread t = new Thread(new Runnable() {
                public void run() { throw new RuntimeException(message); }
            }, "crash");
            t.start();
            t.join();
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) System.out.println("[device] the app's process was killed");
        }
        else if (name.startsWith("tap:#")) click(held(step.substring(5)));
        else if (name.startsWith("tap:")) click(find(step.substring(4), false));
        else if (name.startsWith("type:")) {
            // The label part ends at the first "=", so it cannot contain "=", but the text can.
            // "@code:addr" types the latest code BackendStandIn holds for that address.
            String text = step.substring(step.indexOf('=') + 1);
            if (text.startsWith("@code:")) text = BackendStandIn.lastCode(text.substring(6));
            field(step.substring(5, step.indexOf('='))).setText(text);
        }
        else if (name.equals("back")) activity.onBackPressed();
        else if (name.startsWith("wait:")) {
            // Advances the main looper's clock in slices of up to 100 ms, with a 20 ms real sleep
            // before each slice so other threads can work. For example, wait:250 runs slices of
            // 100, 100 and 50 ms.
            for (long left = Long.parseLong(name.substring(5)); left > 0; left -= 100) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(Math.min(left, 100), TimeUnit.MILLISECONDS);
            }
        }
        else if (name.equals("grant") || name.equals("deny")) answerPermissions(name.equals("grant"));
        else if (name.equals("result:ok") || name.equals("result:cancel")) {
            if (mResultFor == null) throw new IllegalStateException("nothing waits for a result");
            Intent data = null;
            // A request carrying EXTRA_OUTPUT gets an 8x8 PNG written there on ok, either to a
            // file (after creating its folder) or through the content resolver. An argument names
            // a picked file, written when missing, which is returned as the result's data.
            Uri out = mResultFor.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (name.equals("result:ok") && out != null) {
                if ("file".equals(out.getScheme())) new File(out.getPath()).getParentFile().mkdirs();
                image("file".equals(out.getScheme()) ? new FileOutputStream(out.getPath()) : app.getContentResolver().openOutputStream(out));
            }
            if (name.equals("result:ok") && !arg.isEmpty()) {
                File f = new File(arg);
                if (!f.exists()) image(new FileOutputStream(f));
                data = new Intent().setData(Uri.fromFile(f));
            }
            // Cleared before the callback, so a new request started from onActivityResult is kept.
            // If the waiting activity has finished in the meantime, the result goes to the current
            // top activity instead.
            mResultFor = null;
            Shadows.shadowOf(mResultFrom.isFinishing() ? top() : mResultFrom).callOnActivityResult(mResultCode, name.equals("result:ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
        else if (name.equals("web:loaded")) {
            WebView web = web();
            // Taken out of sLoading first so that it is no longer listed as loading off screen.
            // The client then gets onPageStarted and onPageFinished for the page's current URL.
            DeviceWebView.sLoading.remove(web);
            Shadows.shadowOf(web).performSuccessfulPageLoadClientCallbacks();
            android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
            if (client != null) {
                client.onPageStarted(web, web.getUrl(), null);
                client.onPageFinished(web, web.getUrl());
            }
        }
        else if (name.equals("web:follow")) follow(web());
        else if (name.startsWith("web:")) navigate(web(), step.substring(4));
        else if (name.startsWith("start:")) {
            // The activity is built from an intent that has no extras, and it becomes the new top.
            Class<? extends Activity> cls = Class.forName(name.substring(6)).asSubclass(Activity.class);
            mActivities.add(Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get());
        }
        else if (name.equals("restart")) {
            // Only the launcher's controller is destroyed. The other activities just move to mGone
            // so that their windows stop showing.
            mLauncher.pause().stop().destroy();
            mGone.addAll(mActivities);
            mActivities.clear();
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                // the process died: Android starts a new one, the manifest's Application first, on the same files
                ShadowProcess.clearKilledProcesses();
                // A new instance of the app's Application class is attached to the old base
                // context and then created, so the relaunched launcher starts after it.
                android.app.Application next = app.getClass().asSubclass(android.app.Application.class).newInstance();
                ReflectionHelpers.callInstanceMethod(next, "attachBaseContext",
                        ReflectionHelpers.ClassParameter.from(Context.class, ((android.content.ContextWrapper) app).getBaseContext()));
                next.onCreate();
            }
            launch();
        }
        else if (name.equals("home")) {
            // the player leaves the game: the launcher stops and the process goes to the background
            mLauncher.pause().stop();
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(process));
        }
        else if (name.startsWith("screen:")) RuntimeEnvironment.setQualifiers(name.substring(7));
        else if (name.equals("mount")) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Registers the external storage root with 1<<20 blocks in all, 1<<19 free and 1<<19
            // available (1048576 and 524288).
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        }
        else if (name.equals("alarm:fire")) {
            ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            if (next == null) throw new IllegalStateException("no alarm is set");
            // The time left is measured on the alarm's own clock, see now. Advancing the looper by
            // that time first lets any delayed work due before the alarm run. Only the soonest
            // alarm fires.
            long in = next.triggerAtTime - now(next.type);
            if (in > 0) ShadowLooper.idleMainLooper(in, TimeUnit.MILLISECONDS);
            alarms.fireAlarm(next);
        }
        else if (name.equals("store:product")) PlayStore.addProduct(a[0], Math.round(Double.parseDouble(a[1]) * 1000000), a[2]);
        else if (name.equals("backend:product")) BackendStandIn.product(a[0], a[1]);
        else if (name.equals("backend:set")) BackendStandIn.opConf(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        else System.out.println("unknown step: " + step);
    }

    /** Splits at the commas that stand outside {...} and [...]. */
    private static String[] split(String arg) {
        List<String> parts = new ArrayList<String>();
        // depth counts the open braces and brackets, so only commas at depth 0 split.
        // 'a={"x":1,"y":2},b=[1,2]' gives two parts, and an empty argument gives one empty part.
        int depth = 0, from = 0;
        for (int i = 0; i < arg.length(); i++) {
            char c = arg.charAt(i);
            if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth--;
            else if (c == ',' && depth == 0) {
                parts.add(arg.substring(from, i));
                from = i + 1;
            }
        }
        parts.add(arg.substring(from));
        return parts.toArray(new String[0]);
    }

    private static String describe(Object o) {
        // Prints the JSON form and then every object entry recursively, so nested params and lists
        // of params appear in full.
        if (o instanceof SsjjFNParams) {
            StringBuilder sb = new StringBuilder(((SsjjFNParams) o).toJson());
            for (Map.Entry<String, Object> e : ((SsjjFNParams) o).mapObj().entrySet()) {
                sb.append(' ').append(e.getKey()).append('=').append(describe(e.getValue()));
            }
            return sb.toString();
        }
        if (o instanceof Collection) {
            List<String> items = new ArrayList<String>();
            for (Object item : (Collection<?>) o) items.add(describe(item));
            return items.toString();
        }
        return String.valueOf(o);
    }

    // Lists the action (printed as "null" when absent), the data, and only those extras that are
    // text, URIs or nested intents. Nested intents are described recursively inside braces, and
    // extras of other types are left out.
    private static String describe(Intent in) {
        StringBuilder sb = new StringBuilder(String.valueOf(in.getAction()));
        if (in.getData() != null) sb.append(' ').append(in.getData());
        Bundle extras = in.getExtras();
        for (String k : extras == null ? new ArrayList<String>() : extras.keySet()) {
            Object v = extras.get(k);
            if (v instanceof CharSequence || v instanceof Uri) sb.append(' ').append(k).append('=').append(v);
            else if (v instanceof Intent) sb.append(' ').append(k).append("={").append(describe((Intent) v)).append('}');
        }
        return sb.toString();
    }

    private static void image(OutputStream out) throws Exception {
        // Every picture written is an 8x8 PNG. The stream is closed here, so the caller hands it
        // over.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static long now(int alarmType) {
        // RTC alarms count wall-clock time and all other types count elapsed realtime, so
        // triggerAtTime minus this value gives the milliseconds left on either clock.
        return alarmType == AlarmManager.RTC || alarmType == AlarmManager.RTC_WAKEUP ? ShadowSystem.currentTimeMillis() : android.os.SystemClock.elapsedRealtime();
    }

    private String activityUid() {
        // Scans from the newest message back, so the latest login wins. The uid is the text before
        // the first "#" in the third "|" field, so "MainController|OnLoginSucceed|123#name#{...}"
        // gives "123".
        for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--) {
            String m = UnityPlayer.sentMessages.get(i);
            if (m.contains("|OnLoginSucceed|")) return m.split("\\|")[2].split("#")[0];
        }
        return "";
    }

    private Activity top() {
        // settle never removes the last activity and launch always adds one, so the list is not
        // empty here.
        return mActivities.get(mActivities.size() - 1);
    }

    /** Answers the pending runtime-permission request: the system's request screen, else the latest one asked. */
    private void answerPermissions(boolean grant) {
        Activity from = null;
        String[] names = null;
        int code = 0;
        // A permission request started as an activity intent, and so recorded by opened, takes
        // priority. Its names come from the intent's extra, and answering it clears the pending
        // result.
        if (mResultFor != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(mResultFor.getAction())) {
            from = mResultFrom;
            names = mResultFor.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            code = mResultCode;
            mResultFor = null;
        }
        // Otherwise the newest activity whose last permission request is not yet in mSeen is used.
        // Putting the request into mSeen ensures each request is answered once, even when the
        // activity asks for nothing new.
        for (int i = mActivities.size() - 1; i >= 0 && from == null; i--) {
            ShadowActivity.PermissionsRequest req = Shadows.shadowOf(mActivities.get(i)).getLastRequestedPermission();
            if (req == null || mSeen.put(req, req) != null) continue;
            from = mActivities.get(i);
            names = req.requestedPermissions;
            code = req.requestCode;
        }
        if (from == null) throw new IllegalStateException("no permission request is pending");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The application's permission state is updated too, so later permission checks agree with
        // the answer passed to the callback.
        if (grant) Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        else Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        from.onRequestPermissionsResult(code, names, results);
    }

    /** Runs what is queued, opens the activities the program started, drops the finished ones. */
    private void settle() throws Exception {
        // Runs up to 20 rounds. Each round sleeps 100 ms of real time for other threads and
        // advances the main looper by 300 ms. It returns once a round after round 2 changes
        // nothing, so at least four rounds run, about 0.4 s real time and 1.2 s device time.
        for (int round = 0; round < 20; round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            endAnimations();
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            while ((next = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null) {
                // Popping the plain list as well keeps the two lists in step, so a start is never
                // seen twice.
                Shadows.shadowOf(top()).getNextStartedActivity(); // the same start, kept in a second list
                opened(next.intent, next.requestCode);
                changed = true;
            }
            for (Activity act : new ArrayList<Activity>(mActivities)) {
                // The last activity is never removed, so top() always has one, even when it is
                // finishing.
                if (act.isFinishing() && mActivities.size() > 1) {
                    mActivities.remove(act);
                    mGone.add(act);
                    changed = true;
                }
            }
            if (!changed && round > 2) return;
        }
    }

    /** An activity of the app opens; any other start is printed (and may wait for result:ok / result:cancel). */
    private void opened(Intent intent, int requestCode) {
        Class<?> cls = null;
        try {
            // cls stays null when the intent has no component, or when the named class does not
            // exist in this program.
            if (intent.getComponent() != null) cls = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // another app's screen
        }
        if (cls != null && Activity.class.isAssignableFrom(cls)) {
            mActivities.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get());
            return;
        }
        System.out.println("started: " + describe(intent));
        // Only a start that asked for a result, with a non-negative code, becomes the pending
        // result, and it replaces any earlier one.
        if (requestCode >= 0) {
            mResultFrom = top();
            mResultFor = intent;
            mResultCode = requestCode;
        }
    }

    /** Ends the view animations that are running, as drawing frames would. */
    private void endAnimations() throws Exception {
        List<View> animated = new ArrayList<View>();
        for (View root : roots()) all(root, animated, false);
        for (View v : animated) {
            Animation an = v.getAnimation();
            // Infinite animations are skipped because they never end. The loop steps time by the
            // duration hint plus 1 ms until getTransformation reports that the animation is over,
            // at most 2×repeats+4 times, so one repeat allows up to 6 steps. The view then drops
            // the animation.
            if (an == null || an.getRepeatCount() == Animation.INFINITE) continue;
            Transformation t = new Transformation();
            long time = AnimationUtils.currentAnimationTimeMillis();
            for (int i = 0; i < 2 * an.getRepeatCount() + 4 && an.getTransformation(time, t); i++) {
                time += an.computeDurationHint() + 1;
            }
            v.clearAnimation();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // Reads WindowManagerGlobal's private mViews, which holds the root view of every added
        // window, dialogs and popups included. The list is copied so that callers can remove
        // entries from it.
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        return new ArrayList<View>((List<View>) f.get(global));
    }

    /** The windows on screen: those of finished activities are gone. */
    private List<View> roots() throws Exception {
        List<View> roots = windows();
        for (Activity act : mGone) {
            for (View root : new ArrayList<View>(roots)) {
                Context c = root.getContext();
                while (c instanceof android.content.ContextWrapper && c != act) c = ((android.content.ContextWrapper) c).getBaseContext();
                if (c == act || root == act.getWindow().getDecorView()) roots.remove(root);
            }
        }
        return roots;
    }

    /** The views of a tree in drawing order (only the visible ones when shownOnly). */
    private static void all(View v, List<View> out, boolean shownOnly) {
        // With shownOnly set, an invisible view skips its whole subtree. With it unset, every view
        // is listed.
        if (shownOnly && v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out, shownOnly);
        }
    }

    private static void texts(View v, List<String> out) {
        // Output forms: an EditText appears as "[hint: text]", and a WebView as "[web url]", or,
        // for HTML loaded with no URL, as "[web page] " followed by its text. Any other TextView
        // appears by its text when non-empty. Hidden subtrees are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) {
            // a page loaded from the HTML an answer carried shows its text
            ShadowWebView.LoadDataWithBaseURL data = Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL();
            String url = ((WebView) v).getUrl();
            out.add(url == null && data != null ? "[web page] " + pageText(data.data) : "[web " + url + "]");
        } else if (v instanceof EditText) {
            EditText e = (EditText) v;
            out.add("[" + (e.getHint() == null ? "" : e.getHint()) + ": " + e.getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    private View find(String text, boolean hint) throws Exception {
        List<View> roots = roots();
        // Windows are searched from last to first, so the latest one added, such as a dialog over
        // its activity, wins.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text, hint);
            if (found != null) return found;
        }
        throw new IllegalArgumentException("nothing on screen shows \"" + text + "\"");
    }

    // Matches the text, or the hint, exactly; when hints are not being searched, the content
    // description also matches. Children are searched from last to first, so the topmost drawn
    // match wins.
    private static View find(View v, String text, boolean hint) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            CharSequence s = hint ? ((TextView) v).getHint() : ((TextView) v).getText();
            if (s != null && text.equals(s.toString())) return v;
        }
        if (!hint && v.getContentDescription() != null && text.equals(v.getContentDescription().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), text, hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The field with that hint, else the first after that label, or for "" the focused (else first) field. */
    private EditText field(String label) throws Exception {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            // An empty label tries the focused view first. Otherwise a view whose hint equals the
            // label is used, or failing that the first visible EditText drawn after a non-editable
            // TextView whose text equals the label. For example, "type:Password=x" fills the input
            // that follows a "Password" label.
            View hinted = label.isEmpty() ? roots.get(i).findFocus() : find(roots.get(i), label, true);
            if (hinted instanceof EditText) return (EditText) hinted;
            List<View> views = new ArrayList<View>();
            all(roots.get(i), views, true);
            boolean after = label.isEmpty();
            for (View v : views) {
                if (after && v instanceof EditText) return (EditText) v;
                if (!(v instanceof EditText) && v instanceof TextView && label.equals(((TextView) v).getText().toString())) after = true;
            }
        }
        throw new IllegalArgumentException("no field \"" + label + "\" on screen");
    }

    /**
     * The view on screen that a field of that name holds ("name.n": the n-th child or item of what it
     * holds), looked up in the screen objects: the app's views on screen, their click listeners, the
     * activities, and what these hold, to three steps.
     */
    private View held(String spec) throws Exception {
        // In "name.n", n is whatever follows the first dot. The starting level holds the
        // activities, every visible view of each window, and those views' click and touch
        // listeners; null entries are skipped later.
        String name = spec.contains(".") ? spec.substring(0, spec.indexOf('.')) : spec;
        List<Object> level = new ArrayList<Object>(mActivities);
        for (View root : roots()) {
            List<View> views = new ArrayList<View>();
            all(root, views, true);
            level.addAll(views);
            for (View v : views) {
                level.add(listener(v, "mOnClickListener"));
                level.add(listener(v, "mOnTouchListener"));
            }
        }
        Map<Object, Object> seen = new IdentityHashMap<Object, Object>();
        // A breadth-first search over fields that covers the starting objects and then three more
        // levels of their values. seen prevents cycles and repeat visits. Fields that are static
        // or primitive are never followed.
        for (int depth = 0; depth < 4 && !level.isEmpty(); depth++) {
            List<Object> next = new ArrayList<Object>();
            for (Object o : level) {
                if (o == null || seen.put(o, o) != null) continue;
                // Walks the class and its superclasses for as long as own() accepts them, so
                // fields inherited from a framework class such as Activity are not read.
                for (Class<?> c = o.getClass(); own(c); c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                        f.setAccessible(true);
                        Object value = f.get(o);
                        if (f.getName().equals(name)) {
                            if (spec.contains(".")) {
                                int n = Integer.parseInt(spec.substring(spec.indexOf('.') + 1));
                                // With ".n", the value becomes the n-th child, list item or array
                                // element, and an out-of-range n throws. Only a shown View is
                                // returned. Otherwise that indexed value is queued for the next
                                // level like any other.
                                if (value instanceof ViewGroup) value = ((ViewGroup) value).getChildAt(n);
                                else if (value instanceof List) value = ((List<?>) value).get(n);
                                else if (value != null && value.getClass().isArray()) value = Array.get(value, n);
                            }
                            if (value instanceof View && ((View) value).isShown()) return (View) value;
                        }
                        next.add(value);
                    }
                }
            }
            level = next;
        }
        throw new IllegalArgumentException("no screen on show holds a view in \"" + spec + "\"");
    }

    private static boolean own(Class<?> c) {
        // Rejects arrays and any class under the listed platform and library package roots (note
        // that the root org covers all of org.*), so the search stays within the program's own
        // classes.
        return c != null && !c.isArray() && !c.getName().matches("(android|androidx|com\\.android|java|javax|dalvik|kotlin|sun|jdk|org)\\..*");
    }

    /**
     * Taps a view: the nearest one holding it that listens for clicks or is a row of a list or drop-down
     * (the item click), else that listens for touches (a press and release in its middle), else the
     * nearest clickable, else the one view listening for clicks in the nearest cell around it.
     */
    private static void click(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
            // A child of an AdapterView gets an item click with its position and id, even when it
            // does not listen for clicks itself.
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (listener(p, "mOnTouchListener") != null) {
                long t = android.os.SystemClock.uptimeMillis();
                // The press goes to the view's centre: down, then up, both with the same time
                // stamp.
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent e = MotionEvent.obtain(t, t, action, p.getWidth() / 2f, p.getHeight() / 2f, 0);
                    p.dispatchTouchEvent(e);
                    e.recycle();
                }
                return;
            }
        }
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable()) {
                p.performClick();
                return;
            }
        }
        // a label under its icon (a share icon over its name): the one view listening for clicks in the nearest cell
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            List<View> views = new ArrayList<View>(), listening = new ArrayList<View>();
            all(p, views, true);
            for (View c : views) if (c.hasOnClickListeners()) listening.add(c);
            // Only a single listener is clicked. With several in the same cell the tap ends
            // without any click, and with none the search moves one level up.
            if (listening.size() == 1) listening.get(0).performClick();
            if (!listening.isEmpty()) return;
        }
    }

    private static Object listener(View v, String name) {
        // mListenerInfo stays null until some listener is set, so null info means there is no
        // listener.
        Object info = ReflectionHelpers.getField(v, "mListenerInfo");
        return info == null ? null : ReflectionHelpers.getField(info, name);
    }

    /** The top web page on screen, else the latest one loading off screen. */
    private WebView web() throws Exception {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> views = new ArrayList<View>();
            all(roots.get(i), views, true);
            // Views are scanned from last to first in drawing order across the windows from last
            // to first, so the topmost page is found first.
            for (int j = views.size() - 1; j >= 0; j--) {
                if (views.get(j) instanceof WebView) return (WebView) views.get(j);
            }
        }
        List<WebView> loading = loadingOffScreen();
        if (!loading.isEmpty()) return loading.get(loading.size() - 1);
        throw new IllegalStateException("no web page on screen");
    }

    /** The pages loading that are not shown (yet): those their client still waits for. */
    private static List<WebView> loadingOffScreen() {
        List<WebView> pages = new ArrayList<WebView>();
        for (WebView page : DeviceWebView.sLoading) {
            // Only pages that have a client are counted, since web:loaded then has callbacks to
            // run for them.
            if (!page.isShown() && Shadows.shadowOf(page).getWebViewClient() != null) pages.add(page);
        }
        return pages;
    }

    /** The page's own navigation: its client may take the URL, else the page loads it. */
    private static void navigate(WebView web, String url) {
        android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // If shouldOverrideUrlLoading returns true, the client has taken the URL and the page does
        // not load it.
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
    }

    /** Fetches the shown page as a browser would: a redirect goes to the page's client, else its text is printed. */
    private static void follow(WebView web) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(web.getUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        int code = c.getResponseCode();
        String to = c.getHeaderField("Location");
        if (code / 100 == 3 && to != null) {
            navigate(web, new URL(new URL(web.getUrl()), to).toString());
            return;
        }
        // The "\A" delimiter makes next() return the whole body in one piece. Status 400 and above
        // reads the error stream, and an empty body prints as "".
        Scanner body = new Scanner(code < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A");
        System.out.println("[web page " + code + "] " + pageText(body.hasNext() ? body.next() : ""));
    }

    private static String pageText(String html) {
        // Drops script and style blocks along with their content, turns every other tag into a
        // space, then collapses whitespace. "<p>Hi<script>x()</script> there</p>" gives "Hi
        // there".
        return html.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    private void show(String step) throws Exception {
        settle();
        System.out.println("== after: " + step);
        for (View root : roots()) {
            List<String> t = new ArrayList<String>();
            texts(root, t);
            if (!t.isEmpty()) System.out.println("screen: " + t);
        }
        for (WebView page : loadingOffScreen()) System.out.println("loading off screen: [web " + page.getUrl() + "]");
        Context app = RuntimeEnvironment.getApplication();
        List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Toasts are printed from mToastsSeen onward, so each one appears once. A toast with a
        // custom view prints that view's texts; otherwise the shadow's text field is printed.
        for (; mToastsSeen < toasts.size(); mToastsSeen++) {
            Toast toast = toasts.get(mToastsSeen);
            List<String> t = new ArrayList<String>();
            if (toast.getView() != null) texts(toast.getView(), t);
            else t.add(String.valueOf((Object) ReflectionHelpers.getField(Shadows.shadowOf(toast), "text")));
            System.out.println("toast: " + String.join(" ", t));
        }
        for (ShadowAlarmManager.ScheduledAlarm al : Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // mSeen makes each alarm print once. Both its time to trigger and its repeat interval
            // are shown in whole seconds.
            if (mSeen.put(al, al) != null) continue;
            Intent action = al.operation == null ? null : Shadows.shadowOf(al.operation).getSavedIntent();
            System.out.println("alarm: in " + (al.triggerAtTime - now(al.type)) / 1000 + "s, repeat " + al.interval / 1000 + "s, "
                    + (action == null ? "" : action.getAction()));
        }
        List<Notification> notes = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification note : notes) {
            if (mSeen.put(note, note) != null) continue;
            Bundle extras = note.extras;
            System.out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Locked on the list so that an append cannot interleave with this read. Only the messages
        // added since the last show are printed.
        synchronized (UnityPlayer.sentMessages) {
            for (int i = mMessagesSeen; i < UnityPlayer.sentMessages.size(); i++) {
                System.out.println("to game: " + UnityPlayer.sentMessages.get(i));
            }
            mMessagesSeen = UnityPlayer.sentMessages.size();
        }
    }
}
