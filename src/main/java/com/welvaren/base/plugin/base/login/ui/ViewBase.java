/*
 * Base for the login screens. Each instance owns a centred FrameLayout root, tagged with the
 * instance so code holding only the view can get back to it. Subclasses fill the root and may
 * override updateLayoutParams, which getView runs before handing the root out. It also keeps the
 * Context, an optional link to the screen this one came from, and a listener for subclasses to
 * call.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiHelper;

public class ViewBase {

	public final FrameLayout layoutAll;
	private Object tag = null;
	protected Context mContext;
	private ViewBase from = null;
	protected IViewListener mViewListener = null;

	public ViewBase(Context c) {
		mContext = c;

		FrameLayout layout = new FrameLayout(c);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		layout.setLayoutParams(lp);
		layoutAll = layout;
		layoutAll.setTag(this);
	}

	/**
	 * Use this rather than reading layoutAll directly when the root's size must be current.
	 */
	public ViewGroup getView() {
		updateLayoutParams();
		return layoutAll;
	}

	protected void updateLayoutParams() {
	}

	public int dpToPx(float f) {
		return DensityUtil.dp2px(mContext, f);
	}

	/**
	 * Size is given in dp and converted to pixels, which is why the unit is COMPLEX_UNIT_PX.
	 */
	protected TextView newTextView(int size, int color) {
		TextView _tvText = new TextView(mContext);
		_tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(size));
		_tvText.setTextColor(color);
		return _tvText;
	}

	/**
	 * @param textSize
	 *            文字大小 dp
	 * @param color
	 *            文字颜色
	 */
	public TextView newTextView(int textSize, int color, int alpha) {
		TextView _tvText = new TextView(mContext);
		_tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize));
		_tvText.setTextColor(UiHelper.getColorWithAlpha(color, alpha));
		return _tvText;
	}

	protected void hideImm(EditText et) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so the field has to be attached to a window for the
		// keyboard to close.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public Context getContext() {
		return mContext;
	}

	public ViewBase getFrom() {
		return from;
	}

	public void setFrom(ViewBase from) {
		this.from = from;
	}

	/**
	 * 界面监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void setOnViewListener(IViewListener listener) {
		mViewListener = listener;
	}

}
