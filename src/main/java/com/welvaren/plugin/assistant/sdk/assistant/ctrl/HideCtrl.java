/*
 * Handles the menu click that hides the floating assistant. The listener reads hidenType from the
 * loaded config: 2 opens a dialog with an animated gesture guide, and any other value opens a
 * plain confirm dialog. Both dialogs pause the floating icon one second after they appear and
 * resume it when they close. The "Hide" button vibrates and calls Plugin.hide(). A static field
 * holds the dialog currently shown, so dismiss() can close it from elsewhere, and each dismiss
 * listener clears the field.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.Strings;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.HideData;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;

public class HideCtrl {

	public static class HideClickListener implements View.OnClickListener {

		Context context;
		HideData menuData;
		/**
		 * Static and shared by every listener instance, so it tracks at most one open dialog;
		 * opening a second dialog overwrites the reference to the first.
		 */
		private static Dialog dialog;

		public static void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		HideClickListener(Context context, AssistantMessage menuData) {
			super();
			this.context = context;
			// The payload is cast without a check, so an AssistantMessage whose payload is not a
			// HideData fails here at construction time.
			this.menuData = (HideData) menuData.payload;
		}

		@Override
		public void onClick(View v) {
			AssistantConfig config = AssistantManager.getInstance().getConfig();
			// Without a loaded config or its property block, a short toast is shown and no dialog
			// opens.
			if (config == null || config.property == null) {
				Toast.makeText(context, Strings.get("暫無數據"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (config.property.hidenType == 2) {
				showHideTip(context);
			} else {
				showHideConfirm(context);
			}

		}

		private void showHideConfirm(Context context) {
			// 需要确认
			AlertDialog.Builder builder = new AlertDialog.Builder(context, 4);
			builder.setTitle(Strings.get("確定隱藏小助手嗎！"));
			builder.setMessage(Strings.get("隱藏後“搖一搖”可以再出現哦。"));
			builder.setPositiveButton(Strings.get("隱藏")
					, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// A 50 ms vibration confirms the tap before the assistant is hidden.
					VibrateController.getInstance().vibrate(50L);
					Plugin.getInstance().hide();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(Strings.get("取消")
					, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setIcon(ResourceLoader.loadIcon("assi_sprite_mid_pressed.png"));
			final AlertDialog imageDialog = builder.create();
			imageDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface arg0) {

					// 停止并隐藏浮动图标
					((Activity) context).getWindow().getDecorView().postDelayed(new Thread() {

						@Override
						public void run() {
							FloatAssistant.getInstance().pauseFloat();
						}
					}, 1000L);
				}
			});
			imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					// Clearing the field first means a later dismiss() call does nothing instead
					// of touching a closed dialog.
					dialog = null;
					FloatAssistant.getInstance().resumeFloat();
				}
			});

			// Stored before show() so that dismiss() can already reach the dialog while it is
			// opening.
			dialog = imageDialog;

			imageDialog.show();
		}

		private void showHideTip(Context context) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, 4);
			builder.setTitle(Strings.get("翻一翻可以顯示/隱藏哦!"));
			builder.setPositiveButton(Strings.get("隱藏")
					, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {


					VibrateController.getInstance().vibrate(50L);
					Plugin.getInstance().hide();
					// Only this tip path sets USER_HIDE; hiding through the confirm dialog leaves
					// the flag unchanged.
					Plugin.USER_HIDE = true;
					dialog.dismiss();

				}
			});

			builder.setNegativeButton(Strings.get("取消")
					, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setIcon(ResourceLoader.loadIcon("assi_sprite_mid_pressed.png"));

			LinearLayout ll = new LinearLayout(context);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(fl);
			ll.setGravity(Gravity.CENTER);
			// 插入图片
			ImageView imgView = new ImageView(context);


			String imgName = null;
			int[] frameIndexs = null;
			// 图片播放时间 (毫秒).
			int[] frameDurations = null;
			// 播放横屏
			DisplayMetrics displayMetrics = context.getResources()
					.getDisplayMetrics();
			ViewGroup.LayoutParams imageParams = null;
			// A wider-than-tall display picks the landscape frames ("hs") and plain scaled params;
			// otherwise the portrait frames ("vs") and transposed params are used.
			if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
				// Frames play in the order 1, 2, 3, 2, 1 with durations of 1000, 500, 1000, 500
				// and 100 ms, which makes one loop 3100 ms long. The arrays must stay the same
				// length, because the loop indexes both with the same i.
				frameIndexs = new int[] { 1, 2, 3, 2, 1 };
				frameDurations = new int[] { 1000, 500, 1000, 500, 100 };
				imgName = "assi_guide_hs_0";

				// The first frame is loaded only to size the view at a base of 150; the animation
				// loads its frames separately.
				Drawable temp = ResourceLoader.loadDrawable("assi_guide_hs_01.png");
				imageParams = AssistantUiHelper.scaledLinearParams(temp, 150.0F);
			} else {
				frameIndexs = new int[] { 1, 2, 3, 2, 1 };
				frameDurations = new int[] { 1000, 500, 1000, 500, 100 };
				imgName = "assi_guide_vs_0";

				Drawable temp = ResourceLoader.loadDrawable("assi_guide_vs_01.png");
				imageParams = AssistantUiHelper.scaledLinearParamsTransposed(temp, 150.0F);
			}

			imgView.setLayoutParams(imageParams);
			
			AnimationDrawable frameAnimation = new AnimationDrawable();
			for (int i = 0; i < frameIndexs.length; i++) {
				int imgInd = frameIndexs[i];
				// Each file name is the prefix plus the index, for example "assi_guide_hs_0" + 1 +
				// ".png" = "assi_guide_hs_01.png". The cast requires the loader to return a
				// BitmapDrawable.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourceLoader
						.loadDrawable(imgName + imgInd + ".png");
				frameAnimation.addFrame(bitmapDrawable, frameDurations[i]);
			}

			imgView.setBackgroundDrawable(frameAnimation);

			ll.addView(imgView);
			builder.setView(ll);
			final AlertDialog imageDialog = builder.create();
			// The animation repeats until it is stopped and starts before the dialog is shown; the
			// dismiss listener stops it.
			frameAnimation.setOneShot(false);
			frameAnimation.start();

			dialog = imageDialog;
			imageDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface arg0) {

					// 停止并隐藏浮动图标
					((Activity) context).getWindow().getDecorView().postDelayed(new Thread() {

						@Override
						public void run() {
							FloatAssistant.getInstance().pauseFloat();
						}
					}, 1000L);
				}
			});

			imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					// Stops the looping animation so it does not keep running after the dialog
					// closes.
					frameAnimation.stop();
					dialog = null;
					FloatAssistant.getInstance().resumeFloat();
				}
			});
			imageDialog.show();
		}

	}
}
