/*
 * Drives the home screen's WebView under Robolectric and checks what the app does in response: the
 * loading dialog, the current section and the title, connection errors, links the app handles
 * itself, login, logout and the back key. home(), showPage(), backend and waitFor are inherited
 * from AppTest. Robolectric does not run the WebView client's callbacks here, so the tests call
 * them on the client taken from the shadow. Work that the app posts to the main looper only shows
 * after the looper is idled, so each check of that work comes after idle().
 */
package de.belvevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.photoupload.PhotoUploadHowToActivity;
import de.belvevel.lib.ui.HomeActivity;
import de.belvevel.lib.util.SectionsUtil.Section;
import de.belvevel.lib.util.web.BelvevelJavaScriptInterface;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebTest extends AppTest {

    @Test
    public void pageLoadShowsTheDialogThenSetsSectionTitleAndAsksThePage() throws Exception {
        HomeActivity home = home();
        // showPage hands back the page with the scripts it ran, in order: the first asks the page
        // for the user's data, the second for the activity title.
        PageWebView page = showPage(home, UrlUtil.getBaseUrl());
        assertFalse(home.isLoadingDialogShowing());
        assertEquals(Section.HOME, home.getCurrentSection());
        assertEquals(View.GONE, home.findViewById(R.id.product_title).getVisibility());
        assertTrue(page.scripts.get(0).contains("belvevel.hybrid.getUserData()"));
        assertTrue(page.scripts.get(1).contains("window.android.setActivityTitle"));

        WebView webView = home.findViewById(R.id.webview);
        String product = UrlUtil.getBaseUrl() + "shop/cats/12345";
        webView.loadUrl(product);
        // The client's callbacks are called around the load: onPageStarted must show the dialog,
        // and it must be hidden again once the page has finished and sent its title.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, product, null);
        assertTrue(home.isLoadingDialogShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, product);
        ((BelvevelJavaScriptInterface) page.getJavascriptInterface("android")).setActivityTitle("Cat tree");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isLoadingDialogShowing());
        // On a product page the title text replaces the logo toolbar, and the photo action is
        // offered in the options menu.
        assertEquals("Cat tree", home.getActionBar().getTitle());
        assertEquals(View.GONE, home.findViewById(R.id.logo_toolbar).getVisibility());
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.action_photo).isVisible());
    }

    @Test
    public void sectionsFollowTheUrlRules() throws Exception {
        HomeActivity home = home();
        WebView webView = home.findViewById(R.id.webview);
        // Paths and sections are paired by index, so both arrays must keep the same length and
        // order. Deeper paths such as "checkout/overview" and "checkout/finish" are tried before
        // the bare "checkout", and unknown paths such as "basket" end in DEFAULT.
        String[] paths = {"", "shop/cats/12345", "specials/12", "customerpicturedisplay/12345", "checkout/overview",
            "checkout/finish", "checkout", "shop/cats", "specialoffers", "account/orders/reorder", "account",
            "search?q=cat", "bonuspoints", "content/faq", "login", "basket"};
        Section[] sections = {Section.HOME, Section.PRODUCT_DETAILS, Section.SPECIAL_OFFERS, Section.UPLOAD_PHOTO,
            Section.CHECKOUT_OVERVIEW, Section.CHECKOUT_FINISH, Section.CHECKOUT, Section.SHOP, Section.SPECIAL_OFFERS,
            Section.REORDER, Section.ACCOUNT, Section.SEARCH, Section.BONUS, Section.SERVICE, Section.LOGIN,
            Section.DEFAULT};
        for (int i = 0; i < paths.length; i++) {
            webView.loadUrl(UrlUtil.getBaseUrl() + paths[i]);
            // The path is the failure message, so a failing pair names the URL that was mapped
            // wrongly.
            assertEquals(paths[i], sections[i], home.getCurrentSection());
        }
    }

    @Test
    public void loadAndSslErrorsShowTheConnectionErrorAndOptimizelyIsBlocked() throws Exception {
        HomeActivity home = home();
        WebView webView = home.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The request is a dynamic proxy: getUrl gives the base URL and every other method answers
        // true. For example, isForMainFrame is true, which makes the error count for the page
        // itself.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(UrlUtil.getBaseUrl()) : true);
        client.onReceivedError(webView, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no host"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.label_connection_error_headline),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Resetting clears the last dialog, so the next check proves that the SSL path showed its
        // own dialog.
        ShadowAlertDialog.reset();
        // SslErrorHandler has no public constructor, so the shadow creates one. wasCancelCalled
        // shows that the load was cancelled rather than allowed to proceed.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(webView, handler, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertEquals(home.getString(R.string.label_connection_error_headline),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // An Optimizely script gets a response with no data, so it is blocked. The shop's own
        // script gets null, which leaves the WebView to load it normally.
        assertNull(client.shouldInterceptRequest(webView, "https://cdn.optimizely.com/js/1.js").getData());
        assertNull(client.shouldInterceptRequest(webView, UrlUtil.getBaseUrl() + "app.js"));
    }

    @Test
    public void nativeLinksOpenTheirScreensAndIntents() throws Exception {
        HomeActivity home = home();
        WebView webView = home.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // True means the client handled the URL itself. The how-to guide is started for result
        // with request code 4, and the gallery picker with code 2.
        assertTrue(client.shouldOverrideUrlLoading(webView, "native://photoupload"));
        IntentForResult guide = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PhotoUploadHowToActivity.class.getName(), guide.intent.getComponent().getClassName());
        assertEquals(4, guide.requestCode);
        assertTrue(client.shouldOverrideUrlLoading(webView, "native://take_photo"));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "native://choose_gallery"));
        assertEquals(2, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://open-dialog/?id=/content/faq"));
        assertEquals(backend.getUrl() + "/content/faq", webView.getUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0800123"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:service@belvevel.de"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        // The shop's own pages return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, UrlUtil.getBaseUrl() + "shop"));
        // A download is handed to an activity with the file's URL as its data.
        shadowOf(webView).getDownloadListener().onDownloadStart(UrlUtil.getBaseUrl() + "bill.pdf", "", "", "", 1);
        assertEquals(UrlUtil.getBaseUrl() + "bill.pdf", shadowOf(home).getNextStartedActivity().getDataString());

        // payment pages: only iDEAL or Dotpay, and only after the payment router, preview or retry
        webView.loadUrl(UrlUtil.getBaseUrl() + "checkout/preview");
        // The page last loaded decides. After the checkout preview, a PayPal page stays in the
        // WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, UrlUtil.getBaseUrl() + "checkout/paypal"));
        webView.loadUrl(UrlUtil.getBaseUrl() + "shop");
        // From a shop page, even an iDEAL page is not opened outside the app.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.example/ideal"));
        webView.loadUrl(UrlUtil.getBaseUrl() + "paymentrouter");
        // After the payment router, a Dotpay page is sent to an outside activity with its URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://pay.example/dotpay"));
        assertEquals("https://pay.example/dotpay", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginOnlyActionLoadsTheLoginThenGoesOnWithTheUsersData() throws Exception {
        HomeActivity home = home();
        showPage(home, UrlUtil.getBaseUrl());
        // The gallery action needs a login. With no user, it leads to the login page, where the
        // soft keyboard must be shown.
        shadowOf(home).clickMenuItem(R.id.action_photo_gallery);
        String login = backend.getUrl() + "/login";
        PageWebView page = showPage(home, login);
        assertEquals(Section.LOGIN, home.getCurrentSection());
        InputMethodManager keyboard = home.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        ((BelvevelJavaScriptInterface) page.getJavascriptInterface("android")).setUserData("anna", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("anna", new UserController(RuntimeEnvironment.getApplication()).getSafeUserName());
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void logoutLinkLogsOutAndReloadsHomeWithTheLogoutPage() throws Exception {
        UserController userController = new UserController(RuntimeEnvironment.getApplication());
        // The credentials are stored before the activity starts, so it begins with a backend
        // session cookie.
        userController.setUserCredentials("anna", "secret");
        HomeActivity home = home();
        assertTrue(CookieManager.getInstance().getCookie(backend.getUrl()).contains("BSESSION"));
        WebView webView = home.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app://open-dialog/?id=/logout");
        // The logout does not finish the activity at once, so the test waits for isFinishing
        // before reading the activity started next.
        waitFor(home::isFinishing);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The home screen is started again with the logged-out page as its start URL.
        assertEquals(backend.getUrl() + "/?loggedout=true", next.getStringExtra(HomeActivity.START_URL));
        assertFalse(userController.hasCredentials());
        // The logout clears both the stored credentials and the backend's cookies.
        assertNull(CookieManager.getInstance().getCookie(backend.getUrl()));
    }

    @Test
    public void backGoesBackInTheWebHistoryThenLeaves() throws Exception {
        HomeActivity home = home();
        WebView webView = home.findViewById(R.id.webview);
        webView.loadUrl(UrlUtil.getBaseUrl() + "shop");
        // The first back key returns from the shop to the start page in the web history. The
        // second finds no history left and finishes the activity.
        home.onBackPressed();
        assertEquals(UrlUtil.getBaseUrl(), webView.getUrl());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
