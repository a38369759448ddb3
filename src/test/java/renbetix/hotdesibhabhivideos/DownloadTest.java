/*
 * Checks the download flow. The download button on a row queues a DownloadManager request into a
 * VideoLab folder under the public Downloads folder when storage permission is granted, and does
 * nothing when it is denied. The drawer's Download entry opens RenbeTixDownloadVideoActivity,
 * which fills its list from the MediaProvider registered here, and tapping a row there starts the
 * download player. Without any MediaStore provider the screen opens with an empty list.
 * MediaProvider keeps the last query's selection arguments and sort order in static fields, so a
 * test can check them after the screen has made its query.
 */
package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class DownloadTest extends AppTestBase {

    /**
     * The device's media provider: answers the video query with the given rows, newest first.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider object itself, so the test cannot reach
         * that instance to read what it received.
         */
        static String[] selectionArgs;
        static String sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            selectionArgs = args;
            sortOrder = order;
            // The rows are filled by position against the caller's projection, so they line up
            // only with a six-column projection in the order these rows assume; any other
            // projection length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The sort order is recorded but not applied, and this row always comes first, so the
            // sort order string is asserted on its own.
            cursor.addRow(new Object[]{2, "/sdcard/Download/VideoLab/New.mp4", "New.mp4", 10, 65000, 200});
            cursor.addRow(new Object[]{1, "/sdcard/Download/VideoLab/Old.mp4", "Old.mp4", 10, 125000, 100});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ShadowDownloadManager downloads() {
        // The shadow records queued requests instead of downloading, so the test can read them
        // back.
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadButtonEnqueuesTheVideoIntoTheAppFolder() throws Exception {
        launch();

        // Row 0 is the base file's v1, Office Prank.
        row(0).findViewById(R.id.ivbtn_download).performClick();

        assertEquals("Downloading start...", ShadowToast.getTextOfLatestToast());
        // The folder must exist before anything is queued into it.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoLab");
        assertTrue(folder.isDirectory());
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        // The source address ends in the video id with .mp4, and the file at the destination is
        // named after the title.
        assertEquals("http://videohost.example/welvarel/videos//v1.mp4", request.getUri().toString());
        assertEquals(new File(folder, "Office Prank.mp4").getPath(), request.getDestination().getPath());
    }

    @Test
    public void withoutTheStoragePermissionADownloadDoesNothing() throws Exception {
        launch();
        // Permission is taken away only after launch, so the first load is unaffected and only the
        // click sees the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        row(0).findViewById(R.id.ivbtn_download).performClick();

        assertEquals(0, downloads().getRequestCount());
        // No toast at all: the denied path fails silently.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsListsTheAppFolderVideosAndPlaysATappedOne() throws Exception {
        // Registered under the MediaStore authority before launch, so the download screen's query
        // reaches MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        launch();
        drawerMenu().findViewById(R.id.tvDownload).performClick();
        // Robolectric only records the started activity, so the test builds the download screen
        // from that intent itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RenbeTixDownloadVideoActivity.class.getName(), started.getComponent().getClassName());

        RenbeTixDownloadVideoActivity list = Robolectric.buildActivity(RenbeTixDownloadVideoActivity.class, started).setup().get();
        idle();
        // The one selection argument is a pattern with % on both sides, matching any path that
        // contains /VideoLab/.
        assertEquals(Arrays.asList("%/VideoLab/%"), Arrays.asList(MediaProvider.selectionArgs));
        assertEquals(MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC", MediaProvider.sortOrder);
        View first = list.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("New.mp4", text(first, R.id.tv_video_title));
        // 65000 ms is one minute and five seconds, shown as 01:05.
        assertEquals("01:05", text(first, R.id.tv_video_duration));
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());

        first.findViewById(R.id.ll_row).performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(RenbeTixDownloadPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The path comes from the cursor's data column, not from the title.
        assertEquals("/sdcard/Download/VideoLab/New.mp4", player.getStringExtra("videopath"));
        assertEquals("New.mp4", player.getStringExtra("videoname"));
    }

    @Test
    public void downloadsWithoutAMediaProviderIsAnEmptyList() {
        // No provider is registered for MediaStore here, and the screen is still expected to open
        // with zero rows.
        RenbeTixDownloadVideoActivity list = Robolectric.buildActivity(RenbeTixDownloadVideoActivity.class).setup().get();

        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
    }
}
