package de.belvevel.lib.util.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.belvevel.lib.Injector;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.ui.BelvevelFragmentActivity;
import de.belvevel.lib.util.IntentUtil;
import de.belvevel.lib.util.PermissionUtil;

import javax.inject.Inject;

public class WebViewController {
    private static final String TAG = WebViewController.class.getName();
    private static final String NATIVE_CHOOSE_GALLERY_URL = "native://choose_gallery";
    private static final String NATIVE_TAKE_PHOTO_URL = "native://take_photo";
    public static final String NATIVE_PHOTO_UPLOAD_URL = "native://photoupload";
    public static final String NATIVE_BARCODE_URL = "native://barcode";

    /**
     * Request codes passed to startActivityForResult, one per native action, so the result handler
     * can tell the results apart.
     */
    public static final int CAMERA_PICTURE = 1;
    public static final int GALLERY_PICTURE = 2;
    public static final int DO_UPLOAD = 3;
    public static final int SHOW_UPLOAD_HOWTO = 4;

    @Inject
    SessionController sessionController;

    private BelvevelFragmentActivity activity;

    private WebView webView;

    /**
     * Set by startCamera before the take-photo URL is routed and read by startCameraIntent as the
     * camera output target; it keeps its last value between calls.
     */
    private Uri imageUri;
    /**
     * Target saved while the user is sent to login; non-null means a redirect is pending.
     */
    private String redirectUrl;

    public WebViewController() {
        Injector.inject(this);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public String getUrl() {
        String result = null;
        if (webView != null) {
            result = webView.getUrl();
        }
        return result;
    }

    public void goBackToProduct() {
        if (webView != null) {
            // The step count is negative, such as -3 when the product page is three entries back,
            // or 0 when no product page is in the history.
            webView.goBackOrForward(WebUtil.getLastOpenedProductSteps(webView));
        }
    }

    /**
     * Navigate back inside the webview history if possible. Can handle back-button press.
     *
     * @return true if the webview is handling it, false if not.
     */
    public boolean handleBackSteps() {
        boolean result;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public boolean hasRedirectUrl() {
        return redirectUrl != null;
    }

    public void hideSearchBar() {
        webView.loadUrl("javascript:$('#search').trigger('appCloseSearchBar');");
    }

    /**
     * With a null WebView, only the activity is replaced, and the earlier view and its settings
     * stay in place.
     */
    public void init(final BelvevelFragmentActivity activity, final WebView webView) {
        this.activity = activity;

        if (webView != null) {
            this.webView = webView;
            initWebView();
        }
    }

    /**
     * Returns true when the URL was consumed here, so the caller must not load it. Prefixes are
     * checked in this order and the first match wins.
     */
    public boolean loadNative(String url) {
        boolean redirect = true;
        if (url.startsWith(NATIVE_PHOTO_UPLOAD_URL)) {
            showUploadGuide();
        } else if (url.startsWith(NATIVE_BARCODE_URL)) {
            startScan();
        } else if (url.startsWith(NATIVE_TAKE_PHOTO_URL)) {
            startCameraIntent();
        } else if (url.startsWith(NATIVE_CHOOSE_GALLERY_URL)) {
            startGalleryIntent();
        } else if (url.startsWith("app://open-dialog/?id=")) {
            int splitChar = url.indexOf('=');
            String id = url.substring(splitChar + 1);
            loadRelativeUrl(id);
        } else if (url.startsWith("tel:")) {
            activity.startActivity(IntentUtil.buildDialIntent(Uri.parse(url)));
        } else if (url.startsWith("mailto:")) {
            activity.startActivity(Intent.createChooser(IntentUtil.buildMailIntent(url), ""));
        } else {
            redirect = false;
        }
        return redirect;
    }

    /**
     * An empty path or "/" loads home, and a path containing the logout URL runs logout. A native
     * URL goes to loadNative, and anything else is made absolute, loaded and scrolled to the top.
     */
    public void loadRelativeUrl(String path) {
        if (!TextUtils.isEmpty(path) && !"/".equals(path)) {
            if (path.contains(sessionController.getLogoutUrl())) {
                doLogout();
            } else if (!loadNative(path)) {
                webView.loadUrl(UrlUtil.getAbsoluteUrl(path));
                activity.scrollToTop();
            }
        } else {
            //load home instead
            activity.loadHome();
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void onPageFinished() {
        webView.requestFocus();
        webView.loadUrl("javascript:if(typeof belvevel != 'undefined') belvevel.hybrid.getUserData()");
        // Calls the "android" object registered in initWebView and reads the element with id
        // mobilePageTitle.
        webView.loadUrl("javascript:window.android.setActivityTitle(document.getElementById('mobilePageTitle').innerHTML.trim())");
    }

    public void redirectIfPossible() {
        if (redirectUrl != null) {
            loadRelativeUrl(redirectUrl);
            // Cleared after routing, so the pending target is used once and a second call does
            // nothing.
            redirectUrl = null;
        }
    }

    public void restore(final Bundle savedInstanceState) {
        webView.restoreState(savedInstanceState);
    }

    public void showCart() {
        loadRelativeUrl(sessionController.getBasketUrl());
    }

    public void showKeyboard() {
        activity.showKeyboard(webView);
    }

    public void showOrderHistory() {
        doLoginOrLoadRelative(sessionController.getOrderHistoryUrl());
    }

    public void showSearchBar() {
        webView.loadUrl("javascript:$('#search').trigger('appOpenSearchBar');");
        activity.scrollToTop();
    }

    /**
     * The URI is stored before routing because, when logged out, the take-photo URL reaches
     * startCameraIntent only later through login and redirectIfPossible.
     */
    public void startCamera(final Uri imageUri) {
        this.imageUri = imageUri;
        doLoginOrLoadRelative(NATIVE_TAKE_PHOTO_URL);
    }

    public void startEANSearch(final String contents) {
        loadRelativeUrl(sessionController.getApiScanUrl().concat(contents));
    }

    public void startGallery() {
        doLoginOrLoadRelative(NATIVE_CHOOSE_GALLERY_URL);
    }

    public void startPhotoUpload() {
        showUploadGuide();
    }

    public void startPhotoUpload(final String filePath) {
        // Uses the newest history entry whose path ends in two digits and does not contain
        // specials, with the customer-picture segment removed. The value is null when no entry
        // matches.
        final String customerPictureUrl = WebUtil.getLastOpenedProductUrl(webView);
        activity.startActivityForResult(IntentUtil.buildPhotoUploadIntent(activity, customerPictureUrl, filePath), DO_UPLOAD);
    }

    /**
     * A new call while logged out replaces any earlier pending target.
     */
    private void doLoginOrLoadRelative(final String redirectUrl) {
        if (sessionController.isLoggedIn()) {
            loadRelativeUrl(redirectUrl);
        } else {
            this.redirectUrl = redirectUrl;
            loadRelativeUrl(sessionController.getLoginUrl());
        }
    }

    private void doLogout() {
        activity.showProgressLoadingBarDialog(true);
        sessionController.doLogout(new SessionController.LogoutCallback() {
            @Override
            public void failure() {
                activity.showServerError();
            }

            @Override
            public void success(final String path) {
                activity.loadHome(path);
            }
        });
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setSavePassword(false);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The name "android" is what page scripts reach as window.android, which onPageFinished
        // relies on.
        webView.addJavascriptInterface(new BelvevelJavaScriptInterface(activity), "android");

        final BelvevelWebViewClient webClient = new BelvevelWebViewClientImpl(activity);
        webView.setWebViewClient(webClient);

        // swallows javascript console messages
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(@NonNull ConsoleMessage cmsg) {
                return true;
            }
        });
        // Downloads are not handled inside the WebView; each one is handed to an external activity
        // through an intent built from its URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                activity.startActivity(IntentUtil.buildDownloadIntent(Uri.parse(url)));
            }
        });

        //zoom
        webView.setInitialScale(1);
        // Starting at the smallest scale with overview mode and a wide viewport makes the page
        // width fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
    }

    private void showUploadGuide() {
        activity.startActivityForResult(IntentUtil.buildUploadGuideIntent(activity), SHOW_UPLOAD_HOWTO);
    }

    private void startCameraIntent() {
        activity.startActivityForResult(IntentUtil.buildCameraIntent(imageUri), CAMERA_PICTURE);
    }

    private void startGalleryIntent() {
        activity.startActivityForResult(IntentUtil.buildGalleryIntent(), GALLERY_PICTURE);
    }

    private void startScan() {
        // The scanner starts only when PermissionUtil returns true.
        if (PermissionUtil.requestPermissionsForScanner(activity)) {
            activity.startScan();
        }
    }
}
