/*
 * Runs one captcha round from showCaptcha to its end. The singleton keeps the round's dialog,
 * param, listener and load count, and the page client calls onPageLoaded, onPageError and
 * onPageCall back into it. finish marks the single end of a round, so any result, load failure or
 * dismissal after it is ignored. mDialog identifies the live round. Callbacks that hold an older
 * dialog compare it with mDialog and do nothing once it has changed or been cleared.
 */
package com.lanvelor.common.fromfn.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.common.fromfn.web.captcha.CaptchaActionDataHelper;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.util.Map;

/**
 * Shows one web captcha at a time. A failed load is tried again after reLoadTime until
 * allLoadCount loads, then onLoadErr. The page reports through fnjs://captcha/ calls:
 * verifySucc?code=&times=&params=&token=, verifyFail?code=&times=&params=, close. Closing
 * without a result is onVerifyCancel. The touch data goes to CaptchaActionDataHelper.
 */
public class CaptchaManager {
    /**
     * Result codes that finish hands to CaptchaActionDataHelper.captchaEnd.
     */
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCC = 1;
    public static final int RESULT_CANCEL = 3;

    private static final CaptchaManager sInstance = new CaptchaManager();
    /**
     * Main-thread handler, so delayed reloads run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CaptchaDialog mCustomerDialog;
    /**
     * Dialog of the round in progress; null before any round and once finish has run.
     */
    private CaptchaDialog mDialog;
    private CaptchaParam mParam;
    private CaptchaResultListener mListener;
    /**
     * Loads made in this round, counting the first one.
     */
    private int mLoadCount;
    /**
     * True once finish has run for this round; showCaptcha resets it.
     */
    private boolean mFinished;

    public static CaptchaManager getInstance() {
        return sInstance;
    }

    /** The dialog to use for the next captcha instead of the plain one. */
    public void setCustomerDialog(CaptchaDialog dialog) {
        mCustomerDialog = dialog;
    }

    public void showCaptcha(Context context, CaptchaParam param, CaptchaResultListener listener) {
        // Re-reads the app's debuggable flag, so LogUtil knows whether to write.
        LogUtil.init(context);
        mParam = param;
        mListener = listener;
        // The first load counts. With allLoadCount 3, errors at counts 1 and 2 each trigger a
        // reload, and the error at count 3 ends the round.
        mLoadCount = 1;
        mFinished = false;
        final CaptchaDialog dialog = mCustomerDialog != null ? mCustomerDialog : new CaptchaDialog();
        // Cleared so a custom dialog serves only one showCaptcha; later calls get a plain
        // CaptchaDialog unless setCustomerDialog runs again.
        mCustomerDialog = null;
        mDialog = dialog;
        // Touch data collection starts for this captcha id before the dialog can report any touch.
        CaptchaActionDataHelper.getInstance().init(param.captchaId);
        dialog.setCaptchaDialogListener(new CaptchaDialog.CaptchaDialogListener() {
            @Override
            public void onTouchAction(long time, int clickCount, int actionNum, boolean limit, long x, long y) {
                CaptchaActionDataHelper.getInstance().addPoint(time, clickCount, actionNum, limit, x, y);
            }

            @Override
            public void onDialogDismiss() {
                // Only the live round reacts. A dismissal after finish (mDialog is then null), or
                // one from a dialog a newer showCaptcha replaced, is not a cancel.
                if (dialog == mDialog) {
                    finish(RESULT_CANCEL, "");
                    if (mListener != null) {
                        mListener.onVerifyCancel();
                    }
                }
            }

            @Override
            public void onCaptchaDialogSizeData(int width, int height, long xReal, long yReal) {
                CaptchaActionDataHelper.getInstance().setCaptchaDialogSize(width, height, xReal, yReal);
            }

            @Override
            public void onClickClose() {
                LogUtil.i("captcha closed by the player");
            }
        });
        dialog.init(context, param.url, 9000);
        dialog.setCloseBtnVisibility(param.showCloseBtn);
        dialog.showCaptcha();
        dialog.captchaOpen();
    }

    /** Ends the current captcha once: records the result and drops the dialog. */
    private boolean finish(int result, String data) {
        // Makes finish one-shot. A second verifySucc, a late load error or a dismissal after a
        // result gets false here, so the listener is never called twice.
        if (mFinished) {
            return false;
        }
        mFinished = true;
        // mDialog is cleared before any dismiss() call, so the onDialogDismiss that dismiss()
        // triggers sees a different dialog and reports no cancel.
        mDialog = null;
        CaptchaActionDataHelper.getInstance().captchaEnd(result, data);
        return true;
    }

    public void onPageLoaded() {
        // Does nothing before any round or after finish.
        if (mDialog != null) {
            mDialog.hideLoadingView();
            CaptchaActionDataHelper.getInstance().setLoadResult(true);
        }
    }

    public void onPageError(String error) {
        // Captured so the delayed reload can check that this is still the live round.
        final CaptchaDialog dialog = mDialog;
        if (dialog == null) {
            return;
        }
        LogUtil.i("captcha load error " + error + ", load " + mLoadCount + "/" + mParam.allLoadCount);
        if (mLoadCount < mParam.allLoadCount) {
            mLoadCount++;
            // Runs after reLoadTime ms. If the round ended or a new captcha started meanwhile,
            // dialog no longer equals mDialog and nothing reloads.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog == mDialog) {
                        dialog.refreshCaptcha();
                    }
                }
            }, mParam.reLoadTime);
        } else {
            CaptchaResultListener listener = mListener;
            // finish runs before dismiss, so the dismissal is not reported as a cancel, and
            // onLoadErr goes out only once.
            if (finish(RESULT_FAIL, "")) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onLoadErr();
                }
            }
        }
    }

    /** A call of the captcha page; false for an unknown function. */
    public boolean onPageCall(String func, Map<String, String> args) {
        // Snapshots of the live round. Once the round has finished, dialog is null and every known
        // call below does nothing except return true.
        CaptchaDialog dialog = mDialog;
        CaptchaResultListener listener = mListener;
        if ("verifySucc".equals(func)) {
            // Only code 0 is recorded as RESULT_SUCC. Code 5, or a missing or non-numeric code
            // (-1), is recorded as RESULT_FAIL, yet onVerifySucc is still called with that code.
            int code = parseInt(args.get("code"));
            // String.valueOf gives captchaEnd "null" when no token is sent, while the listener
            // receives the raw value, null included.
            if (dialog != null && finish(code == 0 ? RESULT_SUCC : RESULT_FAIL, String.valueOf(args.get("token")))) {
                // With autoClose false the dialog stays open after a pass. Its later dismissal
                // sees mDialog null and reports no cancel.
                if (mParam.autoClose) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onVerifySucc(code, args.get("times"), args.get("params"), args.get("token"), mParam.url);
                }
            }
            return true;
        } else if ("verifyFail".equals(func)) {
            // verifyFail does not finish the round. The page may try again, and every failure
            // reaches the listener.
            if (listener != null && dialog != null) {
                listener.onVerifyFail(parseInt(args.get("code")), args.get("times"), args.get("params"));
            }
            return true;
        } else if ("close".equals(func)) {
            // dismiss() triggers onDialogDismiss, which records RESULT_CANCEL and calls
            // onVerifyCancel while the round is still live.
            if (dialog != null) {
                dialog.dismiss();
            }
            return true;
        }
        // false lets FNJSSetter.parseUrl try any other wrapper named captcha.
        return false;
    }

    /**
     * Null, empty or non-numeric text gives -1 instead of throwing.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }
}
