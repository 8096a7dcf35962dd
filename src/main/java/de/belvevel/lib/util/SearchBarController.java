package de.belvevel.lib.util;

import de.belvevel.R;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens and closes the page's search bar from the toolbar's search item.
 */
@Singleton
public class SearchBarController {

    private final WebViewController webViewController;
    /**
     * Tracked here because the page's own state is never read back.
     */
    private boolean searchBarShown;

    @Inject
    public SearchBarController(final WebViewController webViewController) {
        this.webViewController = webViewController;
    }

    /**
     * Toggles the search bar when the search item was selected.
     *
     * @param id the id of the selected item
     * @return true if the item was the search item
     */
    public boolean onOptionsItemSelected(final int id) {
        if (id != R.id.action_search) {
            return false;
        }
        if (searchBarShown) {
            webViewController.hideSearchBar();
        } else {
            webViewController.showSearchBar();
        }
        // Flipped after the call, so it records what was just asked of the page.
        searchBarShown = !searchBarShown;
        return true;
    }

    /**
     * A search page comes with its search bar open; any other page with it closed.
     *
     * @param url the URL of the loaded page
     */
    public void onPageFinished(final String url) {
        // Each finished load resets the state, because a new page brings its own search bar.
        searchBarShown = SectionsUtil.isSearch(url);
    }
}
