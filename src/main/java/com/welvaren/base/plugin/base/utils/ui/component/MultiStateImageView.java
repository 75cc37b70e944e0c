/*
 * Two-state image button: each tap runs the listener for the current state, then swaps to the
 * other state's drawable and flips the state. The drawables and listeners live in fields that the
 * single click wrapper reads at tap time, so they can be set in any order. changeState sets the
 * image and state directly without running any listener.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 多状态按钮
 * 仅支持2种状态
 */
public class MultiStateImageView extends ImageView {

    /**
     * Starts normal; only the click wrapper and changeState change it.
     */
    private State state = State.STATE_NORMAL;

    private Drawable normalDrawable;
    private Drawable changedDrawable;

    private OnClickListener normalClickListener;
    private OnClickListener changedClickListener;

    public MultiStateImageView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable, OnClickListener onClickListener) {
        normalDrawable = drawable;
        normalClickListener = onClickListener;
        // The normal drawable is shown at once, even if the view is currently in the changed
        // state.
        setImageDrawable(drawable);
        installToggleClick();
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        setImageDrawable(drawable);
        installToggleClick();
    }

    public void setNormalClickListener(OnClickListener onClickListener) {
        normalClickListener = onClickListener;
        installToggleClick();
    }

    public void setChangedDrawable(Drawable drawable, OnClickListener onClickListener) {
        changedDrawable = drawable;
        changedClickListener = onClickListener;
        // The changed drawable is only shown after a tap or changeState, never by this setter.
        installToggleClick();
    }

    public void setChangedDrawable(Drawable drawable) {
        changedDrawable = drawable;
        installToggleClick();
    }

    public void setChangedClickListener(OnClickListener onClickListener) {
        changedClickListener = onClickListener;
        installToggleClick();
    }

    public void changeState(State state) {
        if(state == State.STATE_NORMAL) {
            setImageDrawable(normalDrawable);
            this.state = State.STATE_NORMAL;
        } else {
            setImageDrawable(changedDrawable);
            this.state = State.STATE_CHANGED;
        }
    }

    /**
     * Sets the view's click listener again on every setter call, which replaces any listener
     * attached directly with setOnClickListener. The caller's listener runs before the image and
     * state flip.
     */
    private void installToggleClick() {
        this.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(state == State.STATE_NORMAL) {
                    if(normalClickListener != null) {
                        normalClickListener.onClick(v);
                    }
                    setImageDrawable(changedDrawable);
                    state = State.STATE_CHANGED;
                } else {
                    if(changedClickListener != null) {
                        changedClickListener.onClick(v);
                    }
                    setImageDrawable(normalDrawable);
                    state = State.STATE_NORMAL;
                }
            }
        });
    }

    public enum State {
        STATE_NORMAL,
        STATE_CHANGED,
    }

}
