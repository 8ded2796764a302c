package com.meltavex.meltavex2.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.preference.Preference;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.BYServerStandIn;

/**
 * Runs the app as a person would, inside a Robolectric test: starts the server stand-in on a free
 * loopback port, points the app's SERVER_URL at it, launches the manifest's MAIN/LAUNCHER activity
 * and follows the activities and services the app starts. Steps: tap:ID, tap:"TEXT", type:ID=TEXT,
 * hold:ID, hold:"TEXT" (long press), menu:ID (android:id/home for the action bar's home button),
 * nav:ID and drawer:ID (a drawer entry), pick:ID=N (number picker), back (closes a dialog first), wait.
 * Intents no activity of the app takes are kept in handedOver(). Used by the start command
 * (StartApp) and by the job tests.
 */
public class AppRunner {

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> handedOver = new ArrayList<>();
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
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AppRunner runner = new AppRunner(new BYServerStandIn(port).start(), port);
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(BYRESTConnector.SERVER_URL_KEY, runner.serverUrl()).commit();
        runner.launch();
        return runner;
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
            java.lang.reflect.Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            setValue.setAccessible(true);
            setValue.invoke(find(parts[0]), Integer.parseInt(parts[1]), true);
        } else if (step.startsWith("menu:")) {
            shadowOf(activity).clickMenuItem(id(step.substring(5)));
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            ((TextView) find(parts[0])).setText(parts[1]);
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
        // a touch on a plain text goes to the clickable view around it; a row of a list picks its item
        for (View row = view; !row.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        clickable(view, false).performClick();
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

    /** Scrolls a list to its row with the text (a preference's title or an item's text), as a person would. */
    private static boolean scrollTo(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                Object label = item instanceof Preference ? ((Preference) item).getTitle() : item;
                if (label != null && text.contentEquals(label.toString())) {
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
        if (text != null ? view instanceof TextView && text.contentEquals(((TextView) view).getText()) : view.getId() == id) {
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
