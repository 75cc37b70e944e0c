/*
 * Base for a terms-agreement view with two protocol links and agree and disagree buttons.
 * Subclasses build the layout in initView and supply the two URLs. One shared click handler tells
 * the controls apart by identity. The buttons report to the registered listener and log an event,
 * and the links log the URL and open it in a WebDialog.
 */
package com.welvaren.base.plugin.base.login.view.protocol.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.login.agreement.ProtocolListener;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.WebDialog;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.net.Welvaren;
import com.welvaren.utils.business.FNSDKUtils;

/**
 * 协议view
 */
public abstract class BaseProtocolView {
    /**
     * Returned by getView(), so initView must assign it.
     */
    protected LinearLayout mRootLayout;//最外层layout
    protected View mProtocolOne, mProtocolTwo;
    protected IconTextButton mBtnAgree, mBtnDisAgree;
    protected Context mContext;
    protected ProtocolListener mListener;

    /**
     * Read again on every link click, once for the log entry and once for the dialog, so it should
     * return the same value each time.
     */
    protected abstract String getProtocolOneUrl();
    protected abstract String getProtocolTwoUrl();


    public BaseProtocolView(Context context) {
        mContext = context;
        // initView runs inside this constructor, so subclass field initializers have not run yet
        // while it executes. This class's own fields, including mOnClick, are already set.
        initView(context);
    }

    protected abstract void initView(Context context);

    public ViewGroup getView() {
        return mRootLayout;
    }

    public void setProtocolListener(ProtocolListener listener) {
        mListener = listener;
    }


    protected int dpToPx(float dp) {
        return DensityUtil.dp2px(mContext, dp);
    }

    /**
     * Subclasses attach this to their controls. Matching uses reference equality against the
     * fields above, so those fields must hold the exact views that receive clicks.
     */
    protected OnClickListener mOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBtnAgree) {
                if (mListener != null) {
                    // The listener runs before the event is logged. With no listener set, the
                    // click is still logged.
                    mListener.onAgree();
                }
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_agree_terms", "");

            } else if (v == mBtnDisAgree) {
                if (mListener != null) {
                    mListener.onDisAgree();
                }
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_disagree_terms", "");

            } else if (v == mProtocolOne) {
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_click_term", "term url = " + getProtocolOneUrl());

                WebDialog webDialog = new WebDialog(mContext, getProtocolOneUrl(),null);
                // The page opens with an empty title.
                webDialog.setTitle("");
                webDialog.show(true);
            } else if (v == mProtocolTwo) {
                FNSDKUtils.logFNCustomLogEvent(Welvaren.getInstance().getActivity(), "sdk login", "hw_sdk_click_term", "term url = " + getProtocolTwoUrl());
                WebDialog webDialog = new WebDialog(mContext, getProtocolTwoUrl(),null);
                webDialog.setTitle("");
                webDialog.show(true);
            }
        }
    };
}
