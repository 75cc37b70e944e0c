/*
 * Builds a full-screen dialog that shows a web-page captcha inside a centred white frame with a
 * title, a close button and a hidden refresh button, and reports the user's touches to a listener.
 * init must run first: it creates the dialog, then the views, then the web view (which needs
 * mLayoutContent from initView), then the loading countdown. Touches on the web view and on the
 * window's decor view both pass through parseOnTouchEvent, which converts them to frame
 * coordinates and forwards down, throttled move and up events. Dismissing the dialog stops the
 * timer, releases the web view, and notifies and then drops the listener.
 */
package com.lanvelor.common.fromfn.web.captcha.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.base.ui.FNDialog;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

/**
 * 安全校验UI
 *
 */
public class CaptchaDialog {
    /**
     * These IDs anchor the RelativeLayout rules: the refresh button sits LEFT_OF the close button,
     * and the content area sits BELOW the title.
     */
    public static final int ID_BTN_CLOSE = 0x05009001;
    public static final int ID_TV_TITLE = 0x05009002;
    /**
     * Frame size in dp; initView shrinks it to fit the screen less a 10 dp margin on each side.
     */
    public static int FRAME_WIDTH_LANDSCAPE = 289;
    public static int FRAME_HEIGHT_LANDSCAPE = 260;
    /**
     * Used as the content area's left, right and bottom margin and as the title's left margin;
     * minus 12 it gives the buttons' 6 dp top and right margins, and minus 3 it gives the title's
     * 15 dp top margin.
     */
    public int FRAME_PADDING_LEFT = 18;
    /**
     * Each button is this plus 24 dp square (12 dp padding per side), so 42 dp by default.
     */
    public static int BTN_CLOSE_SIZE = 18;
    protected Dialog mDiaLog;// dialog
    /**
     * The onLayout override of the content area refreshes these, so they stay 0 until the first
     * layout pass.
     */
    private int mX, mY; // 内容区域左上角位置
    /**
     * Frame size in px after capping; parseOnTouchEvent tests points against it.
     */
    private int mWidth, mHeight;//大小
    public RelativeLayout mLayoutContent;//展示区域
    private FNWebView mWebView; //网页载体
    public TextView mLoadingView; //加载提示
    /**
     * Countdown length in ms; init overwrites it.
     */
    public long mLoadingTime=9000;
    /**
     * Set only by captchaOpen; touch reports give whole seconds elapsed since this value.
     */
    private long captchaShowStartTime; //验证码弹出的时间
    /**
     * Time of the last down or forwarded move, used to throttle move reports.
     */
    private long lastPostMoveTime;
    /**
     * Incremented on each ACTION_DOWN and reset to 0 by initView.
     */
    private int clickCount;
    private CaptchaDialogListener captchaDialogListener;
    /**
     * Screen position of the frame's top-left corner: initView estimates it by centring, and each
     * down event measures it again.
     */
    private int mDialogRawX;
    private int mDialogRawY;
    public CountDownTimer timer;
    private TextView mTvTitle;

    public ImageButton btnClose;
    public ImageButton btnRefresh;

    /**
     * One listener serves both buttons; onClickClose runs before dismiss(), and dismiss() is what
     * triggers the dismiss listener's cleanup.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == btnClose) {
                if (captchaDialogListener!=null) {
                    captchaDialogListener.onClickClose();
                }
                dismiss();
                LogUtil.i("点击了验证码关闭按钮");
            } else if (v == btnRefresh) {
                refreshCaptcha();
                LogUtil.i("点击了验证码刷新按钮");
            }
        }
    };

    /**
     * The order matters: initView needs mDiaLog from initDialog, and initWebView adds its views to
     * mLayoutContent, which initView creates.
     */
    public void init(Context context,String url,long loadingTime){
        mLoadingTime=loadingTime;
        initDialog(context);
        initView(context);
        initWebView(context,url);
        initTimer();
    }


    /**
     * 初始化WebView
     */
    private void initWebView(Context context,String url) {
        FNWebView webView = new FNWebView(context);
        WebSettings settings = webView.getSettings();
        // No cache, so each load and reload fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(new CaptchaWebClient(webView));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Transparent, so the frame's white rounded background shows through.
		webView.setBackgroundColor(0x00000000);
		mLayoutContent.addView(webView,layoutParams);
        webView.loadUrl(url);
        mWebView = webView;

        // Added after the web view so it draws on top; it stays GONE until the timer shows it.
        TextView textView = new TextView(context);
        textView.setText("努力加载中，请稍等……");
        textView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams1);
        mLayoutContent.addView(textView);
        mLoadingView = textView;

        // Returns false, so the web view still handles every touch and the listener only observes.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CaptchaDialog.this.parseOnTouchEvent(event, mX, mY);
                return false;
            }
        });
    }

	/**
	 * 关闭计时器
	 */
	private void closeTimer() {
		// Nulling the field makes later calls from hideLoadingView or onDismiss do nothing.
		if (timer!=null){
			timer.cancel();
			timer=null;
		}
	}

    /**
     * 触摸事件判读截取
     */
    private void parseOnTouchEvent(MotionEvent event, int x, int y) {
        // Web view coordinates are local to mLayoutContent, so its offset inside the frame (mX,
        // mY) is added to get frame coordinates; the decor view passes its own offset from the frame.
        float xT = event.getX() + x;
        float yT = event.getY() + y;
        boolean isEdge = false;
        // A point outside 0..mWidth by 0..mHeight counts as an edge touch; for example, a decor
        // touch at x=10 when the frame starts at x=40 gives xT=-30.
        if (xT < 0 || yT < 0 || xT > mWidth || yT > mHeight) {
            isEdge = true;
        }
        // Truncated to whole seconds, so 2.9 s reports as 2.
        long time = (System.currentTimeMillis() - captchaShowStartTime) / 1000;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw minus local coordinates gives the touched view's screen origin, and subtracting
            // the offset gives the frame's origin; a web view at screen x=100 with mX=18 yields
            // 82.
            mDialogRawX = (int) (event.getRawX() - event.getX()) - x;
            mDialogRawY = (int) (event.getRawY() - event.getY()) - y;
            clickCount++;
            lastPostMoveTime = System.currentTimeMillis();
            if (captchaDialogListener!=null){
                // Action codes are 1 for down, 2 for move and 3 for up; raw screen coordinates are
                // truncated to long.
                captchaDialogListener.onTouchAction(time, clickCount, 1, isEdge, (long)event.getRawX(), (long)event.getRawY());
                captchaDialogListener.onCaptchaDialogSizeData(mWidth,mHeight,mDialogRawX,mDialogRawY);
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // A move is forwarded only when more than 185 ms have passed since the last down or
            // forwarded move; with a down at 0 ms and moves at 100 and 190 ms, only the move at
            // 190 ms is sent.
            if (((System.currentTimeMillis() - lastPostMoveTime) > 185)) {
                lastPostMoveTime = System.currentTimeMillis();
                if (captchaDialogListener!=null){
                    captchaDialogListener.onTouchAction(time, clickCount, 2, isEdge, (long)event.getRawX(), (long)event.getRawY());
                }
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // Every up event is forwarded; other actions, such as cancel, are ignored.
            if (captchaDialogListener!=null){
                captchaDialogListener.onTouchAction(time, clickCount, 3, isEdge, (long)event.getRawX(), (long)event.getRawY());
            }
        }
    }

    public void initView(Context context) {
        // Must run before any dpiToPx call or screen-size read below.
        Config.init(context);
        clickCount = 0;
        FrameLayout bg = new FrameLayout(context);
        mDiaLog.setContentView(bg);
        final RelativeLayout layRoot = new RelativeLayout(context);
        // Catches touches outside the web view; the offset is the decor origin minus the frame
        // origin, usually negative, which gives frame-relative coordinates.
        mDiaLog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] viewLoc = new int[2];
                v.getLocationOnScreen(viewLoc);
                int[] frameLoc = new int[2];
                layRoot.getLocationOnScreen(frameLoc);
                CaptchaDialog.this.parseOnTouchEvent(event, viewLoc[0] - frameLoc[0], viewLoc[1] - frameLoc[1]);
                return false;
            }
        });
        FrameLayout.LayoutParams layoutParamsA = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsA.gravity = Gravity.CENTER;

        layoutParamsA.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
        layoutParamsA.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);
        int maxWidth = Config.screenWidth - Config.dpiToPx(10.0F) * 2;
        int maxHeight = Config.screenHeight - Config.dpiToPx(10.0F) * 2;

        if (layoutParamsA.width > maxWidth) {
            layoutParamsA.width = maxWidth;
        }
        if (layoutParamsA.height > maxHeight) {
            layoutParamsA.height = maxHeight;
        }
        // An estimate that assumes the frame is centred; it reaches the listener only if the
        // listener was set before init.
        mDialogRawX = (Config.screenWidth - layoutParamsA.width) / 2;
        mDialogRawY = (Config.screenHeight - layoutParamsA.height) / 2;
        mWidth = layoutParamsA.width;
        mHeight = layoutParamsA.height;
        if (captchaDialogListener!=null){
            captchaDialogListener.onCaptchaDialogSizeData(mWidth,mHeight,mDialogRawX,mDialogRawY);
        }
        layRoot.setLayoutParams(layoutParamsA);
        layRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        int bgRadius = Config.dpiToPx(5.0F);
        // Two identical white stops give a plain white fill with rounded corners.
        GradientDrawable gdBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        gdBg.setCornerRadius(bgRadius);
        layRoot.setBackgroundDrawable(gdBg);
        bg.addView(layRoot);
        //关闭按钮
        ImageButton btnClose = new ImageButton(context);
        btnClose.setImageDrawable(Config.getDrawable("exit_dlg_btn_close.png"));
        int pad = Config.dpiToPx(12);
        btnClose.setPadding(pad,pad,pad,pad);
        // The MATCH_PARENT and WRAP_CONTENT values are replaced by the fixed width and height set
        // next.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        lp.height = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        lp.rightMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        btnClose.setLayoutParams(lp);
        btnClose.setBackgroundDrawable(null);
        btnClose.setScaleType(ImageView.ScaleType.FIT_XY);
        btnClose.setOnClickListener(onClick);
        btnClose.setId(ID_BTN_CLOSE);
        this.btnClose = btnClose;
        layRoot.addView(btnClose);


		//刷新按钮
        ImageButton btnRefresh = new ImageButton(context);
        btnRefresh.setImageDrawable(Config.getDrawable("base_login_btn_refresh_red.png"));
        btnRefresh.setPadding(pad, pad, pad, pad);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        lp.height = Config.dpiToPx(BTN_CLOSE_SIZE + 24);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.LEFT_OF, ID_BTN_CLOSE);
        lp.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
        btnRefresh.setLayoutParams(lp);
        btnRefresh.setBackgroundDrawable(null);
        btnRefresh.setScaleType(ImageView.ScaleType.FIT_XY);
        btnRefresh.setOnClickListener(onClick);
        this.btnRefresh = btnRefresh;
        layRoot.addView(btnRefresh);
        // Hidden by default; refreshCaptcha can still be called directly.
        this.btnRefresh.setVisibility(View.GONE);

        TextView tvTitle = new TextView(context);
        tvTitle.setText("");
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.topMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 3);
        lp.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        tvTitle.setLayoutParams(lp);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20.0F));
        tvTitle.setTextColor(0xFFE0B684);
        tvTitle.setText("安全校验");
        tvTitle.setId(ID_TV_TITLE);
        layRoot.addView(tvTitle);
        this.mTvTitle = tvTitle;

        // This subclass records its own left and top after each layout so web view touches can be
        // offset; the null check is needed because the field is assigned only after construction.
        RelativeLayout mLayoutContent = new RelativeLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                if (CaptchaDialog.this.mLayoutContent != null) {
                    CaptchaDialog.this.mX = CaptchaDialog.this.mLayoutContent.getLeft();
                    CaptchaDialog.this.mY = CaptchaDialog.this.mLayoutContent.getTop();
                }
            }
        };
        // -1 is MATCH_PARENT, so the content area fills the frame below the title, minus its
        // margins.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-1, -1);
        lp2.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.setMargins(Config.dpiToPx(FRAME_PADDING_LEFT), Config.dpiToPx(0.0F), Config.dpiToPx(FRAME_PADDING_LEFT), Config.dpiToPx(FRAME_PADDING_LEFT));
        mLayoutContent.setLayoutParams(lp2);
        layRoot.addView(mLayoutContent);
        this.mLayoutContent = mLayoutContent;
    }

    private void initDialog(Context context) {
        mDiaLog = FNDialog.getDialog(context);
        // Nulling the listener after onDialogDismiss stops any further callbacks from this
        // instance.
        mDiaLog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
				closeTimer();
				if (mWebView != null) {
					mWebView.release();
					mWebView = null;
				}
				if (captchaDialogListener!=null){
					captchaDialogListener.onDialogDismiss();
					captchaDialogListener=null;
				}
            }
        });
        // The window has no animation, fills the whole screen and, on API 28 and above, extends
        // into short-edge display cutouts.
        mDiaLog.getWindow().setWindowAnimations(0);
        mDiaLog.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = mDiaLog.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
        mDiaLog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 显示验证码弹窗
     */
	public void showCaptcha() {
		if (mDiaLog != null) {
			mDiaLog.show();
		}
	}

    /**
     * mDiaLog is nulled, so showCaptcha does nothing afterwards until init runs again.
     */
    public void dismiss() {
		if (mDiaLog != null) {
			mDiaLog.dismiss();
            mDiaLog=null;
		}
	}

    /**
     * Posted through the view so the reload runs on the UI thread, whichever thread calls this
     * method.
     */
    public void refreshCaptcha() {
        if (mWebView != null && mLayoutContent != null) {
            mLayoutContent.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        }
    }

    /**
     * Marks the start time used for the elapsed seconds in touch reports.
     */
    public void captchaOpen() {
        captchaShowStartTime = System.currentTimeMillis();
    }

    /**
     * Stopping the timer first keeps onFinish from later showing the failure text; hiding the view
     * is posted to the UI thread.
     */
    public void hideLoadingView() {
        closeTimer();
        if (mLoadingView!=null) {
            mLoadingView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Can only hide the close button; passing true does nothing.
     */
    public void setCloseBtnVisibility(boolean visibility) {
        if (!visibility && btnClose != null) {
            btnClose.setVisibility(View.GONE);

        }
    }


	public void initTimer(){
		// Ticks once per second; with the default 9000 ms the first tick at about 9000 ms left
		// keeps the text hidden, and a tick at 7999 ms left shows 7999/1000+1 = 8 seconds.
		timer=new CountDownTimer(mLoadingTime,1*1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 第一秒内不显示加载提示
				if (millisUntilFinished<mLoadingTime-1000&&mLoadingView!=null){
					long time=millisUntilFinished/1000+1;
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.setText(String.format("努力加载中，请稍等..(%d秒)",time));
				}
			}

			@Override
			public void onFinish() {
				// If the countdown runs out, the loading text stays visible and switches to the
				// failure message.
				cancel();
				if (mLoadingView!=null){
					mLoadingView.setText("加载失败");
				}
			}
		};
		timer.start();
	}



    /**
     * In onTouchAction, limit carries the edge flag and actionNum is 1, 2 or 3;
     * onCaptchaDialogSizeData receives the frame size and screen position in px.
     */
    public interface  CaptchaDialogListener{
        void onTouchAction(long time,int clickCount,int actionNum,boolean limit,long x, long y);
        void onDialogDismiss();
        void onCaptchaDialogSizeData(int width,int height,long xReal,long yReal);
        void onClickClose();
    }

    /**
     * Set this before init to also receive the initial size report from initView.
     */
    public void setCaptchaDialogListener(CaptchaDialogListener captchaDialogListener) {
        this.captchaDialogListener = captchaDialogListener;
    }
}
