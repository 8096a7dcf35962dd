package de.belvevel.lib.util.web;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.util.NumberUtil;
import de.belvevel.lib.util.SectionsUtil;

public class WebUtil {

    private static final String CUSTOMER_PICTURE = "customerpicturedisplay/";
    private static final String SLASH = "/";

    /**
     * Concatenates a list of path segments to build a Url, ensuring each segment is separated by '/'.
     *
     * @param urlSegments the Strings containing the path segments.
     * @return the concatenated segments as a String.
     */
    public static String buildUrl(final String... urlSegments) {
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < urlSegments.length; i++) {
            sb.append(urlSegments[i]);

            if (!urlSegments[i].endsWith(SLASH) && i < urlSegments.length - 1 && !urlSegments[i + 1].startsWith(SLASH)) {
                sb.append(SLASH);
            }
        }

        return sb.toString();
    }

    /**
     * Returns the number of steps to go back if the user wants to return to the product
     *
     * @return the steps
     */
    public static int getLastOpenedProductSteps(final WebView webView) {
        int steps = 0;
        if (webView != null && webView.copyBackForwardList() != null) {
            final WebBackForwardList history = webView.copyBackForwardList();
            for (int i = 1; i < history.getSize(); i++) {
                final WebHistoryItem item = history.getItemAtIndex(history.getCurrentIndex() - i);
                if (item != null && SectionsUtil.isProductDetails(item.getUrl())) {
                    return i * -1;
                }
            }
        }
        return steps;
    }

    /**
     * Returns the relative url of the last opened product to navigate back to the product.
     *
     * @return the url
     */
    public static String getLastOpenedProductUrl(final WebView webView) {
        String path = null;
        final WebBackForwardList history = webView.copyBackForwardList();
        for (int i = 0; i < history.getSize(); i++) {
            final WebHistoryItem item = history.getItemAtIndex(history.getCurrentIndex() - i);
            if (item == null) {
                continue;
            }
            final String url = item.getUrl();

            path = UrlUtil.getPath(url);
            // The last two characters decide the match, for example "/p/12345" is checked as "45".
            // Paths of two characters or fewer are checked whole.
            final int start = path.length() > 2 ? path.length() - 2 : 0;

            if (!NumberUtil.isNumeric(path.substring(start)) || path.contains("specials")) {
                path = null;
                continue;
            }
            break;
        }

        // Drops the picture segment so the result points at the product path itself.
        if (path != null && path.contains(CUSTOMER_PICTURE)) {
            path = path.replace(CUSTOMER_PICTURE, "");
        }

        return path;
    }
}
