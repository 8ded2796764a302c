/*
 * Shows a decrypted EPUB lesson in a WebView that runs a bundled HTML reader page, and keeps the
 * reading position for each media item. initUi builds the WebView once, reads the lesson id from
 * the launch intent and starts LoadEpubTask. The task decrypts the book into a Base64 string off
 * the main thread, then loads the asset page with its placeholders filled in. The "Android"
 * JavaScript bridge exposes that string through getBase64 and receives position strings back.
 * onPageFinished asks the page to jump to the stored CFI position and onPause asks it for the
 * current one. Horizontal swipes become clicks on the page's prev and next elements.
 */
package com.meltavex.meltavex2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.exceptions.BYMediaPlayerException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYEpubConfig;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.dao.BYEpubConfigDao;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.meltavex.meltavex2.ui.util.BYViewUtil;
import com.meltavex.meltavex2.util.Base64;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYEpubActivity extends BYAbstractActivity implements View.OnTouchListener {

    /**
     * Base URL passed to loadDataWithBaseURL, so relative references inside the reader page
     * resolve against the epub asset folder.
     */
    public static final String epubDirectory = "file:///android_asset/epub/epubView.html";

    /**
     * Lesson media name, used in two places: to find the BYMedia in doInBackground and to build
     * the ".epub" path that replaces #EPUBNAME.
     */
    private String mediaName;

    /**
     * Stored POSITION entry for this media. It is loaded in onPageFinished and reused by
     * getCfiPositionCallback, which creates a new one only when none was loaded.
     */
    private BYEpubConfig epubConfig;

    private long mediaId;

    private WebView epubView;

    /**
     * Written by doInBackground on the worker thread and returned to the page by getBase64. It
     * stays null if decryption failed.
     */
    private String encodedBase64;

    private FrameLayout epubViewPlaceholder;

    /**
     * Becomes true once the page reports a successful jump. While it is false, every
     * onPageFinished reloads the stored position and asks the page to go there again.
     */
    private boolean jumpedToPosition = false;

    /**
     * Touch coordinates from ACTION_DOWN, kept until ACTION_UP so the swipe distance can be
     * measured.
     */
    private float downX;

    private float upX;

    private float downY;

    private float upY;

    /**
     * Minimum horizontal travel, in pixels as reported by MotionEvent.getX, for a swipe to turn
     * the page. For example, a move of 80 px is ignored.
     */
    static final int MIN_DISTANCE = 100;

    /**
     * Static, so it is shared by all instances of this activity. It guards WebView creation and
     * the loading of lesson data in initUi.
     */
    private static final Object lock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    /**
     * Called from onCreate and again after every configuration change. The placeholder is looked
     * up again because the layout is replaced each time. The WebView is created and configured
     * only when the field is null. On reuse, the view is reattached and the bridge re-added, and
     * LoadEpubTask runs only on the first creation.
     */
    private void initUi() {
        epubViewPlaceholder = (FrameLayout) findViewById(R.id.epubViewPlaceholder);
        boolean isInitialLoading = false;
        if (epubView == null) {
            isInitialLoading = true;
            synchronized (lock) {
                epubView = new WebView(this);
                epubView.setWebChromeClient(new WebChromeClient());
                epubView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        // Non-file links are handed to another app with ACTION_VIEW, and file URLs
                        // stay inside this WebView. Returning true in both cases means the WebView
                        // never follows a link on its own.
                        if (!url.startsWith("file")) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                view.getContext().startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                // no installed app handles this link; ignore it
                            }
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Keeps trying on each page load until gotoCfiPositionCallback reports
                        // success. Nothing happens when no position has been saved for this
                        // mediaId.
                        if (!jumpedToPosition) {
                            BYEpubConfigDao dao = MeltaVex2.dataManager().getEpubConfigDAO();
                            epubConfig = dao.loadEpubConfigByMediaIdAndConfigKey(mediaId, BYEpubConfig.BYEpubConfigKey.POSITION);
                            if (epubConfig != null) {
                                // evaluateJavascript exists only from KitKat on, so older versions
                                // fall back to a javascript: URL. The stored CFI is placed inside
                                // single quotes in the call.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    epubView.evaluateJavascript("gotoCfiPosition('" + epubConfig.getConfigValue() + "');", null);
                                } else {
                                    epubView.loadUrl("javascript:gotoCfiPosition('" + epubConfig.getConfigValue() + "');");
                                }
                            }
                        }
                    }
                });
                epubView.getSettings().setJavaScriptEnabled(true);
                epubView.getSettings().setAllowFileAccessFromFileURLs(true);
                epubView.getSettings().setAllowFileAccess(true);
                // This activity receives touches first so it can detect swipes; see onTouch.
                epubView.setOnTouchListener(this);
            }
        }
        // Added on every initUi call, including when the existing WebView is reused after a
        // configuration change.
        epubView.addJavascriptInterface(this, "Android");
        // A view that still has a parent cannot be added again. onConfigurationChanged therefore
        // detaches the WebView before this runs.
        epubViewPlaceholder.addView(epubView);

        Bundle b = getIntent().getExtras();
        // Without this extra nothing is loaded and mediaId stays 0.
        if (b != null && b.containsKey("epub_lesson_id")) {
            synchronized (lock) {
                long lessonId = b.getLong("epub_lesson_id");
                BYLesson lesson = MeltaVex2.dataManager().getLessonDAO().loadLessonForId(lessonId);
                BYMedia media = MeltaVex2.dataManager().getMediaDAO().loadMedia(lesson);
                // mediaId becomes the key under which the reading position is stored and loaded.
                mediaId = media.getMediaId();
                mediaName = lesson.getMediaName();
            }
            if (isInitialLoading) {
                new LoadEpubTask(this).execute();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (epubView != null) {
            // The WebView is detached before the layout is replaced, so initUi can move it into
            // the new placeholder without reloading the book.
            epubViewPlaceholder.removeView(epubView);
        }
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.contentview_epub);
        initUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's own state in the same bundle; onRestoreInstanceState reads it back
        // from there.
        epubView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        epubView.restoreState(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.contentview_epub;
    }

    /**
     * Only asks the page for its position. The value is saved when getCfiPositionCallback is
     * invoked through the bridge, not in this method.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            epubView.evaluateJavascript("getCfiPosition();", null);
        } else {
            epubView.loadUrl("javascript:getCfiPosition();");
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached and its bridge removed before destroy(), and all of this happens
        // before super.onDestroy.
        epubView.clearCache(true);
        epubViewPlaceholder.removeView(epubView);
        epubView.removeJavascriptInterface("Android");
        epubView.destroy();
        super.onDestroy();
    }

    /**
     * A right-to-left swipe dispatches a synthetic click event on the page element with id 'next'.
     */
    public void onRightToLeftSwipe() {
        simulateClick();
        epubView.loadUrl("javascript:(function(){l=document.getElementById('next');e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()");
    }

    public void onLeftToRightSwipe() {
        simulateClick();
        epubView.loadUrl("javascript:(function(){l=document.getElementById('prev');e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()");
    }

    /**
     * Before KitKat, sends a simulated tap at (100, 50) inside the WebView through BYViewUtil; on
     * newer versions it does nothing.
     */
    private void simulateClick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            BYViewUtil.simulateTapOnWebviewToShowKeyboard(getApplicationContext(), epubView, 100, 50);
        }
    }

    /**
     * Reads the asset page line by line and adds "\n" after each line. On a read error it returns
     * whatever was read so far, which may be empty.
     */
    public String getEpubHTMLCode(String url) {
        AssetManager assetManager = getApplication().getAssets();
        InputStream is = null;
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = assetManager.open("epub/epubView.html");
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String data;
            while ((data = bufferedReader.readLine()) != null) {
                sb.append(data);
                sb.append("\n");
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * onPreExecute shows the progress dialog, doInBackground decrypts on a worker thread, and
     * onPostExecute dismisses the dialog and loads the page on the main thread.
     */
    private class LoadEpubTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressdialog;

        private BYMedia media;

        public LoadEpubTask(BYEpubActivity context) {
            super();
            progressdialog = new BYProgressDialog(context, getBaseContext().getString(R.string.epub_loading), false, 0);
        }

        @Override
        protected void onPreExecute() {
            progressdialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean loadSuccessful) {
            if (progressdialog.isShowing()) {
                progressdialog.dismiss();
            }

            // The page is loaded whatever loadSuccessful is. For example, mediaName "lesson1" puts
            // fileSystemDirectory + "/lesson1.epub" in place of #EPUBNAME. The media id loaded in
            // doInBackground replaces #MEDIAID.
            String htmlData = getEpubHTMLCode(epubDirectory).replace("#EPUBNAME", MeltaVex2.fileSystemDirectory + "/" + mediaName + ".epub").replace("#MEDIAID", String.valueOf(media.getMediaId()));
            epubView.loadDataWithBaseURL(epubDirectory, htmlData, "text/html", "UTF-8", null);

            super.onPostExecute(loadSuccessful);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // The lookup uses the lesson's media name as the filename.
            media = MeltaVex2.dataManager().getMediaDAO().loadMediaByFilename(mediaName);
            try {
                byte[] decryptedMedia = BYMediaManager.getInstance().generateDecryptedMediaBytes(media.getFilename());
                // The whole decrypted book is kept in memory as a Base64 string for getBase64.
                encodedBase64 = new String(Base64.encode(decryptedMedia));
            } catch (BYMediaPlayerException e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.EPUB, BYLogSettings.Level.e,
                        "Decryption of epub failed: " + ExceptionUtils.getStackTrace(e));
                return false;
            } catch (FileNotFoundException e1) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.EPUB, BYLogSettings.Level.e,
                        "Epub to decrypt not found:" + ExceptionUtils.getStackTrace(e1));
                return false;
            }
            return true;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On ACTION_UP, the swipe counts only if horizontal travel exceeds vertical travel and is
        // over 100 px. For example, down at x=400 and up at x=250 gives deltaX=150, so the page
        // goes to next. Up at x=450 gives -50, which is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // Horizontal movement
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0) {
                            this.onLeftToRightSwipe();
                        }
                        if (deltaX > 0) {
                            this.onRightToLeftSwipe();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Pins x to the down position, so during a drag the event carries only vertical
                // movement.
                event.setLocation(downX, event.getY());
                break;
            }
        }
        // The event has already been changed by this point. When the activity's onTouchEvent
        // returns false, the WebView still handles it.
        return super.onTouchEvent(event);
    }

    /**
     * Callback that we need to implement to pass the current cfi information
     * down to be stored in the database of the app
     */
    @JavascriptInterface
    public void getCfiPositionCallback(final String inData) {
        // Invoked from page script through the bridge. The first save for this media creates a
        // record keyed by mediaId and POSITION, and later saves update the same object.
        BYEpubConfigDao dao = MeltaVex2.dataManager().getEpubConfigDAO();
        if (epubConfig == null) {
            epubConfig = new BYEpubConfig();
            epubConfig.setMediaId(mediaId);
            epubConfig.setConfigKey(BYEpubConfig.BYEpubConfigKey.POSITION);
        }
        epubConfig.setConfigValue(inData);
        dao.saveEpubConfig(epubConfig);
    }

    @JavascriptInterface
    public String getBase64() {
        // Null until doInBackground has decrypted and encoded the book.
        return encodedBase64;
    }

    /**
     * Callback that gets called from the Javascript with the result if there
     * was a position to jump to or not
     */
    @JavascriptInterface
    public void gotoCfiPositionCallback(final String data) {
        // Any value other than "false" counts as a successful jump and stops further jumps in
        // onPageFinished.
        if (!data.equals("false")) {
            jumpedToPosition = true;
        }
    }


    /**
     * Passes the lesson id under "epub_lesson_id", the key initUi reads.
     */
    public static void startEpub(final Long lessonId, final Context context) {
        Bundle b = new Bundle();
        b.putLong("epub_lesson_id", lessonId);
        Intent i = new Intent(context.getApplicationContext(), BYEpubActivity.class);
        i.putExtras(b);
        context.startActivity(i);
    }
}
