/*
 * Wraps a WindowManager so that each view is added at most once and removed only if this wrapper
 * added it. Added views are tracked in a list, and each access to it synchronizes on that list.
 * Views added straight to the WindowManager are not tracked, so containsView returns false for
 * them.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatui;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 在需要通过WindowManager来添加，销毁View时，对WindowManager进行一层封装，
 * 对重复添加，与不存在被移除view做了判断
 */
public class OverlayViewManager implements ViewManager {
    WindowManager windowManager = null;
    List<View> views = null;

    OverlayViewManager(WindowManager windowManager) {
        this.views = new ArrayList<View>();
        this.windowManager = windowManager;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        // A missing window manager or view is ignored without an error.
        if (windowManager == null || view == null)
            return;
        synchronized (views) {
            // Duplicate adds are skipped, and the view is recorded only after the WindowManager
            // call returns, so an add that throws leaves it untracked.
            if (!views.contains(view)) {
                windowManager.addView(view, params);
                views.add(view);
            }
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        if (windowManager == null || view == null)
            return;
        // Unlike add and remove, this does not check the list and passes through any view.
        windowManager.updateViewLayout(view, params);
    }

    @Override
    public void removeView(View view) {
        if (windowManager == null || view == null)
            return;
        synchronized (views) {
            // Views not added here are skipped, so removing the same view twice is harmless.
            if (views.contains(view)) {
                windowManager.removeView(view);
                views.remove(view);
            }
        }
    }

    public boolean containsView(View view) {
        synchronized (views) {
            return views.contains(view);
        }
    }


    public void removeAllViews() {
        synchronized (views) {
            for (View view : views) {
                // Each removal is caught on its own so one failure does not stop the rest, and the
                // list is cleared either way.
                try {
                    windowManager.removeView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            views.clear();
        }
    }

	/*
     * 一些静态方法
	 */

    /**
     * 创建默认的浮窗布局参数
     */
    public static LayoutParams createDefaultLayoutParams() {
        LayoutParams layout = new LayoutParams();
        layout.type = LayoutParams.TYPE_APPLICATION_PANEL;
        // The window takes no key input focus.
        layout.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the default
        // window sits 100 px right and 200 px down.
        layout.gravity = Gravity.TOP | Gravity.LEFT;
        /**
         * 设置根据坐标  默认开始的坐标位置
         */
        layout.x = 100;
        layout.y = 200;
        layout.width = LayoutParams.WRAP_CONTENT;
        layout.height = LayoutParams.WRAP_CONTENT;
        // A translucent format lets the window have transparent pixels.
        layout.format = PixelFormat.TRANSLUCENT;
        return layout;
    }
}
