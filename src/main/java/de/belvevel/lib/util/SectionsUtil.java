/*
 * Classifies the web view's current URL into a Section of the app, mostly by substring matching,
 * and offers static URL tests for payment, product, search and upload pages. getSection reads the
 * URL and back history from the injected WebViewController and the login URL from the
 * SessionController. The injection in the constructor must therefore run before getSection is
 * called. The static helpers need no injection and work on any URL string.
 */
package de.belvevel.lib.util;

import de.belvevel.lib.Injector;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;

public class SectionsUtil {
    private static final String SHOP = "shop";
    private static final String CHECKOUT = "checkout";
    /**
     * These composed paths also contain CHECKOUT, so getSection must test them before the generic
     * checkout match.
     */
    private static final String CHECKOUT_OVERVIEW = CHECKOUT+"/overview";
    private static final String CHECKOUT_FINISH = CHECKOUT+"/finish";
    private static final String CHECKOUT_PAYMENT_BELVEVEL = "payments.belvevel.com";
    private static final String CHECKOUT_PAYPAL = "paypal.com";
    private static final String ACCOUNT = "account";
    private static final String SEARCH = "search";
    private static final String SPECIALS = "specials";
    private static final String SPECIAL = "special";
    private static final String SPECIAL_OFFERS = "specialoffers";
    private static final String BONUSPOINTS = "bonuspoints";
    private static final String CONTENT = "content";

    private static final String CUSTOMER_PICTURES = "customerpicturedisplay";
    private static final String PREVIEW = "preview";    
    private static final String RETRY_PAYMENT = "/account/orders/detail/";

    private static final String REORDER_APP = "reorderapp";
    private static final String REORDERS_ACCOUNT = "account/orders/reorder";
    private static final String REORDERS_PRODUCT = "reOrderProducts.htm";



    private static final String PAYMENT_ROUTER = "paymentrouter";
    private static final String IDEAL = "ideal";
    private static final String DOT_PAY = "dotpay";

    @Inject
    WebViewController webViewController;

    @Inject
    SessionController sessionController;


    public enum Section {
        HOME, SHOP, CHECKOUT, CHECKOUT_OVERVIEW, CHECKOUT_FINISH, ACCOUNT, SEARCH, SPECIAL_OFFERS, BONUS, SERVICE, DEFAULT, UPLOAD_PHOTO, PRODUCT_DETAILS, LOGIN, UPLOAD_HOWTO, REORDER;
    }

    public static boolean isHome(String url){
        return UrlUtil.isHome(url);
    }

    /**
     * True only on a move from a payment-router, preview or order-retry page to an iDEAL or Dotpay
     * page. A null on either side yields false.
     */
    public static boolean isPaymentPageThatRequiresNativeBrowser(String lastUrl, String currentUrl) {
        if (lastUrl == null || currentUrl == null) {
            return false;
        }
        boolean leftCheckout = lastUrl.contains(PAYMENT_ROUTER) || lastUrl.contains(PREVIEW) || lastUrl.contains(RETRY_PAYMENT);
        boolean onExternalPaymentBrowser = false;
        if(currentUrl.contains(IDEAL) || currentUrl.contains(DOT_PAY)){
            onExternalPaymentBrowser = true;
        }
        return leftCheckout && onExternalPaymentBrowser;
    }


    /**
     * Counts a path as a product page when NumberUtil accepts its last two characters as numeric.
     * For example, a path ending in "/12345" is judged on "45". Paths of two characters or fewer
     * are judged whole. Customer picture URLs and paths containing "specials" never match.
     */
    public static boolean isProductDetails(String url) {
        boolean isDetails = false;
        if (!isCustomerPictures(url)) {
            String path = UrlUtil.getPath(url);
            int startIndex = 0;
            if(path.length() > 2){
                startIndex = path.length()-2;
            }
            isDetails = NumberUtil.isNumeric(path.substring(startIndex)) //check, if ends with number for products
                    && !path.contains(SPECIALS);                         //except special products

        }
        return isDetails;
    }

    public static boolean isSearch(String url) {
        return url.contains(SEARCH);
    }

    /**
     * Matches when shown in the photo upload screen with a URL and either there is no history to go
     * back to or the page is a reorder page inside the reorder app.
     */
    public static boolean isUploadHowTo(boolean isPhotoUploadActivity, boolean canGoBack, String url){
        return isPhotoUploadActivity && url != null && (!canGoBack || isReorderUploadUrl(url));
    }

    private static boolean isCheckoutUrl(String url){
        return url.contains(CHECKOUT) ||
                url.contains(CHECKOUT_PAYMENT_BELVEVEL) ||
                url.contains(CHECKOUT_PAYPAL);
    }

    private static boolean isCustomerPictures(String url){
        return url.contains(CUSTOMER_PICTURES);
    }

    /**
     * Requires a reorder path and, in the same URL, the reorder-app marker.
     */
    private static boolean isReorderUploadUrl(String url){
        return isReorderUrl(url) && url.contains(REORDER_APP);
    }

    private static boolean isReorderUrl(String url){
        return url.contains(REORDERS_ACCOUNT) || url.contains(REORDERS_PRODUCT);
    }

    public SectionsUtil(){
        Injector.inject(this);
    }

    /**
     * The first matching branch wins, so order is significant. A URL containing
     * "checkout/overview" also contains "checkout", so moving the generic checkout test up would
     * return CHECKOUT instead of CHECKOUT_OVERVIEW. Likewise UPLOAD_HOWTO precedes REORDER: a
     * reorder-app reorder page inside the photo upload screen becomes UPLOAD_HOWTO.
     */
    public Section getSection(boolean isPhotoUploadActivity){
        String url = webViewController.getUrl();
        // A URL without a parsable path falls back to DEFAULT before any substring test runs.
        if (url == null || UrlUtil.getPath(url) == null) {
            return Section.DEFAULT;
        } else if (isCustomerPictures(url)) {
            return Section.UPLOAD_PHOTO;
        } else if (isProductDetails(url)) {
            return Section.PRODUCT_DETAILS;
        } else if (url.contains(CHECKOUT_OVERVIEW)) {
            return Section.CHECKOUT_OVERVIEW;
        } else if (url.contains(CHECKOUT_FINISH)) {
            return Section.CHECKOUT_FINISH;
        } else if (isCheckoutUrl(url)) {
            return Section.CHECKOUT;
        } else if (url.contains(SHOP)) {
            return Section.SHOP;
        } else if (url.contains(SPECIAL_OFFERS) || url.contains(SPECIAL)){
            return Section.SPECIAL_OFFERS;
        } else if (isUploadHowTo(isPhotoUploadActivity, webViewController.canGoBack(), url)) {
            return Section.UPLOAD_HOWTO;
        } else if (isReorderUrl(url)) {
            return Section.REORDER;
        } else if (url.contains(ACCOUNT)) {
            return Section.ACCOUNT;
        } else if (SectionsUtil.isSearch(url)) {
            return Section.SEARCH;
        } else if (url.contains(BONUSPOINTS)) {
            return Section.BONUS;
        } else if (url.contains(CONTENT)) {
            return Section.SERVICE;
        } else if (url.equals(sessionController.getLoginUrl())){
            return Section.LOGIN;
        } else if (isHome(url)){
            return Section.HOME;
        } else {
            return Section.DEFAULT;
        }
    }
}
