package de.belvevel.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.ui.HomeActivity;
import de.belvevel.lib.ui.SplashActivity;
import de.belvevel.stub.ShopBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app from its start against the backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public abstract class AppTest {

    protected ShopBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new ShopBackend(0);
        // Tests store these credentials when they need to start logged in.
        backend.addAccount("anna", "secret");
        UrlUtil.setUrl(backend.getUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds; Retrofit answers on it. The clock moves on
     * too, for Picasso's batched answers.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // About 10 s of real time; each pass moves the looper clock 50 ms and sleeps 10 ms, and
        // the check fails with "timed out" once the time is up.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real time for work on other threads, such as HTTP calls, to finish.
            Thread.sleep(10);
        }
    }

    /** Starts the app at its launcher screen; returns the intent of the screen that it opens. */
    protected static Intent startApp() throws Exception {
        return startApp(null);
    }

    /** Starts the app with the given launch intent, such as a deep link. */
    protected static Intent startApp(Intent launch) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash finishes once it has started the next screen, which is read only after that.
        waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).clearNextStartedActivities();
        return next;
    }

    /** The home screen as the app's start opens it. */
    protected static HomeActivity home() throws Exception {
        return Robolectric.buildActivity(HomeActivity.class, startApp()).setup().get();
    }

    /** What a page does when it loads: the web view client's start and finish. */
    protected static PageWebView showPage(BelvevelFragmentActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.webview);
        webView.loadUrl(url);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // PageWebView's loadUrl only records the URL, so the client's start and finish are called
        // by hand, in a browser's order.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        // Runs what the callbacks posted before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast holds because @Config installs PageWebView as the web view's shadow.
        return (PageWebView) shadowOf(webView);
    }
}
