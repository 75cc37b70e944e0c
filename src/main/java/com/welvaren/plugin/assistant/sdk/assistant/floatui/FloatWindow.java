/*
 * Base class for a floating overlay. The constructor wraps the subclass's content view in a
 * FrameLayout container and gives it its own window layout params, while an OverlayViewManager
 * adds and removes the container. The window counts as attached only while that manager tracks the
 * container, so hide and updatePosition do nothing before the container is added through the same
 * manager.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

/**
 * 浮窗基类，自行创建实现
 */
public abstract class FloatWindow {
    protected final Context context;
    protected final OverlayViewManager manager;
    private LayoutParams layoutParams = null;
    private FrameLayout container = null;
    private FloatAssistant.TouchHandler touchListener;

    /**
     * 浮窗状态
     */
    protected int state = -1;

    public FloatWindow(Context context, OverlayViewManager manager) {
        this.context = context;
        this.manager = manager;
        this.layoutParams = OverlayViewManager.createDefaultLayoutParams();
        // Intercepting in the container lets the touch handler see events bound for any child
        // view, and returning the super result leaves normal dispatch unchanged.
        container = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (touchListener != null)
                    touchListener.onTouch(ev, this);
                return super.onInterceptTouchEvent(ev);
            }
        };
        // onInit and createView run inside the base constructor, before subclass field
        // initializers, so they must not rely on subclass fields being set.
        onInit();
        View view = createView();
        // A null content view fails construction at once, naming the concrete subclass in the
        // message.
        if (view == null)
            throw new IllegalArgumentException(getClass().getSimpleName() +
                    "必须初始化不为空的View");
        container.addView(view, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isAttached() {
        if (manager == null)
            return false;
        return manager.containsView(container);
    }

    public final String getDirName() {
        return getClass().getSimpleName() + "_float_dir";
    }

    /**
     * 重新设置state的状态，
     */
    public void setState(int newState) {
        // Only a real change calls onStateChanged, so setting the same value twice calls it once.
        if (state != newState) {
            state = newState;
            onStateChanged(newState, newState);
        }
    }

    public void hide() {
        if (isAttached()) {
            // The animation is cleared only when the window was attached; hiding a detached window
            // does nothing.
            manager.removeView(container);
            getAnimTarget().clearAnimation();
        }
    }

    public void updatePosition() {
        // Must follow setX or setY, which only change the params object, for an attached window to
        // move.
        if (isAttached())
            manager.updateViewLayout(container, layoutParams);
    }

    public final void setX(int x) {
        if (layoutParams == null)
            return;
        layoutParams.x = x;
    }

    public final void setY(int y) {
        if (layoutParams == null)
            return;
        layoutParams.y = y;
    }

    public final int getContainerWidth() {
        int w = container.getMeasuredWidth();
        // A size of zero or less means the container has not been measured yet, so it is measured
        // here before the width is read again.
        if (w <= 0) {
            container.measure(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            w = container.getMeasuredWidth();
        }
        return w;

    }

    public final int getContainerHeight() {
        // Same on-demand measuring as the width, applied to the height.
        int h = container.getMeasuredHeight();
        if (h <= 0) {
            container.measure(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            h = container.getMeasuredHeight();
        }
        return h;
    }

    protected void onInit() {
    }

    protected abstract void onStateChanged(int oldstate, int newstate);


    public void setTouchListener(FloatAssistant.TouchHandler touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * @return 浮窗的内容View，不能为null
     */
    protected abstract View createView();

    /**
     * @return 隐藏时需要清除动画的View
     */
    protected abstract View getAnimTarget();

    public final FrameLayout getContainer() {
        return container;
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getState() {
        return state;
    }
}
