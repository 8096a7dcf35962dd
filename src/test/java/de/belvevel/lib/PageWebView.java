package de.belvevel.lib;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's web view as a real one behaves: a loaded page enters the history, and a
 * javascript: URL runs in the page (kept here) without changing the page's URL.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    /**
     * In call order; tests read the last entry.
     */
    public final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Checked first, so a script call never replaces the page's URL that the menu tests read.
        if (url.startsWith("javascript:")) {
            scripts.add(url);
        } else {
            // Makes this the URL getUrl returns and a step that going back can return to.
            pushEntryToHistory(url);
        }
    }
}
