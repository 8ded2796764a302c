package com.meltavex.meltavex2.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.cloud.BYRESTConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BYServerStandIn;

/**
 * The start command (tools/start): starts the server stand-in on a free loopback port, points the
 * app's SERVER_URL at it and starts the app under Robolectric from the manifest's MAIN/LAUNCHER intent, as a phone's launcher would, then runs the steps given in the system
 * property "start.steps" (separated by ";"). After the start and after each step it prints the
 * visible texts of the screen and writes a PNG screenshot to target/start/.
 * Steps: tap:ID, tap:"TEXT", type:ID=TEXT, menu:ID, back, wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BYApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;
    private int serviceStarts;

    @Test
    public void start() throws Exception {
        // Retrofit and OkHttp tell Android by this property; with it they call back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new BYServerStandIn(port).start();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(BYRESTConnector.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/Meltavex2/REST").commit();
        System.out.println("[start] server stand-in on 127.0.0.1:" + port);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("[start] " + app.getClass().getSimpleName() + " started; the manifest has no launcher activity yet");
            return;
        }
        launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launch);
        settle();
        report("start");
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(";")) {
            if (!step.isBlank()) {
                run(step.trim());
                report(step.trim());
            }
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts);
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private void run(String step) throws Exception {
        Activity activity = current();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.equals("wait")) {
            Thread.sleep(500);
        } else if (step.startsWith("menu:")) {
            shadowOf(activity).clickMenuItem(id(step.substring(5)));
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            ((TextView) find(parts[0])).setText(parts[1]);
        } else if (step.startsWith("tap:")) {
            find(step.substring(4)).performClick();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** Runs what the step queued, follows started activities and drops finished ones. */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
                continue;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            if (stack.size() > 1 && current().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).restart().resume();
                continue;
            }
            if (round > 2) {
                return;
            }
            Thread.sleep(100);
        }
    }

    private int id(String name) {
        Activity activity = current();
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private View find(String target) {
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
        throw new IllegalArgumentException("no view " + target + " on " + current().getClass().getSimpleName());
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
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    private void report(String step) throws IOException {
        View root = root();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[start] after " + step + ": " + current().getClass().getSimpleName() + " " + texts);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot " + file.getPath());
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
