package de.belvevel.lib.ui.util;

import android.app.Activity;
import android.view.Menu;

import de.belvevel.R;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds the toolbar's items for the section on show and handles those that no activity does.
 */
@Singleton
public class ActionBarItemsController {

    private final WebViewController webViewController;

    @Inject
    public ActionBarItemsController(final WebViewController webViewController) {
        this.webViewController = webViewController;
    }

    /**
     * Adds the items that fit the section: the photo item on product details, camera and gallery
     * on the customer pictures page, basket, search and scan on the others.
     */
    public void addNavigationItems(final Activity activity, final Menu menu, final SectionsUtil.Section section) {
        // Inflating adds every item, so each item's visibility is then set for this section.
        activity.getMenuInflater().inflate(R.menu.menu_main, menu);
        boolean productDetails = section == SectionsUtil.Section.PRODUCT_DETAILS;
        boolean customerPictures = section == SectionsUtil.Section.UPLOAD_PHOTO;
        // Every other section, null included, shows the shopping items.
        boolean shopping = !productDetails && !customerPictures;
        menu.findItem(R.id.action_photo).setVisible(productDetails);
        menu.findItem(R.id.action_photo_camera).setVisible(customerPictures);
        menu.findItem(R.id.action_photo_gallery).setVisible(customerPictures);
        menu.findItem(R.id.action_basket).setVisible(shopping);
        menu.findItem(R.id.action_search).setVisible(shopping);
        menu.findItem(R.id.action_scan).setVisible(shopping);
    }

    /**
     * @param id the id of the selected item
     * @return true if the item was handled here
     */
    public boolean handleItemClicked(final int id) {
        // Only the scan item is handled here. When loadNative returns false, the activity handles
        // the item.
        return id == R.id.action_scan && webViewController.loadNative(WebViewController.NATIVE_BARCODE_URL);
    }
}
