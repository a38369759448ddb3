/*
 * Base for the Robolectric tests. Before each test it empties DataHandler's static lists, writes a
 * four-video CSV with dates counted back from today, starts the local VideoService on that file as
 * the http proxy and grants the permissions. After each test it stops the service, destroys the
 * ImageLoader singleton if it was set up and deletes the file. Helpers launch the main activity,
 * drive a pull to refresh, and read rows, titles, heart icons and the drawer menu. Tests can
 * rewrite the file with writeVideos between loads.
 */
package renbetix.hotdesibhabhivideos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvavel.drawer.DataHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import videoservice.VideoService;

/**
 * Each test: the web service stand-in on a data file dated from today, the manifest's permissions
 * granted, and DataHandler's shared state as after a fresh start of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public abstract class AppTestBase {

    protected Path videos;
    protected VideoService service;
    protected RenbeTixMainActivity main;

    @Before
    public void startService() throws IOException {
        // DataHandler's lists are static, so without this one test's data would carry into the
        // next while the class stays loaded.
        DataHandler.clearData();
        DataHandler.categoryList.clear();
        DataHandler.favList.clear();
        videos = Files.createTempFile("videos", ".csv");
        // Each line is category, id, title, duration and date, dated 0, 3, 6 and 7 days ago;
        // DrawerTest expects only the first three in Latest, so the last sits just outside that
        // window.
        writeVideos("comedy,v1,Office Prank,3:20," + day(0), "music,v2,Street Drummer,4:05," + day(3),
                "comedy,v3,Cat Video,1:12," + day(6), "travel,v4,Train Ride,6:48," + day(7));
        // The service starts before any activity launches, so the first load already goes through
        // it.
        service = AppStart.startService(videos.toString());
        AppStart.grantPermissions();
    }

    @After
    public void stopService() throws IOException {
        service.stop();
        // The singleton outlives a test, and destroying it gives the next test a loader that has
        // not been set up.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // The file is deleted only after the service that reads it has stopped.
        Files.delete(videos);
    }

    protected void writeVideos(String... lines) throws IOException {
        Files.write(videos, Arrays.asList(lines));
    }

    /**
     * The date the given number of days before today, as the service sends it.
     */
    protected static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        // Calendar.add rolls over month and year boundaries, so a few days back from the first of
        // a month lands in the previous month; the format puts the day first and the year last, in
        // the default time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    protected RenbeTixMainActivity launch() throws InterruptedException {
        main = AppStart.launch();
        // AppStart.launch returns once the spinner stops; this idle runs whatever that load has
        // posted to the main thread since.
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A pull to refresh, as the user's gesture reaches the listener; waits for the load to end.
     */
    protected void pullToRefresh() throws Exception {
        // Reflection reads SwipeRefreshLayout's private listener field; if the support library
        // names it differently, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as a real pull does before onRefresh, so the wait below does
        // not return at once on a layout that is not yet refreshing.
        main.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.swipeRefreshLayout)).onRefresh();
        AppStart.waitUntil(() -> !main.swipeRefreshLayout.isRefreshing());
        idle();
    }

    protected View row(int position) {
        idle();
        // Idling first lets the list lay out its rows; findViewByPosition returns null for a row
        // that is not laid out, and the h1000dp screen on the class gives the rows room to be laid
        // out.
        return main.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected List<String> titles() {
        List<String> titles = new ArrayList<String>();
        // The count comes from the adapter, so a row that is not laid out gives null here and text
        // then throws.
        for (int i = 0; i < main.recyclerView.getAdapter().getItemCount(); i++) {
            titles.add(text(row(i), R.id.tv_video_title));
        }
        return titles;
    }

    protected static int heart(View row) {
        // Returns the resource id the button's drawable was created from, so tests compare it with
        // R.drawable.ic_favorite or ic_favorite_border.
        return shadowOf(((ImageButton) row.findViewById(R.id.ivbtn_favourite)).getDrawable()).getCreatedFromResId();
    }

    protected ListView drawerMenu() {
        // BaseActivity adds the GlobalMenuView as the first child of vNavigation; the cast expects
        // that view to be a ListView.
        return (ListView) ((ViewGroup) main.findViewById(R.id.vNavigation)).getChildAt(0);
    }
}
