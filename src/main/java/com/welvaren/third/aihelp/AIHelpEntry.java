/*
 * Wraps a help-desk SDK that is reached only through reflection, so the app can run without it.
 * `init` stores the context and records in `libsAvailable` whether a support class can be loaded.
 * `initAIHelpByLanguage` then loads a wrapper class into `sdkClass` and calls its static `init`.
 * Later calls invoke static methods on `sdkClass` with a null receiver, so the order is `init`,
 * then `initAIHelpByLanguage`, then the rest. Unread-count events come back through a dynamic
 * proxy that forwards them to a `MessageCountListener`, and every reflective failure is caught
 * instead of thrown.
 */
package com.welvaren.third.aihelp;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.utils.Ut;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class AIHelpEntry extends ThirdSdkEntry {

    /**
     * Built on the first `getInstance` call; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    private static AIHelpEntry instance;
    public static AIHelpEntry getInstance(){
        if(instance==null){
            synchronized (AIHelpEntry.class){
                if(instance==null){
                    instance = new AIHelpEntry();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by `initAIHelpByLanguage` and null before it runs; the language, conversation and
     * user-info methods check it before calling.
     */
    Class<?> sdkClass;
    /**
     * Holds the result of `hasLibs` taken in `init`, and stays false until `init` has run.
     */
    private boolean libsAvailable;
    private Context context;

    /**
     * Loads the SDK callback interface by name, wraps a `MessageCountHandler` in a proxy of it,
     * and passes the proxy to the static setter; `sdkClass` must already be set by
     * `initAIHelpByLanguage`, and any failure is printed and swallowed, leaving no listener
     * registered.
     */
    public void setUnReadMessageCountCallback(final MessageCountListener listener){
        try {
            Class<?> callback_class = Class.forName("com.lanvelor.fnsdk.tool.aihelp.IUnReadMessageCountCallback");

            // The SDK callback interface is implemented through a dynamic proxy
            sdkClass.getMethod("setUnReadMessageCountCallback",callback_class).invoke(null,
                    Proxy.newProxyInstance(callback_class.getClassLoader(),
                            new Class[]{callback_class}, new MessageCountHandler(listener)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives every call made on the proxy; only a method named `onMessageCount` reaches the
     * listener, and any other name gets null back.
     */
    private class MessageCountHandler implements InvocationHandler {
        MessageCountListener listener;
        public MessageCountHandler(MessageCountListener inListener) {
            this.listener = inListener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if("onMessageCount".equals(method.getName())){
                int count = 0;
                try{
                    // Unboxes the first argument; if it is missing or not an Integer, the
                    // exception is swallowed and the listener is not called.
                    count = (int) args[0];
                    if (listener!=null)
                        listener.onMessageCount(count);
                }catch (Exception e){

                }
            }
            return null;
        }
    }

    /**
     * 未读消息数监听
     */
    public interface MessageCountListener{
        void onMessageCount(int count);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // A null `sdkInfo` only produces a log line; `init` still goes on to compute
        // `libsAvailable`.
        if(sdkInfo==null){
            Ut.logCommonE("AIHelpEntry","请检查第三方SDK清单是否有加入AIHelp SDK");
        }
        libsAvailable = hasLibs();
    }

    @Override
    public boolean hasLibs() {
        // Any exception while loading the support class, not only a missing class, counts as the
        // library being absent.
        try {
            Class.forName("net.aihelp.init.AIHelpSupport");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public void initAIHelpByLanguage(Context context1,String language){
        // Does nothing unless `init` has run and found the library.
        if(libsAvailable){
            try{
                // `sdkClass` is assigned before `init` is invoked, so if that `init` call throws,
                // `sdkClass` stays set and the guarded calls below still go through.
                sdkClass = Class.forName("com.lanvelor.fnsdk.tool.aihelp.AIHelpSDK");
                sdkClass.getDeclaredMethod("init",Context.class,String.class).invoke(null,context1,language);
            }catch (Exception e){
                Ut.logCommonException(e);
            }
        }
    }
    public void updateAiHelpLanguage(String language){
        if(libsAvailable&&sdkClass!=null){
            try{
                sdkClass.getMethod("updateAiHelpLanguage",String.class).invoke(null,language);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public void showAIHelpCustomer(String mode,String uid,String language){
        if(libsAvailable&&sdkClass!=null){
            // Mode "1" opens the robot chat, "2" opens robot plus human, and "3" opens human chat
            // with `uid`; any other value, such as "5", falls back to the robot chat like "1".
            switch (mode){
                case "1":
                    showRobotConversation(language);
                    break;
                case "2":
                    try {
                        sdkClass.getMethod("showConversationRobotAndHuman",String.class).invoke(null,language);
                    } catch (Exception e) {
                        Ut.logCommonException(e);
                    }
                    break;
                case "3":
                    try {
                        sdkClass.getMethod("showConversationHuman",String.class,String.class).invoke(null,uid,language);
                    }catch (Exception e){
                        Ut.logCommonException(e);
                    }
                    break;
                default:
                    showRobotConversation(language);
                    break;
            }
        }
    }
    public void updateAIHelpSDKInfo(String userId,String pkId,String serverId,String accName,String gameRoleLevel,JSONObject extraInfo){
        if(libsAvailable&&sdkClass!=null){
            try{
                // The six parameter types must match the SDK method exactly, with the last being a
                // `JSONObject`, or the lookup throws `NoSuchMethodException` and is only logged.
                sdkClass.getMethod("updateUserInfo",String.class,String.class,String.class,String.class,String.class,JSONObject.class).invoke(null,userId, pkId, serverId,
                        accName, gameRoleLevel, extraInfo);
            }catch (Exception e){
                Ut.logCommonException(e);
            }
        }
    }

    /**
     * Has no guard of its own; both callers check `libsAvailable` and `sdkClass` first.
     */
    private void showRobotConversation(String language) {
        try{
            sdkClass.getMethod("showConversationRobot",String.class).invoke(null,language);
        }catch (Exception e){
            Ut.logCommonException(e);
        }

    }

    /**
     * Nothing is released, so `sdkClass` and the stored context stay set.
     */
    @Override
    public void release() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

    }

}
