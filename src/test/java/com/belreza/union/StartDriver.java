package com.belreza.union;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavio.ssjsdklib.EventManager;
import com.bralavio.ssjsdklib.SsjSDK;
import com.bralavio.tools.PluginTool;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.standin.backend.BackendStandIn;
import com.standin.chat.ChatStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part of a run (README "Start"): starts the stand-ins, launches the game's launcher
 * activity under Robolectric, then plays steps and prints after each what the screen shows and
 * what came back to the game. Steps come as arguments (several in one, split by ";"), or from a
 * file given as "@file", one a line:
 * <pre>
 *   fn:login | fn:switchUser | fn:logout | fn:exit | fn:showPlatformExitDialog | fn:showGameCenter
 *   fn:pay productId,productName,price,serverId,roleId,level,callbackInfo
 *   fn:logSelectServer a,b,c   fn:logCreateRole a,b,c,d   fn:logRoleLevel a,b   fn:logEnterGame a,b,c,d,e
 *   special:hw_api_name key=value,key=value
 *   unity:SsjSDK.FunctionName info | unity:PluginTool.ExitDialog | unity:EventManager.InitEvent events,1
 *   tap:Text | type:Hint=text | back | wait:ms
 * </pre>
 * Not a test (surefire does not pick it up by name); run through main().
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    private int mMessagesSeen;
    private int mToastsSeen;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        List<String> steps = new ArrayList<String>();
        for (String a : args) {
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
        mActivities.add(Robolectric.buildActivity(SSJPlatformFnActivity.class).setup().get());
        show("start");
        String steps = System.getProperty("startdriver.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            try {
                play(step);
            } catch (Exception e) {
                System.out.println("step failed: " + e);
            }
            show(step);
        }
    }

    private void play(String step) throws Exception {
        final Activity activity = top();
        String name = step.contains(" ") ? step.substring(0, step.indexOf(' ')) : step;
        String arg = step.contains(" ") ? step.substring(step.indexOf(' ') + 1) : "";
        String[] a = arg.split(",", -1);
        SsjjFNSDK fn = SsjjFNSDK.getInstance();
        if (name.equals("fn:login")) fn.login(activity);
        else if (name.equals("fn:switchUser")) fn.switchUser(activity);
        else if (name.equals("fn:logout")) fn.logout(activity);
        else if (name.equals("fn:showGameCenter")) fn.showGameCenter(activity);
        else if (name.equals("fn:showPlatformExitDialog")) fn.showPlatformExitDialog(null);
        else if (name.equals("fn:exit")) fn.exit(new SsjjFNExitListener() {
            public void onCompleted() { System.out.println("[game] exit completed"); }
        });
        else if (name.equals("fn:pay")) {
            SsjjFNProduct p = new SsjjFNProduct();
            p.productId = a[0]; p.productName = a[1]; p.price = a[2]; p.serverId = a[3];
            p.roleId = a[4]; p.level = a[5]; p.callbackInfo = a[6];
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
            for (String kv : arg.isEmpty() ? new String[0] : a) {
                int eq = kv.indexOf('=');
                params.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
            SsjjFNSpecial.getInstance().invoke(activity, name.substring(8), params, new SsjjFNListener() {
                public void onCallback(int code, String msg, SsjjFNParams p) {
                    System.out.println("[game] special answer: code=" + code + " msg=" + msg + " params=" + (p == null ? "" : p.toString()));
                }
            });
        }
        else if (name.startsWith("unity:SsjSDK.")) SsjSDK.getInstance().CallFunction(name.substring(13), arg, activity);
        else if (name.equals("unity:EventManager.InitEvent")) EventManager.getInstance().InitEvent(activity, a[0], Integer.parseInt(a[1]));
        else if (name.startsWith("unity:PluginTool.")) {
            PluginTool tool = new PluginTool();
            String m = name.substring(17);
            if (arg.isEmpty()) PluginTool.class.getMethod(m).invoke(tool);
            else PluginTool.class.getMethod(m, String.class).invoke(tool, arg);
        }
        else if (name.startsWith("tap:")) click(find(step.substring(4), false));
        else if (name.startsWith("type:")) {
            String hint = step.substring(5, step.indexOf('='));
            ((EditText) find(hint, true)).setText(step.substring(step.indexOf('=') + 1));
        }
        else if (name.equals("back")) activity.onBackPressed();
        else if (name.startsWith("wait:")) Thread.sleep(Long.parseLong(name.substring(5)));
        else System.out.println("unknown step: " + step);
    }

    private String activityUid() {
        for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--) {
            String m = UnityPlayer.sentMessages.get(i);
            if (m.contains("|OnLoginSucceed|")) return m.split("\\|")[2].split("#")[0];
        }
        return "";
    }

    private Activity top() {
        return mActivities.get(mActivities.size() - 1);
    }

    /** Runs what is queued, opens the activities the program started, drops the finished ones. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            for (Activity act : new ArrayList<Activity>(mActivities)) {
                Intent next = Shadows.shadowOf(act).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    mActivities.add(Robolectric.buildActivity(cls, next).setup().get());
                    changed = true;
                }
            }
            for (Activity act : new ArrayList<Activity>(mActivities)) {
                if (act.isFinishing() && mActivities.size() > 1) {
                    mActivities.remove(act);
                    changed = true;
                }
            }
            if (!changed && round > 2) return;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        return new ArrayList<View>((List<View>) f.get(global));
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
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
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text, hint);
            if (found != null) return found;
        }
        throw new IllegalArgumentException("nothing on screen shows \"" + text + "\"");
    }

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

    private static void click(View v) {
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private void show(String step) throws Exception {
        settle();
        System.out.println("== after: " + step);
        for (View root : windows()) {
            List<String> t = new ArrayList<String>();
            texts(root, t);
            if (!t.isEmpty()) System.out.println("screen: " + t);
        }
        if (ShadowToast.shownToastCount() > mToastsSeen && ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            mToastsSeen = ShadowToast.shownToastCount();
        }
        synchronized (UnityPlayer.sentMessages) {
            for (int i = mMessagesSeen; i < UnityPlayer.sentMessages.size(); i++) {
                System.out.println("to game: " + UnityPlayer.sentMessages.get(i));
            }
            mMessagesSeen = UnityPlayer.sentMessages.size();
        }
    }
}
