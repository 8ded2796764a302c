package com.meltavex.meltavex2.ui.filecards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView of the card editors. As a preview it keeps the HTML it shows (content) and hands a tap
 * to the editor, which opens the fullscreen editor with that content. The fullscreen editor itself
 * is an instance that does not open on tap.
 */
public class BYEditorWebView extends WebView {

    /** The card HTML this view shows, with media paths resolved. */
    private String content = "";
    private boolean allowOpeningFullscreen = false;
    private Runnable onTapCallback;
    private final GestureDetector tapDetector;

    public BYEditorWebView(Context context) {
        this(context, null);
    }

    public BYEditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setup(Object javaScriptInterface, String javaScriptInterfaceName, boolean allowOpeningFullscreen) {
        setup(javaScriptInterface, javaScriptInterfaceName, allowOpeningFullscreen, null);
    }

    /**
     * Enables JavaScript and file access, registers the page's interface under the given name
     * and, when allowOpeningFullscreen is set, runs onTap for each tap on the view.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setup(Object javaScriptInterface, String javaScriptInterfaceName, boolean allowOpeningFullscreen, Runnable onTap) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(javaScriptInterface, javaScriptInterfaceName);
        this.allowOpeningFullscreen = allowOpeningFullscreen;
        this.onTapCallback = onTap;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allowOpeningFullscreen) {
            // A preview is not edited in place: a tap opens the editor, other gestures scroll.
            tapDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (allowOpeningFullscreen && onTapCallback != null) {
            onTapCallback.run();
            return true;
        }
        return handled;
    }
}
