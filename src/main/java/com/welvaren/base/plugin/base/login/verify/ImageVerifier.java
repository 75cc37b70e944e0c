/*
 * Fetches an image captcha over HTTP, shows it in a dialog built on first use, and hands the typed
 * code back through VerifyListener together with the matching data. loadCaptcha starts every
 * cycle, including refreshes from tapping the picture. A good reply goes to show, and failures go
 * to onLoadFailed. The dialog, image and input views are kept between loads, and mData is replaced
 * together with the picture, so the code and data handed back stay in step.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.DialogUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONObject;

/**
 * The SDK's own image captcha (util/img/new_verify_code): the reply holds the picture as base64
 * ("img") and the data that identifies it ("data"). The user types the code and confirms.
 */
public class ImageVerifier {

    /**
     * onInputCode and onCancel run after the dialog has been dismissed, so a listener may start a
     * new load or close the screen.
     */
    public interface VerifyListener {
        void onInputCode(String code, String data);

        /** @param hasNetwork false when the request itself failed */
        void onLoadFailed(boolean hasNetwork);

        void onCancel();
    }

    private final Context mContext;
    private VerifyListener mListener;
    private Dialog mDialog;
    private ImageView mImage;
    private EditText mInput;
    /**
     * Non-null from the start. Each successful load replaces it with the reply's data value, or
     * with an empty string when that value is missing.
     */
    private String mData = "";

    public ImageVerifier(Context context) {
        mContext = context;
    }

    public void setListener(VerifyListener listener) {
        mListener = listener;
    }

    /**
     * @param refresh true when the user asked for a new picture; the dialog is then already shown
     */
    public void loadCaptcha(final boolean refresh) {
        // Uses the SDK's common headers and parameters with an empty argument; the request carries
        // nothing captcha-specific.
        HttpRequestInfo info = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(NetUrls.sGetImageGraphicUrl)
                .headers(info.getHeaders())
                .params(info.getParams())
                .build();
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                JsonResultParser.parseAsObject(result.getBody(), new JsonResultParser.ResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A missing "img" decodes to zero bytes. decodeByteArray then returns
                        // null, and the dialog shows with an empty image instead of failing.
                        byte[] png = Base64.decode(Ut.getJsonString(json, "img", ""), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                        // Stored before showing, so the OK button sends the data of this picture
                        // even if pressed right away.
                        mData = Ut.getJsonString(json, "data", "");
                        show(bitmap);
                    }

                    @Override
                    public void onFailed(String content, JSONObject json) {
                        // A reply that arrived but was not a success, or could not be parsed,
                        // still counts as having network.
                        loadFailed(true);
                    }

                    @Override
                    public void onException(Exception e) {
                        loadFailed(true);
                    }
                });
            }

            @Override
            public void onFailure(HttpException exception) {
                // Only a failed request reports no network.
                loadFailed(false);
            }
        });
    }

    private void loadFailed(boolean hasNetwork) {
        if (mListener != null) {
            mListener.onLoadFailed(hasNetwork);
        }
    }

    private void show(Bitmap bitmap) {
        // The views are built only once and later loads reuse them, so the click handlers keep
        // working on the same fields.
        if (mDialog == null) {
            mDialog = DialogUtil.createDialog(mContext);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(0xffffffff);
            mImage = new ImageView(mContext);
            // Tapping the picture fetches a new one. The open dialog stays up and is refilled in
            // place by the next show.
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCaptcha(true);
                }
            });
            layout.addView(mImage);
            mInput = new EditText(mContext);
            mInput.setHint(BaseLanguageUtils.getValue("請輸入驗證碼"));
            layout.addView(mInput);
            Button ok = new Button(mContext);
            ok.setText(BaseLanguageUtils.getValue("確認"));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback so the listener finds no dialog in the way.
                    // The trimmed text may be empty and is passed on as is.
                    mDialog.dismiss();
                    if (mListener != null) {
                        mListener.onInputCode(mInput.getText().toString().trim(), mData);
                    }
                }
            });
            layout.addView(ok);
            Button cancel = new Button(mContext);
            cancel.setText(BaseLanguageUtils.getValue("取消"));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            });
            layout.addView(cancel);
            mDialog.setContentView(layout);
        }
        mImage.setImageBitmap(bitmap);
        // Each new picture clears the old answer, since a code typed for the previous image no
        // longer fits.
        mInput.setText("");
        // On a refresh the dialog is already visible, so show is called only when it is not.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
