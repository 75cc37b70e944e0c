/*
 * Builds a full-screen customer-service chat screen entirely in code and exposes its parts as
 * public fields for callers to fill. The constructor stacks a title bar over a weighted body area,
 * with an input footer at the bottom. A touch-absorbing mask sits over the body, and a full-screen
 * pop-up layer goes on top of everything. Clicks on the background, title or body hide the soft
 * keyboard through the shared input field. The pop-up layer fades itself in and out, and it calls
 * a one-shot `DismissListener` once its fade-out ends.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;

/**
 * Holds the whole view tree in `root`. Callers attach `root` to a window and put their own views
 * into `body`, or show them through `popAll`.
 */
public class SdkDialogOcsFrame {

    /**
     * Assigned first thing in the constructor. The nested layouts create their buttons and input
     * field from this field, not from their own constructor argument, so it must be set before any
     * of them is built.
     */
    private Context context = null;

    /**
     * Decided by the constructor from the screen metrics before the title bars are built.
     * `TitleLayout` reads it to choose its height and button size.
     */
    private boolean landscape = false;

    public FrameLayout root;
    public LinearLayout content;
    public TitleLayout title;
    public FrameLayout mask;
    public LinearLayout body;
    public FootLayout foot;
    public PopAllLayout popAll;

    /**
     * Title bar with centred text, a right-aligned "back to game" button and a left-aligned back
     * button. Only one of the two buttons is meant to be visible at a time.
     */
    public class TitleLayout extends FrameLayout
    {
        public TextView titleText;

        public Button gameButton = null;
        public Button backButton = null;

        public TitleLayout(Context context) {
            super(context);
            init(context);
        }

        /**
         * Sizes the bar to the full screen width from `AssistantUiHelper`, so `initScreenMetrics`
         * must already have run. It then adds the centred title text and both buttons.
         */
        void init(Context context)
        {
            // style sheet
            Drawable bgDrawable = ResourceLoader.loadDrawable("ocs_bg_top.png");

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.width = AssistantUiHelper.screenWidth;
            // A landscape screen gets a shorter bar (43dp instead of 55dp), because there is less
            // vertical room.
            params.height = AssistantUiHelper.dpToPx(landscape? 43 : 55);
            setLayoutParams(params);
            setPadding(0, 0, 0, 0);
            setBackgroundDrawable(bgDrawable);

            // content
            titleText = new TextView(context);
            FrameLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            titleText.setLayoutParams(textParams);
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(20));
            titleText.setTextColor(0xffefeff1);
            titleText.setText("示例手游客服");
            titleText.getPaint().setFakeBoldText(true);

            addView(titleText);

            // The game button is created before the back button, so it is added to the frame first
            // and drawn beneath the back button if the two ever overlap.
            gameButton = createGameButton(this);
            backButton = createBackButton(this);
        }

        /**
         * Builds the right-hand button and adds it to the given parent. It uses the close images
         * as a pressed/normal state background and sizes the button from that drawable, at 28 in
         * landscape or 30 otherwise.
         */
        private Button createGameButton(ViewGroup parent)
        {
            final Button button = new Button(context);

            // The close images are kept in static fields. The first button of any title bar loads
            // them, and every later button, including those of the pop-up's own title bar, reuses
            // the same drawables.
            if(closeDrawable == null)
            {
                closeDrawable = ResourceLoader.loadDrawable("ocs_btn_close.png");
                closePressedDrawable = ResourceLoader.loadDrawable("ocs_btn_close_pressed.png");
            }
            Drawable buttonDrawable = AssistantUiHelper.createStateDrawable( closeDrawable, closePressedDrawable);
            FrameLayout.LayoutParams buttonParams = AssistantUiHelper.scaledFrameParams(buttonDrawable, landscape? 28 : 30);
            buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            buttonParams.rightMargin = AssistantUiHelper.dpToPx(13);
            button.setLayoutParams(buttonParams);

            button.setBackgroundDrawable(buttonDrawable);
            button.setText("回游戏");
            button.setTextColor(0xfff3f3f3);
            button.setVisibility(View.VISIBLE);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(13));
            parent.addView(button);
            return button;
        }

        /**
         * Same construction as the game button, but placed on the left with a left margin and
         * labelled for going back.
         */
        private Button createBackButton(ViewGroup parent)
        {
            final Button button = new Button(context);

            if(closeDrawable == null)
            {
                closeDrawable = ResourceLoader.loadDrawable("ocs_btn_close.png");
                closePressedDrawable = ResourceLoader.loadDrawable("ocs_btn_close_pressed.png");
            }
            Drawable buttonDrawable = AssistantUiHelper.createStateDrawable( closeDrawable, closePressedDrawable);
            FrameLayout.LayoutParams buttonParams = AssistantUiHelper.scaledFrameParams(buttonDrawable, landscape? 28 : 30);
            buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            buttonParams.leftMargin = AssistantUiHelper.dpToPx(13);
            button.setLayoutParams(buttonParams);

            button.setBackgroundDrawable(buttonDrawable);
            button.setText("返回");
            button.setTextColor(0xfff3f3f3);
            button.setVisibility(View.VISIBLE);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(13));
            // Overrides the `VISIBLE` set a few lines above, so the back button starts hidden.
            // `PopAllLayout` turns it on for its own title bar.
            button.setVisibility(View.GONE);
            parent.addView(button);
            return button;
        }
    };

    /**
     * Static cache shared by all title bars in the process, filled on first use by either button
     * factory.
     */
    private static Drawable closeDrawable = null;
    private static Drawable closePressedDrawable = null;

    /**
     * Attached to the root, the title bar and the body. A tap on any of them hides the keyboard
     * and drops focus from the input field, so the field's focused background is no longer shown.
     */
    private View.OnClickListener hideKeyboardListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // 关闭键盘
            if(foot != null && foot.inputField != null)
            {
                setEditKeyboardVisible(context, foot.inputField, false);
                foot.inputField.clearFocus();
            }
        }
    };

    /**
     * Public entry point for showing or hiding the keyboard for the footer's input field. It does
     * nothing before `foot` exists.
     */
    public void setKeyboardVisible(boolean visible)
    {
        if(foot != null)
        {
            setEditKeyboardVisible(context, foot.inputField, visible);
        }
    }

    /**
     * Showing the keyboard first gives the field focus and then asks the input method to show it.
     * Hiding goes through the field's window token instead, so it needs the field to be attached
     * to a window. A null field is ignored.
     */
    private void setEditKeyboardVisible(Context context, EditText edit, boolean visible)
    {
        if(edit == null)
        {
            return;
        }
        if(visible)
        {
            edit.requestFocus();
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            return;
        }
        // The hide path reaches this call only with `visible` false, so it always ends in
        // `hideSoftInputFromWindow`.
        IBinder windowToken = edit.getWindowToken();
        setWindowKeyboardVisible(context, windowToken, visible);
    }

    /**
     * Chooses between showing input from the input method and hiding it from the window, using the
     * same token. `HIDE_NOT_ALWAYS` leaves the keyboard up if the user opened it explicitly.
     */
    private void setWindowKeyboardVisible(Context context, IBinder windowToken, boolean visible)
    {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible)
        {
            imm.showSoftInputFromInputMethod(windowToken,
                    InputMethodManager.SHOW_IMPLICIT);
        }
        else
        {
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Horizontal input row: picture button, a text field that stretches to fill the middle, and a
     * send button. The send button is enabled only while the text holds something other than
     * whitespace.
     */
    public class FootLayout extends LinearLayout {
        public Button pictureButton = null;
        public Button sendButton = null;
        public EditText inputField = null;

        public FootLayout(Context context) {
            super(context);
            init(context);
        }

        void init(Context context)
        {
            setOrientation(HORIZONTAL);
            Drawable backgroundDrawable = ResourceLoader.loadDrawable("ocs_bg_foot.png");

            // style sheet
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.width = AssistantUiHelper.screenWidth;
            params.height = AssistantUiHelper.dpToPx(60);
            setLayoutParams(params);
            setBackgroundDrawable(backgroundDrawable);
            setGravity(Gravity.CENTER);
            setPadding(AssistantUiHelper.dpToPx(8), 0, AssistantUiHelper.dpToPx(8), 0);

            removeAllViews();

            // button picture
            pictureButton = new Button(SdkDialogOcsFrame.this.context);
            Drawable buttonBg = AssistantUiHelper.createStateDrawableFromPaths("ocs_btn_pic.png", "ocs_btn_pic_pressed.png");
            FrameLayout.LayoutParams buttonParams = AssistantUiHelper.scaledFrameParams(buttonBg, 42);
            pictureButton.setLayoutParams(buttonParams);

            pictureButton.setBackgroundDrawable(buttonBg);
            // The focusable flags are set on the row itself, not on the picture button, so the row
            // can take focus in touch mode.
            setFocusable(true);
            setFocusableInTouchMode(true);
            addView(pictureButton);

            // edit text
            inputField = new EditText(SdkDialogOcsFrame.this.context);
            LinearLayout.LayoutParams etFrameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A weight of 1 lets the field take whatever width the two fixed-size buttons leave.
            // Its fixed 42dp height matches the buttons' scale value.
            etFrameParams.weight = 1.0f;
            etFrameParams.height = AssistantUiHelper.dpToPx(42);
            etFrameParams.leftMargin = AssistantUiHelper.dpToPx(8);
            etFrameParams.rightMargin = AssistantUiHelper.dpToPx(8);
            inputField.setLayoutParams(etFrameParams);

            Drawable inputBg = AssistantUiHelper.createStateDrawableFromPathsWithState("ocs_border_input.9.png", "ocs_border_input_focued.9.png", android.R.attr.state_focused);
            inputField.setBackgroundDrawable(inputBg);
            inputField.setHintTextColor(0xffcccccc);
            inputField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            inputField.setPadding(AssistantUiHelper.dpToPx(8), 0, AssistantUiHelper.dpToPx(8), 0);
            addView(inputField);

            // send
            sendButton = new Button(SdkDialogOcsFrame.this.context);
            Drawable sendButtonBg = AssistantUiHelper.createButtonStateDrawable("ocs_btn_send.png", "ocs_btn_send_pressed.png", "ocs_btn_send_disabled.png");
            FrameLayout.LayoutParams sendParams = AssistantUiHelper.scaledFrameParams(sendButtonBg, 42);
            sendButton.setLayoutParams(sendParams);

            sendButton.setBackgroundDrawable(sendButtonBg);
            sendButton.setGravity(Gravity.CENTER);
            sendButton.setPadding(0, 0, 0, 0);
            sendButton.setText("发送");
            sendButton.setTextColor(0xffeff6fe);
            // This state list replaces the plain colour set on the line above, so the text colour
            // follows the button's enabled state.
            sendButton.setTextColor(AssistantUiHelper.createColorStateList(0xffeff6fe, 0xffdddddd));
            sendButton.getPaint().setFakeBoldText(true);
            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(16));

            // Starts disabled because the field starts empty. The text watcher below is the only
            // code here that changes it.
            sendButton.setEnabled(false);

            addView(sendButton);

            // add listener
            inputField.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Empty or whitespace-only text keeps the button disabled. For example, "  "
                    // trims to length 0 and leaves it off, while " hi" trims to "hi" and turns it
                    // on. The `isEnabled` checks avoid calling `setEnabled` when the state would
                    // not change.
                    if ((s != null) && ("" + s).trim().length() > 0)
                    {
                        if (!sendButton.isEnabled())
                        {
                            sendButton.setEnabled(true);
                        }
                    }
                    else
                    {
                        if (sendButton.isEnabled())
                        {
                            sendButton.setEnabled(false);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
        }
    };

    /**
     * Full-screen dark layer that overlays the whole frame. It shows one caller-supplied view with
     * its own title bar on top. The title bar's back button closes the layer, and the title can be
     * faded in and out independently.
     */
    public class PopAllLayout extends FrameLayout
    {
        public TitleLayout title;

        public PopAllLayout(Context context) {
            super(context);
            init(context);
        }

        /**
         * Set by `show` and called once the dismiss fade ends. Each `show` replaces it, including
         * with null.
         */
        private DismissListener dismissListener = null;
        /**
         * True while a `toggle` fade is running. It is only set by `toggle`, so a second toggle
         * during a fade is ignored.
         */
        private boolean animating = false;

        void init(Context context)
        {
            // style sheet
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.width = AssistantUiHelper.screenWidth;
            params.height = AssistantUiHelper.screenHeight;
            setLayoutParams(params);
            // Starts hidden. `show` makes it visible and `dismiss` hides it again after its
            // fade-out.
            setVisibility(View.GONE);
            setBackgroundColor(0xff1a1a1a);

            // content
            title = new TitleLayout(context);
            // This title bar is not added here. `show` adds it after clearing the children, which
            // keeps it above the shown view.
            title.gameButton.setVisibility(View.GONE);
            title.backButton.setVisibility(View.VISIBLE);

            title.backButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }

        /**
         * Fades the title bar out if it is visible, or in if it is not, over 300ms.
         */
        public void toggle()
        {
            if(animating)
            {
                return;
            }
            // On fade-out the title becomes `GONE` only when the animation ends, so it stays
            // visible and clickable during the fade. On fade-in it becomes `VISIBLE` right after
            // the animation starts.
            if(title.getVisibility() == View.VISIBLE)
            {
                AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        title.setVisibility(View.GONE);
                        animating = false;
                    }
                });
                // Fill-after keeps the final alpha applied after the animation ends. That is why
                // `show` clears the title's animation before reusing it.
                animation.setFillAfter(true);
                animating = true;
                title.clearAnimation();
                title.startAnimation(animation);
            }
            else
            {
                AlphaAnimation animation = new AlphaAnimation(0.f, 1.f);
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        animating = false;
                    }
                });
                animating = true;
                animation.setFillAfter(true);
                title.clearAnimation();
                title.startAnimation(animation);
                title.setVisibility(View.VISIBLE);
            }

        }

        /**
         * If the title is visible, schedules a 500ms fade-out after `delay` milliseconds, measured
         * from the call. When the fade ends, the title becomes `GONE`.
         */
        public void hideAfter(int delay)
        {
            if (title.getVisibility() == View.VISIBLE)
            {
                // The Thread subclass is only used as a Runnable. `postDelayed` runs its `run` on
                // the view's UI thread, and the thread itself is never started.
                Runnable delayHide = new Thread()
                {
                    @Override
                    public void run()
                    {
                        AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
                        animation.setDuration(500);
                        animation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                title.setVisibility(View.GONE);
                            }
                        });
                        animation.setFillAfter(true);
                        title.clearAnimation();
                        title.startAnimation(animation);
                    }
                };

                title.postDelayed(delayHide, delay);
            }
        }

        /**
         * Replaces the layer's children with `view`, or with nothing when `view` is null, then
         * puts the title bar on top. The whole layer fades in over 300ms.
         */
        public void show(View view, DismissListener dismissListener)
        {
            setOnPopAllDismissListener(dismissListener);
            removeAllViews();
            if(view != null)
            {
                addView(view);
            }
            // Drops any fill-after alpha left by an earlier `toggle` or `hideAfter` fade-out.
            // Without this, a title faded to alpha 0 would come back invisible even though it is
            // marked `VISIBLE`.
            title.clearAnimation();
            addView(title);
            title.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.f, 1.f);
            animation.setDuration(300);
            // Visibility is set after the animation starts, so `isShowing` reports true from this
            // call on.
            startAnimation(animation);
            setVisibility(View.VISIBLE);
        }

        /**
         * Fades the whole layer out over 300ms. Only at the end does it hide the layer, remove the
         * shown view and title, and call the listener. Calling it again during the fade starts a
         * new fade and re-runs that end-of-fade work.
         */
        public void dismiss()
        {
            AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    setVisibility(View.GONE);
                    removeAllViews();
                    if (dismissListener != null)
                    {
                        dismissListener.onDismiss();
                    }
                }
            });
            startAnimation(animation);
        }

        /**
         * Still true during a dismiss fade, since the visibility only changes when that fade ends.
         */
        public boolean isShowing()
        {
            return getVisibility() == View.VISIBLE;
        }

        public void setOnPopAllDismissListener(DismissListener listener)
        {
            this.dismissListener = listener;
        }
    };

    /**
     * Callback for when the pop-up layer has finished its dismiss fade and has been cleared.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Builds the tree in this order: root, full-screen content column, title, weighted body frame
     * holding the body/foot column and the mask, then the pop-up layer. Later children of the same
     * frame draw above earlier ones.
     */
    public SdkDialogOcsFrame(Context ctx) {
        context = ctx;
        // Must run before any size is read from `AssistantUiHelper`, because the content, title,
        // footer and pop-up layer all take their sizes from the screen metrics.
        AssistantUiHelper.initScreenMetrics(ctx);
        root = new FrameLayout(ctx) {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                SdkDialogOcsFrame.this.onFocusChanged(hasFocus);
            }
        };
        root.setBackgroundColor(0xffdadada);

        content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);

        // content
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.width = AssistantUiHelper.screenWidth;
        contentParams.height = AssistantUiHelper.screenHeight;
        // Set after the metrics are read but before either `TitleLayout` is created. For example,
        // on a 1920x1080 screen this gives true, so the title bars use 43dp height and 28 button
        // scale.
        landscape = (AssistantUiHelper.screenWidth > AssistantUiHelper.screenHeight);
        contentParams.gravity = Gravity.CENTER;
        content.setLayoutParams(contentParams);
        root.addView(content);

        title = new TitleLayout(ctx);
        content.addView(title);

        FrameLayout bodyFrame = new FrameLayout(ctx);
        LinearLayout.LayoutParams bodyFrameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A weight of 1 makes the body frame take all height left below the title. Inside it, the
        // body does the same above the fixed 60dp footer.
        bodyFrameParams.weight = 1;
        bodyFrame.setLayoutParams(bodyFrameParams);
        content.addView(bodyFrame);

        LinearLayout bodyAndFoot = new LinearLayout(ctx);
        LinearLayout.LayoutParams bodyAndFootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyAndFootParams.weight = 1;
        bodyAndFoot.setLayoutParams(bodyAndFootParams);
        bodyAndFoot.setOrientation(LinearLayout.VERTICAL);
        bodyFrame.addView(bodyAndFoot);

        // Returns true for every touch, so while the mask is visible no touch reaches the body or
        // footer beneath it. Its colour is a translucent black, and it starts hidden.
        mask = new FrameLayout(ctx)
        {
            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                return true;
            }
        };
        LayoutParams maskParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mask.setLayoutParams(maskParams);
        mask.setBackgroundColor(0xaf000000);
        mask.setVisibility(View.GONE);
        // Added after the body/foot column, so when visible the mask draws over both.
        bodyFrame.addView(mask);

        body = new LinearLayout(ctx);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyParams.weight = 1;
        body.setLayoutParams(bodyParams);

        body.setBackgroundColor(0xffdadada);
        body.setOrientation(LinearLayout.VERTICAL);
        bodyAndFoot.addView(body);

        foot = new FootLayout(ctx);
        bodyAndFoot.addView(foot);

        // Added to the root after the content column, so when shown the layer covers the title bar
        // too, not just the body.
        popAll = new PopAllLayout(ctx);
        root.addView(popAll);

        // Clicks inside the footer are not covered here, so tapping the footer row does not hide
        // the keyboard.
        root.setOnClickListener(hideKeyboardListener);
        title.setOnClickListener(hideKeyboardListener);
        body.setOnClickListener(hideKeyboardListener);

    }

    /**
     * Called from the root's `onWindowFocusChanged` with the new focus state. It is empty here and
     * left for overriding.
     */
    public void onFocusChanged(boolean hasFocus)
    {

    }
}
