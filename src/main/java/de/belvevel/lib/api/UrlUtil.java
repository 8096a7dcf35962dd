package de.belvevel.lib.api;

import android.net.Uri;
import android.text.TextUtils;

import de.belvevel.lib.util.web.WebUtil;

/**
 * Holds the backend root that the app and its web view talk to, and builds URLs on it.
 */
public final class UrlUtil {

    /**
     * The live shop, the backend unless another is chosen.
     */
    public static final String LIVE_URL = "https://www.belvevel.de";
    private static final String SLASH = "/";
    /**
     * Held only in this static field, so a chosen root lasts as long as the process.
     */
    private static String url = LIVE_URL;

    private UrlUtil() {
    }

    public static String getUrl() {
        return url;
    }

    /**
     * Chooses the backend root, e.g. in the backend selection.
     *
     * @param backendUrl the root without a path
     */
    public static void setUrl(final String backendUrl) {
        url = backendUrl;
    }

    /**
     * @return the start page of the web site
     */
    public static String getBaseUrl() {
        return WebUtil.buildUrl(url, SLASH);
    }

    /**
     * @return the host of the given URL
     */
    public static String getURLDomain(final String anyUrl) {
        return Uri.parse(anyUrl).getHost();
    }

    /**
     * @return the path of the given URL, or null when it has none
     */
    public static String getPath(final String anyUrl) {
        String path = Uri.parse(anyUrl).getPath();
        return TextUtils.isEmpty(path) ? null : path;
    }

    /**
     * @return the path on the backend root; an absolute URL stays as it is
     */
    public static String getAbsoluteUrl(final String path) {
        // A relative path such as /basket is joined to the chosen backend root.
        return Uri.parse(path).isAbsolute() ? path : WebUtil.buildUrl(url, path);
    }

    /**
     * @return true for the start page of the backend, whatever its query
     */
    public static boolean isHome(final String anyUrl) {
        return TextUtils.equals(getURLDomain(anyUrl), getURLDomain(url)) && SLASH.equals(getPath(anyUrl));
    }
}
