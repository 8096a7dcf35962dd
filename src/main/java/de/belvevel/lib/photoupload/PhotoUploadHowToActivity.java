/*
 * Activity that shows a web page in a WebView run by the injected WebViewController, with a
 * loading dialog raised at start.
 */
package de.belvevel.lib.photoupload;

import android.os.Bundle;
import android.webkit.WebView;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;

public class PhotoUploadHowToActivity extends BelvevelFragmentActivity {

    @Inject WebViewController webViewController;

    @Override
    public void onErrorRetry() {
        initHowTo();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Injector.inject(this);

        setToolbarTitleAndLogo(getString(R.string.Photoupload));
        showProgressLoadingBarDialog(true);

        WebView view = findViewById(R.id.webview);
        // The controller must get the activity and the view before initHowTo asks it to load a
        // page; a retry repeats only that load.
        webViewController.init(this, view);

        initHowTo();
    }

    /**
     * Initializes how to html page.
     */
    private void initHowTo() {
        webViewController.showOrderHistory();
    }

}
