/*
 * Checks which page the home screen's web view loads for each kind of start intent, and that a
 * deep link given to the splash survives the session start and opens its page. Each case builds a
 * new HomeActivity from a copy of the intent that the splash produced.
 */
package de.belvevel.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void loadsTheStartUrlElseTheDeepLinkElseTheBaseUrl() throws Exception {
        Intent start = startApp();
        String basket = backend.getUrl() + "/basket";
        // No extra or data loads the base URL; a START_URL extra wins; a belvevel: link appends
        // its scheme-specific part to the base URL; any other scheme falls back to the base URL.
        assertEquals(UrlUtil.getBaseUrl(), loadedBy(new Intent(start)));
        assertEquals(basket, loadedBy(new Intent(start).putExtra(HomeActivity.START_URL, basket)));
        assertEquals(UrlUtil.getBaseUrl() + "shop/cats/12345",
                loadedBy(new Intent(start).setData(Uri.parse("belvevel:shop/cats/12345"))));
        assertEquals(UrlUtil.getBaseUrl(), loadedBy(new Intent(start).setData(Uri.parse("other:shop/cats"))));
    }

    @Test
    public void deepLinkStartsTheSessionThenOpensItsPage() throws Exception {
        // The link goes to the splash, whose next intent has to carry it on to the home screen.
        Intent link = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("belvevel:garden/roses/4711")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        WebView webView = home.findViewById(R.id.webview);
        assertEquals(UrlUtil.getBaseUrl() + "garden/roses/4711", webView.getUrl());
        shadowOf(home).clickMenuItem(R.id.action_basket);
        assertEquals(backend.getUrl() + "/basket", webView.getUrl());
    }

    private static String loadedBy(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return ((WebView) home.findViewById(R.id.webview)).getUrl();
    }
}
