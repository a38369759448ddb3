/*
 * Checks the main list. The first launch shows every video in the file in file order, with its
 * duration, a thumbnail address built from its id and a heart that follows the database. A pull to
 * refresh replaces the list with the rewritten file. When the service cannot be reached, the
 * spinner stops and the list is empty.
 */
package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvarel.util.AssetsDataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MainListTest extends AppTestBase {

    @Test
    public void startListsEveryVideoWithItsDurationThumbnailAndHeart() throws Exception {
        // Only v2 is stored, so row 1 shows a filled heart and row 0 an empty one.
        new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).addFavData("v2", "Street Drummer", "4:05");
        launch();

        assertEquals("All", main.tvHeader.getText().toString());
        assertEquals(Arrays.asList("Office Prank", "Street Drummer", "Cat Video", "Train Ride"), titles());
        assertEquals("3:20", text(row(0), R.id.tv_video_duration));
        // Row 0's thumbnail address is built from its id, v1.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row(0).findViewById(R.id.ivPhoto))
                .startsWith("http://media-host.example/videos/thumbs/v1.jpg"));
        assertEquals(R.drawable.ic_favorite_border, heart(row(0)));
        assertEquals(R.drawable.ic_favorite, heart(row(1)));
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        launch();
        // The file is rewritten after launch, so only the next load can see the new content.
        writeVideos("music,v9,New Song,2:00," + day(1));

        pullToRefresh();

        // The old rows are gone: a refresh replaces the list and does not merge into it.
        assertEquals(Arrays.asList("New Song"), titles());
    }

    @Test
    public void unreachableServiceStopsTheSpinnerWithAnEmptyList() throws Exception {
        // Stopped before launch, so the very first load fails.
        service.stop();

        launch();

        assertFalse(main.swipeRefreshLayout.isRefreshing());
        assertEquals(0, main.recyclerView.getAdapter().getItemCount());
    }
}
