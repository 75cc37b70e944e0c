/*
 * Base for pay dialog views that build their view tree in the constructor. It creates a loading
 * view, then asks the subclass for the content layout, then makes a root frame holding an inner
 * layout that fills it. Subclasses add their children to contentLayout and may assign
 * showAnimation and hideAnimation. startAnimation plays only the show animation, on the content
 * view.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.base;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.common.LoadingView;

public abstract class BaseView2 {
    protected Context context;
    protected FrameLayout rootFrame;
    protected RelativeLayout innerLayout;
    protected RelativeLayout contentLayout;
    private LoadingView commonView;
    protected Animation hideAnimation = null;
    protected Animation showAnimation = null;
    /**
     * Null until setPage is called.
     */
    protected ThirdPayView page;

    protected abstract RelativeLayout createContentLayout(Context context);

    protected abstract void onPrepare(Context context);

    public abstract void onAttached();

    public void setPage(ThirdPayView page) {
        this.page = page;
    }

    public BaseView2(Context context) {
        this.context = context;
        commonView = new LoadingView(context);
        // This abstract call runs inside the superclass constructor, before any subclass field
        // initializer or constructor body, so implementations may use only their context argument.
        contentLayout = createContentLayout(context);
        rootFrame = new FrameLayout(context);
        innerLayout = new RelativeLayout(context);

        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        innerLayout.setLayoutParams(vlp);

        rootFrame.addView(innerLayout);
    }

    /**
     * Does nothing when no subclass has assigned showAnimation.
     */
    public void startAnimation() {
        if (getContentView() != null) {
            if (showAnimation != null) {
                getContentView().setAnimation(showAnimation);
                showAnimation.start();
            }
        }
    }

    public View getContentView() {
        return contentLayout;
    }

    public FrameLayout getRootFrame() {
        return rootFrame;
    }

    public RelativeLayout getInnerLayout() {
        return innerLayout;
    }

    public LoadingView getCommonView() {
        return commonView;
    }
}
