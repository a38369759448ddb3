/*
 * Puts a new VideoListAdapter1 on the main list, fills it with the "all" category from DataHandler
 * and checks the titles in order, the first row's duration and its thumbnail size.
 */
package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvavel.adapter.VideoListAdapter1;
import com.torvavel.drawer.DataHandler;
import com.welvarel.util.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoListAdapter1Test extends AppTestBase {

    @Test
    public void rowsShowTheVideosWithAFullWidthSixteenByNineThumbnail() throws Exception {
        launch();
        VideoListAdapter1 adapter = new VideoListAdapter1(main, ImageLoader.getInstance());
        main.recyclerView.setAdapter(adapter);

        // addAll is given a new ArrayList built from the category's entries, not the list held in
        // DataHandler.mapCategory.
        adapter.addAll(new ArrayList<DataHandler.VideoEntry>(DataHandler.mapCategory.get("all")));

        assertEquals(Arrays.asList("Office Prank", "Street Drummer", "Cat Video", "Train Ride"), titles());
        assertEquals("3:20", text(row(0), R.id.tv_video_duration));
        ViewGroup.LayoutParams thumbnail = row(0).findViewById(R.id.ivPhoto).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, thumbnail.width);
        // The height is width × 9 / 16 in integer arithmetic: a width of 1080 gives 9720 / 16 =
        // 607, the .5 dropped.
        assertEquals(Utils.getScreenWidth() * 9 / 16, thumbnail.height);
    }
}
