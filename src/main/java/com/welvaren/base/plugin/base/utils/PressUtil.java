/*
 * Gives views a press effect by installing a touch listener that sets alpha to 0.4 on touch down
 * and back to 1.0 on up, cancel or outside. Passing false removes the view's touch listener
 * instead.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class PressUtil {
    public static void setPressChange(Context context, boolean isChangeTouch, View... views) {
        if (context==null||views==null){
            return;
        }
        for (View view: views) {
            if (view==null){
                continue;
            }
            if (isChangeTouch) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:v.setAlpha(0.4f);break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:v.setAlpha(1.0f);break;
                            default:break;
                        }
                        // Returning false leaves the event unconsumed, so click and long-click
                        // handling still run.
                        return false;
                    }
                });
            } else {
                // This clears any touch listener on the view, not only one set here.
                view.setOnTouchListener(null);
            }
        }
    }
}
