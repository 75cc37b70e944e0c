/*
 * Shows a dialog that pages through remote images, downloading each one to a local cache file on
 * demand. A click on ShowDialogClickListener opens the dialog through show and buildLayout, and
 * fillPages builds one page per item. The first page is bound at once, and each later page is
 * bound when PageChangeListener reports it selected. bindPageImage either decodes a valid cached
 * file or starts a DownloadImageTask. View tags hold the shared state: the progress ring's tag
 * holds the running task, and the image view's tag holds the path already shown.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.welvaren.plugin.assistant.StringRes;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.ImageItem;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ImagePagerAdapter;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;
import com.welvaren.plugin.assistant.sdk.assistant.ui.RingProgress;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ShareDialogFactory;
import com.welvaren.plugin.assistant.sdk.util.BitmapUtil;
import com.welvaren.plugin.assistant.sdk.util.ErrorHandler;
import com.welvaren.plugin.assistant.sdk.util.HashUtil;
import com.welvaren.plugin.assistant.sdk.util.HttpClient;
import com.welvaren.plugin.assistant.sdk.util.SdkException;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;
import com.welvaren.plugin.assistant.sdk.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerDialog
{
  private static final String TAG = "d";

  /**
   * Builds the dialog from ShareDialogFactory and wires the close button to dismiss it.
   */
  static void show(Context context, ArrayList<ImageItem> items)
  {
    final Dialog dialog = ShareDialogFactory.create(context);
    View v = buildLayout(context, items, new View.OnClickListener()
    {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setContentView(v);
    dialog.show();
  }

  /**
   * The close button is added to root after the master frame, so it draws above the pager. The
   * pager is sized to the screen dimensions held by AssistantUiHelper.
   */
  private static View buildLayout(Context context, ArrayList<ImageItem> items, View.OnClickListener closeAct)
  {
    FrameLayout root = new FrameLayout(context);

    FrameLayout master = new FrameLayout(context);
    root.addView(master);
    master.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));

    master.setBackgroundDrawable(ResourceLoader.load("dlg_bg_img.9.png"));

    ViewPager vp = new ViewPager(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
    if (AssistantUiHelper.screenWidth > AssistantUiHelper.screenHeight) {
      params.width = AssistantUiHelper.screenWidth;
      params.height = AssistantUiHelper.screenHeight;
    } else {
      params.width = AssistantUiHelper.screenWidth;
      params.height = AssistantUiHelper.screenHeight;
    }

    // 17 is Gravity.CENTER.
    params.gravity = 17;
    vp.setLayoutParams(params);

    // The adapter and PageChangeListener share this one list, so a pager position indexes both the
    // page views and items.
    ArrayList views = new ArrayList();
    fillPages(context, items, views);

    vp.setAdapter(new ImagePagerAdapter(views));
    vp.setOnPageChangeListener(new PageChangeListener(items, views));

    // onPageSelected does not fire for the page shown first, so page 0 is bound here; the size
    // check skips an empty item list.
    if (views.size() > 0) {
      bindPageImage(items.get(0), (View)views.get(0));
    }
    master.addView(vp);

    Button closeBtn = new Button(context);
    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-2, -2);
    params1.width = AssistantUiHelper.dpToPx(AssistantConfig.closeButtonWidth);
    params1.height = AssistantUiHelper.dpToPx(AssistantConfig.closeButtonHeight);
    // 53 is Gravity.TOP | Gravity.RIGHT, which pins the button to the top-right corner.
    params1.gravity = 53;
    closeBtn.setLayoutParams(params1);
    closeBtn.setBackgroundDrawable(AssistantUiHelper.createStateDrawableFromPaths("btn_close.png", "btn_close_pressed.png"));
    root.addView(closeBtn);

    closeBtn.setOnClickListener(closeAct);

    return root;
  }

  // Each page holds a progress ring at index 0 and the image at index 1.
  private static void fillPages(Context context, ArrayList<ImageItem> items, ArrayList<View> views) {
    // Each item gets exactly one page at the same index.
    views.clear();
    for (int i = 0; i < items.size(); i++) {
      FrameLayout page = new FrameLayout(context);
      page.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

      page.addView(new RingProgress(context));
      ImageView img = new ImageView(context);
      page.addView(img);
      views.add(page);
    }
  }

  /**
   * A cached file counts as valid only when both its length and its MD5 match the item. Otherwise
   * the ring is shown and a download starts.
   */
  static void bindPageImage(ImageItem item, View pageView) {
    FrameLayout parent = (FrameLayout)pageView;
    RingProgress progressView = (RingProgress)parent.getChildAt(0);
    ImageView imgView = (ImageView)parent.getChildAt(1);

    String filePath = cachePath(item.url);
    // These defaults stand when no cache file exists.
    long fileSize = -1L;
    String fileHash = "";
    File imageFile = new File(filePath);
    if (imageFile.exists()) {
      fileSize = imageFile.length();
      fileHash = HashUtil.md5File(filePath);
    }
    boolean fileExists = (fileSize == item.size) && (fileHash.equalsIgnoreCase(item.md5));

    if (!fileExists) {
      // A file of the right length but the wrong hash is deleted before a new download. For
      // example, with item.size 2048, a 2048-byte file with a mismatched MD5 is removed, while a
      // 1000-byte partial file is left in place.
      if (fileSize == item.size) {
        imageFile.delete();
      }

      progressView.setVisibility(0);
      // A non-null tag means a download for this page is already running, so revisiting the page
      // does not start a second task. showBitmap clears the tag when the task finishes.
      DownloadImageTask downloadImageTask = (DownloadImageTask)progressView.getTag();

      if (downloadImageTask == null) {
        downloadImageTask = new DownloadImageTask(progressView, imgView);
        progressView.setTag(downloadImageTask);
        downloadImageTask.execute(new String[] { item.url, filePath });
      }
      // 4 is INVISIBLE, so the image keeps its place in the layout while the ring shows.
      imgView.setVisibility(4);
    }
    else {
      if (progressView.getVisibility() != 8)
        progressView.setVisibility(8);
      if (imgView.getVisibility() != 0)
        imgView.setVisibility(0);
      // The image tag records which file is displayed. Re-selecting a page already showing this
      // file skips decoding and the 500 ms fade-in.
      if ((imgView.getTag() == null) || (!filePath.equalsIgnoreCase((String)imgView.getTag()))) {
        Bitmap imgBitmap = BitmapUtil.decode(filePath);
        imgView.setImageDrawable(new BitmapDrawable(imgBitmap));
        imgView.setTag(filePath);
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(500L);
        imgView.startAnimation(anim);
      }
    }
  }

  static String toFileKey(String url) {
    return HashUtil.md5(url);
  }

  /**
   * The name is the MD5 of the URL plus ".jpg", so the same URL always maps to the same file in
   * the image directory.
   */
  static String cachePath(String url) {
    return ServerConfig.getImageDirPath() + toFileKey(url) + ".jpg";
  }

  /**
   * Casts the message payload to the image list. When that list is null or empty, a toast is shown
   * instead of the dialog.
   */
  static class ShowDialogClickListener
    implements View.OnClickListener
  {
    Context context;
    ArrayList<ImageItem> items;

    ShowDialogClickListener(Context context, AssistantMessage message)
    {
      this.context = context;
      this.items = ((ArrayList)message.payload);
    }

    public void onClick(View v)
    {
      if ((this.items == null) || (this.items.size() == 0)) {
        ToastUtil.show(this.context, StringRes.get("\u66ab\u7121\u5716\u7247\uff01"));
        return;
      }

      ImagePagerDialog.show(this.context, this.items);
    }
  }

  /**
   * params[0] is the URL and params[1] is the destination path. The download runs off the main
   * thread, while progress and the result are handled on it.
   */
  private static class DownloadImageTask extends AsyncTask<String, Integer, String>
  {
    RingProgress progressRing;
    ImageView imageView;
    int lastPercent = -1;

    DownloadImageTask(RingProgress progressRing, ImageView imageView) {
      this.progressRing = progressRing;
      this.imageView = imageView;
    }

    protected String downloadUrl(String[] params)
    {
      try
      {
        String url = params[0];
        String filePath = params[1];
        SdkLog.debug(ImagePagerDialog.TAG, "DownloadImgTask, loading url = " + url);

        // Both callbacks publish a (downloaded, total) pair; onComplete sends (total, total), so
        // the ring ends at 100.
        HttpClient.download(url, filePath, new HttpClient.DownloadListener()
        {
          public void onProgress(int downloaded, int total) {
            ImagePagerDialog.DownloadImageTask.this.publishProgress(new Integer[] { Integer.valueOf(downloaded), Integer.valueOf(total) });
          }
          public void onComplete(int total) {
            ImagePagerDialog.DownloadImageTask.this.publishProgress(new Integer[] { Integer.valueOf(total), Integer.valueOf(total) });
          }
        });
        return filePath;
      } catch (SdkException e) {
        e.printStackTrace();
        ErrorHandler.handle(e);
      }return null;
    }

    protected void updateProgress(Integer[] values)
    {
      // The division is done in float. For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
      // lastPercent drops repeated values, so the ring is updated at most once per distinct
      // percent.
      int percent = (int)((float)values[0].intValue() / values[1].intValue() * 100.0F);
      if (percent != this.lastPercent) {
        this.lastPercent = percent;
        this.progressRing.setProgress100(percent);
      }
    }

    /**
     * Stores the path in the image tag, which is the same marker bindPageImage checks, so a later
     * bind does not decode the file again.
     */
    protected void showBitmap(String result) {
      Bitmap bitmap = BitmapUtil.decode(result);
      this.imageView.setImageDrawable(new BitmapDrawable(bitmap));
      this.imageView.setTag(result);

      // The ring fades from 1.0 to 0.1 over 200 ms and is hidden (8, GONE) after the same 200 ms
      // delay. Meanwhile the image fades in over 500 ms.
      this.progressRing.postDelayed(new Thread()
      {
        public void run() {
          ImagePagerDialog.DownloadImageTask.this.progressRing.setVisibility(8);
        }
      }
      , 200L);
      AlphaAnimation aa = new AlphaAnimation(1.0F, 0.1F);
      aa.setDuration(200L);
      this.progressRing.startAnimation(aa);

      AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
      anim.setDuration(500L);
      this.imageView.startAnimation(anim);
      this.imageView.setVisibility(0);

      // Clearing the tag lets bindPageImage start a fresh task if a later cache check fails.
      this.progressRing.setTag(null);
    }

    /**
     * The AsyncTask hooks only delegate: this one runs on a worker thread, and onProgressUpdate
     * and onPostExecute run on the main thread.
     */
    protected String doInBackground(String[] params) {
      return downloadUrl(params);
    }

    protected void onProgressUpdate(Integer[] values) {
      updateProgress(values);
    }

    protected void onPostExecute(String result) {
      showBitmap(result);
    }
  }

  /**
   * Of the three callbacks, only page selection does work: it binds the image for the selected
   * position.
   */
  static class PageChangeListener
    implements ViewPager.OnPageChangeListener
  {
    ArrayList<View> pageViews;
    ArrayList<ImageItem> items;

    PageChangeListener(ArrayList<ImageItem> items, ArrayList<View> views)
    {
      this.pageViews = views;
      this.items = items;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      bindPageImage(this.items.get(position), this.pageViews.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  }
}
