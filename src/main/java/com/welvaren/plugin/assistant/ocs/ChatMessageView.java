/*
 * Builds one row of a chat list: a header line (avatar, name, time icon, time text) above a
 * content line holding an HTML text bubble or an image bubble, plus a send-status slot, or a
 * star-rating form instead. Callers choose a side with setAlignment, which attaches the children
 * and stores the bubble in currentBubble. setStatus can then switch the row to a notice or rating
 * layout, and setText2 or setImage fill the content by swapping which of the text and image views
 * is visible and giving it currentBubble. Submitting a rating runs an AsyncTask that calls
 * ServiceApi.submitRating, reads the reply's JSON code, updates the controls and reports to a
 * RatingCallback.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;
import com.welvaren.plugin.assistant.sdk.util.SdkException;
import com.welvaren.utils.Ut;

import org.json.JSONException;
import org.json.JSONObject;

class ChatMessageView extends LinearLayout {
	LinearLayout headerLayout;
	ImageView avatarImage;
	TextView nameText;
	ImageView timeImage;
	TextView timeText;

	LinearLayout contentLayout;
	TextView messageText;
	ImageView messageImage = null;
	FrameLayout sendStatusLayout;
	ProgressBar sendProgress;

	private int state = 0;

	/**
	 * Shared by every row and loaded once, in the first init call; avatarLeftIcon being null is
	 * the only check, so all five are loaded together.
	 */
	private static Drawable avatarLeftIcon;
	private static Drawable avatarRightIcon;
	private static Drawable timeIcon;
	private static Drawable sendFailIcon;
	private static Drawable sendFailPressedIcon;
	/**
	 * Unlike the static icons, these drawables are loaded again in init for each row.
	 */
	private Drawable sendFailSelector = null;
	private Drawable bubbleLeft = null;
	private Drawable bubbleRight = null;
	private Drawable noticeBubble = null;
	private Drawable noticeBubbleCache = null;
	/**
	 * Bubble last chosen by setAlignment or setStatus(5). setText2 and setImage put it back on
	 * whichever view they make visible, because hiding a view clears its background. It stays null
	 * until one of those two calls runs, so content shown earlier has no bubble.
	 */
	private Drawable currentBubble = null;

	private Context context = null;
	
	/**
	 * Raw markup last passed to setText2, kept before Html parsing; the long-click copy uses the
	 * rendered text instead.
	 */
	String messageContent = "";

	/**
	 * Resolves img sources from Html.fromHtml by adding the prefix "ocs_" and looking the name up
	 * in ResourceLoader. For example, source "face_1" loads "ocs_face_1" and, because it starts
	 * with "face_", is scaled to ChatPanelView.CONFIG_FACE_SIZE dp. A name that is not found
	 * returns null unscaled.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable resDrawable = ResourceLoader.getImage("ocs_" + source);
			if (resDrawable != null && source.startsWith("face_"))
				resDrawable = AssistantUiHelper.scaledBitmapDrawableDp(resDrawable, ChatPanelView.CONFIG_FACE_SIZE);
			return resDrawable;
		}
	};
	static Drawable emptyDrawable;

	public ChatMessageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Lazily loads and caches a separate copy of the notice bubble, used only as the rating form
	 * background, so it is never the same object as noticeBubble, which text and image views use.
	 */
	private Drawable getNoticeBubble() {
		if (noticeBubbleCache == null) {
			noticeBubbleCache = AssistantUiHelper.loadDensityDrawable("ocs_bubble_notice.9.png", new int[]{1, 2, 3, 4});
		}
		return noticeBubbleCache;
	}

	/**
	 * Creates every child view once. The header children, messageImage and sendStatusLayout are
	 * only attached later by setAlignment or setStatus, so until then contentLayout holds just
	 * messageText.
	 */
	private void init(Context context) {
		this.context = context;

		if (avatarLeftIcon == null) {
			avatarLeftIcon = ResourceLoader.getDensityDrawable("ocs_head_a.png");
			avatarRightIcon = ResourceLoader.getDensityDrawable("ocs_head_b.png");
			timeIcon = ResourceLoader.getDensityDrawable("ocs_ic_time.png");
			sendFailIcon = ResourceLoader.getDensityDrawable("ocs_msg_send_fail.png");
			sendFailPressedIcon = ResourceLoader.getDensityDrawable("ocs_msg_send_fail_pressed.png");
		}
		sendFailSelector = AssistantUiHelper.createStateDrawableFromPaths("ocs_msg_send_fail.png", "ocs_msg_send_fail_pressed.png");
		bubbleLeft = AssistantUiHelper.loadDensityDrawable("ocs_bubble_a.9.png", new int[]{1, 2, 3, 4});
		bubbleRight = AssistantUiHelper.loadDensityDrawable("ocs_bubble_b.9.png", new int[]{1, 2, 3, 4});
		noticeBubble = AssistantUiHelper.loadDensityDrawable("ocs_bubble_notice.9.png", new int[]{1, 2, 3, 4});

		// AbsListView params let this row be returned as an item view of a list such as a
		// ListView.
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xffdadada);
		setPadding(AssistantUiHelper.dpToPx(16.0F), AssistantUiHelper.dpToPx(10.0F), AssistantUiHelper.dpToPx(16.0F),
				AssistantUiHelper.dpToPx(10.0F));

		// 第一行消息---显示头像、名称、时间
		headerLayout = new LinearLayout(context);
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(layoutParams1);
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setPadding(0, 0, 0, AssistantUiHelper.dpToPx(2.0F));
		addView(headerLayout);

		// 头像
		avatarImage = new ImageView(context);
		LayoutParams avatarParams = AssistantUiHelper.scaledLinearParams(avatarLeftIcon, 18);
		avatarImage.setLayoutParams(avatarParams);
		// 名称
		nameText = new TextView(context);
		LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameText.setLayoutParams(nameParams);
		// Sizes are converted with dpToPx and applied in pixels, so text follows screen density
		// but not the user's font-scale setting.
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(14.0F));
		nameText.setTextColor(0xff635553);
		nameText.setText("星辰客服");
		nameText.getPaint().setFakeBoldText(true);
		// 时间
		timeImage = new ImageView(context);
		LayoutParams timeImageParams = AssistantUiHelper.scaledLinearParams(timeIcon, 14.0F);
		timeImageParams.leftMargin = AssistantUiHelper.dpToPx(8.0F);
		timeImageParams.rightMargin = AssistantUiHelper.dpToPx(8.0F);
		timeImage.setLayoutParams(timeImageParams);
		timeImage.setBackgroundDrawable(timeIcon);

		timeText = new TextView(context);
		LayoutParams timeTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeText.setLayoutParams(timeTextParams);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(12));
		timeText.setTextColor(0xffa1a1a1);

		// 第二行消息---显示消息内容
		contentLayout = new LinearLayout(context);
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(contentLayout);

		// 内容
		messageText = new TextView(context);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageText.setLayoutParams(textParams);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(16.0F));
		messageText.setTextColor(0xff393939);
		messageText.setText("您好~！");
		// Copies the rendered text, with markup removed, and shows a toast. Returning true
		// consumes the long press.
		messageText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				copyToClipboard(messageText.getText().toString());
				Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		// The mask is applied on each setText, so links, emails and phone numbers in text set
		// later by setText2 become clickable.
		messageText.setAutoLinkMask(Linkify.ALL);
		contentLayout.addView(messageText);
		// Created here so setAlignment and setStatus can set its background without a null check.
		ensureImageView();

		// 发送状态[0:初始状态, 0x04:发送中，0x05:发送失败]
		sendStatusLayout = new FrameLayout(context);
		LayoutParams sendStatusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sendStatusParams.width = AssistantUiHelper.dpToPx(25.0F);
		sendStatusParams.height = AssistantUiHelper.dpToPx(25.0F);
		sendStatusParams.leftMargin = AssistantUiHelper.dpToPx(3.0F);
		sendStatusParams.rightMargin = AssistantUiHelper.dpToPx(3.0F);
		sendStatusLayout.setLayoutParams(sendStatusParams);
		sendStatusLayout.setClickable(true);

		sendProgress = new ProgressBar(context);
		FrameLayout.LayoutParams sendProgressParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sendProgressParams.width = AssistantUiHelper.dpToPx(22.0F);
		sendProgressParams.height = AssistantUiHelper.dpToPx(22.0F);
		sendProgressParams.gravity = Gravity.CENTER;
		sendProgress.setLayoutParams(sendProgressParams);
		sendProgress.setIndeterminate(false);
		sendStatusLayout.addView(sendProgress);
	}

	/**
	 * setAlignment makes the header visible again, so call this after it to hide the header.
	 */
	void setHeaderVisible(boolean visible) {
		headerLayout.setVisibility(visible ? VISIBLE : GONE);
	}
	
	private void copyToClipboard(String content) {
		ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(content);
	}

	/**
	 * 0 puts the avatar, left bubble and content first with the status slot after them; 1 mirrors
	 * that order with the right bubble; any other value changes nothing. Both containers are
	 * emptied first because addView throws if a child already has a parent.
	 */
	void setAlignment(int alignment) {
		// 0:左对齐, 1:右对齐
		if (alignment == 0) {
			// 第一行布局
			headerLayout.removeAllViews();
			headerLayout.setVisibility(VISIBLE);
			headerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			contentLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			avatarImage.setBackgroundDrawable(avatarLeftIcon);
			nameText.setPadding(AssistantUiHelper.dpToPx(8.0F), 0, AssistantUiHelper.dpToPx(0.0F), 0);
			headerLayout.addView(avatarImage);
			headerLayout.addView(nameText);
			headerLayout.addView(timeImage);
			headerLayout.addView(timeText);

			// 第二行布局
			messageText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			messageText.setBackgroundDrawable(bubbleLeft);
			messageImage.setBackgroundDrawable(bubbleLeft);
			currentBubble = bubbleLeft;
			contentLayout.removeAllViews();
			contentLayout.addView(messageText);
			contentLayout.addView(messageImage);
			contentLayout.addView(sendStatusLayout);
		} else if (alignment == 1) {
			// 第一行布局
			headerLayout.removeAllViews();
			headerLayout.setVisibility(VISIBLE);
			headerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			contentLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			avatarImage.setBackgroundDrawable(avatarRightIcon);
			nameText.setPadding(AssistantUiHelper.dpToPx(0.0F), 0, AssistantUiHelper.dpToPx(8.0F), 0);
			headerLayout.addView(timeText);
			headerLayout.addView(timeImage);
			headerLayout.addView(nameText);
			headerLayout.addView(avatarImage);

			// 第二行布局
			messageText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			messageText.setBackgroundDrawable(bubbleRight);
			messageImage.setBackgroundDrawable(bubbleRight);
			currentBubble = bubbleRight;
			contentLayout.removeAllViews();
			contentLayout.addView(sendStatusLayout);
			contentLayout.addView(messageText);
			contentLayout.addView(messageImage);
		}
	}

	/**
	 * 5 shows a full-width notice bubble with no header and no status slot. 4 replaces the content
	 * with the rating form. Other values only record state. A row left in state 4 keeps the form
	 * until setAlignment rebuilds contentLayout.
	 */
	void setStatus(int state) {
		this.state = state;
		// 5:系统通知
		if (state == 5) {
			headerLayout.setVisibility(GONE);
			messageText.setBackgroundDrawable(noticeBubble);
			messageImage.setBackgroundDrawable(noticeBubble);
			currentBubble = noticeBubble;
			messageText.getLayoutParams().width = LayoutParams.MATCH_PARENT;

			contentLayout.removeAllViews();
			contentLayout.addView(messageText);
			contentLayout.addView(messageImage);
		} 
		// 4:评价
		else if (state == 4) {
			headerLayout.setVisibility(GONE);
			ensureRatingView();
			contentLayout.removeAllViews();
			contentLayout.addView(ratingLayout);
		}
	}

	/**
	 * 4 shows the spinner and removes the click handler; 5 hides the spinner and shows the fail
	 * selector, which runs listener when tapped, for example to resend; 0 clears both; other
	 * values leave the slot as it is. The slot is only on screen while setAlignment has attached
	 * it.
	 */
	void setSendStatus(int sendStatus, OnClickListener listener) {
		//0x00:默认状态，什么都不做; 0x04:发送中，0x05:发送失败
		switch (sendStatus) {
			case 4: {
				if (sendProgress.getVisibility() != VISIBLE)
					sendProgress.setVisibility(VISIBLE);
				sendStatusLayout.setOnClickListener(null);
				sendStatusLayout.setBackgroundDrawable(null);
			}
			break;
			case 5: {
				if (sendProgress.getVisibility() != GONE)
					sendProgress.setVisibility(GONE);
				sendStatusLayout.setOnClickListener(listener);
				sendStatusLayout.setBackgroundDrawable(sendFailSelector);
			}
			break;
			case 0: {
				if (sendProgress.getVisibility() != GONE)
					sendProgress.setVisibility(GONE);
				sendStatusLayout.setOnClickListener(null);
				sendStatusLayout.setBackgroundDrawable(null);
			}
			break;
		}
	}

	void setText2(String text) {
		messageContent = text;

		// setImage cleared this view's background when it hid it, so the current bubble is put
		// back here.
		if (messageText.getVisibility() != VISIBLE) {
			messageText.setVisibility(VISIBLE);
			messageText.setBackgroundDrawable(currentBubble);
		}
		if (messageImage.getVisibility() != GONE) {
			messageImage.setVisibility(GONE);
			messageImage.setImageBitmap(null);
			messageImage.setBackgroundDrawable(null);
		}

		// text analyze
		messageText.setText(Html.fromHtml(text, imageGetter, null));
	}

	/**
	 * Does nothing once the view exists, so it can be called from init and setImage.
	 */
	void ensureImageView() {
		if (messageImage != null) {
			return;
		}

		messageImage = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageImage.setLayoutParams(params);
		messageImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	/**
	 * Mirror of setText2: hides the text view, clears its background, and shows the image view
	 * with the current bubble.
	 */
	void setImage(Bitmap bitmap) {
		ensureImageView();

		if (messageText.getVisibility() != GONE) {
			messageText.setVisibility(GONE);
			messageText.setBackgroundDrawable(null);
		}
		if (messageImage.getVisibility() != VISIBLE) {
			messageImage.setVisibility(VISIBLE);
			messageImage.setBackgroundDrawable(currentBubble);
		}

		messageImage.setImageBitmap(bitmap);
	}
	
	//评价view
	LinearLayout ratingLayout = null;
	TextView ratingPrompt = null;
	RatingBar ratingBar = null;
	Button submitButton = null;
	/**
	 * Non-null while a submission is running; onClick returns early in that case, and onResult
	 * sets it back to null.
	 */
	private AsyncTask<String, Integer, String> submitTask = null;

	public interface RatingCallback {
		void onRatingResult(int score, boolean isSuccess);
	}

	/**
	 * Binds one rating submission to its session id, signing key and callback.
	 */
	private class RatingSubmitListener implements OnClickListener {
		RatingCallback listener;
		String sessionId;
		String signKey;
		
		public RatingSubmitListener(RatingCallback callBack, String sessionId, String signKey) {
			this.listener = callBack;
			this.sessionId = sessionId;
			this.signKey = signKey;
		}
		
		@Override
		public void onClick(View v) {
			// A rating of 0 means no star was chosen: a toast is shown and the controls are left
			// as they are.
			if (ratingBar.getRating() == 0) {
				Toast.makeText(context, "请先评价，再提交", Toast.LENGTH_SHORT).show();
				return;
			}
			submitButton.setText("正在提交...");
			ratingBar.setEnabled(false);
			submitButton.setEnabled(false);

			if (submitTask != null || listener == null) {
				return;
			}
			submitTask = new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					try {
						return ServiceApi.submitRating(RatingSubmitListener.this.sessionId, (int)ratingBar.getRating(), RatingSubmitListener.this.signKey);
					} catch (SdkException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					onResult(result);
				}

				// Runs on the UI thread through onPostExecute. A null or blank reply gives a
				// failure toast. Code 1 means success. Any other code gives a toast with the
				// server msg, the score and the session id. For example, code 0 with 3 stars adds
				// "score: 3.0", since getRating returns a float. A JSON parse error shows no toast
				// and counts as failure.
				protected void onResult(String result) {
					Ut.logAssistantI("sdk", result + "");
					submitTask = null;
					boolean isSuccess = false;
					String errMsg = null;
					if (result == null || result.trim().length() == 0) {
						// submit fail
						errMsg = "评价失败，请稍后重试!";

					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							boolean success = code == 1;
							if (success) {
								errMsg = "评价成功，感谢您对我们服务质量的反馈。";
								isSuccess = true;
							} else {
								errMsg = "评价失败!" + " " + jsonObject.getString("msg");
								errMsg += "\nscore: " + ratingBar.getRating();
								errMsg += "\nsessionId: " + sessionId;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (errMsg != null)
						Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();

					// On failure the controls are enabled again so the user can retry; on success
					// they stay locked.
					if (isSuccess) {
						submitButton.setText("已评价");
						ratingBar.setEnabled(false);
						submitButton.setEnabled(false);
					} else {
						submitButton.setText("提交评价");
						ratingBar.setEnabled(true);
						submitButton.setEnabled(true);
					}
					// The callback runs after every reply, with the star count cut to an int and
					// the outcome.
					listener.onRatingResult((int) ratingBar.getRating(), isSuccess);
				}
			};
			submitTask.execute();
		}
	};

    /**
     * A score of 0 or below shows an editable form whose button submits for this session; a
     * positive score shows it locked as already rated, with no click handler. This only sets the
     * controls, so setStatus(4) is still needed to attach the form to the row.
     */
    public void setRating(int score, String message, String sessionId, String signKey, RatingCallback callback) {
		ensureRatingView();
		
		if (score <= 0) {
			ratingBar.setRating(0);
			submitButton.setText("提交评价");
			ratingBar.setEnabled(true);
			submitButton.setEnabled(true);
			submitButton.setOnClickListener(new RatingSubmitListener(callback, sessionId, signKey));
		} else {
			ratingBar.setRating(score);
			submitButton.setText("已评价");
			ratingBar.setEnabled(false);
			submitButton.setEnabled(false);
			submitButton.setOnClickListener(null);
		}
	}

	/**
	 * Builds the form once; later calls return at once, so setRating and setStatus(4) can both
	 * call it.
	 */
	private void ensureRatingView() {
		if (ratingLayout != null)
			return;

		ratingLayout = new LinearLayout(context);
		LayoutParams ratingLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ratingLayout.setLayoutParams(ratingLayoutParams);
		ratingLayout.setOrientation(LinearLayout.VERTICAL);
		ratingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ratingLayout.setBackgroundDrawable(getNoticeBubble());

		ratingPrompt = new TextView(context);
		ratingPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(16.0F));
		ratingPrompt.setTextColor(0xff393939);
		ratingPrompt.setText("【系统提示】客服已结束本次会话，请您为本次服务打分：");
		ratingLayout.addView(ratingPrompt);

		{
			LinearLayout ratingBarLayout = new LinearLayout(context);
			LayoutParams ratingBarLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ratingBarLayout.setLayoutParams(ratingBarLayoutParams);
			ratingBarLayout.setOrientation(LinearLayout.VERTICAL);
			ratingBarLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			ratingLayout.addView(ratingBarLayout);

			ratingBar = new RatingBar(context);
			LayoutParams ratingBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ratingBar.setLayoutParams(ratingBarParams);
			// A step of 1 with 5 stars keeps ratings whole, from 0 to 5, so the int cast in the
			// submission loses nothing.
			ratingBar.setStepSize(1);
			ratingBar.setMax(5);
			ratingBar.setRating(0);
			ratingBar.setNumStars(5);
			ratingBarLayout.addView(ratingBar);

			// 星级说明
			LinearLayout ratingDescLayout = new LinearLayout(context);
			LayoutParams ratingDescLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ratingDescLayout.setLayoutParams(ratingDescLayoutParams);
			ratingDescLayout.setOrientation(LinearLayout.HORIZONTAL);
			ratingDescLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			ratingBarLayout.addView(ratingDescLayout);

			String[] descs = new String[] {
					"恶劣",
					"较差",
					"一般",
					"较好",
					"非常满意"
			};
			// Each of the five labels has weight 1, so they share the row's width equally below
			// the stars.
			for (int i = 0; i < descs.length; i++) {
				TextView textView = new TextView(context);
				LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				textViewParams.weight = 1.0f;
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(textViewParams);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(12.0F));
				textView.setTextColor(0xff393939);
				textView.setText(descs[i]);
				ratingDescLayout.addView(textView);
			}

			submitButton = new Button(context);
			LayoutParams submitButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			submitButtonParams.topMargin = AssistantUiHelper.dpToPx(10.0F);
			submitButton.setLayoutParams(submitButtonParams);
			submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUiHelper.dpToPx(16.0F));
			submitButton.setTextColor(0xff393939);
			submitButton.setText("提交评价");
			// setRating replaces this listener. While it stays, a click sends no request because
			// its callback is null.
			submitButton.setOnClickListener(new RatingSubmitListener(null, "" ,""));
			ratingBarLayout.addView(submitButton);
		}
	}
}
