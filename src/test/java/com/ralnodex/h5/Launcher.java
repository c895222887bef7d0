/*
 * Starts the main activity under Robolectric and prints the loaded URL, the scripts sent to the
 * page and the splash tip as the main looper's clock advances. It then triggers a login through
 * the bridge singleton and prints the page's answer, asserting nothing.
 */
package com.ralnodex.h5;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Starts the app in its host and prints what a user would see. Not part of the test run:
 * mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        TextView tips = activity.findViewById(R.id.tips);
        // Idling 30 ms lets the posted startup tasks run, including the first call to the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        System.out.println("WebView loaded: " + webView.getLastLoadedUrl());
        System.out.println("Page received:  " + webView.getLastEvaluatedJavascript());
        for (int i = 0; i < 3; i++) {
            // Each 400 ms step moves the splash tip on by one dot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            System.out.println("Splash tip:     " + tips.getText());
        }
        JSBridge.getInstance().login();
        System.out.println("Page received:  " + webView.getLastEvaluatedJavascript());
    }
}
