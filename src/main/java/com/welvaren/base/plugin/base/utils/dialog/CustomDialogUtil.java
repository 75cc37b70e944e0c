/*
 * Builds dialogs in six layouts, each a DialogContentView card centred on a full-screen container
 * with a dimmed background. The public overloads only fill in defaults and forward to the private
 * dispatcher. The defaults are a null icon sized 0 by 0, a null message, or empty strings. The
 * dispatcher picks one builder method per TYPE and falls back to the first layout for any other
 * value, including null. Every builder method creates the dialog through DimmedDialogHelper before
 * building the content, so that button and close listeners can capture it and dismiss it. Each
 * builder method returns null when the activity is null.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.dialog.content.DialogContentView;

/**
 * 封装的Dialog工具类，基于LinearLayout布局
 */
public class CustomDialogUtil {

    /**
     * Layout selector read only by the private dispatcher. The parts a layout shows come from the
     * builder setters its method calls, not from the constant itself.
     */
    public enum TYPE {
        /**
         * 标题 + 文案 + 确认按钮 + 取消按钮
         */
        TYPE_ONE,
        /**
         * 标题 + 图标 + 确认按钮 + 取消按钮
         */
        TYPE_TWO,
        /**
         * 文案 + 1个主要按钮
         */
        TYPE_THREE,
        /**
         * 1个图标 + 右上角关闭按钮
         */
        TYPE_FOUR,
        /**
         * 1个文案 + 右上角关闭按钮
         */
        TYPE_FIVE,
        /**
         * 1个标题 + 文案 + 右上角关闭按钮
         */
        TYPE_SIX,
    }

    /**
     * Icon variant that passes a null message. The icon and its pixel size are read only by
     * TYPE_TWO and TYPE_FOUR, so with any other type the icon is dropped.
     */
    public static Dialog createCustomDialog(TYPE type, Activity activity,
                                            String title, Drawable icon, int iconWidth, int iconHeight, String positiveBtnTxt,
                                            View.OnClickListener positiveBtnListener,
                                            String negativeBtnTxt,
                                            View.OnClickListener negativeBtnListener) {
        return createCustomDialog(type, activity,
                title, null, icon, iconWidth, iconHeight, positiveBtnTxt, positiveBtnListener,
                negativeBtnTxt, negativeBtnListener);
    }

    /**
     * Message variant that passes a null icon sized 0 by 0. Choosing TYPE_TWO or TYPE_FOUR here
     * gives a card with no image, because the icon is only added for a non-null drawable.
     */
    public static Dialog createCustomDialog(TYPE type, Activity activity,
                                            String title, String message, String positiveBtnTxt,
                                            View.OnClickListener positiveBtnListener,
                                            String negativeBtnTxt,
                                            View.OnClickListener negativeBtnListener) {
        return createCustomDialog(type, activity,
                title, message, null, 0, 0, positiveBtnTxt, positiveBtnListener,
                negativeBtnTxt, negativeBtnListener);
    }

    /**
     * 文案 + 1个主要按钮
     */
    public static Dialog createCustomConfirmDialog(Activity activity, String title,
                                                   String message, String positiveBtnTxt,
                                                   View.OnClickListener positiveBtnListener) {
        // The title is passed on as well, so a title can appear above the message. The negative
        // text and listener are null, so no second button is configured.
        return createCustomDialog(TYPE.TYPE_THREE, activity, title, message,
                null, 0, 0, positiveBtnTxt, positiveBtnListener,
                null, null);
    }

    /**
     * 1个图标 + 右上角关闭按钮
     */
    public static Dialog createCustomImageDialog(Activity activity, Drawable icon, int iconWidth, int iconHeight) {
        // The empty title, message and button text are ignored, because the TYPE_FOUR builder
        // reads only the icon and its size.
        return createCustomDialog(TYPE.TYPE_FOUR, activity, "", "",
                icon, iconWidth, iconHeight, "", null,
                null, null);
    }

    /**
     * 1个文案 + 右上角关闭按钮
     */
    public static Dialog createCustomTextDialog(Activity activity, String message) {
        // This call resolves to the eight-argument message overload. TYPE_FIVE reads only the
        // message, so the empty title and button text have no effect.
        return createCustomDialog(TYPE.TYPE_FIVE, activity, "", message,
                "", null, null, null);
    }

    /**
     * 1个标题 + 文案 + 右上角关闭按钮
     */
    public static Dialog createCustomTitleTextDialog(Activity activity, String title, String message) {
        // Takes the same route as the text dialog, but TYPE_SIX also passes the title into the
        // close row.
        return createCustomDialog(TYPE.TYPE_SIX, activity, title, message,
                "", null, null, null);
    }

    /**
     * Dispatches on type with identity checks. A null or unmatched type skips every branch and
     * ends at the TYPE_ONE fallback. For example, type null with title "A" and message "B" gives
     * the two-button card showing A and B.
     */
    private static Dialog createCustomDialog(TYPE type, Activity activity,
                                             String title, String message,
                                             Drawable icon, int iconWidth, int iconHeight,
                                             String positiveBtnTxt,
                                             View.OnClickListener positiveBtnListener,
                                             String negativeBtnTxt,
                                             View.OnClickListener negativeBtnListener) {
        if (type == TYPE.TYPE_ONE) {
            return createCustomDialogTypeOne(activity, title, message,
                    positiveBtnTxt, positiveBtnListener,
                    negativeBtnTxt, negativeBtnListener);
        } else if (type == TYPE.TYPE_TWO) {
            return createCustomDialogTypeTwo(activity, title, icon, iconWidth, iconHeight,
                    positiveBtnTxt, positiveBtnListener,
                    negativeBtnTxt, negativeBtnListener);
        } else if (type == TYPE.TYPE_THREE) {
            return createCustomDialogTypeThree(activity, title, message,
                    positiveBtnTxt, positiveBtnListener);
        } else if (type == TYPE.TYPE_FOUR) {
            return createCustomDialogTypeFour(activity, icon, iconWidth, iconHeight);
        } else if (type == TYPE.TYPE_FIVE) {
            return createCustomDialogTypeFive(activity, message);
        } else if (type == TYPE.TYPE_SIX) {
            return createCustomDialogTypeSix(activity, title, message);
        }
        return createCustomDialogTypeOne(activity, title, message,
                positiveBtnTxt, positiveBtnListener,
                negativeBtnTxt, negativeBtnListener);
    }

    private static Dialog createCustomDialogTypeOne(Activity activity,
                                                    String title, String message,
                                                    String positiveBtnTxt,
                                                    final View.OnClickListener positiveBtnListener,
                                                    String negativeBtnTxt,
                                                    final View.OnClickListener negativeBtnListener) {
        // A null activity yields null rather than a dialog. Every public method in this class
        // routes through such a check, so callers must handle null before showing.
        if (activity == null) {
            return null;
        }
        // The dialog is created before its content so that the anonymous click listeners below can
        // capture it, which is why it is final.
        final Dialog dialog = DimmedDialogHelper.createDialog(activity);
        DialogContentView dialogContentView = new DialogContentView.DialogContentBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener runs first and dismiss follows it, so a null
                        // listener still closes the dialog. If the caller's listener throws, the
                        // dismiss is not reached.
                        if (positiveBtnListener != null) {
                            positiveBtnListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negativeBtnTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeBtnListener != null) {
                            negativeBtnListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeShadow(false)
                .build(activity);
        // Wraps the card in a full-screen container and makes that container the dialog's content;
        // true selects the dimmed background.
        DimmedDialogHelper.attachToDialog(activity, dialog, dialogContentView.getView(), true);
        return dialog;
    }

    private static Dialog createCustomDialogTypeTwo(Activity activity,
                                                    String title, Drawable icon, int iconWidth, int iconHeight, String positiveBtnTxt,
                                                    final View.OnClickListener positiveBtnListener,
                                                    String negativeBtnTxt,
                                                    final View.OnClickListener negativeBtnListener) {
        if (activity == null) {
            return null;
        }
        final Dialog dialog = DimmedDialogHelper.createDialog(activity);
        // Same flow as the first layout, with two differences. An icon sized in raw pixels
        // replaces the message, and the negative label takes the configured negative text colour.
        // The negative shadow keeps the builder default, which is off.
        DialogContentView dialogContentView = new DialogContentView.DialogContentBuilder()
                .setTitle(title)
                .setIcon(icon)
                .setIconWidth(iconWidth)
                .setIconHeight(iconHeight)
                .setPositiveButton(positiveBtnTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveBtnListener != null) {
                            positiveBtnListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeTextColor(ColorConfig.sDialogNegativeBtnTextColor)
                .setNegativeButton(negativeBtnTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeBtnListener != null) {
                            negativeBtnListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .build(activity);
        DimmedDialogHelper.attachToDialog(activity, dialog, dialogContentView.getView(), true);
        return dialog;
    }

    private static Dialog createCustomDialogTypeThree(Activity activity,
                                                      String title, String message,
                                                      String positiveBtnTxt,
                                                      final View.OnClickListener positiveBtnListener) {
        if (activity == null) {
            return null;
        }
        final Dialog dialog = DimmedDialogHelper.createDialog(activity);
        // No negative button is configured, so the positive button is the only button that can be
        // added.
        DialogContentView dialogContentView = new DialogContentView.DialogContentBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveBtnListener != null) {
                            positiveBtnListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .build(activity);
        DimmedDialogHelper.attachToDialog(activity, dialog, dialogContentView.getView(), true);
        return dialog;
    }

    private static Dialog createCustomDialogTypeFour(Activity activity,
                                                     Drawable icon, int iconWidth, int iconHeight) {

        if (activity == null) {
            return null;
        }
        final Dialog dialog = DimmedDialogHelper.createDialog(activity);
        // setShowClose adds the close image to the title row, and its listener only dismisses the
        // dialog. No title, message or action button text is set.
        DialogContentView dialogContentView = new DialogContentView.DialogContentBuilder()
                .setIcon(icon)
                .setIconWidth(iconWidth)
                .setIconHeight(iconHeight)
                .setShowClose(true)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build(activity);
        DimmedDialogHelper.attachToDialog(activity, dialog, dialogContentView.getView(), true);
        return dialog;
    }

    private static Dialog createCustomDialogTypeFive(Activity activity, String message) {

        if (activity == null) {
            return null;
        }
        final Dialog dialog = DimmedDialogHelper.createDialog(activity);
        // Shows the message and the close image only; no button text is set, so buildButtons adds
        // no buttons.
        DialogContentView dialogContentView = new DialogContentView.DialogContentBuilder()
                .setMessage(message)
                .setShowClose(true)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build(activity);
        DimmedDialogHelper.attachToDialog(activity, dialog, dialogContentView.getView(), true);
        return dialog;
    }

    private static Dialog createCustomDialogTypeSix(Activity activity, String title, String message) {

        if (activity == null) {
            return null;
        }
        final Dialog dialog = DimmedDialogHelper.createDialog(activity);
        // When a title view is added, it takes the row's spare width, so the close image sits at
        // the right edge without the spacer view.
        DialogContentView dialogContentView = new DialogContentView.DialogContentBuilder()
                .setTitle(title)
                .setMessage(message)
                .setShowClose(true)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build(activity);
        DimmedDialogHelper.attachToDialog(activity, dialog, dialogContentView.getView(), true);
        return dialog;
    }
}
