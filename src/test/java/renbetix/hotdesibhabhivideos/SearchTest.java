/*
 * Expands the toolbar search view, types a two-letter and then a four-letter query, and collapses
 * it, checking the row count and pull-to-refresh state at each step.
 */
package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import org.junit.Test;

import java.util.Arrays;

public class SearchTest extends AppTestBase {

    @Test
    public void searchListsMatchesFromThreeCharactersAndClosingRestoresTheCategory() throws Exception {
        launch();
        MenuItem item = main.mToolBar.getMenu().findItem(R.id.action_search);
        main.mToolBar.getMenu().performIdentifierAction(R.id.action_search, 0);
        idle();
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        assertTrue(MenuItemCompat.isActionViewExpanded(item));
        // Pull-to-refresh must be off while the search view is open and must be on again once it
        // is collapsed.
        assertFalse(main.swipeRefreshLayout.isEnabled());

        searchView.setQuery("dr", false);
        idle();
        // "dr" has only two characters, so no search runs and all 4 rows stay; filtered, "Street
        // Drummer" alone would match.
        assertEquals(4, main.recyclerView.getAdapter().getItemCount());

        searchView.setQuery("DRUM", false);
        // "DRUM" must still match "Street Drummer", so case is ignored; the test waits for the
        // count to reach 1 rather than reading it at once.
        AppStart.waitUntil(() -> main.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Street Drummer"), titles());

        MenuItemCompat.collapseActionView(item);
        idle();
        // Collapsing must bring back the "All" header and its 4 rows.
        assertEquals("All", main.tvHeader.getText().toString());
        assertEquals(4, titles().size());
        assertTrue(main.swipeRefreshLayout.isEnabled());
    }
}
