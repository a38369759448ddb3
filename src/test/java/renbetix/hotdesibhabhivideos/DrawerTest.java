/*
 * Checks the navigation drawer built from the service's categories: the order of its labels,
 * opening a category so that the header and list change and the drawer closes, the seven-day
 * Latest filter, and the hidden category block when the service cannot be reached. The last test
 * catches the moment after a load's result is queued for the main thread and before that thread
 * runs it, and checks that the drawer's ListView still agrees with its adapter then.
 */
package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerTest extends AppTestBase {

    /**
     * Opens the drawer and idles so the ListView lays out its rows, then searches only the rows
     * after the header views; an unknown label fails the test with the label named.
     */
    private View openDrawerRow(String label) {
        main.getDrawerLayout().openDrawer(Gravity.START);
        idle();
        ListView menu = drawerMenu();
        // getChildCount counts only rows that are laid out, which the drawer's height has to
        // allow.
        for (int i = menu.getHeaderViewsCount(); i < menu.getChildCount(); i++) {
            if (text(menu.getChildAt(i), R.id.tvLabel).equals(label)) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer row " + label);
    }

    @Test
    public void drawerListsCategoriesInServiceOrderAndOpensOne() throws Exception {
        launch();
        openDrawerRow("All");
        ListView menu = drawerMenu();
        List<String> labels = new ArrayList<String>();
        for (int i = menu.getHeaderViewsCount(); i < menu.getChildCount(); i++) {
            labels.add(text(menu.getChildAt(i), R.id.tvLabel));
        }
        // All and Latest come first, then the service's categories in the order it sends them,
        // here comedy, music and travel from the base file.
        assertEquals(Arrays.asList("All", "Latest", "Comedy", "Music", "Travel"), labels);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_category).getVisibility());

        openDrawerRow("Comedy").performClick();
        idle();

        assertFalse(main.getDrawerLayout().isDrawerOpen(Gravity.START));
        assertEquals("Comedy", main.tvHeader.getText().toString());
        // Only v1 and v3 are comedy, and they keep the file's order.
        assertEquals(Arrays.asList("Office Prank", "Cat Video"), titles());
    }

    @Test
    public void categoryBlockStaysHiddenUntilCategoriesLoad() throws Exception {
        // The service is stopped before launch, so the category load fails.
        service.stop();
        launch();

        assertEquals(View.GONE, drawerMenu().findViewById(R.id.ll_category).getVisibility());
        // Adapter count minus header views is the number of category rows: zero.
        assertEquals(0, drawerMenu().getAdapter().getCount() - drawerMenu().getHeaderViewsCount());
    }

    @Test
    public void latestListsTheLastSevenDaysTodayIncluded() throws Exception {
        launch();

        openDrawerRow("Latest").performClick();
        idle();

        assertEquals("Latest", main.tvHeader.getText().toString());
        // Videos dated 0, 3 and 6 days ago are listed and the one from 7 days ago is not, so the
        // window covers today and the six days before it.
        assertEquals(Arrays.asList("Office Prank", "Street Drummer", "Cat Video"), titles());
    }

    @Test
    public void aLoadChangesTheDrawerOnlyWhenItsResultReachesTheMainThread() throws Exception {
        // Built directly instead of through launch, which would wait until the load ends.
        main = Robolectric.buildActivity(RenbeTixMainActivity.class).setup().get();
        idle();
        ListView menu = drawerMenu();
        // The load's answer is in and queued for the main thread, which has not taken it yet.
        long end = System.currentTimeMillis() + 20000;
        // A queued result makes the main looper busy, so the loop stops as soon as one arrives,
        // without running it; after 20 seconds it gives up silently.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        // Nothing has changed under the drawer's list: it still agrees with its adapter.
        assertEquals(menu.getCount(), menu.getAdapter().getCount());

        // The main thread now runs the queued result and the rest of the load.
        AppStart.waitUntil(() -> !main.swipeRefreshLayout.isRefreshing());
        // Five rows: All, Latest and the three categories.
        assertEquals(5, drawerMenu().getAdapter().getCount() - drawerMenu().getHeaderViewsCount());
    }
}
