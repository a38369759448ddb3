/*
 * Lists the device's videos whose stored path contains the app folder name, newest first, in a
 * single-column RecyclerView backed by DownloadVideoListAdapter. onCreate must set up the image
 * loader before the adapter, because the adapter receives it. The adapter must exist before the
 * MediaStore query result is handed to it. playVideo opens the player activity for a chosen file.
 */
package renbetix.hotdesibhabhivideos;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torvavel.adapter.DownloadVideoListAdapter;
import com.welvarel.util.ApplicationLoader;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class RenbeTixDownloadVideoActivity extends ActionBarActivity {

	RecyclerView recyclerView;
	DownloadVideoListAdapter listAdapter;
	ImageLoader imageLoader;
	Toolbar mToolBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desivideoslabactivity_download);

		// Must run before setupRecyclerFeed; otherwise the adapter would receive a null
		// imageLoader.
		initImageLoader();

		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);

		setupRecyclerFeed();
		
		//download video Path

				String[] where_data = { "%/" + getResources().getString(R.string.app_folder_name) + "/%" };
				// Bound to the pattern "%/<folder>/%", which matches any file path containing the
				// folder as a whole directory segment, such as ".../Movies/<folder>/clip.mp4".
				String where = MediaStore.Video.Media.DATA + " like ? ";
				String[] data = new String[] { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA,
						MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE,
						MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_ADDED };
				// Sorts by the date taken, newest first, even though the projection returns the
				// date added.
				final String order = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
				
				Cursor ecursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						data, where, where_data, order);
				// The adapter is given the query cursor and rebinds its rows from it.
				listAdapter.changeCursor(ecursor);
				listAdapter.notifyDataSetChanged();
				
				
		
	};
	
	
	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();

		}
	};

	private void setupRecyclerFeed() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		GridLayoutManager manager = new GridLayoutManager(
				ApplicationLoader.applicationContext, 1);
		recyclerView.setLayoutManager(manager);
		listAdapter = new DownloadVideoListAdapter(this, imageLoader);
		recyclerView.setAdapter(listAdapter);
	}

	private void initImageLoader() {
		// RGB_565 stores 2 bytes per pixel instead of 4, halving thumbnail memory. Images fade in
		// over 400 ms and are cached in memory and on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		// WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	//play video
	public void playVideo(String videopath, String videoname){
		// The extra keys must match those read by RenbeTixDownloadPlayerActivity.
		Intent player = new Intent(RenbeTixDownloadVideoActivity.this,
				RenbeTixDownloadPlayerActivity.class);
		player.putExtra("videopath",videopath);
		player.putExtra("videoname",videoname);
		// The player reads both extras in its onCreate and starts playback at once.
		startActivity(player);
	}

}
