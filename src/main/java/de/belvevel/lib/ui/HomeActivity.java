/*
 * Home screen that shows the site in a web view. onCreate lays out the page, shows a dimmed
 * loading dialog and hands the web view to the controller. Every onResume then picks a start URL
 * from the intent and loads it unless it equals the last one loaded. Retrying after an error
 * reloads home through the base class.
 */
package de.belvevel.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import de.belvevel.R;
import de.belvevel.lib.Injector;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.util.web.WebUtil;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;

/**
 * Loads the belvevel home page.
 */
public class HomeActivity extends BelvevelFragmentActivity implements ErrorRetryDelegate {

    public static final String START_URL = "startURL";
    @Inject
    WebViewController webViewController;
    private String lastUrl;

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressLoadingDialog();
    }

    @Override
    public void onErrorRetry() {
        loadHome();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        setContentView(R.layout.activity_home);
        setToolbarTitleAndLogo(null);
        showProgressLoadingBarDialog(true);
        webViewController.init(this, findViewById(R.id.webview));
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webViewController.restore(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStartUrl(getIntent());
    }

    private String getUrlFromDeeplinkOrUseBaseUrl(Intent intent) {
        Uri data = intent.getData();
        // Only a deep link whose scheme equals the app scheme resource becomes a URL: its encoded
        // part after the scheme, such as "//product/42", is joined to the base URL, while other
        // data or none falls back to the base URL.
        return data != null && isUriSchemeAppScheme(data.getScheme()) ? WebUtil
                .buildUrl(UrlUtil.getBaseUrl(), data.getEncodedSchemeSpecificPart())
                : UrlUtil.getBaseUrl();
    }

    private boolean isUriSchemeAppScheme(String uriScheme) {
        return getResources().getString(R.string.app_scheme).equals(uriScheme);
    }

    private void loadStartUrl(Intent intent) {
        String url = intent.getStringExtra(START_URL);
        if (TextUtils.isEmpty(url)) {
            url = getUrlFromDeeplinkOrUseBaseUrl(intent);
        }
        // lastUrl is not saved in instance state, so it starts null after recreation and the URL
        // loads again; on a plain resume the same URL is skipped.
        if (!url.equals(lastUrl)) {
            lastUrl = url;
            webViewController.loadUrl(url);
        }
    }
}
