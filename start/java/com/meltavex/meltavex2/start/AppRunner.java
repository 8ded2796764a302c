package com.meltavex.meltavex2.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.preference.Preference;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import com.google.android.material.navigation.NavigationView;

import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.function.BiConsumer;

import org.jsoup.Jsoup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.BYServerStandIn;

/**
 * Runs the app as a person would, inside a Robolectric test: starts the server stand-in on a free
 * loopback port (or the system property start.port), points the app's SERVER_URL at it, launches the
 * manifest's MAIN/LAUNCHER activity and follows the activities and services the app starts. The
 * device has a camera app, and its public Pictures and Movies folders lie in the external storage.
 * Steps: tap:ID, tap:"TEXT", type:ID=TEXT, hold:ID, hold:"TEXT" (long press), menu:ID
 * (android:id/home for the action bar's home button), nav:ID and drawer:ID (a drawer entry),
 * pick:ID=N (number picker) or pick:ID=TEXT (spinner), back (closes a dialog first), wait, press:NAME[=ARG] (a button of the
 * shown web page), mark:ID=WORD (a card editor's word marked as the vocable), tick:N and gap:N=TEXT
 * (the Nth choice box or gap of the shown page), server:NAME[=ARG|ARG] (the stand-in's operator), launch, time (time passes),
 * notification (taps the newest one). ID#N is the Nth shown view with the id. Intents no activity
 * of the app takes are kept in handedOver(). Used by the start command (StartApp) and by the job tests.
 */
public class AppRunner {

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The stand-in's operator controls, by the name of their server: step; the arguments are split at "|". */
    private static final Map<String, BiConsumer<BYServerStandIn, String[]>> OPERATOR = Map.of(
            "maintenance", (server, args) -> server.setMaintenance(args[0].equals("on")),
            "legal", (server, args) -> server.publishNewLegalVersion(),
            "expire", (server, args) -> server.expireUserRole(args[0]),
            "glossary", (server, args) -> server.addGlossaryEntry(args[0], args[1], args[2]),
            "media", (server, args) -> server.publishMultimediaLesson(args[0], args[1], args[2], new File(args[3])),
            "cloze", (server, args) -> server.publishClozeCard(args[0], args[1], args[2], args[3], args[4]));

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> handedOver = new ArrayList<>();
    /** The alarm managers of the application and of each screen opened (Robolectric keeps one per context). */
    private final List<AlarmManager> alarmManagers = new ArrayList<>();
    private final BYServerStandIn server;
    private final int port;
    private int serviceStarts;

    private AppRunner(BYServerStandIn server, int port) {
        this.server = server;
        this.port = port;
    }

    /** Starts the stand-in and the app from its launcher intent. */
    public static AppRunner start() throws Exception {
        // Retrofit and OkHttp tell Android by this property; with it they call back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        String fixedPort = System.getProperty("start.port", "");
        int port = fixedPort.isEmpty() ? 0 : Integer.parseInt(fixedPort);
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        setUpDevice(app);
        AppRunner runner = new AppRunner(new BYServerStandIn(port).start(), port);
        runner.alarmManagers.add((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(BYRESTConnector.SERVER_URL_KEY, runner.serverUrl()).commit();
        runner.launch();
        return runner;
    }

    /**
     * As on a device: a camera app takes photo and video capture requests, and the public Pictures
     * and Movies folders lie in the external storage (Robolectric keeps them apart), where the
     * app's FileProvider finds them.
     */
    private static void setUpDevice(Application app) throws PackageManager.NameNotFoundException {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, captures);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(movies.getParentFile().toPath());
    }

    public BYServerStandIn server() {
        return server;
    }

    public String serverUrl() {
        return "http://127.0.0.1:" + port + "/Meltavex2/REST";
    }

    /** Starts the launcher activity again, as tapping the app's icon after it was closed. */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launch);
        settle();
    }

    /** Closes the app's screens (top first, as when the task is removed) and stops the stand-in. */
    public void stop() throws InterruptedException {
        // a sync or login still running would report into the next run
        for (int i = 0; i < 400 && (BYSynchronizerService.isSyncing() || BYSynchronizerService.isLoggingIn()); i++) {
            Thread.sleep(50);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            try {
                if (i == stack.size() - 1) {
                    controller.pause().stop();
                }
                controller.destroy();
            } catch (RuntimeException e) {
                // a screen that fails to close must not keep the others open
            }
        }
        stack.clear();
        server.stop();
    }

    /** Runs the steps in order, each followed by the work it queued. */
    public AppRunner step(String... steps) throws Exception {
        for (String step : steps) {
            run(step);
        }
        return this;
    }

    /** Settles until the screen shows the text, or fails after the timeout. */
    public AppRunner awaitText(String text, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!texts().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + text + "\" on " + current().getClass().getSimpleName() + ": " + texts());
            }
            Thread.sleep(50);
            settle();
        }
        return this;
    }

    /** Settles until the top activity is of the type, or fails after the timeout. */
    public <T extends Activity> T await(Class<T> type, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!type.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + type.getSimpleName() + ", on " + current().getClass().getSimpleName() + ": " + texts());
            }
            Thread.sleep(50);
            settle();
        }
        return type.cast(current());
    }

    /** The intents the app started that no activity of its own takes (they go to other apps). */
    public List<Intent> handedOver() {
        return handedOver;
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            ResolveInfo own = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                    new Intent(intent).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
            if (own == null) {
                handedOver.add(intent);
                return;
            }
            intent.setClassName(own.activityInfo.packageName, own.activityInfo.name);
        } else if (!intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            // the system's or another app's screen (permission dialog, chooser)
            handedOver.add(intent);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // As on a device: the screen on top is paused while the new one starts, then stopped.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        AlarmManager alarms = (AlarmManager) current().getSystemService(Context.ALARM_SERVICE);
        if (!alarmManagers.contains(alarms)) {
            alarmManagers.add(alarms);
        }
        if (below != null) {
            below.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts);
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private void run(String step) throws Exception {
        Activity activity = current();
        Dialog dialog = dialog();
        if (step.equals("back") && dialog != null) {
            dialog.onBackPressed();
        } else if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("wait")) {
            Thread.sleep(500);
            // the app's clock goes on too, frame by frame: delayed work and animations (drawer) run
            for (int frame = 0; frame < 32; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                View root = current().getWindow().getDecorView();
                root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
            }
        } else if (step.startsWith("pick:")) {
            // a number picker scrolled to the value: the picker tells its listener, as after a swipe
            String[] parts = step.substring(5).split("=", 2);
            View picker = find(parts[0]);
            if (picker instanceof AdapterView) {
                // a spinner: the item shown with the text is picked from its list
                AdapterView<?> list = (AdapterView<?>) picker;
                int position = 0;
                while (!String.valueOf(list.getItemAtPosition(position)).equals(parts[1])) {
                    if (++position >= list.getCount()) {
                        throw new IllegalArgumentException("no " + parts[1] + " in " + parts[0]);
                    }
                }
                list.setSelection(position);
            } else {
                java.lang.reflect.Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
                setValue.setAccessible(true);
                setValue.invoke(picker, Integer.parseInt(parts[1]), true);
            }
        } else if (step.startsWith("menu:")) {
            shadowOf(activity).clickMenuItem(id(step.substring(5)));
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            View field = find(parts[0]);
            if (field instanceof WebView) {
                typeIntoPage((WebView) field, parts[1]);
            } else {
                ((TextView) field).setText(parts[1]);
            }
        } else if (step.startsWith("press:")) {
            // the page's button calls its script interface, as its onclick does (with its argument after "=")
            String[] parts = step.substring(6).split("=", 2);
            callPage(parts[0], (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
        } else if (step.startsWith("mark:")) {
            String[] parts = step.substring(5).split("=", 2);
            markVocable((WebView) find(parts[0]), parts[1]);
        } else if (step.startsWith("tick:")) {
            // the Nth choice box of the shown page
            int n = Integer.parseInt(step.substring(5));
            ShadowPageWebView page = pageWith("choiceInput", n);
            page.tick(page.inputs("choiceInput").get(n - 1));
        } else if (step.startsWith("gap:")) {
            // the Nth gap of the shown page
            String[] parts = step.substring(4).split("=", 2);
            int n = Integer.parseInt(parts[0]);
            ShadowPageWebView page = pageWith("gap", n);
            page.fill(page.inputs("gap").get(n - 1), parts[1]);
        } else if (step.startsWith("server:")) {
            String[] parts = step.substring(7).split("=", 2);
            if (!OPERATOR.containsKey(parts[0])) {
                throw new IllegalArgumentException("no operator control " + parts[0] + " (" + OPERATOR.keySet() + ")");
            }
            OPERATOR.get(parts[0]).accept(server, parts.length > 1 ? parts[1].split("\\|", -1) : new String[0]);
        } else if (step.startsWith("camera:")) {
            camera(Files.readAllBytes(new File(step.substring(7)).toPath()));
        } else if (step.equals("launch")) {
            launch();
        } else if (step.equals("time")) {
            timePasses();
        } else if (step.equals("notification")) {
            tapNewestNotification();
        } else if (step.startsWith("nav:") || step.startsWith("drawer:")) {
            // Picks the drawer entry, then lets the drawer close, where the app navigates.
            String entry = step.substring(step.indexOf(':') + 1);
            DrawerLayout drawer = findOf(current().getWindow().getDecorView(), DrawerLayout.class);
            drawer.openDrawer(GravityCompat.START, false);
            NavigationView navigation = findOf(drawer, NavigationView.class);
            MenuItem item = navigation.getMenu().findItem(id(entry));
            if (item == null || !item.isVisible()) {
                throw new IllegalArgumentException("no drawer entry " + entry);
            }
            navigation.getMenu().performIdentifierAction(item.getItemId(), 0);
            drawer.closeDrawer(GravityCompat.START, false);
        } else if (step.startsWith("tap:")) {
            tap(find(step.substring(4)));
        } else if (step.startsWith("hold:")) {
            clickable(find(step.substring(5)), true).performLongClick();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /**
     * Types into a field whose text lives in a web page (a card editor's field): the field is tapped,
     * which opens the editor page; the text becomes the page's content (a paragraph, as the editor
     * writes it); back leaves the editor, whose page hands its content to the app (setHTML).
     */
    private void typeIntoPage(WebView field, String text) throws Exception {
        tap(field);
        settle();
        editor().type(text);
        current().onBackPressed();
        settle();
    }

    /** In a card editor's field: the field is tapped, the word is selected and marked as the vocable with the page's button, and the editor is left. */
    private void markVocable(WebView field, String word) throws Exception {
        tap(field);
        // the page is set up (its content, its buttons) before the person selects the word
        Thread.sleep(600);
        settle();
        if (!editor().markVocable(word)) {
            throw new IllegalArgumentException("no \"" + word + "\" in the editor");
        }
        current().onBackPressed();
        settle();
    }

    private ShadowPageWebView editor() {
        for (WebView page : shownPages()) {
            if (((ShadowPageWebView) shadowOf(page)).isEditor()) {
                return (ShadowPageWebView) shadowOf(page);
            }
        }
        throw new IllegalArgumentException("no card editor page on " + current().getClass().getSimpleName());
    }

    /** The first shown page with at least n inputs of the class. */
    private ShadowPageWebView pageWith(String inputClass, int n) {
        for (WebView page : shownPages()) {
            if (((ShadowPageWebView) shadowOf(page)).inputs(inputClass).size() >= n) {
                return (ShadowPageWebView) shadowOf(page);
            }
        }
        throw new IllegalArgumentException("no page with " + n + " " + inputClass + " on " + current().getClass().getSimpleName());
    }

    /** Calls the @JavascriptInterface method on the first shown page whose script interface has it, as the page's script does. */
    private void callPage(String method, Object... args) {
        for (WebView webView : shownPages()) {
            Map<String, Object> interfaces = ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces");
            for (Object pageInterface : interfaces.values()) {
                if (ShadowPageWebView.scriptMethod(pageInterface, method, args.length) != null) {
                    ShadowPageWebView.call(pageInterface, method, args);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no shown page calls " + method + " on " + current().getClass().getSimpleName());
    }

    private List<WebView> shownPages() {
        List<WebView> pages = new ArrayList<>();
        collectPages(root(), pages);
        return pages;
    }

    private static void collectPages(View view, List<WebView> pages) {
        if (view instanceof WebView && view.isShown()) {
            pages.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPages(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }

    /**
     * The texts of the pages the shown web views loaded, markup removed: loaded HTML, or the URL
     * and, for a local file or an asset, that file's text.
     */
    public List<String> pages() throws IOException {
        List<String> texts = new ArrayList<>();
        for (WebView page : shownPages()) {
            ShadowPageWebView shadow = (ShadowPageWebView) shadowOf(page);
            String url = shadow.getPageUrl();
            if (url != null) {
                texts.add(url + (url.startsWith("file:") ? " " + text(localFile(url)) : ""));
            } else if (shadow.getEditorContent() != null) {
                texts.add("editor: " + text(shadow.getEditorContent()));
            } else if (shadow.getLastLoadDataWithBaseURL() != null) {
                texts.add(text(shadow.getLastLoadDataWithBaseURL().data));
            } else if (shadow.getLastLoadData() != null) {
                texts.add(text(shadow.getLastLoadData().data));
            }
        }
        return texts;
    }

    /** A page's text, each picture, video or audio named by its file ([picture NAME]). */
    private static String text(String html) {
        org.jsoup.nodes.Document page = Jsoup.parse(html);
        for (org.jsoup.nodes.Element media : page.select("img, video, audio")) {
            String file = media.hasAttr("name") ? media.attr("name") : new File(media.attr("src")).getName();
            String kind = media.tagName().equals("img") && !media.attr("mediatype").equals("video") ? "picture" : media.tagName().equals("audio") ? "audio" : "video";
            media.replaceWith(new org.jsoup.nodes.TextNode(" [" + kind + " " + file + "] "));
        }
        return page.body().text();
    }

    private static String localFile(String url) throws IOException {
        String asset = "file:///android_asset/";
        try (InputStream in = url.startsWith(asset)
                ? RuntimeEnvironment.getApplication().getAssets().open(url.substring(asset.length()))
                : Files.newInputStream(new File(android.net.Uri.parse(url).getPath()).toPath())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An intent as a line: action, type, data, receiver and extras (a chooser's intents described within). */
    public static String describe(Intent intent) {
        StringBuilder line = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getType() != null) {
            line.append(" type=").append(intent.getType());
        }
        if (intent.getData() != null) {
            line.append(" data=").append(intent.getData());
        }
        if (intent.getComponent() != null) {
            line.append(" to=").append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            line.append(' ').append(key.replace("android.intent.extra.", "")).append('=');
            if (value instanceof Intent) {
                line.append('[').append(describe((Intent) value)).append(']');
            } else if (value instanceof Parcelable[]) {
                for (Parcelable each : (Parcelable[]) value) {
                    line.append('[').append(each instanceof Intent ? describe((Intent) each) : each).append(']');
                }
            } else {
                line.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return line.toString();
    }

    /**
     * The device's camera app: takes the capture request the screen sent (its chooser), writes the
     * captured bytes to the file the request names (EXTRA_OUTPUT) and returns RESULT_OK; returns
     * the request. (It writes the file directly: opening a content uri for writing needs java.io
     * opened to Robolectric.)
     */
    public Intent camera(byte[] captured) throws Exception {
        Activity screen = current();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file behind the app's FileProvider uri (roots "pictures" and "movies" of file_paths.xml)
        String[] path = output.getPath().split("/", 3);
        File file = new File(Environment.getExternalStorageDirectory(), (path[1].equals("pictures") ? "Pictures/" : "Movies/") + path[2]);
        Files.write(file.toPath(), captured);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
        settle();
        return capture;
    }

    /**
     * Time passes: the app's enqueued work runs as if its delay (and a periodic work's period) were
     * over, then its scheduled alarms fire.
     */
    private void timePasses() throws Exception {
        WorkManagerImpl work = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        // WorkManager's database is not read on the main thread
        FutureTask<List<String>> due = new FutureTask<>(() -> {
            WorkSpecDao specs = work.getWorkDatabase().workSpecDao();
            List<String> ids = specs.getAllUnfinishedWork();
            for (String id : ids) {
                WorkSpec spec = specs.getWorkSpec(id);
                if (spec.isPeriodic()) {
                    specs.setPeriodStartTime(id, System.currentTimeMillis() - spec.intervalDuration);
                }
            }
            return ids;
        });
        new Thread(due).start();
        List<String> ids = due.get();
        CountDownLatch done = new CountDownLatch(ids.size());
        ExecutionListener listener = (id, reschedule) -> done.countDown();
        work.getProcessor().addExecutionListener(listener);
        for (String id : ids) {
            work.startWork(id);
        }
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            Thread.sleep(50);
            settle();
        }
        work.getProcessor().removeExecutionListener(listener);
        for (AlarmManager manager : alarmManagers) {
            ShadowAlarmManager alarms = shadowOf(manager);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** The notifications the app shows, newest last. */
    public List<StatusBarNotification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<StatusBarNotification> shown = new ArrayList<>(Arrays.asList(manager.getActiveNotifications()));
        shown.sort((a, b) -> Long.compare(a.getNotification().when, b.getNotification().when));
        return shown;
    }

    /** Taps the newest notification: the system sends its intent and removes an auto-cancel one. */
    private void tapNewestNotification() throws Exception {
        List<StatusBarNotification> shown = notifications();
        if (shown.isEmpty()) {
            throw new IllegalArgumentException("no notification");
        }
        StatusBarNotification newest = shown.get(shown.size() - 1);
        newest.getNotification().contentIntent.send();
        if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(newest.getTag(), newest.getId());
        }
    }

    /** Runs what the step queued, follows started activities and drops finished ones. */
    public void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (REQUEST_PERMISSIONS.equals(next.getAction())) {
                    allowPermissions();
                } else {
                    open(next);
                }
                continue;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            if (dropFinished()) {
                continue;
            }
            if (round > 2) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /** The system's permission prompt, answered "Allow" as a person would to go on. */
    private void allowPermissions() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        ShadowActivity.PermissionsRequest request = shadowOf(top.get()).getLastRequestedPermission();
        // the prompt covers the screen: paused while it shows, resumed after the answer
        top.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        top.resume();
    }

    /** Destroys finished activities; the one that comes back on top is resumed. */
    private boolean dropFinished() {
        boolean topGone = false;
        boolean dropped = false;
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                topGone |= i == stack.size() - 1;
                stack.remove(i);
                (i == stack.size() ? controller.pause().stop() : controller).destroy();
                dropped = true;
            }
        }
        if (topGone) {
            stack.get(stack.size() - 1).restart().resume();
        }
        return dropped;
    }

    /** Clicks the view; a row of a list is clicked as the list's item. */
    private static void tap(View view) {
        if (view instanceof WebView) {
            // a web view takes the touch itself (a card editor's field opens the editor)
            view.performClick();
            return;
        }
        // a touch on a plain text goes to the clickable view around it; a row of a list picks its item
        for (View row = view; !row.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // a disabled button takes no touch
        View target = clickable(view, false);
        if (target.isEnabled()) {
            target.performClick();
        }
    }

    /** The view a finger on the given one reaches: it or its nearest (long-)clickable ancestor. */
    private static View clickable(View view, boolean longClick) {
        View target = view;
        while (!(longClick ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return (longClick ? target.isLongClickable() : target.isClickable()) ? target : view;
    }

    private int id(String name) {
        Activity activity = current();
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The view with the id or text; of several, the first one on screen (e.g. on a pager's current page). */
    public View find(String target) {
        View root = root();
        String text = target.startsWith("\"") ? target.replace("\"", "") : null;
        List<View> found = new ArrayList<>();
        if (text == null && target.contains("#")) {
            // ID#N: the Nth shown view with the id, in screen order (e.g. the rows of a list)
            String[] parts = target.split("#", 2);
            collect(root, null, id(parts[0]), found);
            found.removeIf(view -> !view.isShown());
            if (found.size() < Integer.parseInt(parts[1])) {
                throw new IllegalArgumentException("no view " + target + " on " + current().getClass().getSimpleName());
            }
            return found.get(Integer.parseInt(parts[1]) - 1);
        }
        collect(root, text, text == null ? id(target) : 0, found);
        if (found.isEmpty() && text != null && scrollTo(root, text)) {
            collect(root, text, 0, found);
        }
        for (View view : found) {
            if (view.getGlobalVisibleRect(new android.graphics.Rect())) {
                return view;
            }
        }
        if (!found.isEmpty()) {
            return found.get(0);
        }
        throw new IllegalArgumentException("no view " + target + " on " + current().getClass().getSimpleName());
    }

    /** Scrolls a list to its row with the text (a preference's title or summary, or an item's text), as a person would. */
    private static boolean scrollTo(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                Object label = item instanceof Preference ? ((Preference) item).getTitle() : item;
                Object summary = item instanceof Preference ? ((Preference) item).getSummary() : null;
                if (label != null && text.contentEquals(label.toString()) || summary != null && text.contentEquals(summary.toString())) {
                    list.setSelection(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollTo(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T findOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, String text, int id, List<View> found) {
        if (text != null && view.getVisibility() != View.VISIBLE) {
            return;
        }
        // a text matches without the blanks around it (list rows often end in one)
        if (text != null ? view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()) : view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, id, found);
            }
        }
    }

    /** The window of the latest dialog showing over the top activity, else the activity's. */
    public View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The latest dialog showing over the top activity (dialogs of screens below or gone don't count). */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == current()) {
                return dialog;
            }
        }
        return null;
    }

    /** The visible texts of the top window. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(root(), texts);
        return texts;
    }

    /** Writes a PNG of the top window. */
    public void screenshot(File file) throws IOException {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
