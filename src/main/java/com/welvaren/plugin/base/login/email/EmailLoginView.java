/*
 * Builds a fixed-size email login and registration panel on top of BaseViewLogin and switches the
 * same widgets between login, register and bind-register modes. initView creates everything once:
 * title tabs, username and password bars, a submit button, an agreement row, a row of third-party
 * and guest icons, and a hidden dropdown overlay listing stored email users. It then enters login
 * mode. The show*Real overrides only change tab images, button text, hints, cleared inputs and
 * visibility. Every tap goes through one shared click listener, and the dropdown's open state is
 * simply the overlay's visibility. Picking a stored user with an access token fills the password
 * with a mask, and the shared text listener watches for that mask to notice when the user starts
 * typing.
 */
package com.welvaren.plugin.base.login.email;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.ProtocolViewConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.ViewFrame;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarPsw;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarUser;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.CombinedTextView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.channel.ButtonColors;
import com.welvaren.utils.Ut;

/**
 * Fields such as parentLayout, mContext, mViewListener, mIsAutoLogin and mEmailUserList are not
 * declared here, so they come from BaseViewLogin; the code below reads and writes them directly.
 */
public class EmailLoginView extends BaseViewLogin {
    /**
     * Public so outside code can read the typed account. On submit its raw text is also copied
     * into BaseLoginAdapterImpl.sCurrentUserName.
     */
    public InputBarUser userInput; //用户名框
    /**
     * Holds either what the user typed or passwordMask after fillUserInfo picks a stored user that
     * has an access token.
     */
    public InputBarPsw passwordInput; //密码框

    /**
     * One button serves all modes. Only its label changes, and mainClickListener picks login or
     * register by getType(), not by the label.
     */
    protected Button loginButton; //登录/注册按钮
    /**
     * The full-panel overlay, not the inner bordered box. Its visibility is the only state
     * isDropDownShowing checks, and tapping its empty area hides it.
     */
    protected RelativeLayout dropdownLayout; //下拉布局

    protected ImageView facebookButton;
    protected ImageView googleButton;
    protected ImageView tryButton; //试玩
    /**
     * Shown only when WelvarenLocalConfig.sIsOpenExamineMode is true, the opposite of registerTab.
     * No show*Real method changes it after initView.
     */
    protected ImageView registerButton; //审核用注册按钮
    protected ImageView appleButton;
    protected ImageView vkButton;
    protected ImageView huaweiButton;

    protected TextView tryText; //试玩
    protected TextView loginTab;
    protected TextView registerTab;
    protected ListView userListView;
    protected UserListAdapter userAdapter;
    protected View divider; //分割线
    /**
     * An ImageView used as a checkbox. Its background (point.png or off.png) always follows the
     * agreed flag through setAgreed.
     */
    protected ImageView agreeCheckBox; //同意按钮

    private LinearLayout contentLayout; //内容控件
    private LinearLayout titleLayout; //标题控件
    private CombinedTextView agreementText; //协议文本

    /**
     * The true here is replaced in the constructor by ProtocolViewConfig's value. While it is
     * false, mainClickListener blocks every action except the tabs and the checkbox itself.
     */
    private boolean agreed = true; //同意
    /**
     * Text put into the password field for a remembered user. textChangeListener compares against
     * it exactly to tell this programmatic fill apart from real typing.
     */
    private String passwordMask = "*****************";
    /**
     * initView loads both icons only while deleteIcon is null, so a subclass that assigns them
     * before initView keeps its own images.
     */
    protected Drawable deleteIcon = null;
    protected Drawable deleteIconPressed = null;

    public EmailLoginView(Context context) {
        super(context);
        // initView reads this value to choose the checkbox's first image, so it has to be set
        // before the view is built.
        agreed = ProtocolViewConfig.getInstance().getProtocolChecked();
    }

    /**
     * Builds the tree inside parentLayout in a fixed order: title row, content column, dropdown
     * overlay, then the list inside it. The overlay is added after the content, so RelativeLayout
     * draws it on top. Every show*Real method and listener uses widgets created here, so this must
     * run first.
     */
    @Override
    public void initView(Context context) {
        //==================  1、Title ============================
        UiUtils.setRadiusRectangle(parentLayout, "#FFFFFFFF", DensityUtil.dp2px(context, 4));

        //需要设置长宽
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        // The panel has a fixed size in dp converted to pixels. The content below and the
        // dropdown's fixed 138dp height have to fit inside these 300dp.
        layoutParams.width = DensityUtil.dp2px(mContext, 340);
        layoutParams.height = DensityUtil.dp2px(mContext, 300);
        parentLayout.setLayoutParams(layoutParams);

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The title row is MATCH_PARENT, but the tabs are 45dp tall and the content column starts
        // 50dp down, so the tabs stay in the top strip.
        RelativeLayout.LayoutParams titleLayoutLogpar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLayout.setLayoutParams(titleLayoutLogpar);
        titleLayout.setId(ViewFrame.ID_BASE_TITLE);
        parentLayout.addView(titleLayout);

        //==================  2、Content ============================
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentLayoutlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 50dp margin is read back in pixels when the dropdown's top offset is computed, so
        // changing it also moves the dropdown.
        contentLayoutlp.topMargin = DensityUtil.dp2px(context, 50);
        contentLayout.setLayoutParams(contentLayoutlp);
        contentLayout.setId(ViewFrame.ID_BASE_CONTENT);
        contentLayout.setPadding(DensityUtil.dp2px(context, 16), 0, DensityUtil.dp2px(context, 16), 0);
        parentLayout.addView(contentLayout);

        //设置渐变色
        int[] colors = new int[]{0xffffffff, 0xffffffff};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 2));  //设置圆角
        contentLayout.setBackground(gradientDrawable);

        loginTab = new TextView(context);
        loginTab.setText(BaseLanguageUtils.getValue("會員登入"));
        loginTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams loginTabLogPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 45));
        // Each tab has weight 1, so the two share the row equally. When registerTab is GONE in
        // examine mode, loginTab takes the full width.
        loginTabLogPar.weight = 1;
        loginTab.setLayoutParams(loginTabLogPar);
        loginTab.getPaint().setFakeBoldText(true);
        loginTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
        loginTab.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_title_check.png"));
        loginTab.setOnClickListener(mainClickListener);
        // The long-click handler only acts when the view is userInput.btnDrop, so on this tab it
        // just consumes the long press and does nothing else.
        loginTab.setOnLongClickListener(longClickListener);
        titleLayout.addView(loginTab);

        registerTab = new TextView(context);
        registerTab.setText(BaseLanguageUtils.getValue("會員註冊"));
        registerTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams registerTabLogPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 45));
        registerTabLogPar.weight = 1;
        registerTab.setLayoutParams(registerTabLogPar);
        registerTab.getPaint().setFakeBoldText(true);
        registerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
        registerTab.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_title_uncheck.png"));
        registerTab.setOnClickListener(mainClickListener);
        // Examine mode hides the register tab. The login and register show methods make the tab
        // visible again and then re-apply this same check.
        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            registerTab.setVisibility(View.GONE);
        }
        titleLayout.addView(registerTab);

        LinearLayout panels = new LinearLayout(context);
        panels.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panels.setOrientation(LinearLayout.VERTICAL);
        panels.setGravity(Gravity.CENTER);
        //用户名和密码框
        GradientDrawable linearLayoutDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        linearLayoutDrawable.setCornerRadius(DensityUtil.dp2px(context, 3));
        linearLayoutDrawable.setStroke(DensityUtil.dp2px(context, 1), InputBar.COLOR_LINE);
        contentLayout.addView(panels);

        userInput = new InputBarUser(context);
        userInput.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入手遊會員帳號"));
        // The drop arrow toggles the stored-user overlay through dropClickListener; it never goes
        // through mainClickListener.
        userInput.btnDrop.setOnClickListener(dropClickListener);
        // Both bars share one text listener, which tells them apart by comparing the bar argument
        // with passwordInput.
        userInput.setOnTextChangeListener(textChangeListener);
        // layoutTop is the bar's root view, so that is what goes into the layout, not the bar
        // object itself.
        panels.addView(userInput.layoutTop);

        divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1)));
        divider.setBackgroundColor(InputBar.COLOR_LINE);

        ImageView imageView_bottom_1 = new ImageView(context);
        imageView_bottom_1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 6)));
        imageView_bottom_1.setBackgroundDrawable(BaseResourceUtils.getDrawable("bottom.png"));
        // Each input bar is followed by a 6dp image strip taken from bottom.png.
        panels.addView(imageView_bottom_1);

        passwordInput = new InputBarPsw(context);
        passwordInput.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
        // Lets the keyboard's Done action on the password field submit the form.
        passwordInput.edtInput.setOnEditorActionListener(editorActionListener);
        passwordInput.setOnTextChangeListener(textChangeListener);
        panels.addView(passwordInput.layoutTop);

        ImageView imageView_bottom_2 = new ImageView(context);
        imageView_bottom_2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 6)));
        imageView_bottom_2.setBackgroundDrawable(BaseResourceUtils.getDrawable("bottom.png"));
        panels.addView(imageView_bottom_2);

        LinearLayout linearlayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams linearlayout2Log = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearlayout2Log.topMargin = 0;
        linearlayout2.setLayoutParams(linearlayout2Log);
        linearlayout2.setOrientation(LinearLayout.HORIZONTAL);

        //登录/注册按钮
        loginButton = new Button(context);
        LinearLayout.LayoutParams lililayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40));
        lililayout.topMargin = DensityUtil.dp2px(context, 10);

        loginButton.setLayoutParams(lililayout);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
        loginButton.setTextColor(Color.WHITE);
        loginButton.setText(BaseLanguageUtils.getValue("登錄"));
        loginButton.setPadding(0, 0, 0, 0);
        // The two states use flat rounded shapes from ButtonColors: the start color for the
        // pressed shape and the end color for the normal one.
        GradientDrawable loginPres2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ButtonColors.getColorStart(), ButtonColors.getColorStart()});
        GradientDrawable loginNor2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ButtonColors.getColorEnd(), ButtonColors.getColorEnd()});
        loginPres2.setCornerRadius(DensityUtil.dp2px(context, 3));
        loginNor2.setCornerRadius(DensityUtil.dp2px(context, 3));

        loginButton.setBackgroundDrawable(BaseResourceUtils.getDrawable(loginNor2, loginPres2));
        loginButton.setOnClickListener(mainClickListener);
        linearlayout2.addView(loginButton);
        contentLayout.addView(linearlayout2);

        LinearLayout protocolLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mpi = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mpi.topMargin = DensityUtil.dp2px(context, 0);
        mpi.gravity = Gravity.CENTER_HORIZONTAL;
        protocolLayout.setLayoutParams(mpi);
        protocolLayout.setOrientation(LinearLayout.HORIZONTAL);

        final ImageView checkView = new ImageView(context);
        LinearLayout.LayoutParams protocolImgLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 24), DensityUtil.dp2px(context, 24));
        protocolImgLayout.topMargin = DensityUtil.dp2px(context, 6);
        checkView.setLayoutParams(protocolImgLayout);
        // Sets the first checkbox image from agreed. Later changes go through setAgreed, which
        // swaps between the same two images.
        if (agreed) {
            checkView.setBackground(BaseResourceUtils.getDrawable("point.png"));
        } else {
            checkView.setBackground(BaseResourceUtils.getDrawable("off.png"));
        }
        checkView.setOnClickListener(mainClickListener);
        agreeCheckBox = checkView;
        protocolLayout.addView(agreeCheckBox);

        agreementText = new CombinedTextView(context);
        int padding = DensityUtil.dp2px(context, 8);
        int leftPadding = DensityUtil.dp2px(context, 6);
        LinearLayout.LayoutParams protocolTvLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        protocolTvLayout.topMargin = padding;
        protocolTvLayout.leftMargin = leftPadding;
        agreementText.setLayoutParams(protocolTvLayout);
        agreementText.setPadding(0, 0, 0, 0);
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        agreementText.setTextColor(0xffa5a5a5);
        // The sentence is built piece by piece, so each linked term carries its own click handler
        // that sends a ViewEnum event to mViewListener.
        agreementText.appendNormalText(BaseLanguageUtils.getValue("我已阅读并接受") + " ");

        // With no privacy URL configured, only one linked term is shown. Otherwise two links are
        // joined by a localized conjunction. Both first-link variants send
        // ComponentTvUserArgeement; only the second link sends ComponentTvUserPrivacy.
        if (Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl)) {
            agreementText.appendSpecialText(BaseLanguageUtils.getValue("服務規章"), 0xFF3497F4, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvUserArgeement(), false, null);
                }
            });
        } else {
            agreementText.appendSpecialText(BaseLanguageUtils.getValue("用戶協議"), 0xFF3497F4, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvUserArgeement(), false, null);
                }
            });
            agreementText.appendNormalText(" " + BaseLanguageUtils.getValue("和") + " ");

            agreementText.appendSpecialText(BaseLanguageUtils.getValue("隱私協議"), 0xFF3497F4, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvUserPrivacy(), false, null);
                }
            });
        }
        // Starts hidden; each show*Real method makes it visible.
        agreementText.setVisibility(View.GONE);
        protocolLayout.addView(agreementText);
        contentLayout.addView(protocolLayout);

        LinearLayout linearlayout3 = new LinearLayout(context);
        LinearLayout.LayoutParams linearlayout3Log = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearlayout3Log.gravity = Gravity.CENTER;
        linearlayout3.setLayoutParams(linearlayout3Log);
        contentLayout.addView(linearlayout3);
        // These labels only scope each block's locals. No break statement targets them.
        FBImg:
        {
            facebookButton = new ImageView(context);
            LinearLayout.LayoutParams fbLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
            fbLayout.topMargin = DensityUtil.dp2px(context, 10);
            fbLayout.leftMargin = DensityUtil.dp2px(context, 10);
            facebookButton.setLayoutParams(fbLayout);
            facebookButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("facebook.png"));
            // Third-party icons start GONE. showMainLoginViewReal reveals each one only when
            // ThirdUIController allows that channel.
            facebookButton.setVisibility(View.GONE);
            facebookButton.setOnClickListener(mainClickListener);
        }
        vk:
        {
            vkButton = new ImageView(context);

            LinearLayout.LayoutParams vkLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
            vkLayout.topMargin = DensityUtil.dp2px(context, 10);
            vkLayout.leftMargin = DensityUtil.dp2px(context, 10);
            vkButton.setLayoutParams(vkLayout);
            vkButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("vk.png"));
            vkButton.setVisibility(View.GONE);
            vkButton.setOnClickListener(mainClickListener);
        }
        GoogleImg:
        {
            googleButton = new ImageView(context);

            LinearLayout.LayoutParams gImgLayout;
            // When Huawei login is enabled, Google becomes a 40×40dp round icon (200 / 5 is
            // integer 40) matching the others. Otherwise it is a wide 160×40dp image.
            if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
                gImgLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 200 / 5), DensityUtil.dp2px(context, 200 / 5));
                gImgLayout.leftMargin = DensityUtil.dp2px(context, 10);
                gImgLayout.topMargin = DensityUtil.dp2px(context, 10);
                googleButton.setBackground(BaseResourceUtils.getDrawable("google_circle.png"));
            } else {
                gImgLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 160), DensityUtil.dp2px(context, 40));
                gImgLayout.leftMargin = DensityUtil.dp2px(context, 10);
                gImgLayout.topMargin = DensityUtil.dp2px(context, 10);
                googleButton.setBackground(BaseResourceUtils.getDrawable("google.png"));
            }

            googleButton.setLayoutParams(gImgLayout);
            googleButton.setVisibility(View.GONE);
            googleButton.setOnClickListener(mainClickListener);

        }
        tryButton = new ImageView(context);
        LinearLayout.LayoutParams tryLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
        tryLayout.topMargin = DensityUtil.dp2px(context, 10);
        tryLayout.leftMargin = DensityUtil.dp2px(context, 10);
        tryButton.setLayoutParams(tryLayout);
        String language = Language.getCurrentLanguage();
        // The match is exact and case-sensitive. Any code not listed, for example "en" or "ru",
        // falls to the default try_btn.png.
        switch (language) {
            case "id":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_in.png"));
                break;
            case "th":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_th.png"));
                break;
            case "ar":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_ar.png"));
                break;
            case "de":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_de.png"));
                break;
            case "es":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_es.png"));
                break;
            case "fr":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_fr.png"));
                break;
            case "ko":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_ko.png"));
                break;
            case "pt":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_pt.png"));
                break;
            case "tr":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_tr.png"));
                break;
            case "vn":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_vn.png"));
                break;
            case "zh_cn":
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_cn.png"));
                break;
            default:
                tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn.png"));
                break;
        }
        tryButton.setOnClickListener(mainClickListener);
        AppleImg:
        {
            appleButton = new ImageView(context);
            LinearLayout.LayoutParams appleLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
            appleLayout.topMargin = DensityUtil.dp2px(context, 10);
            // Unlike its neighbors, this icon has no left margin; it is always the first child of
            // the icon row.
            appleButton.setLayoutParams(appleLayout);
            appleButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("apple_logo.png"));
            appleButton.setVisibility(View.GONE);
            appleButton.setOnClickListener(mainClickListener);

        }
        //huawei按钮添加
        huaweiImg :
        {
            huaweiButton = new ImageView(context);
            LinearLayout.LayoutParams huaweiLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
            huaweiLayout.topMargin = DensityUtil.dp2px(context, 10);
            huaweiLayout.leftMargin = DensityUtil.dp2px(context, 10);
            huaweiButton.setLayoutParams(huaweiLayout);
            huaweiButton.setBackground(BaseResourceUtils.getDrawable("huawei_logo.png"));
            huaweiButton.setVisibility(View.GONE);
            huaweiButton.setOnClickListener(mainClickListener);
        }
        registerbtn:
        {

            registerButton = new ImageView(context);
            LinearLayout.LayoutParams registerLayout = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
            registerLayout.topMargin = DensityUtil.dp2px(context, 10);
            registerLayout.leftMargin = DensityUtil.dp2px(context, 10);
            registerButton.setLayoutParams(registerLayout);
            registerButton.setBackground(BaseResourceUtils.getDrawable("try_register_logo.png"));
            // Shown only in examine mode, mirroring how registerTab and tryButton are hidden
            // there.
            if (!WelvarenLocalConfig.sIsOpenExamineMode) {
                registerButton.setVisibility(View.GONE);
            }
            registerButton.setOnClickListener(mainClickListener);
        }
        // Children of the horizontal row appear left to right. With Huawei enabled, Google comes
        // before Huawei and the try icon; without it, the try icon comes before Google.
        if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
            linearlayout3.addView(appleButton);
            linearlayout3.addView(facebookButton);
            linearlayout3.addView(vkButton);
            linearlayout3.addView(googleButton);
            linearlayout3.addView(huaweiButton);
            linearlayout3.addView(tryButton);
            linearlayout3.addView(registerButton);
        } else {
            linearlayout3.addView(appleButton);
            linearlayout3.addView(facebookButton);
            linearlayout3.addView(vkButton);
            linearlayout3.addView(tryButton);
            linearlayout3.addView(googleButton);
            linearlayout3.addView(registerButton);
        }

        //==================  3、下拉列表控件 ============================

        RelativeLayout lo = new RelativeLayout(context);
        RelativeLayout.LayoutParams solo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lo.setLayoutParams(solo);
        lo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDropDown();
            }
        });

        RelativeLayout drop = new RelativeLayout(context);
        RelativeLayout.LayoutParams leftDropLayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //下拉控件
        // Places the list box just below the username bar: the bar height minus 5dp, converted to
        // pixels, plus the content column's top margin, which is already in pixels and so is not
        // converted again.
        leftDropLayParams.topMargin = DensityUtil.dp2px(context, InputBar.BAR_HEIGHT - 5) + ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin;
        leftDropLayParams.height = dpToPx(138);   //手动设置高度
        leftDropLayParams.leftMargin = DensityUtil.dp2px(context, ViewFrame.FRAME_PADDING_LEFT);
        leftDropLayParams.rightMargin = DensityUtil.dp2px(context, ViewFrame.FRAME_PADDING_RIGHT);
        drop.setLayoutParams(leftDropLayParams);
        GradientDrawable dropDr = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        dropDr.setStroke(DensityUtil.dp2px(context, 1), InputBar.COLOR_LINE);
        drop.setBackgroundDrawable(dropDr);

        // A 1dp inset keeps the list inside the box's 1dp stroke so rows do not paint over the
        // border.
        int p = dpToPx(1);
        drop.setPadding(p, p, p, p);
        lo.addView(drop);
        // The overlay, not the inner box, is stored, so show and hide toggle the background
        // catcher and the list together.
        dropdownLayout = lo;

        parentLayout.addView(dropdownLayout);
        dropdownLayout.setVisibility(View.GONE);

        ///==================  4、列表初始化 ============================

        if (deleteIcon == null) {
            deleteIcon = BaseResourceUtils.getDrawable("base_login_btn_del.png");
            deleteIconPressed = BaseResourceUtils.getDrawable("base_login_btn_del_pressed.png");
        }
        ListView listView = new ListView(context);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The adapter reads mEmailUserList directly, so after the list is reloaded it needs
        // notifyDataSetChanged to redraw. The delete path does this.
        userAdapter = new UserListAdapter();
        listView.setAdapter(userAdapter);
        listView.setDivider(new ColorDrawable(0xFFDADADA));
        listView.setDividerHeight(DensityUtil.dp2px(context, 1));
        // A cache color hint of 0 is transparent and fading edges are turned off, so scrolling
        // shows no tinted background over the white box.
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);
        drop.addView(listView);
        userListView = listView;

        // Starts the panel in login mode through the base class's showMainLoginView, after every
        // widget it touches exists.
        this.showMainLoginView();

        Button bn = loginButton;
        // Press feedback covers the listed buttons and tabs. agreeCheckBox and registerButton are
        // not in the array.
        View[] vs = {bn, appleButton, tryButton, loginButton, facebookButton, vkButton, googleButton, huaweiButton, loginTab, registerTab};
        PressUtil.setPressChange(context, true, vs);
    }

    @Override
    protected void showEmailLoginViewReal() {

    }

    /**
     * Restores login mode after any other mode. Third-party icons are only ever set VISIBLE here,
     * according to ThirdUIController flags; ones whose flag is off keep the GONE set in initView
     * or by a previous mode.
     */
    @Override
    protected void showMainLoginViewReal() {
        loginTab.setBackground(BaseResourceUtils.getDrawable("base_login_title_check.png"));
        registerTab.setBackground(BaseResourceUtils.getDrawable("base_login_title_uncheck.png"));
        loginTab.setTextColor(ButtonColors.getColorStart());
        registerTab.setTextColor(ViewFrame.COLOR_UNCHECK);
        loginButton.setText(BaseLanguageUtils.getValue("登錄"));
        loginButton.setVisibility(View.VISIBLE);
        // This uses equalsIgnoreCase, unlike the try-button switch. Russian shows VK instead of
        // Facebook, so at most one of the two is revealed.
        if ("ru".equalsIgnoreCase(Language.getCurrentLanguage())) {
            if (ThirdUIController.getInstance().getLoginBtnShow("vk")) {
                vkButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (ThirdUIController.getInstance().getLoginBtnShow("facebook")) {
                facebookButton.setVisibility(View.VISIBLE);
            }
        }
        if (ThirdUIController.getInstance().getLoginBtnShow("google")) {
            googleButton.setVisibility(View.VISIBLE);
        }

        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            tryButton.setVisibility(View.GONE);
        } else {
            tryButton.setVisibility(View.VISIBLE);
        }
        if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
            huaweiButton.setVisibility(View.VISIBLE);
        }
        loginTab.setVisibility(View.VISIBLE);
        registerTab.setVisibility(View.VISIBLE);
        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            registerTab.setVisibility(View.GONE);
        }
        if (ThirdUIController.getInstance().getLoginBtnShow("apple")) {
            appleButton.setVisibility(View.VISIBLE);
        }

        userInput.edtInput.setText("");
        passwordInput.edtInput.setText("");
        // Login mode clears this toggle; both register modes set it.
        passwordInput.tgbPsw.setChecked(false);
        agreeCheckBox.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        // This unconditional show is corrected by updateDropVisibility at the end, which hides the
        // arrow again when no stored users exist.
        userInput.btnDrop.setVisibility(View.VISIBLE);
        userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入手遊會員帳號"));
        passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
        updateDropVisibility();
    }

    /**
     * The check and uncheck images are swapped between the tabs and passed through
     * UiUtils.reversalBitmapHoriontal, so the highlighted shape moves to the register side.
     */
    @Override
    protected void showRegisterViewReal() {
        loginTab.setBackgroundDrawable(new BitmapDrawable(UiUtils.reversalBitmapHoriontal(BaseResourceUtils.getDrawable("base_login_title_uncheck.png"))));
        registerTab.setBackgroundDrawable(new BitmapDrawable(UiUtils.reversalBitmapHoriontal(BaseResourceUtils.getDrawable("base_login_title_check.png"))));
        loginTab.setTextColor(ViewFrame.COLOR_UNCHECK);
        registerTab.setTextColor(ButtonColors.getColorStart());
        loginButton.setText(BaseLanguageUtils.getValue("確認註冊"));
        loginButton.setVisibility(View.VISIBLE);
        // Register mode hides every third-party icon and the try icon, so only the email form and
        // agreement remain.
        googleButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.GONE);
        vkButton.setVisibility(View.GONE);
        appleButton.setVisibility(View.GONE);
        huaweiButton.setVisibility(View.GONE);

        loginTab.setVisibility(View.VISIBLE);
        registerTab.setVisibility(View.VISIBLE);
        tryButton.setVisibility(View.GONE);
        if (WelvarenLocalConfig.sIsOpenExamineMode) {
            registerTab.setVisibility(View.GONE);
        }
        agreeCheckBox.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        // The drop arrow is hidden, but the overlay is not closed here. When this mode is reached
        // through the tab, mainClickListener has already closed any open dropdown before it gets
        // to the tab branch.
        userInput.btnDrop.setVisibility(View.GONE);
        userInput.edtInput.setText("");
        passwordInput.edtInput.setText("");
        userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入您常用的email信箱"));
        passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
        passwordInput.tgbPsw.setChecked(true);
    }

    /**
     * Like register mode but with a bind label. It does not change tab visibility or loginButton
     * visibility, so those keep whatever the previous mode set.
     */
    @Override
    protected void showBindRegViewReal() {
        loginTab.setBackgroundDrawable(new BitmapDrawable(UiUtils.reversalBitmapHoriontal(BaseResourceUtils.getDrawable("base_login_title_uncheck.png"))));
        registerTab.setBackgroundDrawable(new BitmapDrawable(UiUtils.reversalBitmapHoriontal(BaseResourceUtils.getDrawable("base_login_title_check.png"))));
        loginTab.setTextColor(ViewFrame.COLOR_UNCHECK);
        registerTab.setTextColor(ButtonColors.getColorStart());
        loginButton.setText(BaseLanguageUtils.getValue("註冊並綁定"));

        facebookButton.setVisibility(View.GONE);
        vkButton.setVisibility(View.GONE);
        googleButton.setVisibility(View.GONE);
        tryButton.setVisibility(View.GONE);
        appleButton.setVisibility(View.GONE);
        huaweiButton.setVisibility(View.GONE);
        agreeCheckBox.setVisibility(View.VISIBLE);
        agreementText.setVisibility(View.VISIBLE);
        userInput.btnDrop.setVisibility(View.GONE);
        userInput.edtInput.setText("");
        passwordInput.edtInput.setText("");
        userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入您常用的email信箱"));
        passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
        passwordInput.tgbPsw.setChecked(true);
    }

    /**
     * Handles clicks in this order: ignore everything when mViewListener is null; toggle the
     * checkbox; close an open dropdown; switch tabs; check agreement; submit the form; start a
     * third-party login; guest play; examine-mode register. Every branch returns, so one tap
     * triggers at most one action.
     */
    private OnClickListener mainClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing responds until mViewListener is set, not even the checkbox.
            if (mViewListener == null) return;

            if (v == agreeCheckBox) {
                setAgreed(!agreed);
                return;
            }

            //下拉列表展开时，点击其他控件先收起下拉列表
            if (v != dropClickListener && dropdownLayout != null && dropdownLayout.getVisibility() == View.VISIBLE) {
                hideDropDown();
                return;
            }

            if (v == loginTab) {
                showMainLoginView();
                // Refreshes the stored-user list and arrow state after entering login mode, before
                // the event is reported.
                updateDropVisibility();
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvTitleLogin(), false, null);
                return;
            }

            // Tab switches are not gated by agreement.
            if (v == registerTab) {
                showRegisterView();
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvTitleReg(), false, null);
                return;
            }
            // Everything below needs the agreement ticked, including the third-party, guest and
            // examine-register buttons.
            if (!agreed) {
                Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
                return;

            }

            if (v == loginButton) {
                // Only the password is checked here; the username goes on to the submit methods
                // without a client-side check.
                if (passwordInput != null && Ut.isStringEmpty(passwordInput.edtInput.getText().toString())) { //未填写密码
                    Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入密碼"));
                    passwordInput.edtInput.requestFocus();
                    return;
                }

                // The untrimmed length must be 6 to 32 inclusive: 5 characters is rejected, 6 and
                // 32 pass, 33 is rejected. The remembered-user mask also falls in this range, so a
                // stored user can submit without typing.
                if (passwordInput != null && !isValidPassword(passwordInput.edtInput.getText().toString())) {
                    Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入6-32位密碼"));
                    passwordInput.edtInput.requestFocus();
                    return;
                }

                // The raw text, before trimming, is what gets recorded as the current user name.
                BaseLoginAdapterImpl.sCurrentUserName = userInput.edtInput.getText().toString();

                // Type 1 goes to email login. Any other type value goes to email registration,
                // with two empty strings as the last arguments.
                if (getType() == 1) {
                    doEmailLogin(userInput.edtInput.getText().toString().trim(), passwordInput.edtInput.getText().toString().trim());
                } else {

                    doEmailRegister(userInput.edtInput.getText().toString().trim(), passwordInput.edtInput.getText().toString().trim(), "", "");
                }
                return;
            }
            if (v == facebookButton) {
                doFBSubmit();
                return;
            }
            if (v == googleButton) {
                doGSubmit();
                return;
            }
            if (v == appleButton) {
                doAppleSubmit();
                return;
            }
            if (v == vkButton) {
                doVKSubmit();
                return;
            }

            if (v == huaweiButton) {
                doHuaWeiSubmit();
                return;
            }

            // Guest play is reported as a ComponentBtnTemp event rather than handled here.
            if (v == tryButton || v == tryText) {
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTemp(), false, null);
                return;
            }
            if (v == registerButton) {
                //审核版本注册按钮点击
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnExamineRegister(), false, null);
                return;
            }
        }
    };
    /**
     * Returns true for every view, so a long press never falls through to a click.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v == userInput.btnDrop) {
                showUserList();
            }
            return true;
        }
    };

    /**
     * Reloads the stored users first, then hides the arrow and closes the open overlay when the
     * list is empty (for example after deleting the last user); otherwise it shows the arrow.
     */
    public void updateDropVisibility() {
        loadEmailUserList();
        // Returns early when called before initView has created the bars.
        if (userInput == null) {
            return;
        }
        if (mEmailUserList == null || mEmailUserList.size() == 0) {
            userInput.btnDrop.setVisibility(View.GONE);
            if (isDropDownShowing()) {
                hideDropDown();
            }
        } else {
            userInput.btnDrop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearPassword() {
    }

    /**
     * Counts chars of the string as given, with no trimming, and both limits are inclusive.
     */
    private boolean isValidPassword(String pwd) {
        return pwd.length() >= 6 && pwd.length() <= 32;
    }

    /**
     * Public so outside code can set the agreement state; it keeps the flag and the checkbox image
     * in step.
     */
    public void setAgreed(boolean b) {
        agreed = b;
        if (agreed) {
            agreeCheckBox.setBackground(BaseResourceUtils.getDrawable("point.png"));
        } else {
            agreeCheckBox.setBackground(BaseResourceUtils.getDrawable("off.png"));
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard Done key does what the login button does, with the same agreement and
            // password checks.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mainClickListener.onClick(loginButton);
                return true;
            }
            return false;
        }
    };
    /**
     * Once both bars are marked as changed, nothing more happens. If the password bar now holds
     * exactly the mask, the change is ignored. Otherwise the first real edit after a
     * remembered-user fill turns auto-login off, marks both bars as changed and clears the masked
     * password, so the stored token is not reused with new input.
     */
    private InputBar.OnTextChangeListener textChangeListener = new InputBar.OnTextChangeListener() {
        @Override
        public boolean onTextChange(InputBar bar, CharSequence txt) {
            if (userInput.hasChangeText && passwordInput.hasChangeText) {
                return false;
            }

            if (bar == passwordInput && passwordMask.equals(txt.toString())) {
                return true;
            }

            // The flags are set before the password is cleared, so if clearing it fires this
            // listener again, that call returns at the first check.
            mIsAutoLogin = false;
            userInput.hasChangeText = true;
            passwordInput.hasChangeText = true;
            passwordInput.edtInput.setText("");
            passwordInput.btnClear.setVisibility(View.GONE);
            if (bar == passwordInput) {
                return true;
            }
            return false;
        }
    };

    /**
     * The drop arrow's handler: it only switches between show and hide, based on the overlay's
     * visibility.
     */
    private OnClickListener dropClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isDropDownShowing()) {
                hideDropDown();
            } else {
                showDropDown();
            }
        }
    };

    /**
     * Reloads mEmailUserList before showing the overlay, swaps the arrow to its up image and hides
     * the soft keyboard so it does not cover the list.
     */
    private void showDropDown() {
        loadEmailUserList();
        if (dropdownLayout == null || userInput == null) {
            return;
        }
        dropdownLayout.setVisibility(View.VISIBLE);
        userInput.btnDrop.setImageDrawable(userInput.drawableUp);
        hideImm(userInput.edtInput);
    }

    /**
     * Reads the overlay with no null check, so it must only be called after initView.
     */
    protected boolean isDropDownShowing() {
        return dropdownLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Guarded against being called before initView. It restores the down arrow so the icon matches
     * the closed state.
     */
    public void hideDropDown() {
        if (dropdownLayout == null || userInput == null) {
            return;
        }
        dropdownLayout.setVisibility(View.GONE);
        userInput.btnDrop.setImageDrawable(userInput.drawableDown);
    }


    //-------------------------------------- 下拉列表 ----------------------------------
    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final UserItemHolder holder = (UserItemHolder) v.getTag();

            AlertDialog.Builder dlgBld = new AlertDialog.Builder(getContext());
            dlgBld.setMessage(BaseLanguageUtils.getValue("確定刪除用戶") + holder.user.username + "?");
            dlgBld.setPositiveButton(BaseLanguageUtils.getValue("確定"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (mViewListener != null) {
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        params.addObj("deleteUser", holder.user);
                        mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentIvDelete(), false, params);

                        // Clears the username field when it exactly matches the deleted user's
                        // name, so the removed account is not left filled in.
                        if (("" + userInput.edtInput.getText().toString()).equals(holder.user.username)) {
                            userInput.edtInput.setText("");
                        }
                    }
                    // The reload runs even when there is no listener, so the rows always show what
                    // loadEmailUserList returns after the confirm.
                    loadEmailUserList();
                    updateDropVisibility();
                    ((BaseAdapter) userListView.getAdapter()).notifyDataSetChanged();
                }
            });
            dlgBld.setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlgBld.show();
        }
    };

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row container is tagged with its holder in the UserItemHolder constructor, so
            // the tapped row's user comes back from the tag.
            UserItemHolder holder = (UserItemHolder) v.getTag();
            hideDropDown();
            if (holder != null) {
                fillUserInfo(holder.user);
            }
        }
    };

    /**
     * With a null user only the password is cleared. A user with an access token gets the mask and
     * auto-login, with both change flags reset so textChangeListener clears the mask on the next
     * real edit. Without a token, auto-login is off and the password is empty.
     */
    protected void fillUserInfo(UserInfo user) {
        if (passwordInput == null) return;
        if (user == null) {
            passwordInput.edtInput.setText("");
            return;
        }
        userInput.edtInput.setText(user.username);
        if (Ut.isStringValue(user.access_token)) {
            mIsAutoLogin = true;
            passwordInput.edtInput.setText(passwordMask);

            userInput.hasChangeText = false;
            passwordInput.hasChangeText = false;
        } else {
            mIsAutoLogin = false;
            passwordInput.edtInput.setText("");
        }
    }

    /**
     * One list row: the name on the left and a delete button on the right. The container and the
     * button are both tagged with this holder, so either click listener can read user from it.
     */
    private class UserItemHolder {
        final FrameLayout container;
        final TextView nameText;
        final ImageButton deleteButton;
        UserInfo user = null;

        UserItemHolder(Context context) {
            container = new FrameLayout(context);
            container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(context, InputBar.BAR_HEIGHT)));
            // The row background uses a transparent shape and a light-gray shape for its two
            // states.
            container.setBackgroundDrawable(BaseResourceUtils.getDrawable(new ColorDrawable(0), new ColorDrawable(0xffeeeeee)));

            TextView text = new TextView(context);
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            par.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            par.leftMargin = DensityUtil.dp2px(context, 15);
            text.setLayoutParams(par);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
            text.setTextColor(0xff1f1f1f);

            text.setText("UserName");
            nameText = text;
            container.addView(nameText);
            container.setOnClickListener(itemClickListener);
            container.setTag(this);

            // The delete button is 15dp padding on each side around a 10dp icon, so 40dp square.
            // Its right margin of 23 − 15 = 8dp puts the icon's right edge 23dp from the row edge.
            int padding = DensityUtil.dp2px(context, 15);
            ImageButton del = new ImageButton(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(padding * 2 + DensityUtil
                    .dp2px(context, 10), padding * 2 + DensityUtil.dp2px(context, 10));
            layoutParams.rightMargin = DensityUtil.dp2px(context, 23) - padding;
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            del.setLayoutParams(layoutParams);
            del.setBackgroundDrawable(null);
            del.setScaleType(ImageView.ScaleType.FIT_XY);
            del.setImageDrawable(BaseResourceUtils.getDrawable(deleteIcon, deleteIconPressed));
            del.setPadding(padding, padding, padding, padding);
            deleteButton = del;
            deleteButton.setTag(this);
            container.addView(deleteButton);
            deleteButton.setOnClickListener(deleteClickListener);
        }
    }

    /**
     * Rows come straight from the inherited mEmailUserList. Items and ids are just positions, and
     * the click listeners use the holder's user instead.
     */
    private class UserListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list reports 8 rows, and getView draws them with the placeholder text and no
            // user. Tapping one of those rows leads to fillUserInfo(null), which clears the
            // password.
            return mEmailUserList == null ? 8 : mEmailUserList.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View viewNeeded;
            UserItemHolder holder;
            // The first call builds a holder and keeps it in the view's tag. Recycled views get
            // their holder back from that tag instead of being rebuilt.
            if (convertView == null) {
                holder = new UserItemHolder(userListView.getContext());
                viewNeeded = holder.container;
                viewNeeded.setTag(holder);
            } else {
                viewNeeded = convertView;
                holder = (UserItemHolder) viewNeeded.getTag();
            }

            // The user is reset before filling, so a recycled row outside the list's range carries
            // no stale user into the click handlers.
            holder.user = null;
            if (mEmailUserList != null && pos < mEmailUserList.size()) {
                UserInfo user = mEmailUserList.get(pos);
                holder.nameText.setText(user.username);
                holder.user = user;
            }
            return viewNeeded;
        }
    }
}
