package de.belvevel.lib.ui.util;

import de.belvevel.lib.util.SectionsUtil;

/**
 * Decides where the product title shows.
 */
public final class TitleUtil {

    private TitleUtil() {
    }

    /**
     * @return true on product details
     */
    public static boolean shouldShowTitle(final SectionsUtil.Section section) {
        // Every other section, null included, shows no title.
        return section == SectionsUtil.Section.PRODUCT_DETAILS;
    }
}
