/*
 * Builds a rounded, bordered single-line text field as a RelativeLayout. Its right edge holds a
 * chain of optional controls, each laid out to the left of the one before: a drop-down arrow, a
 * password show/hide toggle, a clear button and a caption. setType picks which controls are active
 * and whether input is masked. The shared cleanable and dropDownEnabled flags then gate the clear
 * button, which a text watcher drives, and the drop-down arrow, which the adapter's item count
 * drives. Tapping the arrow sizes and opens a PopupWindow under the field listing the MultiAdapter
 * items, and dismissing it restores the arrow and the clear button.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

import java.util.List;

public class MultiEditText extends RelativeLayout {

    /**
     * Each constant maps in setType to one combination of masking, password toggle, caption, clear
     * button and drop-down flags; a new constant needs its own branch there, or setType changes
     * nothing but the two icon refreshes.
     */
    public enum EditTextType {
        // 普通输入框
        TYPE_NORMAL,
        // 普通输入框， 可清除内容
        TYPE_NORMAL_CLEANABLE,
        // 带下拉列表的输入框
        TYPE_NORMAL_DROP,
        // 带下拉列表的输入框, 可清除内容
        TYPE_NORMAL_DROP_CLEANABLE,
        // 普通输入框，带说明文字
        TYPE_NORMAL_TEXT,
        // 密码输入框
        TYPE_PASSWORD,
        // 密码输入框, 带显示隐藏按钮
        TYPE_PASSWORD_CHANGEABLE,
        // 密码输入框, 带显示隐藏按钮，可清除内容
        TYPE_PASSWORD_CLEAN_CHANGEABLE,
    }
    /**
     * Set only by setType; when true, updateCleanIconVisibility shows the clear button whenever
     * the field has text, and the drop-down hides it while the list is open.
     */
    private boolean cleanable = false;
    /**
     * Set only by setType; it gates the arrow in updateDropIconVisibility and decides whether the
     * two-argument adapter setter installs anything.
     */
    private boolean dropDownEnabled = false;
    /**
     * Row count at which the popup stops growing; notifyDataSetChanged fixes the popup to this
     * many rows once the adapter has at least that many items.
     */
    private int visibleItemCount = 3;
    private EditText editText;
    private TextView expandTextView;
    private MultiStateImageView passwordToggle;
    private MultiStateImageView dropDownIcon;
    private ImageView cleanIcon;
    /**
     * Scratch holder reused by each layout step for the params of the view being added; it carries
     * no meaning between calls.
     */
    private LayoutParams layoutParams;

    /**
     * Fires on every edit, including setText and the clear button's setText(""), so the clear
     * button tracks the text without callers refreshing it.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCleanIconVisibility();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Created once in initPopup with dropDownListView as its content; showPopup sets its width and
     * notifyDataSetChanged sets its height.
     */
    private PopupWindow popupWindow;
    private ListView dropDownListView;
    /**
     * Null until a setDropDownBoxListAdapter call installs one; the popup sizing and arrow checks
     * treat null as no list.
     */
    private MultiAdapter adapter;

    /**
     * All children must exist before setType runs, since it touches the editor, toggle, caption
     * and icons without null checks; TYPE_NORMAL leaves every optional control hidden.
     */
    public MultiEditText(Context context) {
        super(context);
        setBackground(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF", "#FFE9E9E9", DensityUtil.dp2px(context, 1f),DensityUtil.dp2px(context, 8)));
        initExpandLayout(context);
        initEditTextLayout(context);
        initPopup(context);
        setType(EditTextType.TYPE_NORMAL);
    }

    /**
     * Every branch sets the same five properties, so the result does not depend on the previous
     * type; a null type matches no branch and only reruns the two icon refreshes.
     */
    public void setType(EditTextType type){
        if(type == EditTextType.TYPE_NORMAL) {
            // HideReturnsTransformationMethod displays the text unmasked, replacing any password
            // mask left by an earlier type.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setVisibility(GONE);
            expandTextView.setVisibility(GONE);
            cleanable = false;
            dropDownEnabled = false;
        } else if(type == EditTextType.TYPE_NORMAL_CLEANABLE) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setVisibility(GONE);
            expandTextView.setVisibility(GONE);
            cleanable = true;
            dropDownEnabled = false;
        } else if(type == EditTextType.TYPE_NORMAL_DROP) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setVisibility(GONE);
            expandTextView.setVisibility(GONE);
            cleanable = false;
            dropDownEnabled = true;
        } else if(type == EditTextType.TYPE_NORMAL_DROP_CLEANABLE) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setVisibility(GONE);
            expandTextView.setVisibility(GONE);
            cleanable = true;
            dropDownEnabled = true;
        } else if(type == EditTextType.TYPE_NORMAL_TEXT) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setVisibility(GONE);
            expandTextView.setVisibility(VISIBLE);
            cleanable = false;
            dropDownEnabled = false;
        } else if(type == EditTextType.TYPE_PASSWORD) {
            // Masks the characters; the toggle stays hidden, so the text cannot be revealed from
            // the UI.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setVisibility(GONE);
            expandTextView.setVisibility(GONE);
            cleanable = false;
            dropDownEnabled = false;
        } else if(type == EditTextType.TYPE_PASSWORD_CHANGEABLE) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setVisibility(VISIBLE);
            expandTextView.setVisibility(GONE);
            cleanable = false;
            dropDownEnabled = false;
        } else if(type == EditTextType.TYPE_PASSWORD_CLEAN_CHANGEABLE) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setVisibility(VISIBLE);
            expandTextView.setVisibility(GONE);
            cleanable = true;
            dropDownEnabled = false;
        }
        // Refreshes both icons from the new flags; the arrow stays hidden until an adapter with
        // items is set.
        updateCleanIconVisibility();
        updateDropIconVisibility();
}

    public void setText(String text) {
        if(editText != null) {
            editText.setText(text);
        }
    }

    public String getText() {
        // Returns an empty string rather than null while no editor exists.
        return editText != null ? editText.getText().toString() : "";
    }

    public void setTextColor(int color) {
        if(editText != null) {
            editText.setTextColor(color);
        }
    }

    public void setHintTextColor(int color) {
        if(editText != null) {
            editText.setHintTextColor(color);
        }
    }

    public void setHint(String hint) {
        if(editText != null) {
            editText.setHint(hint);
        }
    }

    public void setExpandText(String string) {
        if(expandTextView != null) {
            expandTextView.setText(string);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if(editText != null) {
            editText.setOnEditorActionListener(listener);
        }
    }

    /**
     * The listener goes on the caption view itself, so only taps on the caption trigger it.
     */
    public void setExpandText(String string, OnClickListener onClickListener) {
        if(expandTextView != null) {
            expandTextView.setText(string);
            expandTextView.setOnClickListener(onClickListener);
        }
    }

    public void setExpandTextColor(int color) {
        if(expandTextView != null) {
            expandTextView.setTextColor(color);
        }
    }

    /**
     * Uses setEnabled, so a disabled field takes no user input while the surrounding icons keep
     * their own click handling.
     */
    public void setEditable(boolean editable) {
        if(editText != null) {
            editText.setEnabled(editable);
        }
    }

    /**
     * Places the given view at the left edge with id 10005, spanning the full height with a 12dp
     * margin. It then re-anchors the editor from the parent's left edge to the right of that view
     * by editing the editor's existing params object in place.
     */
    public void addLeftExpandView(View expandView, int width, int height) {
        if(expandView != null) {
            expandView.setId(10005);
            layoutParams = new LayoutParams(width, height);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.addRule(ALIGN_PARENT_TOP);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 12);
            this.addView(expandView, layoutParams);
            layoutParams = (LayoutParams) editText.getLayoutParams();
            layoutParams.removeRule(ALIGN_PARENT_LEFT);
            layoutParams.addRule(RIGHT_OF, 10005);
        }
    }

    /**
     * 设置清空按钮
     *
     * @param clearDrawable
     */
    public void setClearBtnDrawable(Drawable clearDrawable) {
        // Only the image changes; the click handler that empties the field is kept.
        if(cleanIcon != null) {
            cleanIcon.setImageDrawable(clearDrawable);
        }
    }

    /**
     * 设置清空按钮点击事件
     *
     * @param clearListener
     */
    public void setCleanBtnClickListener(View.OnClickListener clearListener) {
        // setOnClickListener replaces the default handler that empties the field, so a
        // caller-supplied listener has to clear the text itself if that is still wanted.
        if(cleanIcon != null) {
            cleanIcon.setOnClickListener(clearListener);
        }
    }

    /**
     * Added alongside the internal watcher, which stays in place and keeps updating the clear
     * button.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        if(editText != null) {
            editText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * 设置密码显示，隐藏按钮
     *
     * @param hideDrawable 初始状态图标
     * @param showDrawable 切换后状态图标
     */
    public void setShowAndHidePasswordBtnDrawable(Drawable hideDrawable, Drawable showDrawable) {
        // Replacing the drawables keeps the toggle's click listeners, because
        // MultiStateImageView's drawable-only setters leave them untouched; the shown image
        // becomes the hide drawable whatever state the toggle is in.
        if(passwordToggle != null) {
            passwordToggle.setNormalDrawable(hideDrawable);
            passwordToggle.setChangedDrawable(showDrawable);
        }
    }

    /**
     * The down drawable is the normal, closed state and the up drawable the changed, open state;
     * the arrow's showPopup listener is kept.
     */
    public void setUpAndDownBtnDrawable(Drawable upDrawable, Drawable downDrawable) {
        if(dropDownIcon != null) {
            dropDownIcon.setNormalDrawable(downDrawable);
            dropDownIcon.setChangedDrawable(upDrawable);
        }
    }

    /**
     * Installs the adapter even when the current type has no drop-down; updateDropIconVisibility
     * then keeps the arrow hidden unless dropDownEnabled is set and the list has items. A null
     * adapter is ignored and the previous one stays.
     */
    public <T> void setDropDownBoxListAdapter(MultiAdapter<T> adapter) {
        if(dropDownListView != null && adapter != null) {
            this.adapter = adapter;
            dropDownListView.setAdapter(this.adapter);
            // 根据是否可下拉，判断是否显示下拉图标
            updateDropIconVisibility();
        }
    }

    /**
     * Acts only when cleanable is set: visible when Ut.isStringEmpty reports the text non-empty,
     * gone otherwise. Called from the text watcher on every change and from setType.
     */
    public void updateCleanIconVisibility() {
        if (cleanable) {
            if (!Ut.isStringEmpty(editText.getText().toString())) {
                cleanIcon.setVisibility(VISIBLE);
            } else {
                cleanIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * The arrow is visible only when an adapter is set, drop-down is enabled and its list is
     * non-null and non-empty; any other case hides it.
     */
    public void updateDropIconVisibility() {
        if (adapter != null && dropDownEnabled) {
            if (adapter.mList == null || adapter.mList.isEmpty()) {
                dropDownIcon.setVisibility(GONE);
            } else {
                dropDownIcon.setVisibility(VISIBLE);
            }
        } else {
            dropDownIcon.setVisibility(GONE);
        }
    }

    /**
     * Stores visibleItemCount before the enabled check, so the count applies even if the method
     * returns early. When the current type has no drop-down, the adapter is not installed at all,
     * so setType with a drop type has to come first.
     */
    public <T> void setDropDownBoxListAdapter(MultiAdapter<T> adapter, int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        if (!dropDownEnabled) {return;}
        if(dropDownListView != null && adapter != null) {
            this.adapter = adapter;
            dropDownListView.setAdapter(this.adapter);
            if(this.adapter != null) {
                // A null list counts as empty here, as in updateDropIconVisibility.
                if(this.adapter.getCount() == 0) {
                    dropDownIcon.setVisibility(GONE);
                } else {
                    dropDownIcon.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Dismissing runs the popup's dismiss listener, which resets the arrow and may show the clear
     * button again.
     */
    public void hidePopup() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the right-hand chain from the right edge inward: a zero-width anchor (10000) at the
     * parent's right, then the arrow (10001), toggle (10002), clear button (10003) and caption
     * (10004). Each sits LEFT_OF the previous id with a 12dp right margin. The editor is later
     * anchored LEFT_OF 10004, so these ids must stay distinct and chained. RelativeLayout follows
     * a gone anchor's own LEFT_OF rule, so hidden icons leave no gap.
     */
    private void initExpandLayout(Context context) {
        View horizonAdapterLayout = new View(context);
        horizonAdapterLayout.setId(10000);
        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(horizonAdapterLayout, layoutParams);

        dropDownIcon = new MultiStateImageView(context);
        dropDownIcon.setId(10001);
        dropDownIcon.setNormalDrawable(BaseResourceUtils.getDrawable("btn_down.png"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips the arrow to its up drawable after this runs; the clear button
                // is hidden while the list shows and restored in onDismiss.
                showPopup();
                if (cleanable) {
                    cleanIcon.setVisibility(GONE);
                }
            }
        });
        dropDownIcon.setChangedDrawable(BaseResourceUtils.getDrawable("btn_up.png"));
        layoutParams = new LayoutParams(DensityUtil.dp2px(context,16), DensityUtil.dp2px(context, 16));
        layoutParams.addRule(LEFT_OF, 10000);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        addView(dropDownIcon, layoutParams);
        dropDownIcon.setVisibility(GONE);

        //显示隐藏密码按钮
        passwordToggle = new MultiStateImageView(context);
        passwordToggle.setId(10002);
        // In the normal state the hide drawable is shown and the text is masked; tapping it
        // unmasks, then the toggle switches to the show drawable, whose tap masks the text again.
        passwordToggle.setNormalDrawable(BaseResourceUtils.getDrawable("btn_hide.png"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        passwordToggle.setChangedDrawable(BaseResourceUtils.getDrawable("btn_show.png"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        layoutParams = new LayoutParams(DensityUtil.dp2px(context,16), DensityUtil.dp2px(context, 16));
        layoutParams.addRule(LEFT_OF, 10001);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        addView(passwordToggle, layoutParams);

        // 清除按钮
        cleanIcon = new MultiStateImageView(context);
        cleanIcon.setId(10003);
        cleanIcon.setImageDrawable(BaseResourceUtils.getDrawable("btn_clean.png"));
        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the text watcher then hides this button.
                editText.setText("");
            }
        });
        layoutParams = new LayoutParams(DensityUtil.dp2px(context,16), DensityUtil.dp2px(context, 16));
        layoutParams.addRule(LEFT_OF, 10002);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        addView(cleanIcon, layoutParams);
        cleanIcon.setVisibility(GONE);

        expandTextView = new TextView(context);
        expandTextView.setId(10004);
        // Text size is given in pixels converted from dp, so it follows screen density but not the
        // user's font scale.
        expandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        //右侧偏移布局
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(LEFT_OF, 10003);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        addView(expandTextView, layoutParams);
    }

    /**
     * Creates a single-line editor with no background or padding, so the outer rounded drawable
     * frames it; it fills the space between the left edge, with a 12dp margin, and the caption
     * 10004. IME_FLAG_NO_EXTRACT_UI keeps landscape keyboards from replacing the field with a
     * full-screen editor.
     */
    private void initEditTextLayout(Context context) {
        //输入框
        editText = new EditText(context);
        editText.setBackground(null);// 取消 EditText 默认样式
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editText.setPadding(0, 0, 0, 0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        editText.setTextColor(Color.parseColor("#FF333333"));
        editText.setHintTextColor(Color.parseColor("#FF888888"));
        editText.setSingleLine();
        // The internal watcher is attached here, before any caller watchers added through
        // addTextChangedListener.
        editText.addTextChangedListener(textWatcher);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(LEFT_OF, 10004);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 12);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        addView(editText, layoutParams);
    }

    private void initPopup(Context context) {
        dropDownListView = new ListView(context);
        // The list fills the popup; the popup's width and height are set at show time, not here.
        dropDownListView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupWindow = new PopupWindow(dropDownListView);
        popupWindow.setBackgroundDrawable(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF", "#FFE9E9E9", DensityUtil.dp2px(context, 1f),DensityUtil.dp2px(context, 8)));
        // Focusable so the popup receives key events such as back, and outside-touchable with a
        // background drawable so a tap outside dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dropDownIcon != null) {
                    dropDownIcon.changeState(MultiStateImageView.State.STATE_NORMAL);
                }
                if (cleanable && !Ut.isStringEmpty(editText.getText().toString())) {
                    cleanIcon.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Width matches this view at show time, and notifyDataSetChanged sets the height before the
     * popup opens 2dp below the field.
     */
    private void showPopup() {
        if(popupWindow != null) {
            popupWindow.setWidth(getWidth());
            notifyDataSetChanged();
            popupWindow.showAsDropDown(this, 0, DensityUtil.dp2px(getContext(), 2));
        }
    }

    /**
     * Refreshes the list and resizes the popup from the item count. With visibleItemCount 3: 5
     * items give a fixed height of 3 rows, so the list scrolls; 0 items hide the arrow and dismiss
     * the popup; 2 items resize an open popup to 2 rows, or otherwise leave the height to
     * WRAP_CONTENT. The arrow's visibility here follows only the count, not dropDownEnabled. Does
     * nothing while no adapter is set.
     */
    public void notifyDataSetChanged() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
            if(adapter.getCount() >= visibleItemCount) {
                dropDownIcon.setVisibility(VISIBLE);
                popupWindow.setHeight(getListViewHeight(visibleItemCount));
            } else if(adapter.getCount() == 0) {
                dropDownIcon.setVisibility(GONE);
                popupWindow.dismiss();
            } else {
                dropDownIcon.setVisibility(VISIBLE);
                if(popupWindow.isShowing()) {
                    popupWindow.update(getWidth(), getListViewHeight(adapter.getCount()));
                } else {
                    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Measures the first itemCount rows unconstrained, since measure(0, 0) passes UNSPECIFIED
     * specs, and adds itemCount + 1 divider heights. For example, 3 rows of 40px with a 1px
     * divider give 120 + 4 = 124px. Falls back to WRAP_CONTENT when the context is not an Activity
     * or no adapter is set. itemCount must not exceed the adapter's count, since getView is called
     * for each position.
     */
    private int getListViewHeight(int itemCount) {
        int totalHeight = 0;
        if(dropDownListView != null && adapter != null && getContext() instanceof Activity) {
            for (int i = 0; i < itemCount; i++) {
                View listItem = adapter.getView(i, null, dropDownListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            totalHeight += dropDownListView.getDividerHeight() * (itemCount + 1);
            return totalHeight;
        } else {
            return LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Base for drop-down adapters, backed by a list that may be null, which counts as zero items;
     * subclasses supply getView. MultiEditText reads mList directly to decide the arrow's
     * visibility, and its notifyDataSetChanged recounts and resizes the popup after the list
     * changes.
     */
    public static abstract class MultiAdapter<T> extends BaseAdapter {
        protected List<T> mList;

        public MultiAdapter(List<T> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, so they do not stay with an item when the list changes.
            return position;
        }
    }

}
