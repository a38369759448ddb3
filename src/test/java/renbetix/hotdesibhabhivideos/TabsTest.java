/*
 * Builds the three-page ViewPager by hand inside the main activity, with three titles and the
 * shared ImageLoader, and checks each page's list. The first two pages must each show four rows
 * once their refresh spinners stop, and the favourites page one row for the single favourite
 * stored before the activity is built. The activity is then recreated and the pages must come back
 * as the same fragment classes in the same order.
 */
package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvarel.tabs.AllLatestFragment;
import com.welvarel.tabs.LatestFragment;
import com.welvarel.tabs.MyFavouriteFragment;
import com.welvarel.tabs.ViewPagerMainAdapter;
import com.welvarel.util.AssetsDataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class TabsTest extends AppTestBase {

    private static int rows(Fragment page) {
        return ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static boolean spinning(Fragment page) {
        return ((SwipeRefreshLayout) page.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    @Test
    public void pagesLoadTheirListsAndTheFavouritesPageListsTheFavourites() throws Exception {
        // The favourite is stored before the activity exists, so the favourites page must list
        // exactly this one row.
        new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).addFavData("v4", "Train Ride", "6:48");
        // The controller is kept because recreate() is called on it at the end.
        ActivityController<RenbeTixMainActivity> controller = Robolectric.buildActivity(RenbeTixMainActivity.class).setup();
        main = controller.get();
        idle();
        ViewPager pager = new ViewPager(main);
        // A view without an id saves no state, and the pager's state is needed when the activity
        // is recreated.
        pager.setId(View.generateViewId());
        main.addContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewPagerMainAdapter adapter = new ViewPagerMainAdapter(main.getSupportFragmentManager(), 3,
                new CharSequence[]{"All", "Latest", "My Favourite"}, ImageLoader.getInstance());
        pager.setAdapter(adapter);
        idle();
        assertEquals("My Favourite", adapter.getPageTitle(2));

        // A ViewPager's default offscreen limit of one creates only pages 0 and 1 at first, so
        // these two exist now and page 2 does not yet.
        final Fragment all = main.getSupportFragmentManager().getFragments().get(0);
        final Fragment latest = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(all instanceof AllLatestFragment);
        assertTrue(latest instanceof LatestFragment);
        // Rows are counted only after both spinners have stopped, so the counts are read once
        // loading has finished.
        AppStart.waitUntil(() -> !spinning(all) && !spinning(latest));
        assertEquals(4, rows(all));
        assertEquals(4, rows(latest));

        // Moving to page 2 makes the pager create the favourites page, the third fragment in the
        // manager.
        pager.setCurrentItem(2);
        idle();
        Fragment favourites = main.getSupportFragmentManager().getFragments().get(2);
        assertTrue(favourites instanceof MyFavouriteFragment);
        assertEquals(1, rows(favourites));
        // The favourites page must not be spinning straight after idle(), with no wait needed.
        assertFalse(spinning(favourites));

        // A configuration change: the system makes the pages anew from their saved state.
        controller.recreate();
        // The fragments are read from controller.get(), the new activity, because recreate()
        // replaces the instance that main still refers to.
        List<Fragment> restored = controller.get().getSupportFragmentManager().getFragments();
        assertTrue(restored.get(0) instanceof AllLatestFragment);
        assertTrue(restored.get(1) instanceof LatestFragment);
        assertTrue(restored.get(2) instanceof MyFavouriteFragment);
    }
}
