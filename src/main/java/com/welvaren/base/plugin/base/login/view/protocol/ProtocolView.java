/*
 * Wraps a protocol (terms) view in a dimmed, cancelable dialog, shows it, and forwards the user's
 * agree or disagree choice to a caller's listener. The constructor builds the inner view by
 * reflection from a custom class when one is available, and falls back to the shared ViewFactory
 * otherwise. show() creates the dialog lazily and reuses it on later calls, and the listener
 * wrapper dismisses that same dialog before passing the choice on. If no inner view could be
 * built, show() does nothing and setListener reports agreement at once.
 */
package com.welvaren.base.plugin.base.login.view.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.welvaren.base.plugin.base.login.agreement.ProtocolListener;
import com.welvaren.base.plugin.base.login.view.ViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.utils.dialog.DimmedDialogHelper;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 协议弹框
 */
public class ProtocolView extends BaseView {
    /**
     * Inner view built in the constructor, or null if neither path produced one; every public
     * method checks it first.
     */
    private BaseProtocolView protocolView;
    /**
     * Created by the first show() call and reused afterwards, so repeated shows do not stack
     * dialogs.
     */
    private Dialog dialog;

    @Override
    protected List<String> getCustomViewClassNames() {
        return ViewClassNames.PROTOCOL_VIEW_CLASS_NAMES;
    }

    public ProtocolView(Context context) {
        protocolView = createProtocolView(context);
    }

    public void show(Activity activity) {
        if (protocolView == null) {
            return;
        }
        if (dialog == null) {
            // The dialog is built from the inner view's root layout, so that layout must already
            // exist when show() is first called.
            dialog = DimmedDialogHelper.createWrappedDialog(activity, protocolView.getView(), true);
            dialog.setCancelable(true);
        }
        dialog.show();
        // Logs a "show" event on every call, including repeat shows of the cached dialog.
        FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_show_protocol_view", "");
    }

    public void setListener(final ProtocolListener listener) {
        if (protocolView != null) {
            // The wrapper closes the dialog before the caller hears the result, so the caller can
            // open other UI without this dialog still on screen.
            protocolView.setProtocolListener(new ProtocolListener() {
                @Override
                public void onAgree() {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onAgree();
                    }
                }

                @Override
                public void onDisAgree() {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDisAgree();
                    }
                }
            });
        } else
        {
            // With no protocol view there is nothing to show, so the caller is treated as having
            // agreed straight away.
            if (listener != null) {
                listener.onAgree();
            }
        }
    }


    private BaseProtocolView createProtocolView(Context context)
    {
        BaseProtocolView rtnView;
        Class customViewClass = getCustomViewClass();
        if (null != customViewClass) {
            try {
                // The custom class needs a public constructor taking a Context. Any failure here,
                // such as a missing constructor, a failed cast or an exception in the constructor,
                // is logged and replaced by the factory default.
                Constructor constructor=customViewClass.getConstructor(Context.class);
                rtnView = (BaseProtocolView) constructor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
                rtnView = ViewFactory.getInstance().createProtocolView(context);
            }
        } else {
            rtnView = ViewFactory.getInstance().createProtocolView(context);
        }
        return rtnView;
    }

}
