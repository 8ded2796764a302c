package com.meltavex.meltavex2.start;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, which runs no page script, with the parts of the pages' scripts the app
 * waits for: it keeps the last page URL loaded (a "javascript:" URL runs a script in the page that
 * is shown and leaves it there); a page load calls the clients as a WebView does (page started,
 * visited history, progress up to 100, page finished); a card editor page keeps its content as its
 * script does (setContent, insertHtmlIntoCKEditor, what is typed, a word marked as the vocable)
 * and hands it to the script interface on NAME.setHTML(getContent()); a learning page answers
 * getSelectedChoices() and getUserInputs() from the choices ticked and the gaps filled, as
 * HtmlBuilder's script does. Set for every test in robolectric.properties; AppRunner drives it.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final Pattern CALL = Pattern.compile("^\\s*([\\w.]+)\\((.*)\\);?\\s*$", Pattern.DOTALL);

    @RealObject
    private WebView realView;
    private String pageUrl;
    /** The editor's content (its innerHTML), null on a page that is no card editor. */
    private String content;
    private boolean vocabEditor;
    private final Set<String> ticked = new LinkedHashSet<>();
    private final Map<String, String> filled = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // (Robolectric's loadUrl(url) comes here with no headers)
        super.loadUrl(url, additionalHttpHeaders);
        if (url != null && url.startsWith("javascript:")) {
            runScript(url.substring("javascript:".length()));
            return;
        }
        pageUrl = url;
        newPage(null);
        pageLoaded(url);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        pageUrl = null;
        newPage(data);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        pageLoaded(historyUrl != null && !historyUrl.isEmpty() ? historyUrl : baseUrl != null ? baseUrl : "about:blank");
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        pageUrl = null;
        newPage(data);
        super.loadData(data, mimeType, encoding);
        pageLoaded("data:" + mimeType + "," + data);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        String call = script.trim();
        if (callback != null && (call.equals("getSelectedChoices()") || call.equals("getUserInputs()"))) {
            JsonArray answer = call.equals("getSelectedChoices()") ? selectedChoices() : userInputs();
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer.toString()));
        }
    }

    private void newPage(String data) {
        ticked.clear();
        filled.clear();
        boolean editor = data != null && data.contains("contenteditable");
        content = editor ? "" : null;
        vocabEditor = editor && data.contains("<div class=\"vocab_outer\">");
    }

    /** As a WebView tells its clients of a page load that went well. */
    private void pageLoaded(String url) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            if (client != null) {
                client.onPageStarted(realView, url, null);
                client.doUpdateVisitedHistory(realView, url, false);
            }
            if (chrome != null) {
                chrome.onProgressChanged(realView, 100);
            }
            if (client != null) {
                client.onPageFinished(realView, url);
            }
        });
    }

    /** The editor's functions the app calls with a text; the script interface asked for the content. */
    private void runScript(String script) {
        Matcher call = CALL.matcher(script);
        if (content == null || !call.matches()) {
            return;
        }
        String function = call.group(1);
        String argument = call.group(2).trim();
        if (function.equals("setContent") && argument.startsWith("\"")) {
            content = Jsoup.parseBodyFragment(text(argument)).body().html();
        } else if (function.equals("insertHtmlIntoCKEditor") && argument.startsWith("\"")) {
            // at the cursor, which stands at the end of the content
            content = Jsoup.parseBodyFragment(content + text(argument)).body().html();
        } else if (function.endsWith(".setHTML") && argument.equals("getContent()")) {
            String html = getContent();
            Object pageInterface = getJavascriptInterface(function.substring(0, function.length() - ".setHTML".length()));
            if (pageInterface != null) {
                new Handler(Looper.getMainLooper()).post(() -> call(pageInterface, "setHTML", html));
            }
        }
    }

    private static String text(String quoted) {
        return StringEscapeUtils.unescapeEcmaScript(quoted.substring(1, quoted.length() - 1));
    }

    /** As the editor page's getContent(): a video is handed on as its placeholder img; the vocab page wraps the text. */
    private String getContent() {
        Element body = Jsoup.parseBodyFragment(content).body();
        for (Element video : body.select("video[mediatype=video]")) {
            video.replaceWith(new Element("img").attr("mediatype", "video").attr("name", video.attr("name")).attr("src", video.attr("src")));
        }
        return vocabEditor ? "<div class=\"vocab_outer\">" + body.html() + "</div>" : body.html();
    }

    /** The @JavascriptInterface method of the page's script interface that takes the arguments, or null. */
    static Method scriptMethod(Object pageInterface, String method, int arguments) {
        for (Method candidate : pageInterface.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == arguments
                    && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                return candidate;
            }
        }
        return null;
    }

    /** Calls the @JavascriptInterface method of the page's script interface, as the page's script does. */
    static void call(Object pageInterface, String method, Object... args) {
        Method target = scriptMethod(pageInterface, method, args.length);
        if (target == null) {
            throw new IllegalArgumentException("no " + method + " on the page's interface");
        }
        try {
            target.invoke(pageInterface, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the page is a card editor (its content kept as its script keeps it). */
    boolean isEditor() {
        return content != null;
    }

    /** The typed text becomes the editor's content, a paragraph as the editor writes it. */
    void type(String text) {
        content = "<p>" + org.jsoup.nodes.Entities.escape(text) + "</p>";
    }

    /** Selects the word in the editor's text and marks it as the vocable, as the vocab page's button does. */
    boolean markVocable(String word) {
        Element body = Jsoup.parseBodyFragment(content).body();
        for (TextNode node : textNodes(body)) {
            int at = node.getWholeText().indexOf(word);
            if (at >= 0) {
                TextNode rest = at > 0 ? node.splitText(at) : node;
                if (rest.getWholeText().length() > word.length()) {
                    rest.splitText(word.length());
                }
                rest.wrap("<span class=\"vocab\"></span>");
                content = body.html();
                return true;
            }
        }
        return false;
    }

    private static List<TextNode> textNodes(Node node) {
        List<TextNode> nodes = new ArrayList<>();
        for (Node child : node.childNodes()) {
            if (child instanceof TextNode) {
                nodes.add((TextNode) child);
            } else {
                nodes.addAll(textNodes(child));
            }
        }
        return nodes;
    }

    /** The page's inputs of the class (choiceInput, gap) in page order. */
    List<Element> inputs(String cssClass) {
        LoadDataWithBaseURL loaded = getLastLoadDataWithBaseURL();
        return loaded == null || pageUrl != null ? List.of() : new ArrayList<>(Jsoup.parse(loaded.data).select("." + cssClass));
    }

    /** Ticks the choice box (or unticks a ticked one). */
    void tick(Element choice) {
        if (!ticked.remove(choice.val())) {
            ticked.add(choice.val());
        }
    }

    /** Fills the gap (a text field, or a list of the answers) with the text. */
    void fill(Element gap, String text) {
        filled.put(gap.attr("name"), text);
    }

    private JsonArray selectedChoices() {
        JsonArray choices = new JsonArray();
        for (Element input : inputs("choiceInput")) {
            if (ticked.contains(input.val())) {
                JsonObject choice = new JsonObject();
                choice.addProperty("id", Long.parseLong(input.val()));
                choices.add(choice);
            }
        }
        return choices;
    }

    private JsonArray userInputs() {
        JsonArray inputs = new JsonArray();
        for (Element gap : inputs("gap")) {
            JsonObject input = new JsonObject();
            input.addProperty("uuid", gap.attr("name"));
            input.addProperty("givenAnswer", filled.getOrDefault(gap.attr("name"), ""));
            inputs.add(input);
        }
        return inputs;
    }

    /** The URL of the page shown, or null when the page came as data (or nothing was loaded). */
    public String getPageUrl() {
        return pageUrl;
    }

    /** The editor's content as its script would hand it on, or null on a page that is no card editor. */
    public String getEditorContent() {
        return content == null ? null : getContent();
    }
}
