/*
 * Extends a web view with a thin progress bar and hides or shows an embedded title bar as the user
 * drags vertically. Page progress arrives through the inner chrome client and is passed to
 * updateProgress, which shows or hides the bar. Once progress reaches 100 or the page scrolls,
 * touch moves set shared flags (hiding, animating). A daemon timer reads those flags every 5 ms
 * and steps the title bar's top margin between 0 and minus the bar height. Each step posts a
 * message to a handler that applies the layout params. File-chooser requests from pages are sent
 * to FileChooserActivity.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.activity.FileChooserActivity;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带加载进度条的WebView，滚动时可隐藏嵌入的标题栏
 */
public class ProgressWebView extends FNWebView {
	
	/**
	 * Horizontal bar added as a child in init and kept at the top-left of the visible area by
	 * onScrollChanged.
	 */
	private ProgressBar progressBar; //网页进度
	
	/**
	 * Raw Y at ACTION_DOWN; each move compares against it, so drag direction is measured from
	 * where the touch began.
	 */
	private float touchDownY;
	private View embeddedTitleBar; //可能嵌入的标题栏
	private int titleBarHeight = 0; //嵌入的标题高
	LinearLayout.LayoutParams titleBarParams; //标题params
	/**
	 * The timer and task are created together in setEmbeddedTitleBar and dropped together on
	 * detach.
	 */
	Timer hideTimer;
	TimerTask hideTask;
	
	/**
	 * Slides the content view 60dp down over 500 ms and keeps it there; showAnimation reverses it.
	 */
	private TranslateAnimation hideAnimation;
	private TranslateAnimation showAnimation;
	
	/**
	 * Title-bar sliding on drag is allowed only while this is true.
	 */
	boolean progressComplete = false;
	
	int offsetX = 0;
	int offsetY = 0;
	/**
	 * These two flags alternate, so each content-view animation plays once per change of drag
	 * direction.
	 */
	boolean canHideTitleBar = true;
	boolean canShowTitleBar = false;
	/**
	 * Written on the UI thread and read by the timer thread: animating turns ticking on, and
	 * hiding picks the direction.
	 */
	boolean animating = false;
	boolean hiding = true;
	float lastRawY;
	/**
	 * Bound to the looper of the thread that builds the view; it applies the margins the timer
	 * computes.
	 */
	final Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (ProgressWebView.this.embeddedTitleBar != null && titleBarParams != null) {
					// At either end the margin is final, so animating is cleared and the timer
					// stops posting.
					if (titleBarParams.topMargin == -titleBarHeight || titleBarParams.topMargin == 0) {
						if(hideTimer!=null)
							animating = false;
					}
					ProgressWebView.this.embeddedTitleBar.setLayoutParams(titleBarParams);
				}
			}				
			super.handleMessage(msg);
		}
	};
	
	private void init(Context context) {
		AssistantUiHelper.initScreenMetrics(context);
		hideAnimation = new TranslateAnimation(0, 0, 0, AssistantUiHelper.dpToPx(60.0F));
		hideAnimation.setFillAfter(true);
		hideAnimation.setRepeatCount(0);
		hideAnimation.setDuration(500L);
		showAnimation = new TranslateAnimation(0, 0, AssistantUiHelper.dpToPx(60.0F), 0);
		showAnimation.setFillAfter(true);
		showAnimation.setRepeatCount(0);
		showAnimation.setDuration(500L);
		
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params let onScrollChanged move the bar by setting x and y; its height is
		// 2dp.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, AssistantUiHelper.dpToPx(2.0F), 0, 0));
		addView(progressBar);
		
		setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            		// Returning false leaves the touch for the web view's own handling.
            		ProgressWebView.this.requestFocus();//触摸时获取焦点
                    return false;
            }
		});
		
		setWebChromeClient(new ProgressChromeClient(context));
	}
	
	/**
	 * method : setEmbededTitleBar(set a titlebar for hiding when scrolling)
	 * param : View subTitleBar => the titlebar to in listview
	 * return : void => no return;
	 */
	public void setEmbeddedTitleBar(View subTitleBar) {
		embeddedTitleBar = subTitleBar;
		titleBarHeight = AssistantUiHelper.dpToPx(AssistantConfig.TITLE_BAR_HEIGHT);
		// The cast assumes the title bar sits in a LinearLayout; this object is the one the timer
		// changes in place.
		titleBarParams = (LinearLayout.LayoutParams) embeddedTitleBar.getLayoutParams();
		if(hideTask == null) {
			hideTask = new TimerTask() {
				@Override
				public void run() {
					if (animating){
						if (titleBarParams != null) {
							if (hiding) {
								// Hiding steps 2 px per tick and is clamped: with a 45 px bar the
								// margin runs 0, -2, …, -44, then -46 becomes -45.
								if (titleBarParams.topMargin > -titleBarHeight) {
									titleBarParams.topMargin -= 2;
									if (titleBarParams.topMargin < -titleBarHeight) {
										titleBarParams.topMargin = -titleBarHeight;
									}
								}
							} else {
								// Showing moves back toward 0 the same way and clamps any
								// overshoot to 0.
								if (titleBarParams.topMargin < 0) {
									titleBarParams.topMargin += 2;
									if (titleBarParams.topMargin > 0) {
										titleBarParams.topMargin = 0;
									}
								}
							}
						}	
						// A message is posted on each tick while animating, so the handler applies
						// the current margin.
						Message message = new Message();
						message.what = 1;
						uiHandler.sendMessage(message);
					}
				}
			};
		}
		
		if (hideTimer == null) {
			hideTimer = new Timer(true);
			// A TimerTask can only be scheduled once, so the task is scheduled only when the
			// timer is created.
			hideTimer.schedule(hideTask, 50, 5);//延迟50ms, 每5ms执行一次
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching dropped the timer, so reattaching builds a fresh timer and task for the same
		// title bar.
		if (embeddedTitleBar != null && hideTimer == null) {
			setEmbeddedTitleBar(embeddedTitleBar);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (hideTimer != null) {
			// A cancelled Timer accepts no new tasks, so both references are cleared for
			// setEmbeddedTitleBar to recreate them.
			hideTimer.cancel();
			hideTimer = null;
			hideTask = null;
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			lastRawY = event.getRawY();
			// Negative means the finger moved up since touch-down, which hides the bar; positive
			// shows it.
			int diffY = (int) (lastRawY - touchDownY);
			if (progressComplete) {
				if (diffY < 0 && titleBarParams != null) {
					hiding = true;
					if (titleBarParams.topMargin == -titleBarHeight) {
						animating = false;
					} else {
						animating = true;
					}
					// The content view only animates past a 5 px drag, and only if the last
					// animation went the other way.
					if (canHideTitleBar && Math.abs(diffY) > 5) {
						if (WebCtrl.sContentView != null) {
							WebCtrl.sContentView.setAnimation(hideAnimation);
							hideAnimation.start();
						}
						canHideTitleBar = false;
						canShowTitleBar = true;
					}
				} else if (diffY > 0 && titleBarParams != null) {
					hiding = false;
					if (titleBarParams.topMargin == 0) {
						animating = false;
					} else {
						animating = true;
					}
					if (canShowTitleBar && Math.abs(diffY) > 5) {
						if (WebCtrl.sContentView != null) {
							WebCtrl.sContentView.setAnimation(showAnimation);
							showAnimation.start();
						}
						canShowTitleBar = false;
						canHideTitleBar = true;
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	
	private boolean progressBarEnabled = true;

	public ProgressWebView(Context context) {
		super(context, null);
		init(context);
	}
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public class ProgressChromeClient extends WebChromeClient {
		
		private Context context;
		
		public ProgressChromeClient(Context context) {
			this.context = context;
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			updateProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
		
		/**
		 * The two overloads below pass through here; acceptType is not used when opening the
		 * chooser.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
			Log.i("", "openFile...");
			FileChooserActivity.open(context, uploadFile);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			openFileChooser(uploadFile, "");
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			openFileChooser(uploadFile, acceptType);
		}
	}
	
	public void updateProgress(int progress) {
		// Does nothing until setEmbeddedTitleBar has supplied the title bar params.
		if (progressBar == null || titleBarParams == null) {
			return;
		}
		
		if (!progressBarEnabled) {
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			return;
		}
		
		// At 100 the bar is hidden and drags may move the title bar; any lower value shows the bar
		// and blocks those drags.
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
			progressComplete = true;
		} else {
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressComplete = false;
			// During loading a fully hidden title bar is slid back into view, but only while the
			// timer is running.
			if (titleBarParams.topMargin == -titleBarHeight) {
				if (hideTimer != null && hideTask != null) {
					hiding = false;
					animating = true;
				}
				if (canShowTitleBar) {
					if (WebCtrl.sContentView != null) {
						WebCtrl.sContentView.setAnimation(showAnimation);
						showAnimation.start();
					}
					canShowTitleBar = false;
					canHideTitleBar = true;
				}
			}
			progressBar.setProgress(progress);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Any scroll also allows drag-driven sliding, even before the page finishes loading.
		progressComplete = true;
		if (progressBar != null) {
			// Setting x and y to the scroll offset keeps the progress bar at the top-left of the
			// visible area.
			AbsoluteLayout.LayoutParams pp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
			if (pp != null) {
				pp.x = l;
				pp.y = t;
				progressBar.setLayoutParams(pp);
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
