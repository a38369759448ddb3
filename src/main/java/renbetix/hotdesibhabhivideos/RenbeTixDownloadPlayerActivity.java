/*
 * Plays one video file whose path and title arrive as intent extras, with its own seek bar,
 * elapsed and total time labels, a play/pause button and a portrait/landscape full-screen toggle.
 * onCreate binds the views, starts loading an interstitial ad and calls playVideo, which registers
 * prepared, error and completion listeners on the VideoView. Once the video is prepared, the seek
 * bar's maximum becomes the duration in milliseconds and seekrunnable is posted on the main-thread
 * handler. It re-posts itself every 100 ms while playback runs, moving the bar and the elapsed
 * label. Pausing or completion removes it, and user drags on the bar seek the video directly.
 */
package renbetix.hotdesibhabhivideos;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.welvarel.util.ApplicationLoader;
import com.welvarel.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

/**
 * Implements the seek bar listener itself, so drags on seekVideo arrive in onProgressChanged
 * below.
 */
public class RenbeTixDownloadPlayerActivity extends ActionBarActivity implements SeekBar.OnSeekBarChangeListener{

	ImageView ivThumb;
	ImageButton ivbtnPreview;
	VideoView videoView;
	RelativeLayout rlView;
	SeekBar seekVideo;
	TextView tvSeekLeft,tvSeekRight;
	Toolbar mToolBar;
	/**
	 * Frame taken from the video file in onCreate. It stays null if no path extra was given or
	 * extraction failed, and is shown over the video again when playback completes.
	 */
	Bitmap thumb;
	private InterstitialAd iad;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desivideoslabactivity_download_player);
		
		//ads
		iad = new InterstitialAd(RenbeTixDownloadPlayerActivity.this);
		// The ad starts loading at creation so it may be ready when the user leaves. Both exit
		// paths check isLoaded before showing it.
		iad.setAdUnitId(getString(R.string.interestial));
		AdRequest adrequest = new AdRequest.Builder().build();
		iad.loadAd(adrequest);
	
		
		mToolBar = (Toolbar) findViewById(R.id.toolbar);

		findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
		videoView = (VideoView) findViewById(R.id.videoview);

		rlView = (RelativeLayout) findViewById(R.id.rl_view);
		// Width fills the parent, and the height is taken from Utils.getScreenWidth(), so the
		// video box is as tall as that width value.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.getScreenWidth());
		rlView.setLayoutParams(params);
		
		ivThumb = (ImageView) findViewById(R.id.iv_thumb);

		// Playback starts only when both the intent and its videopath extra exist. The prepared
		// callback comes later on the main thread, after the seek bar and labels below are bound.
		if(getIntent()!=null && getIntent().getStringExtra("videopath")!= null){
		    playVideo(getIntent().getStringExtra("videopath"));
		    thumb = ThumbnailUtils.createVideoThumbnail(getIntent().getStringExtra("videopath"), MediaStore.Images.Thumbnails.MINI_KIND);
			((TextView)findViewById(R.id.tvHeader)).setText(""+getIntent().getStringExtra("videoname"));
		}
		

		findViewById(R.id.ivbtn_fullscreen).setOnClickListener(
				onclickFullScreen);

		ivbtnPreview = (ImageButton) findViewById(R.id.ivbtn_play);
		ivbtnPreview.setOnClickListener(onclickPlay);
		
		seekVideo = (SeekBar) findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		
		tvSeekLeft = (TextView) findViewById(R.id.tvSeekLeft);
		tvSeekRight = (TextView) findViewById(R.id.tvSeekRight);

		
		
	};
	
	//Ads start
			@Override
			public void onBackPressed() {
				// Finishes first, then shows the ad only if it has finished loading. Without a
				// loaded ad the activity just closes.
				finish();
				if(iad.isLoaded()){
					iad.show();
				}
			}
	//Ads end
	
	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			if(iad.isLoaded()){
				iad.show();
			}
		}
	};

	View.OnClickListener onclickPlay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles playback. Pausing also stops the seek updater, so the bar freezes at the
			// paused position.
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
					ivbtnPreview.setImageResource(R.drawable.ic_play);
					handler.removeCallbacks(seekrunnable);
				} else {
					// Hides the thumbnail that the completion listener may have placed over the
					// video.
					ivThumb.setVisibility(View.GONE);
					videoView.start();
					ivbtnPreview.setImageResource(R.drawable.ic_pause);
					handler.postDelayed(seekrunnable, 100);
				}
			}
		}
	};

	View.OnClickListener onclickFullScreen = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			// Chooses by the current orientation. Portrait switches to landscape, hides the status
			// and navigation bars and the toolbar. Any other orientation clears the full-screen
			// flag, returns to portrait and shows the toolbar.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				View decorView = getWindow().getDecorView();
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
				mToolBar.setVisibility(View.GONE);
				((ImageButton) findViewById(R.id.ivbtn_fullscreen)).setImageResource(R.drawable.ic_fullscreen_off);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mToolBar.setVisibility(View.VISIBLE);
				((ImageButton) findViewById(R.id.ivbtn_fullscreen)).setImageResource(R.drawable.ic_fullscreen);
			}

		}
	};


	/**
	 * Listeners are set here rather than in onCreate. Each call re-binds them to the current path.
	 */
	public void playVideo(final String path) {
		videoView.setVideoPath(path);

		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						videoView.start();
						seekVideo.setProgress(0);
						tvSeekLeft.setText("00:00");
						// The duration in milliseconds becomes the seek bar's maximum, so progress
						// units are milliseconds. For example, 95,000 ms gives a max of 95000 and
						// a right-hand label of "01:35".
						duration = mp.getDuration();
						seekVideo.setMax((int) duration);
						try {
							tvSeekRight.setText(""+ formatTimeUnit(duration));
						} catch (Exception e) {

						}
						handler.postDelayed(seekrunnable, 100);
					}
				});

		

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				Toast.makeText(ApplicationLoader.applicationContext,"Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
				// Returning false leaves the error unhandled, so VideoView's own default error
				// handling still runs after the toast.
				return false;
			}
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinds to the start and resets the bar, label and button. Removing the runnable
				// stops the updater from continuing after the end.
				videoView.seekTo(0);
				seekVideo.setProgress(0);
				tvSeekLeft.setText("00:00");
				handler.removeCallbacks(seekrunnable);
				ivbtnPreview.setImageResource(R.drawable.ic_play);
				
				if(thumb!=null){
					ivThumb.setImageBitmap(thumb);
					ivThumb.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	
	/**
	 * Total length in milliseconds, set once the video is prepared.
	 */
	long duration=0;
	
	/*****************************SEEKBAR RELATED CODE START*******************************/
	Handler handler = new Handler();

	/**
	 * Re-posts itself only while the video is playing, so the chain ends on its own after a pause
	 * or stop. The play button and the prepared listener start it again.
	 */
	Runnable seekrunnable = new Runnable() {
		public void run() {
			if (videoView != null && videoView.isPlaying()) {
				int curPos = videoView.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvSeekLeft.setText(""+ formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 100);
			}
		}
	};
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		 // Only user drags seek the video. Without this check, each setProgress from seekrunnable
		 // would seek playback back to a position it had just reported.
		 if (fromUser) {
	            videoView.seekTo(progress);
	            try {
					tvSeekLeft.setText(""+ formatTimeUnit(progress));
				} catch (ParseException e) {
					e.printStackTrace();
				}
	        }
	}

	/**
	 * Seeking is done live in onProgressChanged, so touch start and stop need no action.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}



	/**
	 * Gives whole minutes and the leftover seconds, with sub-second parts dropped. For example,
	 * 125,400 ms gives 2 minutes and 125 − 120 = 5 seconds, so "02:05". Minutes are not capped at
	 * 59: 3,725,000 ms gives "62:05".
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis)
				-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
	/*****************************SEEKBAR RELATED CODE END*******************************/
	
}
