/*
 * Builds a scrolling identity-verification form entirely in code and drives its validation and its
 * server calls. The form has name, gender, birthday, phone plus SMS code, email plus email code,
 * and a submit button. Each text field's validator updates one boolean flag, a status icon and an
 * error line, then updateSubmitButton enables submit only when all six flags are true. The send
 * buttons request a code, directly for SMS and after a CaptchaCenter step for email; success
 * starts a 30-second countdown, during which field validation cannot re-enable that button. Submit
 * posts every value; the reply either calls the callback's onVerified or marks the SMS code, email
 * code or birthday field invalid, according to the server's error code.
 */
package com.welvaren.base.plugin.base.extension.realname.nativeui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.utils.DatePickerUtil;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialog;
import com.welvaren.base.plugin.base.utils.ui.component.CustomCheckBox;
import com.welvaren.base.plugin.base.utils.ui.component.FixedWidthLabelTextView;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.JsonResultParser;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The root RelativeLayout holds a fixed header and a ScrollView underneath it. All child views are
 * created and positioned in the constructor, so the view needs no XML layout.
 */
public class RealNameView extends RelativeLayout {

    /**
     * Each status icon starts with the unsuccessful drawable, and setFieldStatus swaps it.
     * nameStatusIcon also anchors the right edge of every other row's icon through ALIGN_RIGHT, so
     * it must exist before the later rows are laid out.
     */
    private ImageView nameStatusIcon;
    private ImageView birthdayStatusIcon;
    private ImageView phoneStatusIcon;
    private ImageView smsCodeStatusIcon;
    /**
     * Each error TextView starts INVISIBLE, and only setFieldStatus changes its text or visibility
     * afterwards.
     */
    private TextView smsCodeErrorText;
    private ImageView emailStatusIcon;
    private TextView emailErrorText;
    private ImageView emailCodeStatusIcon;
    private TextView emailCodeErrorText;
    /**
     * emailLabel gets letter spacing of its own, which is why it is kept in a field separately
     * from the other labels.
     */
    private FixedWidthLabelTextView emailLabel;
    private EditText nameInput;
    private EditText birthdayInput;
    private EditText phoneInput;
    /**
     * sendSmsButton starts disabled. validatePhone toggles it through updateSendButton, but only
     * while no SMS countdown is running; startCountdown and the timer's onFinish also restyle it.
     */
    private Button sendSmsButton;
    private EditText smsCodeInput;
    private EditText emailInput;
    private Button sendEmailButton;
    private EditText emailCodeInput;
    /**
     * submitButton must exist before any text watcher fires, because every watcher ends in
     * updateSubmitButton, which dereferences it. For the same reason, no input may receive text
     * before addSubmitRow runs.
     */
    private Button submitButton;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private ScrollView scrollView;
    /**
     * This is a scratch field reused by every layout step. Each use assigns a fresh instance,
     * because the object passed to addView stays attached to that view; mutating it in place would
     * move the previously added view as well.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * A scratch field for LinearLayout children, reused in the same way as layoutParams: a new
     * instance is created before each use.
     */
    private LinearLayout.LayoutParams linearLayoutParams;
    private FixedWidthLabelTextView nameLabel;
    private FixedWidthLabelTextView genderLabel;
    private FixedWidthLabelTextView birthdayLabel;
    private FixedWidthLabelTextView phoneLabel;

    /**
     * The three gender boxes act as a single-choice group through their listeners in addGenderRow.
     * secretCheckBox is the default selection.
     */
    private CustomCheckBox maleCheckBox;
    private CustomCheckBox femaleCheckBox;
    private CustomCheckBox secretCheckBox;

    /**
     * The name, birthday and phone error lines are placed below their label and left-aligned with
     * their input.
     */
    private TextView nameErrorText;
    private TextView birthdayErrorText;
    private TextView phoneErrorText;

    // 状态跟踪
    private boolean nameValid = false;
    /**
     * birthdayValid is set only by validateBirthday, which runs after a date is picked, and it is
     * cleared when the server answers with code 4003.
     */
    private boolean birthdayValid = false;
    /**
     * phoneValid is also read when the SMS countdown ends, to decide whether the send button comes
     * back enabled.
     */
    private boolean phoneValid = false;
    /**
     * smsCodeValid is set by validateSmsCode on each edit and cleared when the server answers with
     * code 4002.
     */
    private boolean smsCodeValid = false;
    /**
     * emailValid is also read when the email countdown ends, to decide whether sendEmailButton is
     * re-enabled.
     */
    private boolean emailValid = false;
    /**
     * emailCodeValid is set by validateEmailCode on each edit and cleared when the server answers
     * with code 4001.
     */
    private boolean emailCodeValid = false;

    // 倒计时器：30秒倒计时
    private CountDownTimer smsCountDownTimer;
    /**
     * Each timer field is non-null only from startCountdown until that timer's onFinish or until
     * the view detaches. isTimerRunning uses this null test as its running flag, so every path
     * that ends a countdown must also clear the field.
     */
    private CountDownTimer emailCountDownTimer;
    /**
     * The callback may be null. It is used only once, to report a successful verification, and it
     * is null-checked there.
     */
    private NativeRealNameUi.Callback callback;

    /**
     * The callback is stored before initView so that it is already set when any later server reply
     * arrives. Every view is built synchronously inside this constructor.
     */
    public RealNameView(Context context, NativeRealNameUi.Callback callback) {
        super(context);
        this.callback = callback;
        initView(context);
    }

    /**
     * The header must be built before the form, because initForm positions the ScrollView BELOW
     * headerLayout's generated id.
     */
    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor(ColorConfig.sRealNameBgColor));

        initHeader(context);
        initForm(context);
    }

    private void initHeader(Context context) {
        headerLayout = new RelativeLayout(context);
        // A generated id is required: RelativeLayout rules refer to siblings by id, and a view
        // without one cannot be targeted by the BELOW rule in initForm.
        headerLayout.setId(View.generateViewId());
        headerLayout.setBackgroundColor(Color.parseColor(ColorConfig.sRealNameTitleBgColor));
        layoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerLayout.setLayoutParams(layoutParams);
        addView(headerLayout);

        titleView = new TextView(context);
        titleView.setText("Xác minh danh tính");
        // 标题18sp
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
        titleView.setTextColor(Color.BLACK);
        UiUtils.setTextBold(titleView);
        titleView.setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerLayout.addView(titleView, layoutParams);
    }

    private void initForm(Context context) {
        scrollView = new ScrollView(context);
        scrollView.setId(View.generateViewId());
        // The zero height, combined with BELOW the header and ALIGN_PARENT_BOTTOM, makes the
        // ScrollView fill exactly the space between the header and the bottom of this view.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollView.setLayoutParams(layoutParams);
        addView(scrollView);

        RelativeLayout contentContainer = new RelativeLayout(context);
        contentContainer.setPadding(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 8));
        // ScrollView is a FrameLayout, so its single child takes FrameLayout.LayoutParams.
        // WRAP_CONTENT height lets the content grow taller than the viewport, which is what makes
        // it scroll.
        scrollView.addView(contentContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The rows must be added in this order. Each row anchors to ids created by earlier rows,
        // for example gender BELOW nameInput and the email row BELOW smsCodeInput. The submit row
        // comes last because it creates submitButton and then sets its initial state.
        addNameRow(context, contentContainer);
        addGenderRow(context, contentContainer);
        addBirthdayRow(context, contentContainer);
        addPhoneRow(context, contentContainer);
        addSmsCodeRow(context, contentContainer);
        addEmailRow(context, contentContainer);
        addEmailCodeRow(context, contentContainer);
        addSubmitRow(context, contentContainer);
    }

    /**
     * Builds the label, status icon, input and error line for the name. The input sits
     * horizontally between the label and the icon and shares the label's top and bottom edges.
     */
    private void addNameRow(Context context, RelativeLayout contentContainer) {
        nameLabel = createLabel(context, "Họ tên");
        nameLabel.setId(View.generateViewId());
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 4);
        // The top margin is 8 + 24 + 4 = 36 dp, which puts the first row below the container's own
        // 8 dp padding.
        layoutParams.topMargin = DensityUtil.dp2px(context, 8 + 24 + 4);
        contentContainer.addView(nameLabel, layoutParams);

        nameStatusIcon = createStatusIcon(context);
        nameStatusIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // With ALIGN_TOP and ALIGN_BOTTOM set to the 32 dp label, the 16 dp icon is given the
        // label's vertical span.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, nameLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, nameLabel.getId());
        layoutParams.rightMargin = DensityUtil.dp2px(context, 4);
        contentContainer.addView(nameStatusIcon, layoutParams);

        nameInput = createEditText(context, "Hãy nhập họ tên của bạn");
        nameInput.setId(View.generateViewId());
        nameInput.setGravity(Gravity.CENTER_VERTICAL);
        // LengthFilter caps the typed name at 32 characters, so validateName never sees longer
        // input from the keyboard.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        // Every edit re-runs validateName on the trimmed text and then refreshes the submit
        // button, through ValidatingTextWatcher.
        nameInput.addTextChangedListener(new RealNameView.ValidatingTextWatcher() {
            @Override
            protected void validate(String s) {
                validateName(s);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, nameLabel.getId());
        // A MATCH_PARENT width combined with RIGHT_OF the label and LEFT_OF the icon fills only
        // the gap between the two, minus the 8 dp margins on each side.
        layoutParams.addRule(RelativeLayout.LEFT_OF, nameStatusIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, nameLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, nameLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 8);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
        contentContainer.addView(nameInput, layoutParams);

        nameErrorText = createErrorText(context);
        nameErrorText.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The error line hangs below the label and starts at the input's left edge, so it reads as
        // belonging to the input.
        layoutParams.addRule(RelativeLayout.BELOW, nameLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        contentContainer.addView(nameErrorText, layoutParams);
    }

    /**
     * Builds the gender label and a horizontal LinearLayout holding the three checkboxes, whose
     * listeners keep the selection down to a single choice.
     */
    private void addGenderRow(Context context, RelativeLayout contentContainer) {
        genderLabel = createLabel(context, "Giới tính");
        genderLabel.setId(View.generateViewId());
        genderLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 32));
        // The row anchors BELOW nameInput, and the 24 dp top margin leaves room for the name error
        // line in between.
        layoutParams.addRule(RelativeLayout.BELOW, nameInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24);
        contentContainer.addView(genderLabel, layoutParams);

        LinearLayout genderLayout = new LinearLayout(context);
        genderLayout.setId(View.generateViewId());
        genderLayout.setOrientation(LinearLayout.HORIZONTAL);
        genderLayout.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, genderLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, genderLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, genderLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 16);
        contentContainer.addView(genderLayout, layoutParams);

        maleCheckBox = createCheckBox(context, "Nam");
        maleCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean checked) {
                // Checking a box clears the other two. Unchecking it re-checks it when neither of
                // the other two is checked, so the group is not left with nothing selected.
                if (checked) {
                    femaleCheckBox.setChecked(false);
                    secretCheckBox.setChecked(false);
                } else {
                    if (!femaleCheckBox.isChecked() && !secretCheckBox.isChecked()) {
                        checkBox.setChecked(true);
                    }
                }
            }
        });
        genderLayout.addView(maleCheckBox);

        femaleCheckBox = createCheckBox(context, "Nữ");
        femaleCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean checked) {
                if (checked) {
                    maleCheckBox.setChecked(false);
                    secretCheckBox.setChecked(false);
                } else {
                    if (!maleCheckBox.isChecked() && !secretCheckBox.isChecked()) {
                        checkBox.setChecked(true);
                    }
                }
            }
        });
        // A new LinearLayout.LayoutParams is created for each box, with a 32 dp left gap that
        // separates it from the previous box.
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = DensityUtil.dp2px(context, 32);
        genderLayout.addView(femaleCheckBox, linearLayoutParams);

        secretCheckBox = createCheckBox(context, "Bí mật");
        // The default is set before the listener is attached, so this initial check cannot trigger
        // the mutual-exclusion logic.
        secretCheckBox.setChecked(true);
        secretCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean checked) {
                if (checked) {
                    maleCheckBox.setChecked(false);
                    femaleCheckBox.setChecked(false);
                } else {
                    if (!maleCheckBox.isChecked() && !femaleCheckBox.isChecked()) {
                        checkBox.setChecked(true);
                    }
                }
            }
        });
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = DensityUtil.dp2px(context, 32);
        genderLayout.addView(secretCheckBox, linearLayoutParams);
    }

    /**
     * Builds the birthday row. Its input cannot be typed into; a value arrives only through the
     * date picker.
     */
    private void addBirthdayRow(Context context, RelativeLayout contentContainer) {
        birthdayLabel = createLabel(context, "Ngày sinh");
        birthdayLabel.setId(View.generateViewId());
        birthdayLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.BELOW, genderLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24);
        contentContainer.addView(birthdayLabel, layoutParams);

        birthdayStatusIcon = createStatusIcon(context);
        birthdayStatusIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, birthdayLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, birthdayLabel.getId());
        // Each later row's icon is aligned to nameStatusIcon's right edge, so all status icons
        // form one column.
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameStatusIcon.getId());
        contentContainer.addView(birthdayStatusIcon, layoutParams);

        birthdayInput = createEditText(context, "Hãy nhập ngày sinh của bạn");
        birthdayInput.setId(View.generateViewId());
        birthdayInput.setGravity(Gravity.CENTER_VERTICAL);
        // Turning off focus and setting TYPE_NULL keeps the soft keyboard closed; tapping the
        // input opens the picker through the click listener instead.
        birthdayInput.setFocusable(false);
        birthdayInput.setClickable(true);
        birthdayInput.setInputType(InputType.TYPE_NULL);
        birthdayInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current text is handed to the picker, which can use it as its starting
                // value. On the first tap the text is whatever the input holds, since nothing has
                // been picked yet.
                String currentDate = birthdayInput.getText().toString();
                int minAge = 18; // 最低年龄要求

                // A minimum age of 18 is passed to DatePickerUtil, and validateBirthday enforces
                // the same 18-year rule itself on the returned string.
                DatePickerUtil.showDatePicker(
                        getContext(),
                        currentDate,
                        minAge,
                        "Chọn ngày sinh (phải đủ 18 tuổi)",
                        new DatePickerUtil.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(int year, int month, int day, String formattedDate) {
                                // This input has no text watcher, so setText alone would not
                                // validate it. Both the validation and the submit-button refresh
                                // must therefore be called here.
                                birthdayInput.setText(formattedDate);
                                validateBirthday(formattedDate);
                                updateSubmitButton();
                            }
                        }
                );
            }
        });

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, birthdayLabel.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, birthdayStatusIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, birthdayLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, birthdayLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 8);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
        contentContainer.addView(birthdayInput, layoutParams);
        birthdayErrorText = createErrorText(context);
        birthdayErrorText.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, birthdayLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, birthdayInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        contentContainer.addView(birthdayErrorText, layoutParams);
    }

    /**
     * Builds the phone row. Its watcher also enables or disables sendSmsButton, which is created
     * in the next row.
     */
    private void addPhoneRow(Context context, RelativeLayout contentContainer) {
        phoneLabel = createLabel(context, "Số điện thoại");
        phoneLabel.setId(View.generateViewId());
        phoneLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.BELOW, birthdayInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24);
        contentContainer.addView(phoneLabel, layoutParams);

        phoneStatusIcon = createStatusIcon(context);
        phoneStatusIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameStatusIcon.getId());
        contentContainer.addView(phoneStatusIcon, layoutParams);

        phoneInput = createEditText(context, "Hãy nhập số điện thoại của bạn");
        phoneInput.setId(View.generateViewId());
        phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        // TYPE_CLASS_PHONE picks the phone keyboard but still lets through characters such as '+'
        // or spaces, which validatePhone then rejects.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The watcher calls validatePhone, which touches sendSmsButton. That button is null until
        // addSmsCodeRow runs, so no phone text may be set before then.
        phoneInput.addTextChangedListener(new RealNameView.ValidatingTextWatcher() {
            @Override
            protected void validate(String s) {
                validatePhone(s);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, phoneStatusIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, phoneLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 8);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
        contentContainer.addView(phoneInput, layoutParams);

        phoneErrorText = createErrorText(context);
        phoneErrorText.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, phoneLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, phoneInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        contentContainer.addView(phoneErrorText, layoutParams);
    }

    /**
     * Builds the SMS code input, the send button and the status icon, laid out right to left. The
     * icon is created first because the button anchors LEFT_OF it.
     */
    private void addSmsCodeRow(Context context, RelativeLayout contentContainer) {
        // 先添加状态图标
        smsCodeStatusIcon = createStatusIcon(context);
        smsCodeStatusIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        // This icon is not aligned to a label. It is placed BELOW phoneInput with its own 30 dp
        // margin, against the button's 24 dp.
        layoutParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameStatusIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 30);
        contentContainer.addView(smsCodeStatusIcon, layoutParams);

        sendSmsButton = createSendButton(context, "Gửi mã xác minh");
        sendSmsButton.setId(View.generateViewId());
        // Both send buttons and the submit button share buttonClickListener, which tells them
        // apart by reference.
        sendSmsButton.setOnClickListener(buttonClickListener);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 100), DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        // The button is fixed at 100 by 32 dp and sits immediately left of the status icon.
        layoutParams.addRule(RelativeLayout.LEFT_OF, smsCodeStatusIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
        contentContainer.addView(sendSmsButton, layoutParams);
        smsCodeInput = createEditText(context, "Nhập mã xác minh");
        smsCodeInput.setId(View.generateViewId());
        smsCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        // A number keypad is requested, and validateSmsCode accepts exactly six digits.
        smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeInput.addTextChangedListener(new RealNameView.ValidatingTextWatcher() {
            @Override
            protected void validate(String s) {
                validateSmsCode(s);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, phoneInput.getId());
        // The code input stretches from phoneInput's left edge to the send button's left side.
        layoutParams.addRule(RelativeLayout.LEFT_OF, sendSmsButton.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
        contentContainer.addView(smsCodeInput, layoutParams);

        smsCodeErrorText = createErrorText(context);
        smsCodeErrorText.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, smsCodeInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, smsCodeInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        contentContainer.addView(smsCodeErrorText, layoutParams);
    }

    /**
     * Builds the email row. Its watcher enables or disables sendEmailButton, which is created in
     * addEmailCodeRow.
     */
    private void addEmailRow(Context context, RelativeLayout contentContainer) {
        emailLabel = createLabel(context, "Email");
        // Letter spacing of 0.5 em spreads the short label.
        emailLabel.setLetterSpacing(0.5f);
        emailLabel.setId(View.generateViewId());
        emailLabel.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 32));
        // The row anchors BELOW smsCodeInput, leaving room above it for the SMS error line.
        layoutParams.addRule(RelativeLayout.BELOW, smsCodeInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24);
        contentContainer.addView(emailLabel, layoutParams);

        emailStatusIcon = createStatusIcon(context);
        emailStatusIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameStatusIcon.getId());
        contentContainer.addView(emailStatusIcon, layoutParams);

        emailInput = createEditText(context, "Hãy nhập email của bạn");
        emailInput.setId(View.generateViewId());
        emailInput.setGravity(Gravity.CENTER_VERTICAL);
        // Combining the text class with the email variation selects an email-oriented keyboard;
        // validation itself is left to validateEmail.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.addTextChangedListener(new RealNameView.ValidatingTextWatcher() {
            @Override
            protected void validate(String s) {
                validateEmail(s);
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, emailStatusIcon.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, emailLabel.getId());
        layoutParams.leftMargin = DensityUtil.dp2px(context, 8);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
        contentContainer.addView(emailInput, layoutParams);

        emailErrorText = createErrorText(context);
        emailErrorText.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, emailLabel.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, emailInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        contentContainer.addView(emailErrorText, layoutParams);
    }

    /**
     * Builds the email code row with the same right-to-left layout as the SMS code row.
     */
    private void addEmailCodeRow(Context context, RelativeLayout contentContainer) {
        emailCodeStatusIcon = createStatusIcon(context);
        emailCodeStatusIcon.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 16));
        layoutParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, nameStatusIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 30);
        contentContainer.addView(emailCodeStatusIcon, layoutParams);

        // The send button starts disabled and is enabled only once validateEmail succeeds and no
        // email countdown is running.
        sendEmailButton = createSendButton(context, "Gửi mã xác minh");
        sendEmailButton.setId(View.generateViewId());
        sendEmailButton.setOnClickListener(buttonClickListener);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 100), DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, emailCodeStatusIcon.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
        contentContainer.addView(sendEmailButton, layoutParams);

        emailCodeInput = createEditText(context, "Nhập mã xác minh");
        emailCodeInput.setId(View.generateViewId());
        emailCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        emailCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This watcher repeats ValidatingTextWatcher's steps inline: it validates the trimmed
        // text, then refreshes the submit button.
        emailCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateEmailCode(s.toString().trim());
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, emailInput.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, sendEmailButton.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 24);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
        contentContainer.addView(emailCodeInput, layoutParams);

        emailCodeErrorText = createErrorText(context);
        emailCodeErrorText.setId(View.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, emailCodeInput.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, emailCodeInput.getId());
        layoutParams.topMargin = DensityUtil.dp2px(context, 4);
        contentContainer.addView(emailCodeErrorText, layoutParams);
    }

    /**
     * Builds the submit button and sets its initial state. It must run last, because it anchors
     * BELOW emailCodeInput and every watcher depends on submitButton existing.
     */
    private void addSubmitRow(Context context, RelativeLayout contentContainer) {
        submitButton = new Button(context);
        submitButton.setId(View.generateViewId());
        submitButton.setGravity(Gravity.CENTER);
        // This background is replaced straight away by updateSubmitButton below, which applies the
        // translucent disabled style.
        submitButton.setBackground(UiUtils.getRadiusDrawable(ColorConfig.sRealNameThemeColor, DensityUtil.dp2px(context, 4)));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        submitButton.setText("Hoàn thành");
        submitButton.setTextColor(Color.parseColor(ColorConfig.sRealNameBtnTextColor));
        submitButton.setOnClickListener(buttonClickListener);

        // 宽132dp，高40dp，距离顶部90dp，底部90dp
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 132), DensityUtil.dp2px(context, 40));
        layoutParams.addRule(RelativeLayout.BELOW, emailCodeInput.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The 90 dp margins top and bottom give the scrolling content clear space around the
        // button.
        layoutParams.topMargin = DensityUtil.dp2px(context, 90);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 90);
        contentContainer.addView(submitButton, layoutParams);
        // All six flags start false, so this call disables the button and applies the translucent
        // theme background before the user edits anything.
        updateSubmitButton();
    }

    /**
     * Creates a single-line, left-aligned input with a rounded 4 dp background and a 1 dp stroke.
     * The only horizontal padding is 8 dp on each side, because vertical centering comes from the
     * gravity setting.
     */
    private EditText createEditText(Context context, String hint) {
        EditText input = new EditText(context);
        input.setHint(hint);
        // 字体12sp，圆角4dp，边框1dp
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        input.setTextColor(Color.parseColor(ColorConfig.sRealNameRegularTextColor));
        input.setHintTextColor(Color.parseColor(ColorConfig.sRealNameInputBarHintColor));
        // 圆角4
        input.setBackground(UiUtils.getRadiusDrawableWithStroke(ColorConfig.sRealNameInputBarBgColor,
                ColorConfig.sRealNameInputBarStrokeColor,
                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 4)));
        input.setPadding(DensityUtil.dp2px(context, 8), 0, DensityUtil.dp2px(context, 8), 0);
        input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        input.setSingleLine(true);
        return input;
    }

    private FixedWidthLabelTextView createLabel(Context context, String text) {
        FixedWidthLabelTextView label = new FixedWidthLabelTextView(context);
        // All labels share one fixed width, so the inputs to their right start at the same x
        // position. The unit of 72 is defined by FixedWidthLabelTextView.
        label.setFixedWidth(72);
        // 12sp，颜色黑色
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        label.setTextColor(Color.BLACK);
        label.setText(text);
        UiUtils.setTextBold(label);
        return label;
    }

    /**
     * The checked and unchecked images are loaded by name through BaseResourceUtils and drawn to
     * the left of the text.
     */
    private CustomCheckBox createCheckBox(Context context, String text) {
        CustomCheckBox checkBox = new CustomCheckBox(context);
        checkBox.setText(text);
        checkBox.setTextColor(Color.parseColor(ColorConfig.sRealNameRegularTextColor));
        checkBox.setImagePosition(CustomCheckBox.ImagePosition.LEFT);
        checkBox.setButtonDrawable(BaseResourceUtils.getDrawable("ic_rn_checked.png"),
                BaseResourceUtils.getDrawable("ic_rn_unchecked.png"));
        return checkBox;
    }

    /**
     * Every status icon starts with the unsuccessful drawable, matching the false initial value of
     * its validity flag.
     */
    private ImageView createStatusIcon(Context context) {
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(BaseResourceUtils.getDrawable("ic_rn_unsuccessful.png"));
        return icon;
    }

    /**
     * Creates an error line with a 10 dp text size and the error color. It starts INVISIBLE, so it
     * takes up space but shows nothing until setFieldStatus sets text and visibility.
     */
    private TextView createErrorText(Context context) {
        TextView errorText = new TextView(context);
        // 文本10sp
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
        errorText.setTextColor(Color.parseColor(ColorConfig.sRealNameErrorTextColor));
        errorText.setVisibility(View.INVISIBLE);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = DensityUtil.dp2px(context, 4);
        errorText.setLayoutParams(linearLayoutParams);
        return errorText;
    }

    /**
     * Send buttons start disabled with the grey style. Only a successful field validation or the
     * end of a countdown enables them.
     */
    private Button createSendButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        button.setTextColor(Color.parseColor(ColorConfig.sRealNameBtnTextColor));
        applySendButtonStyle(context, button, false);
        return button;
    }

    /**
     * 提交按钮与发送验证码按钮共用的点击监听
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // This anonymous listener is a field initializer. It is assigned after super(context)
        // returns and before initView runs, so it is already non-null when the buttons register
        // it.
        @Override
        public void onClick(View v) {
            // Buttons are matched by reference. Submit checks isFormValid again even though the
            // button is disabled whenever the form is invalid.
            if (v == submitButton) {
                if (isFormValid()) {
                    submit();
                }
            } else if (v == sendSmsButton) {
                sendSmsCode();
            } else if (v == sendEmailButton) {
                sendEmailCode();
            }
        }
    };

    /**
     * Runs the subclass's validate on the trimmed text after each edit, then refreshes the submit
     * button. Subclasses supply only the field-specific check.
     */
    private abstract class ValidatingTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means leading or trailing spaces neither fail a format check nor count as
            // content on their own.
            String input = s.toString().trim();
            validate(input);
            // The submit button is refreshed after validate has updated its flag; the reverse
            // order would judge the form on the previous value.
            updateSubmitButton();
        }

        protected abstract void validate(String input);
    }

    // 根据验证结果设置状态
    private void setFieldStatus(ImageView statusIcon, TextView errorText, boolean isValid, String errorMessage) {
        // Either view may be passed as null, and each is updated independently. A valid result
        // swaps in the successful icon.
        if (statusIcon != null) {
            if (isValid) {
                statusIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_rn_successful.png"));
            } else {
                statusIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_rn_unsuccessful.png"));
            }
        }
        if (errorText != null) {
            // When the field is valid or the message fails the Ut.isStringEmpty test, the error
            // line is hidden with GONE. Otherwise the message is shown with a leading asterisk,
            // for example "*" plus the server's resultMsg on a 4002 reply.
            if (isValid || Ut.isStringEmpty(errorMessage)) {
                errorText.setVisibility(View.GONE);
            } else {
                errorText.setText("*" + errorMessage);
                errorText.setVisibility(View.VISIBLE);
            }
        }
    }

    // 验证姓名
    private void validateName(String input) {
        // The only check is Ut.isStringEmpty on the trimmed text. Any other input up to the
        // 32-character filter sets nameValid true with the successful icon.
        if (Ut.isStringEmpty(input)) {
            setFieldStatus(nameStatusIcon, nameErrorText, false, "");
            nameValid = false;
        } else {
            setFieldStatus(nameStatusIcon, nameErrorText, true, "");
            nameValid = true;
        }
    }

    // 验证生日
    private void validateBirthday(String input) {
        // Works out the age from the picked string and accepts 18 or older. Any parse or index
        // failure lands in the catch block as a format error.
        if (Ut.isStringEmpty(input)) {
            setFieldStatus(birthdayStatusIcon, birthdayErrorText, false, "");
            birthdayValid = false;
        } else {
            // 验证至少18岁的日期格式（yyyy-MM-dd 或 yyyy/MM/dd）
            try {
                // 支持两种分隔符：yyyy-MM-dd 或 yyyy/MM/dd
                String separator = input.contains("-") ? "-" : "/";
                // The separator is '-' when the text contains one and '/' otherwise. Both
                // characters are literal in a regex, so split treats them as plain separators.
                String[] parts = input.split(separator);

                // Fewer than three parts throws an index exception and non-numeric parts throw
                // NumberFormatException; both are caught below and reported as a format error.
                int birthYear = Integer.parseInt(parts[0]);
                int birthMonth = Integer.parseInt(parts[1]);
                int birthDay = Integer.parseInt(parts[2]);

                java.util.Calendar today = java.util.Calendar.getInstance();
                java.util.Calendar birthDate = java.util.Calendar.getInstance();
                // Calendar months are zero-based, hence the minus one. Calendar is lenient by
                // default, so an out-of-range day such as 31 in a 30-day month rolls into the next
                // month instead of throwing.
                birthDate.set(birthYear, birthMonth - 1, birthDay);

                // The raw year difference overstates the age until the birthday has passed this
                // year. For example, a birth year Y checked in year Y+18 gives 18 here; if today's
                // month matches and the day is one earlier, the check below lowers it to 17.
                int age = today.get(java.util.Calendar.YEAR) - birthDate.get(java.util.Calendar.YEAR);

                // 如果当前日期还没到生日，年龄减一
                if (today.get(java.util.Calendar.MONTH) < birthDate.get(java.util.Calendar.MONTH) ||
                        (today.get(java.util.Calendar.MONTH) == birthDate.get(java.util.Calendar.MONTH) &&
                                today.get(java.util.Calendar.DAY_OF_MONTH) < birthDate.get(java.util.Calendar.DAY_OF_MONTH))) {
                    age--;
                }

                // Age 18 exactly passes. Anything lower shows the age error message, and
                // birthdayValid stays false.
                if (age >= 18) {
                    setFieldStatus(birthdayStatusIcon, birthdayErrorText, true, "");
                    birthdayValid = true;
                } else {
                    setFieldStatus(birthdayStatusIcon, birthdayErrorText, false, "Chưa đủ 18 tuổi");
                    birthdayValid = false;
                }
            } catch (Exception e) {
                // Unparseable input shows the format error rather than leaving the previous status
                // on screen.
                setFieldStatus(birthdayStatusIcon, birthdayErrorText, false, "định dạng lỗi");
                birthdayValid = false;
            }
        }
    }

    // 验证手机号
    private void validatePhone(String input) {
        // Besides its own status, the phone check drives sendSmsButton: true selects the SMS
        // timer, and the last argument says whether to enable. A running countdown makes
        // updateSendButton skip the change.
        if (Ut.isStringEmpty(input)) {
            setFieldStatus(phoneStatusIcon, phoneErrorText, false, "");
            updateSendButton(sendSmsButton, true, false);
            phoneValid = false;
        } else if (!isPhoneFormatValid(input)) {
            setFieldStatus(phoneStatusIcon, phoneErrorText, false, "định dạng lỗi");
            updateSendButton(sendSmsButton, true, false);
            phoneValid = false;
        } else {
            setFieldStatus(phoneStatusIcon, phoneErrorText, true, "");
            // Only a phone that passes the ten-digit format enables the SMS send button.
            updateSendButton(sendSmsButton, true, true);
            phoneValid = true;
        }
    }

    // 验证短信验证码
    private void validateSmsCode(String input) {
        // Empty input is marked invalid without a message, as far as the Ut.isStringEmpty test
        // decides. Input that is not exactly six digits shows the format error.
        if (Ut.isStringEmpty(input)) {
            setFieldStatus(smsCodeStatusIcon, smsCodeErrorText, false, "");
            smsCodeValid = false;
        } else if (!isSmsCodeFormatValid(input)) {
            setFieldStatus(smsCodeStatusIcon, smsCodeErrorText, false, "định dạng lỗi");
            smsCodeValid = false;
        } else {
            setFieldStatus(smsCodeStatusIcon, smsCodeErrorText, true, "");
            smsCodeValid = true;
        }
    }

    // 验证邮箱
    private void validateEmail(String input) {
        // The Ut.isEmail test decides the format here. The false argument selects the email
        // countdown when updateSendButton checks whether a timer is running.
        if (Ut.isStringEmpty(input)) {
            setFieldStatus(emailStatusIcon, emailErrorText, false, "");
            updateSendButton(sendEmailButton, false, false);
            emailValid = false;
        } else if (!Ut.isEmail(input)) {
            setFieldStatus(emailStatusIcon, emailErrorText, false, "định dạng lỗi");
            updateSendButton(sendEmailButton, false, false);
            emailValid = false;
        } else {
            setFieldStatus(emailStatusIcon, emailErrorText, true, "");
            updateSendButton(sendEmailButton, false, true);
            emailValid = true;
        }
    }

    // 验证邮箱验证码
    final void validateEmailCode(String input) {
        // The email code reuses the six-digit SMS rule. This method is package-private and final
        // rather than private like the other validators.
        if (Ut.isStringEmpty(input)) {
            setFieldStatus(emailCodeStatusIcon, emailCodeErrorText, false, "");
            emailCodeValid = false;
        } else if (!isSmsCodeFormatValid(input)) {
            setFieldStatus(emailCodeStatusIcon, emailCodeErrorText, false, "định dạng lỗi");
            emailCodeValid = false;
        } else {
            setFieldStatus(emailCodeStatusIcon, emailCodeErrorText, true, "");
            emailCodeValid = true;
        }
    }

    private boolean isPhoneFormatValid(String phone) {
        // Pattern.matches must match the whole string, so the anchors are redundant. Ten digits
        // such as 0123456789 pass, while nine or eleven digits, or a leading '+', fail.
        return Pattern.matches("^\\d{10}$", phone);
    }

    private boolean isSmsCodeFormatValid(String smsCode) {
        // Exactly six ASCII-range digit characters pass; "12345" and "1234567" both fail.
        return Pattern.matches("^\\d{6}$", smsCode);
    }

    private boolean isTimerRunning(boolean isSms) {
        // A non-null timer field counts as a running countdown. This holds only because onFinish
        // and onDetachedFromWindow null the field when they stop the timer.
        return isSms ? (smsCountDownTimer != null) : (emailCountDownTimer != null);
    }

    private void updateSendButton(Button button, boolean isSms, boolean valid) {
        // While a countdown runs, field validation leaves the button alone, so it stays disabled
        // and keeps its countdown text. When the timer's onFinish runs, it restores the state from
        // phoneValid or emailValid.
        if (!isTimerRunning(isSms)) {
            applySendButtonStyle(getContext(), button, valid);
        }
    }

    private void applySendButtonStyle(Context context, Button button, boolean enabled) {
        if (enabled) {
            // Enabled buttons use the theme color and disabled ones a fixed grey; both have 4 dp
            // corners.
            UiUtils.setRadiusRectangle(button, ColorConfig.sRealNameThemeColor, DensityUtil.dp2px(context, 4));
        } else {
            UiUtils.setRadiusRectangle(button, "#FF707070", DensityUtil.dp2px(context, 4));
        }
        button.setEnabled(enabled);
    }

    private void updateSubmitButton() {
        // The submit button's state mirrors isFormValid. When disabled it shows the translucent
        // theme color instead of the grey used for the send buttons.
        if (isFormValid()) {
            submitButton.setEnabled(true);
            submitButton.setBackground(UiUtils.getRadiusDrawable(
                    ColorConfig.sRealNameThemeColor,
                    DensityUtil.dp2px(getContext(), 4)));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackground(UiUtils.getRadiusDrawable(
                    ColorConfig.sRealNameThemeTranslucentColor,
                    DensityUtil.dp2px(getContext(), 4)));
        }
    }

    /**
     * Requests an SMS code for the trimmed name and phone number. The name must already be valid,
     * and the phone is implicitly valid because the button is only enabled for a valid phone.
     */
    private void sendSmsCode() {
        // 发送验证码前需要检查姓名是否已输入
        if (!nameValid) {
            Ut.logBaseI("RealNameView", "姓名未输入，无法发送手机验证码");
            // The placeholder text of the name input is reused as the error message, so the user
            // sees why nothing was sent.
            setFieldStatus(nameStatusIcon, nameErrorText, false, "Hãy nhập họ tên của bạn");
            return;
        }
        Ut.logBaseI("RealNameView", "发送手机验证码");
        
        // The loading dialog shown here is dismissed in both HTTP callbacks, before the body is
        // parsed, so no path leaves it open.
        LoadingDialog.show(getContext());
        
        // The common headers and parameters from AppInfo are merged with real_name and mobile_no
        // in a POST to the SMS URL in NetUrls.
        HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sRealNameTravelletSmsCodeUrl)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .param("real_name",nameInput.getText().toString().trim())
                .param("mobile_no", phoneInput.getText().toString().trim())
                .build();
        // The request uses a client built with createWithTimeout(10), while submit uses
        // createDefault.
        HttpHelper.createWithTimeout(10).enqueue(request, new HttpCallback() {
            
            @Override
            public void onSuccess(HttpResult httpResponse) {
                LoadingDialog.dismiss(getContext());
                JsonResultParser.parseAsDecryptedObject(httpResponse.getBody(), new JsonResultParser.ResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The parsed data is cast to JSONObject. A non-object payload would throw
                        // ClassCastException here rather than reach onException.
                        handleSuccess((JSONObject) data);
                    }

                    public void handleSuccess(JSONObject data) {
                        // 开始倒计时
                        startCountdown(sendSmsButton, true);
                        // Only a parsed success starts the countdown, through startCountdown, and
                        // records the success event; a failed send leaves the button as it was.
                        FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_send_sms_code_succ","");
                    }
                    
                    @Override
                    public void onFailed(String resultMsg, JSONObject originalJson) {
                        Ut.logBaseE("RealNameView", "发送失败：" + resultMsg);
                        // The server's resultMsg is passed to Ut.toastCenterRoundRectMsg and also
                        // recorded as the failure event's detail.
                        Ut.toastCenterRoundRectMsg(getContext(), resultMsg);
                        FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_send_sms_code_failed",resultMsg);
                    }
                    
                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("RealNameView", e);
                        // A parse exception is logged and recorded, but, unlike the other failure
                        // paths, nothing is passed to the toast helper.
                        FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_send_sms_code_failed","Exception: " + e.getMessage());
                    }
                });
            }
            
            @Override
            public void onFailure(HttpException e) {
                // A transport failure dismisses the dialog first, then reports a fixed message;
                // the HttpException's code and message go only to the logs.
                LoadingDialog.dismiss(getContext());
                Ut.logBaseE("RealNameView", "发送手机验证码失败：" + e.getCode() + ", msg:" + e.getMessage());
                Ut.toastCenterRoundRectMsg(getContext(), "Gửi mã xác minh thất bại");
                FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_send_sms_code_failed","HttpException: " + e.getMessage());
            }
        });
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode() {
        // Sending an email code is a two-step chain: the CaptchaCenter step runs first with the
        // trimmed email, and requestEmailVerify follows on success or when no check is needed.
        Ut.logBaseI("RealNameView", "发送邮箱验证码");
        
        // The dialog shown here is dismissed on load error, verify failure and cancel. On verify
        // success and on onNoVerify it stays open until requestEmailVerify's callbacks close it.
        LoadingDialog.show(getContext());
        
        // 使用CaptchaCenter显示验证码弹窗
        CaptchaCenter.getInstance().showHWCaptcha(getContext(), emailInput.getText().toString().trim(), "",
                new CaptchaCenter.IHWCaptchaResultListener() {
                    @Override
                    public void onLoadErr(String errorCode) {
                        // A load error ends the chain here, and the message is looked up through
                        // BaseLanguageUtils.
                        LoadingDialog.dismiss(getContext());
                        Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("驗證碼加載失敗"));
                        Ut.logBaseE("RealNameView", "onLoadErr:" + errorCode);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_failed", "onLoadErr");
                    }

                    @Override
                    public void onVerifySuc(String lotNumber, String genTime, String captchaOutput,
                                          String passToken, String extraInfo, String rawResult) {
                        // The CaptchaCenter result fields are passed on in the order
                        // requestEmailVerify expects: output, pass token, generation time, then
                        // lotNumber.
                        Ut.logBaseI("RealNameView", "onVerifySuc:" + lotNumber);
                        // 请求邮箱验证码
                        requestEmailVerify(getContext(), captchaOutput, passToken, genTime, lotNumber);
                    }

                    @Override
                    public void onVerifyFail(String errorCode, String errorDesc, String lotNumber) {
                        LoadingDialog.dismiss(getContext());
                        Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("驗證錯誤，請您稍後重試"));
                        Ut.logBaseE("RealNameView", "onVerifyFail:" + errorCode + ",json:" + lotNumber);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_failed", "onVerifyFail " + errorCode + ",json:" + lotNumber);
                    }

                    @Override
                    public void onVerifyCancel(String json) {
                        // Cancelling only closes the dialog and logs. No message is shown and no
                        // failure event is recorded.
                        LoadingDialog.dismiss(getContext());
                        Ut.logBaseI("RealNameView", "onVerifyCancel:" + json);
                    }

                    @Override
                    public void onNoVerify(String lotNumber) {
                        // When CaptchaCenter reports that no check is needed, the three proof
                        // fields are sent as empty strings, and only lotNumber is carried through.
                        Ut.logBaseI("RealNameView", "onNoVerify:" + lotNumber);
                        // 无验证不需要传递验证信息
                        requestEmailVerify(getContext(), "", "", "", lotNumber);
                    }
                });
    }

    /**
     * 请求邮箱验证
     */
    private void requestEmailVerify(Context context, String captchaOutput, String passToken, String genTime, String lotteryNo) {
        // 使用BaseLoginAdapterImpl发送邮箱验证码
        BaseLoginAdapterImpl.getInstance().sendEmailVerify(
                context,
                emailInput.getText().toString().trim(),
                captchaOutput,
                passToken,
                genTime,
                lotteryNo,
                EMailVerify.EmailSendType.REAL_NAME,
                new EMailVerify.ISendEmailCallback() {
            @Override
            public void onSuccess(String msg) {
                // The context argument, which every call site passes as getContext(), is used to
                // dismiss the dialog left open by sendEmailCode.
                LoadingDialog.dismiss(context);
                // 开始倒计时
                startCountdown(sendEmailButton, false);
                // The email countdown starts only after BaseLoginAdapterImpl reports success.
                FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_send_email_code_succ","");
            }

            @Override
            public void onFailed(String errMsg) {
                // A failure closes the dialog and passes errMsg both to the toast helper and to
                // the failure event.
                LoadingDialog.dismiss(context);
                Ut.toastCenterRoundRectMsg(context, errMsg);
                FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_send_email_code_failed",errMsg);
            }
        });
    }

    /**
     * 开始30秒倒计时
     *
     * @param button 要应用倒计时的按钮
     * @param isSms  是否为短信按钮（true为短信，false为邮箱）
     */
    private void startCountdown(Button button, boolean isSms) {
        // 开始倒计时时设为灰色
        applySendButtonStyle(getContext(), button, false);

        // 创建倒计时器
        CountDownTimer timer = new CountDownTimer(30000, 1000) {
            // onTick receives the time remaining, and integer division floors it to whole seconds:
            // 29,400 ms displays as "Gửi lại (29 s)".
            @Override
            public void onTick(long millisUntilFinished) {
                // 更新按钮文字：30s, 29s, 28s...
                long seconds = millisUntilFinished / 1000;
                button.setText(String.format("Gửi lại (%d s)", seconds));
            }

            @Override
            public void onFinish() {
                // On finish the original label comes back. The field is nulled before restyling,
                // so later validations can change the button again.
                button.setText("Gửi mã xác minh");
                if (isSms) {
                    // Clearing the field ends isTimerRunning's true state for SMS, so
                    // validatePhone controls the button again.
                    smsCountDownTimer = null;
                    // 恢复按钮状态：根据对应字段的验证结果决定
                    if (phoneValid) {
                        // The button re-enables only if the phone is still valid. Otherwise it
                        // keeps the grey disabled style that was applied when the countdown
                        // started.
                        applySendButtonStyle(getContext(), button, true);
                    }
                } else {
                    emailCountDownTimer = null;
                    // 恢复按钮状态：根据对应字段的验证结果决定
                    if (emailValid) {
                        // The same rule applies for email: the button re-enables only when
                        // emailValid is true at the moment the countdown ends.
                        applySendButtonStyle(getContext(), button, true);
                    }
                }
            }
        };

        // 根据类型保存定时器引用
        if (isSms) {
            // 取消之前的定时器（如果有）
            if (smsCountDownTimer != null) {
                // Any earlier SMS timer is cancelled before being replaced, so a stale onFinish
                // cannot run and null the new timer's field.
                smsCountDownTimer.cancel();
            }
            smsCountDownTimer = timer;
        } else {
            // 取消之前的定时器（如果有）
            if (emailCountDownTimer != null) {
                // The same replacement rule applies to the email timer.
                emailCountDownTimer.cancel();
            }
            emailCountDownTimer = timer;
        }

        // 启动定时器
        timer.start();
    }

    /**
     * Cancels both countdowns and clears their fields so no tick updates a button after detach,
     * then dismisses any loading dialog still open.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清理定时器
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
        }
        if (emailCountDownTimer != null) {
            emailCountDownTimer.cancel();
            emailCountDownTimer = null;
        }

        // A request still in flight when the view detaches would otherwise leave its dialog
        // showing, since the dialog is dismissed only by the request's callbacks.
        LoadingDialog.dismiss(getContext());
    }

    /**
     * Gender is not part of this check, because the checkbox listeners keep a selection in place;
     * only the six text-based flags count.
     */
    private boolean isFormValid() {
        return nameValid && birthdayValid && phoneValid && smsCodeValid && emailValid && emailCodeValid;
    }

    /**
     * Posts all form values to the verification URL. A success reply with rns_status "yes" calls
     * the callback, and coded failures send the user back to the affected field.
     */
    private void submit() {
        Ut.logBaseI("RealNameView", "提交实名认证");
        
        // The dialog is dismissed in both HTTP callbacks before the body is parsed, just as in
        // sendSmsCode.
        LoadingDialog.show(getContext());
        
        // 获取性别值
        String gender = "N"; // 默认未选择
        // The boxes are checked in a fixed order, and the first checked one wins: male gives "M",
        // female "F" and secret "S". "N" is sent only if none is checked.
        if (maleCheckBox.isChecked()) {
            gender = "M"; // 男性
        } else if (femaleCheckBox.isChecked()) {
            gender = "F"; // 女性
        } else if (secretCheckBox.isChecked()) {
            gender = "S"; // 保密
        }
        
        // 格式化生日（移除分隔符 - 或 /）
        String birthdate = birthdayInput.getText().toString().trim().replace("-", "").replace("/", "");
        
        // The birthdate is sent with both '-' and '/' removed, so "yyyy-MM-dd" becomes "yyyyMMdd"
        // whichever separator the picker produced.
        HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method2.POST)
                .url(NetUrls.sRealNameTravelletVerifyUrl)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .param("real_name",nameInput.getText().toString().trim())
                .param("gender", gender)
                .param("birthdate", birthdate)
                .param("mobile_no", phoneInput.getText().toString().trim())
                .param("mobile_otp", smsCodeInput.getText().toString().trim())
                .param("email", emailInput.getText().toString().trim())
                .param("email_verify_code", emailCodeInput.getText().toString().trim())
                .build();
        // createDefault is used for submission, unlike the createWithTimeout(10) client used for
        // the SMS request.
        HttpHelper.createDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult httpResponse) {
                LoadingDialog.dismiss(getContext());
                
                // 使用JsonResultParser解析响应
                JsonResultParser.parseAsDecryptedObject(httpResponse.getBody(), new JsonResultParser.ResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((JSONObject) data);
                    }

                    public void handleSuccess(JSONObject data) {
                        try {
                            // 获取rns_status字段
                            String rnsStatus = Ut.getJsonString(data, "rns_status", "");
                            
                            // Only the exact string "yes" counts as verified. A missing field
                            // falls back to "" and takes the failure branch.
                            if ("yes".equals(rnsStatus)) {
                                // 实名认证成功
                                Ut.logBaseI("RealNameView", "实名认证成功");
                                Ut.toastCenterRoundRectMsg(getContext(),"Hoàn thành xác minh");
                                FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_verify_succ","");
                                
                                // 调用回调
                                if (callback != null) {
                                    // The callback is the only way success leaves this view;
                                    // nothing here closes or resets the form.
                                    callback.onVerified();
                                }
                            } else {
                                // 实名认证失败
                                Ut.logBaseE("RealNameView", "实名认证失败，返回状态：" + rnsStatus);
                                // Any other rns_status value is reported with the generic retry
                                // message and recorded along with that value.
                                Ut.toastCenterRoundRectMsg(getContext(), "Lỗi, thử lại!");
                                FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_verify_failed","rns_status:" + rnsStatus);
                            }
                        } catch (Exception e) {
                            Ut.logBaseException("RealNameView", e);
                            Ut.toastCenterRoundRectMsg(getContext(), "Lỗi, thử lại!");
                            FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_verify_failed","parse error:" + e.getMessage());
                        }
                    }
                    
                    @Override
                    public void onFailed(String resultMsg, JSONObject originalJson) {
                        Ut.logBaseE("RealNameView", "实名认证失败：" + resultMsg);
                        FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_verify_failed","resultMsg:" + resultMsg);
                        // originalJson.optInt falls back to -1 when "code" is absent, which sends
                        // the reply to the default branch.
                        int errCode = originalJson.optInt("code",-1);
                        switch (errCode) {
                            // Code 4001 rejects the email code. The server message goes under that
                            // field, its flag is cleared, and submit stays disabled until the user
                            // edits the field.
                            case 4001: {
                                setFieldStatus(emailCodeStatusIcon, emailCodeErrorText, false, resultMsg);
                                emailCodeValid = false;
                                updateSubmitButton();
                            } break;
                            // Code 4002 rejects the SMS code and is handled the same way, against
                            // the SMS code field.
                            case 4002: {
                                setFieldStatus(smsCodeStatusIcon, smsCodeErrorText, false, resultMsg);
                                smsCodeValid = false;
                                updateSubmitButton();
                            } break;
                            // Code 4003 marks the birthday invalid. Because the birthday input has
                            // no watcher, only picking a new date can set birthdayValid again.
                            case 4003: {
                                setFieldStatus(birthdayStatusIcon, birthdayErrorText, false, resultMsg);
                                birthdayValid = false;
                                updateSubmitButton();
                            } break;
                            default: {
                                // Codes without a field mapping fall through here and show
                                // resultMsg, or the generic retry message when resultMsg fails the
                                // Ut.isStringEmpty test.
                                Ut.toastCenterRoundRectMsg(getContext(), Ut.isStringEmpty(resultMsg) ? "Lỗi, thử lại!" : resultMsg);
                            } break;
                        }
                    }
                    
                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("RealNameView", e);
                        // A parse exception leaves every validity flag unchanged, so the user can
                        // press submit again straight away.
                        Ut.toastCenterRoundRectMsg(getContext(),"Lỗi, thử lại!");
                        FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_verify_failed","verify exception:" + e.getMessage());
                    }
                });
            }
            
            @Override
            public void onFailure(HttpException e) {
                // A transport failure also leaves the form as it was and only reports a generic
                // message, so the user can retry submitting.
                LoadingDialog.dismiss(getContext());
                Ut.logBaseE("RealNameView", "提交实名认证失败：" + e.getCode() + ", msg:" + e.getMessage());
                Ut.toastCenterRoundRectMsg(getContext(), "Lỗi, thử lại!");
                FNSDKUtils.logFNCustomLogEvent(getContext(),"realname","rn_verify_failed","verify error:" + e.getMessage());
            }
        });
    }
}
