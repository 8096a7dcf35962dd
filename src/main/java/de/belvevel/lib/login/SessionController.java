package de.belvevel.lib.login;

import android.app.Activity;
import android.webkit.CookieManager;

import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.api.model.Response;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Keeps the session with the backend: its start, the login with the stored credentials, the
 * logout and the navigation URLs that the session answers with. The API and the web view share
 * their cookies, so both are in the same session.
 */
@Singleton
public class SessionController {

    private final UserController userController;
    private SessionApi sessionApi;
    private String endpoint;
    private Response.Navigation navigation;

    @Inject
    public SessionController(final UserController userController) {
        this.userController = userController;
    }

    /**
     * Lets the API send and keep the web view's cookies.
     *
     * @param activity the activity being created
     */
    public void init(final Activity activity) {
        // Without this the CookieManager keeps no cookies, and the API would lose the session.
        CookieManager.getInstance().setAcceptCookie(true);
        // init runs for every activity, and this check keeps the handler set only once per
        // process.
        if (!(CookieHandler.getDefault() instanceof WebViewCookieHandler)) {
            CookieHandler.setDefault(new WebViewCookieHandler());
        }
    }

    /**
     * Points the API at the backend chosen now.
     *
     * @param activity the activity being resumed
     */
    public void onResume(final Activity activity) {
        // The API is rebuilt only when the backend root has changed. Until the first onResume,
        // sessionApi is null.
        if (!UrlUtil.getUrl().equals(endpoint)) {
            endpoint = UrlUtil.getUrl();
            sessionApi = new RestAdapter.Builder().setEndpoint(endpoint).build().create(SessionApi.class);
        }
    }

    /**
     * Starts the session, logged in when credentials are stored.
     */
    public void performInitialLogin(final Callback<Response> callback) {
        performLogin(callback);
    }

    /**
     * Logs in with the stored credentials.
     */
    public void performLogin(final Callback<Response> callback) {
        // Name and password are both null when nothing is stored.
        sessionApi.session(userController.getUserName(), userController.getPassword(), callback);
    }

    /**
     * Keeps the navigation of a session answer; an answer without one, such as a refused login,
     * keeps the known navigation.
     */
    public void setSessionResultFromResponse(final Response response) {
        if (response.getResult() != null && response.getResult().getNavigation() != null) {
            navigation = response.getResult().getNavigation();
        }
    }

    public boolean isLoggedIn() {
        return userController.hasCredentials();
    }

    /**
     * @return the absolute URL of the login page, as the web view reports it; null before a session
     *         started, as when a deep link opens the home screen first
     */
    public String getLoginUrl() {
        // The login path is made absolute so it can be compared with the URLs the web view
        // reports.
        return navigation == null ? null : UrlUtil.getAbsoluteUrl(navigation.getLogin());
    }

    /**
     * Needs a session answer first, since navigation is null until one arrives. The same holds for
     * the basket, order history and scan URLs.
     */
    public String getLogoutUrl() {
        return navigation.getLogout();
    }

    public String getBasketUrl() {
        return navigation.getBasket();
    }

    public String getOrderHistoryUrl() {
        return navigation.getOrderHistory();
    }

    /**
     * @return the search page's URL, to which the EAN is appended
     */
    public String getApiScanUrl() {
        return navigation.getApiScan();
    }

    /**
     * Logs out at the backend, then forgets the credentials and the session's cookies.
     */
    public void doLogout(final LogoutCallback callback) {
        sessionApi.logout(new Callback<Response>() {
            @Override
            public void success(final Response response, final retrofit.client.Response rawResponse) {
                // Both the credentials and the cookies go, so neither the API nor the web view
                // stays logged in.
                userController.clearUserCredentials();
                CookieUtil.deleteSessionCookies();
                // The page is resolved on the chosen root if it is relative.
                callback.success(UrlUtil.getAbsoluteUrl(response.getResult().getPage()));
            }

            @Override
            public void failure(final RetrofitError error) {
                // The credentials and cookies stay as they were.
                callback.failure();
            }
        });
    }

    /**
     * Told how the logout went.
     */
    public interface LogoutCallback {
        void failure();

        /**
         * @param path the absolute URL of the page to show
         */
        void success(String path);
    }

    /**
     * The paths are relative to the root chosen in onResume. The session call sends its fields as
     * a form.
     */
    interface SessionApi {
        @FormUrlEncoded
        @POST("/api/session")
        void session(@Field("username") String userName, @Field("password") String password, Callback<Response> callback);

        @POST("/api/logout")
        void logout(Callback<Response> callback);
    }

    /**
     * Hands the cookies of android's CookieManager to java.net connections and back.
     */
    static final class WebViewCookieHandler extends CookieHandler {
        private static final String HEADER_COOKIE = "Cookie";
        private static final String HEADER_SET_COOKIE = "Set-Cookie";

        @Override
        public Map<String, List<String>> get(final URI uri, final Map<String, List<String>> requestHeaders) {
            // All of the URI's cookies go in one Cookie header, in the form the CookieManager
            // returns them.
            String cookie = CookieManager.getInstance().getCookie(uri.toString());
            // No cookie means no header at all, sent as an empty map.
            return cookie == null ? Collections.<String, List<String>>emptyMap()
                    : Collections.singletonMap(HEADER_COOKIE, Collections.singletonList(cookie));
        }

        @Override
        public void put(final URI uri, final Map<String, List<String>> responseHeaders) {
            for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
                // Header names are compared ignoring case, as HTTP allows. A null key, such as a
                // status line, never matches.
                if (HEADER_SET_COOKIE.equalsIgnoreCase(header.getKey())) {
                    for (String cookie : header.getValue()) {
                        CookieManager.getInstance().setCookie(uri.toString(), cookie);
                    }
                }
            }
        }
    }
}
