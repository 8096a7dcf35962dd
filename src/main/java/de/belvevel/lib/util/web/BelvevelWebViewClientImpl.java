package de.belvevel.lib.util.web;

import de.belvevel.lib.ui.BelvevelFragmentActivity;

/**
 * The web view client of the app's screens.
 */
public class BelvevelWebViewClientImpl extends BelvevelWebViewClient {

    /**
     * Adds nothing to BelvevelWebViewClient but this public constructor.
     */
    public BelvevelWebViewClientImpl(final BelvevelFragmentActivity activity) {
        super(activity);
    }
}
