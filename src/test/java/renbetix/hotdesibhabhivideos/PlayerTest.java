/*
 * Checks the two video players under Robolectric. The first test taps a list row, builds the
 * online player from the intent main started for result, backs out, and hands that same intent
 * back as RESULT_OK so the list redraws its favourite hearts. The second test registers a
 * 125-second clip with Robolectric's metadata and media shadows, opens the download player on it
 * and drives play/pause, seeking, full screen, completion and back through the listeners the
 * player set. Button states are read by the drawable resource an icon was created from, through
 * icon().
 */
package renbetix.hotdesibhabhivideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torvavel.drawer.DataHandler;
import com.welvarel.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTestBase {

    /**
     * Gives the resource id that the ImageView's current drawable was created from, so an icon
     * swap can be compared with an R.drawable id.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingARowPlaysItsVideoAndComingBackRefreshesTheList() throws Exception {
        launch();
        row(1).findViewById(R.id.ll_row).performClick();
        // Besides the intent, this gives the request code, which must equal
        // RESULT_FROM_PLAYERACTIVITY.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RenbeTixMainActivity.RESULT_FROM_PLAYERACTIVITY, started.requestCode);

        // The player is built from the intent main started, so its extras decide the video: row 1
        // gives Constant.VIDEO_URL + "v2.mp4".
        RenbeTixPlayerActivity player = Robolectric.buildActivity(RenbeTixPlayerActivity.class, started.intent).setup().get();
        assertEquals(Constant.VIDEO_URL + "v2.mp4", shadowOf(player.videoView).getVideoPath());
        assertEquals("Street Drummer", text(player.findViewById(R.id.toolbar), R.id.tvHeader));
        assertNotNull(player.findViewById(R.id.seekVideo));
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // favList is changed before the result is delivered, so the heart asserted below can only
        // be filled if the row is redrawn from favList once the result comes in.
        DataHandler.favList.add("v2");
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.ic_favorite, heart(row(1)));
    }

    @Test
    public void downloadPlayerPlaysPausesSeeksGoesFullScreenAndRewindsAtTheEnd() throws Exception {
        String path = "/sdcard/Download/VideoLab/Clip.mp4";
        // 32 by 18 is a 16:9 frame, matching the width and height metadata below.
        Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "18");
        // 125000 ms is 2 min 5 s, which the right-hand label must show as "02:05".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        // Frame times are in microseconds: 62500000 µs is 62.5 s, half of the 125 s clip.
        ShadowMediaMetadataRetriever.addFrame(path, 62500000, frame);
        // MediaInfo takes the duration in ms and a preparation delay; a delay of 0 makes prepare()
        // finish at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenbeTixDownloadPlayerActivity.class)
                .putExtra("videopath", path).putExtra("videoname", "Clip.mp4");
        RenbeTixDownloadPlayerActivity player = Robolectric.buildActivity(RenbeTixDownloadPlayerActivity.class, intent).setup().get();
        assertEquals("Clip.mp4", text(player.mToolBar, R.id.tvHeader));

        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        // onPrepared is called by hand with a player prepared on the registered path, so the
        // activity reads the 125000 ms duration from it.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals("02:05", text(player.getWindow().getDecorView(), R.id.tvSeekRight));
        assertTrue(player.videoView.isPlaying());

        // Two taps are needed: the first must pause and show the play icon, the second must resume
        // and show pause again.
        player.findViewById(R.id.ivbtn_play).performClick();
        assertEquals(R.drawable.ic_play, icon(player, R.id.ivbtn_play));
        player.findViewById(R.id.ivbtn_play).performClick();
        assertEquals(R.drawable.ic_pause, icon(player, R.id.ivbtn_play));

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekVideo);
        // 65000 ms with fromUser true, as a drag would report it; the VideoView must seek there
        // and the left label must read 65 s as "01:05".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65000, true);
        assertEquals(65000, player.videoView.getCurrentPosition());
        assertEquals("01:05", text(player.getWindow().getDecorView(), R.id.tvSeekLeft));

        player.findViewById(R.id.ivbtn_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.mToolBar.getVisibility());
        assertEquals(R.drawable.ic_fullscreen_off, icon(player, R.id.ivbtn_fullscreen));
        // The configuration is set to landscape by hand, so the second tap finds the screen in
        // landscape and must leave full screen, bringing back the toolbar and the enter icon.
        player.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.findViewById(R.id.ivbtn_fullscreen).performClick();
        assertEquals(View.VISIBLE, player.mToolBar.getVisibility());
        assertEquals(R.drawable.ic_fullscreen, icon(player, R.id.ivbtn_fullscreen));

        // Completion is fired by hand; the clip must then be rewound to 0, show the play icon and
        // show the thumbnail again with a drawable in it.
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(mediaPlayer);
        assertEquals(0, player.videoView.getCurrentPosition());
        assertEquals(R.drawable.ic_play, icon(player, R.id.ivbtn_play));
        assertEquals(View.VISIBLE, player.ivThumb.getVisibility());
        assertNotNull(player.ivThumb.getDrawable());

        player.findViewById(R.id.ivbtn_back).performClick();
        assertTrue(player.isFinishing());
    }
}
