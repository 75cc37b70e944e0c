package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.welvaren.net.Welvaren;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <pre>desc: 所有使用ActivityProxy的基类</pre>
 */
public class BaseActivityProxy extends Activity {

    private static final String TAG = "43_ActivityProxy";
    /**
     * When Welvaren has no dex loader, no delegate is created and every forwarded callback does
     * nothing.
     */
    private ClassLoader mBaseClassLoader;
    // 反射的类
    private Class mClass;
    /**
     * This delegate instance stays null if loading or construction fails, and reflectCommonMethod
     * then skips every call.
     */
    private Object mClassEntry;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log("启动代理activity onCreate");
        mBaseClassLoader = Welvaren.getInstance().getDexClassLoader();
        if (mBaseClassLoader != null) {

            String clsName = getRealClassName();
            // The base class returns "", so only subclasses that override getRealClassName get a
            // delegate.
            if (!TextUtils.isEmpty(clsName)) {
                try {
                    mClass = mBaseClassLoader.loadClass(clsName);

                    // getConstructor finds only public constructors, so the delegate needs a
                    // public no-argument one.
                    Constructor constructor = mClass.getConstructor();

                    mClassEntry = constructor.newInstance();
                    // Delegate methods take the Activity first, then the callback's own arguments.
                    // They must be declared on the class itself, because getDeclaredMethod ignores
                    // inherited methods.
                    reflectCommonMethod(mClass, mClassEntry, "onCreate", new Class[]{Activity.class, Bundle.class}, new Object[]{this, savedInstanceState});
                } catch (Exception e) {
                    log("反射出错");
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        log("代理activity onResume" + this.toString());
        reflectCommonMethod(mClass, mClassEntry, "onResume", new Class[]{Activity.class}, new Object[]{this});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        log("代理activity onNewIntent");

        reflectCommonMethod(mClass, mClassEntry, "onNewIntent", new Class[]{Activity.class, Intent.class}, new Object[]{this, intent});
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        reflectCommonMethod(mClass, mClassEntry, "onSaveInstanceState", new Class[]{Activity.class, Bundle.class}, new Object[]{this, outState});

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log("代理activity onRequestPermissionsResult");
        // requestCode is boxed to Integer here, and invoke unboxes it to match int.class.
        reflectCommonMethod(mClass, mClassEntry, "onRequestPermissionsResult", new Class[]{Activity.class, int.class, String[].class, int[].class}, new Object[]{this, requestCode, permissions, grantResults});
    }

    /**
     * onPause, onDestroy and onActivityResult are only logged. They are not forwarded to the
     * delegate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        log("代理Activity onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("代理Activity 销毁 onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("代理Activity onActivityResult");
    }

    /**
     * Return the fully qualified name of the class to load through the dex loader. An empty string
     * means no delegate.
     */
    protected String getRealClassName() {
        return "";
    }

    /**
     * 输出代理日志
     */
    protected void log(String msg) {

        Log.i(TAG, msg);

    }


    /**
     * 反射调用方法，返回方法的结果，失败时返回 null
     */
    private Object reflectCommonMethod(Class clazz, Object instance, String methodName, Class[] primitiveClasses , Object[] parms) {
        // Only the three reflection exceptions below are caught. IllegalArgumentException,
        // SecurityException and runtime errors reach the calling lifecycle method.
        Object result = null;
        if (clazz != null && methodName != null && instance != null) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, primitiveClasses);
                // This allows the delegate's private and package-private methods to be invoked.
                method.setAccessible(true);
                result = method.invoke(instance, parms);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;

    }
}
