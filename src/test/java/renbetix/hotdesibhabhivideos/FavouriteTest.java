/*
 * Checks favourites. The heart button stores a video in the database, the heart still shows after
 * a simulated restart, and after a refresh a second tap removes the row. The My Favourite entry
 * lists the database rows and plays a tapped one through RenbeTixPlayerActivity with its id, title
 * and duration. With no network the entry only shows a toast and the page stays as it was.
 */
package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torvavel.adapter.FavVideoListAdapter;
import com.torvavel.drawer.DataHandler;
import com.welvarel.util.AssetsDataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class FavouriteTest extends AppTestBase {

    /**
     * The idle redraws the rows, so the heart read afterwards is the new one.
     */
    private void clickHeart(int position) {
        row(position).findViewById(R.id.ivbtn_favourite).performClick();
        idle();
    }

    @Test
    public void heartKeepsTheFavouriteAcrossARestartAndRemovesItAfterARefresh() throws Exception {
        launch();
        clickHeart(0);
        assertEquals(R.drawable.ic_favorite, heart(row(0)));

        // A restart: a new process starts with empty shared state.
        DataHandler.favList.clear();
        // Both static lists are emptied, but the database file stays, so after the next launch a
        // filled heart can only come from the database.
        DataHandler.categoryList.clear();
        // A second launch in the same test gives a new main activity.
        launch();
        assertEquals(R.drawable.ic_favorite, heart(row(0)));

        // The list is loaded again before the second tap, which should now remove the favourite.
        pullToRefresh();
        clickHeart(0);
        assertEquals(R.drawable.ic_favorite_border, heart(row(0)));
        // The database table is empty, so the second tap deleted the row.
        assertEquals(0, new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).getFavData().getCount());
    }

    @Test
    public void myFavouriteListsTheDatabaseAndPlaysATappedOne() throws Exception {
        // Stored straight into the database before launch, as if saved in an earlier run.
        new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).addFavData("v3", "Cat Video", "1:12");
        launch();

        // Tapping the entry switches the main screen's header and adapter instead of starting
        // another activity.
        drawerMenu().findViewById(R.id.tvFavor).performClick();
        idle();
        assertEquals("My Favourite", main.tvHeader.getText().toString());
        assertEquals(FavVideoListAdapter.class, main.recyclerView.getAdapter().getClass());
        assertEquals(Arrays.asList("Cat Video"), titles());

        row(0).findViewById(R.id.ll_row).performClick();
        // The favourites' player is started for a result, so it is read back as an
        // IntentForResult.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RenbeTixPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("v3", started.intent.getStringExtra("videoid"));
        assertEquals("Cat Video", started.intent.getStringExtra("videotitle"));
        assertEquals("1:12", started.intent.getStringExtra("videoduration"));
    }

    @Test
    public void myFavouriteOfflineOnlyToasts() throws Exception {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isInternetConnected returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        drawerMenu().findViewById(R.id.tvFavor).performClick();
        idle();

        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        // The header did not change, so the page was not switched.
        assertNotEquals("My Favourite", main.tvHeader.getText().toString());
    }
}
