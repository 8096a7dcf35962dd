/*
 * Passes the WebView's callbacks to the host activity and to the injected WebViewController and
 * SearchBarController. When a page starts, it shows the loading bar and may switch the view to
 * software rendering. When a page finishes, it notifies all three, records a start-up trace once
 * and starts a trace-collecting thread. Load and SSL errors show a connection error, and each URL
 * is offered first to external payment handling and then to native URL handling.
 */
package de.belvevel.lib.util.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.util.SearchBarController;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.debug.TraceEntry;
import de.belvevel.lib.util.debug.TraceWriter;

import javax.inject.Inject;

public abstract class BelvevelWebViewClient extends WebViewClient {
    private static final String TAG = BelvevelWebViewClientImpl.class.getName();

    @Inject
    WebViewController webViewController;

    @Inject
    SearchBarController searchBarController;


    private final BelvevelFragmentActivity mainActivity;
    /**
     * Static, so it is shared by every instance in the process: the app-start trace is added only
     * for the first finished page after the class loads, not once per client.
     */
    private static boolean firstPageFinished;

    public BelvevelWebViewClient(final BelvevelFragmentActivity activity) {
        mainActivity = activity;
        // Fills both @Inject fields, which the callbacks dereference, so injection must succeed
        // before the WebView starts loading.
        Injector.inject(this);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        mainActivity.onLoadFinished();
        webViewController.onPageFinished();
        searchBarController.onPageFinished(url);
        if (!firstPageFinished) {
            firstPageFinished = true;
            TraceWriter.addTrace(new TraceEntry(TraceEntry.TAG_START_APP_DONE, TraceEntry.ACTION_START_APP, System.currentTimeMillis()));
        }

        // A new TraceWriter thread is started after every finished page, the first one included.
        final Thread collectTraces = new Thread(new TraceWriter(mainActivity));
        collectTraces.start();
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // use software rendering when hardware acceleration is disabled by configuration
        if (!view.getResources().getBoolean(R.bool.enable_hw_acceleration)) {
            if (view.isHardwareAccelerated()) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        mainActivity.showProgressLoadingBarDialog(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        showConnectionErrorOnMainThread();
    }

    @Override
    public void onReceivedHttpAuthRequest(final WebView view, @NonNull final HttpAuthHandler handler, final String host, final String realm) {
    }

    @Override
    public void onReceivedSslError(final WebView view, @NonNull final SslErrorHandler handler, final SslError error) {
        mainActivity.hideProgressLoadingDialog();
        showConnectionErrorOnMainThread();
        // Cancelling stops the load instead of proceeding past the certificate error.
        handler.cancel();
    }

    /**
     * Returning true keeps the WebView from loading the URL itself. A tel: link returns true
     * through loadNative after starting the dialer. A link that is neither a matching payment page
     * nor a native scheme returns false and loads in place. The || short-circuits, so a payment
     * page never reaches loadNative.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean isPaymentPage = false;

        // some payment pages are opened in the external browser
        if (SectionsUtil.isPaymentPageThatRequiresNativeBrowser(view.getUrl(), url)) {
            // view.getUrl() is the page currently shown, so the decision depends on both the
            // origin page and the target.
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            isPaymentPage = true;
        }

        return isPaymentPage || webViewController.loadNative(url);
    }

    /**
     * runOnUiThread runs the error display at once when already on the UI thread and queues it
     * otherwise.
     */
    void showConnectionErrorOnMainThread() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.showConnectionError();
            }
        });
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        // The block is switched by a resource flag and matched by substring, so any URL containing
        // that host text, even in its path or query, gets the empty response.
        if (view.getContext().getResources().getBoolean(R.bool.disable_optimizely)) {
            if (url.contains("optimizely.com")) {
                // block optimizely requests with an empty response
                return new WebResourceResponse("text/css", "UTF-8", null);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    public BelvevelFragmentActivity getMainActivity() {
        return mainActivity;
    }
}
