package de.belvevel.lib;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import de.belvevel.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start as a user sees it, run by the README's start command (not a test of the suite):
 * SplashActivity on Robolectric against the backend stand-in on this machine.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + backend.getUrl());
        Intent next = startApp();
        // The intent names the next screen by class name only; asSubclass throws if that class is
        // not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the web view has been given its URL before it
        // is read.
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        WebView webView = shown.findViewById(R.id.webview);
        System.out.println("SplashActivity opened " + screen.getSimpleName() + ", its web view loads "
                + webView.getUrl());
    }
}
