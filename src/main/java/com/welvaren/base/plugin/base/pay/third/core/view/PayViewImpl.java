/*
 * Manages everything the payment screen shows inside one container. It keeps a stack of pages,
 * with only the top page's content in the container, a loading overlay drawn into one page's root
 * frame, one full-screen and one center dialog, and a single reused bottom popup. Most view
 * changes are posted through Ut.runOnUiThread on the activity. The loading flag, however, is set
 * on the caller's thread, so isLoading reflects a request before the view catches up. setContainer
 * has to be called before any page is pushed, and clearAll tears all of this state down.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.types.PayDialogType;
import com.welvaren.base.plugin.base.pay.third.core.request2.PayRequestDispatcher;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.utils.dialog.DimmedDialogHelper;
import com.welvaren.base.plugin.base.utils.dialog.PlainDialogHelper;
import com.welvaren.base.plugin.base.utils.ui.popup.BottomPopupBuilder;
import com.welvaren.base.plugin.base.utils.ui.popup.widget.BottomPopup;
import com.welvaren.utils.Ut;

import java.util.LinkedList;

class PayViewImpl implements ThirdPayView {
    private Activity activity;
    /**
     * Each dialog field holds the most recently shown dialog of its kind, and dismissDialog and
     * clearAll act only on that one.
     */
    private Dialog fullScreenDialog;
    private Dialog centerDialog;
    private BottomPopup popup;

    /**
     * The page whose root frame currently holds the loading or error view. It is not necessarily
     * the top of pageStack. showLoadingPage sets it and hideLoading clears it.
     */
    private BaseView2 currentPage;
    private boolean loading = false;
    private ViewGroup container;

    /**
     * The last element is the visible page, and the first is the root, which popPage never
     * removes.
     */
    private LinkedList<BaseView2> pageStack;

    public PayViewImpl(Activity activity) {
        this.activity = activity;
        this.pageStack = new LinkedList<>();
        initState();
    }

    @Override
    public void clearAll() {
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // The null checks let clearAll run even before setContainer. The loading flag and
                // currentPage are left as they are.
                if (container != null) {
                    container.removeAllViews();
                }
                if (pageStack != null) {
                    pageStack.clear();
                }
                if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                    fullScreenDialog.dismiss();
                }
                fullScreenDialog = null;
                if (centerDialog != null && centerDialog.isShowing()) {
                    centerDialog.dismiss();
                }
                centerDialog = null;
                // Releasing and nulling the popup makes the next showPopup build a fresh one with
                // new listeners.
                if (popup != null) {
                    popup.release();
                    popup = null;
                }
            }
        });
    }

    @Override
    public void pushPage(BaseView2 nextView) {
        if (nextView == null) {
            return;
        }
        // The content is attached before the page joins the stack and receives this view through
        // setPage.
        attachPage(nextView);
        pageStack.add(nextView);
        nextView.setPage(this);
    }

    @Override
    public void popPage() {
        // At least one page is always kept. A stack of [A, B] becomes [A] and A is re-attached,
        // while a stack of [A] is left unchanged.
        if (pageStack != null && pageStack.size() > 1) {
            pageStack.removeLast();
            BaseView2 targetView = pageStack.getLast();
            attachPage(targetView);
        }
    }

    private void attachPage(BaseView2 targetView) {
        // The page's own layout params are reused. Only when it has none does it get full width
        // and wrapped height.
        ViewGroup.LayoutParams layoutParams = targetView.getContentView().getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        replaceContent(targetView, layoutParams);
    }

    @Override
    public void showLoading(BaseView2 targetView) {
        showLoadingPage(targetView, BaseLanguageUtils.getValue("載入中..."));
    }

    public void showLoadingPage(BaseView2 targetView, String text){
        // Set before posting, so a back press that arrives before the runnable runs already takes
        // the loading branch.
        loading = true;
        final BaseView2 page = targetView;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                currentPage = page;
                // The page's root frame is emptied and filled with its common view, which hides
                // the inner layout until hideLoading puts it back.
                currentPage.getRootFrame().removeAllViews();
                page.getRootFrame().addView(page.getCommonView().getView());
                page.getCommonView().showLoading(text);
            }
        });
    }

    @Override
    public void hideLoading() {
        loading = false;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // If no page is loading, only the flag changes.
                if (currentPage != null) {
                    currentPage.getCommonView().stopLoading();
                    currentPage.getRootFrame().removeAllViews();
                    currentPage.getRootFrame().addView(currentPage.getInnerLayout());
                    currentPage = null;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The pending request is cancelled first. Any loading overlay still shown on return is then
        // dropped.
        PayRequestDispatcher.getInstance().cancel();
        // 如果有在 loading 狀態的話
        if (loading) {
            hideLoading();
        }
    }

    @Override
    public void setConfirmListener(View.OnClickListener listener) {
        final View.OnClickListener listener2 = listener;
        // This ends loading and turns the overlay into an error state with the given listener.
        // currentPage is kept, so a later hideLoading can still restore the page.
        loading = false;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (currentPage != null) {
                    currentPage.getCommonView().stopLoading();
                    currentPage.getCommonView().showError(listener2);
                }
            }
        });
    }

    @Override
    public void showDialog(BaseView2 targetView, PayDialogType dialogType) {
        final PayDialogType type = dialogType;
        final BaseView2 page = targetView;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // TYPE_CENTER and TYPE_CENTER_WITHOUT_MASK share centerDialog and differ only in
                // the boolean passed to the helper. Any other type shows nothing, but the page
                // still gets this view through setPage.
                if (type == PayDialogType.TYPE_FULL_SCREEN) {
                    fullScreenDialog = PlainDialogHelper.createContentDialog(
                            activity,
                            page.getContentView());
                    fullScreenDialog.show();
                } else if (type == PayDialogType.TYPE_CENTER) {
                    centerDialog = DimmedDialogHelper.createWrappedDialog(
                            activity,
                            page.getContentView(),
                            true);
                    centerDialog.show();
                } else if (type == PayDialogType.TYPE_CENTER_WITHOUT_MASK) {
                    centerDialog = DimmedDialogHelper.createWrappedDialog(
                            activity,
                            page.getContentView(),
                            false);
                    centerDialog.show();
                }
                page.setPage(PayViewImpl.this);
            }
        });
    }

    @Override
    public void dismissDialog(PayDialogType dialogType) {
        final PayDialogType type = dialogType;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // Any type other than TYPE_FULL_SCREEN dismisses the center dialog.
                if (type == PayDialogType.TYPE_FULL_SCREEN) {
                    if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
                        fullScreenDialog.dismiss();
                    }
                } else {
                    if (centerDialog != null && centerDialog.isShowing()) {
                        centerDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void showPopup(BaseView2 targetView) {
        final BaseView2 page = targetView;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // The popup is built once and reused until clearAll releases it. The dismiss
                // listener only calls dismissPopup when no loading is in progress.
                if (popup == null) {
                    popup = BottomPopupBuilder.create(activity)
                            .setOnDismissListener(new BottomPopupBuilder.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (!isLoading()) {
                                        dismissPopup();
                                    }
                                }
                            })
                            .setOnBackPressedListener(new BottomPopupBuilder.OnBackPressedListener() {
                                @Override
                                public void onBackPressed() {
                                    // Back inside the popup mirrors the flow controller: during
                                    // loading it re-runs the loading page's onAttached and
                                    // otherwise closes the popup.
                                    if (isLoading()) {
                                        if (currentPage != null) {
                                            currentPage.onAttached();
                                        }
                                    } else {
                                        dismissPopup();
                                    }
                                }
                            })
                            .build();
                }
                // The page's content is shown anchored to the bottom of the container, so
                // container must already be set.
                popup.showAt(
                        page.getContentView(),
                        container,
                        Gravity.BOTTOM
                );
                page.setPage(PayViewImpl.this);
                page.startAnimation();
            }
        });
    }

    @Override
    public void dismissPopup() {
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    @Override
    public boolean isPopupShowing() {
        if (popup != null) {
            return popup.isShowing();
        }
        return false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * This uses the same condition as popPage, so a true result means popPage will really remove a
     * page.
     */
    public boolean canPopPage() {
        return pageStack != null && pageStack.size() > 1;
    }

    private void replaceContent(BaseView2 nextView, ViewGroup.LayoutParams layoutParams) {
        final BaseView2 page = nextView;
        final ViewGroup.LayoutParams params = layoutParams;
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                // The previous page's view is removed rather than hidden, so only one page view is
                // ever in the container.
                container.removeAllViews();
                container.addView(page.getContentView(), params);
            }
        });
    }

    private void initState() {}

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public BaseView2 getCurrentPage() {
        return currentPage;
    }
}
