package com.meltavex.meltavex2.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRESTConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BYServerStandIn;

/**
 * Runs the app as a person would, inside a Robolectric test: starts the server stand-in on a free
 * loopback port, points the app's SERVER_URL at it, launches the manifest's MAIN/LAUNCHER activity
 * and follows the activities and services the app starts. Steps: tap:ID, tap:"TEXT", type:ID=TEXT,
 * menu:ID, drawer:ID (an item of the navigation drawer), back, wait. Used by the start command (StartApp) and by the job tests.
 */
public class AppRunner {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final BYServerStandIn server;
    private final int port;
    private int serviceStarts;
    private final List<Intent> outside = new ArrayList<>();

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

    /** Closes the app's screens (so that none keeps listening into a later test) and the stand-in. */
    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                // the screens below the top one are stopped already
                (i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
            } catch (RuntimeException e) {
                // a screen that cannot close cleanly is left behind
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

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // as on a device, the screen below is paused before the new one starts and stopped after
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

    /** The intents the app started that no activity of the app handles, oldest first. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private void run(String step) throws Exception {
        Activity activity = current();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("wait")) {
            Thread.sleep(500);
        } else if (step.startsWith("drawer:")) {
            openDrawerItem(id(step.substring(7)));
        } else if (step.startsWith("menu:")) {
            shadowOf(activity).clickMenuItem(id(step.substring(5)));
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            ((TextView) find(parts[0])).setText(parts[1]);
        } else if (step.startsWith("tap:")) {
            tap(find(step.substring(4)));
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
                if (next.getComponent() == null) {
                    ResolveInfo own = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                    if (own == null) {
                        // handled outside the app (system screens, browser, store): only noted
                        outside.add(next);
                        continue;
                    }
                    next.setClassName(own.activityInfo.packageName, own.activityInfo.name);
                }
                open(next);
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

    /**
     * Clicks the view, or as a finger would, its nearest clickable parent; a view in a list row
     * without a clickable parent clicks its row.
     */
    private static void tap(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** Opens the drawer, picks the item and closes the drawer, as a person's swipe and tap would. */
    private void openDrawerItem(int itemId) {
        DrawerLayout drawer = current().findViewById(R.id.drawer_layout);
        NavigationView navigation = null;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof NavigationView) {
                navigation = (NavigationView) drawer.getChildAt(i);
            }
        }
        drawer.openDrawer(navigation, false);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(navigation, false);
    }

    private int id(String name) {
        Activity activity = current();
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    public View find(String target) {
        View root = root();
        if (target.startsWith("\"")) {
            View view = findByText(root, target.replace("\"", ""));
            if (view != null) {
                return view;
            }
        } else {
            View view = root.findViewById(id(target));
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + target + " on " + current().getClass().getSimpleName() + ": " + texts());
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The top dialog's window if one is showing, else the activity's. */
    public View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && ownedByCurrent(dialog)) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    /** False for a dialog of an activity below the top one: it is hidden behind the top activity. */
    private boolean ownedByCurrent(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == current();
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
