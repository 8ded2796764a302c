package com.meltavex.meltavex2.start;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.meltavex.meltavex2.BYApplication;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (tools/start): starts the server stand-in and the app from its launcher intent
 * (AppRunner), then runs the steps given in the system property "start.steps" (separated by ";").
 * After the start and after each step it prints the visible texts of the screen, the texts of the
 * shown web pages, the intents handed to other apps and the notifications posted since the step
 * before, and writes a PNG screenshot to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BYApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int shot;
    private int handedOver;
    private final Set<Notification> notified = new HashSet<>();

    @Test
    public void start() throws Exception {
        AppRunner runner = AppRunner.start();
        System.out.println("[start] server stand-in at " + runner.serverUrl());
        report(runner, "start");
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.isBlank()) {
                runner.step(step.trim());
                report(runner, step.trim());
            }
        }
        runner.stop();
    }

    private void report(AppRunner runner, String step) throws Exception {
        System.out.println("[start] after " + step + ": " + runner.current().getClass().getSimpleName() + " " + runner.texts());
        for (String page : runner.pages()) {
            System.out.println("[start] page: " + page);
        }
        for (; handedOver < runner.handedOver().size(); handedOver++) {
            System.out.println("[start] handed over: " + AppRunner.describe(runner.handedOver().get(handedOver)));
        }
        for (StatusBarNotification shown : runner.notifications()) {
            if (notified.add(shown.getNotification())) {
                System.out.println("[start] notification: " + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        File file = new File("target/start", String.format("%02d.png", shot++));
        runner.screenshot(file);
        System.out.println("[start] screenshot " + file.getPath());
    }
}
