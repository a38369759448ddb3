package renbetix.hotdesibhabhivideos;

import android.os.Bundle;

import com.welvarel.util.Constant;

/**
 * Plays a video of the web service by its id, with the title in the header and the controls of
 * the download player.
 */
public class RenbeTixPlayerActivity extends RenbeTixDownloadPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("videopath", Constant.VIDEO_URL + getIntent().getStringExtra("videoid") + ".mp4");
		getIntent().putExtra("videoname", getIntent().getStringExtra("videotitle"));
		super.onCreate(savedInstanceState);
	}
}
