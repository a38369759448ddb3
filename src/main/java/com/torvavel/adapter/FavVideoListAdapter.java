package com.torvavel.adapter;

import android.content.Context;
import android.view.View;

import com.torvavel.drawer.DataHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import renbetix.hotdesibhabhivideos.R;
import renbetix.hotdesibhabhivideos.RenbeTixMainActivity;

/**
 * The My Favourite list: the rows of VideoListAdapter, but a tapped row plays through the
 * favourites' player call.
 */
public class FavVideoListAdapter extends VideoListAdapter {

    public FavVideoListAdapter(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_row) {
            DataHandler.VideoEntry video = videoList.get((Integer) v.getTag());
            ((RenbeTixMainActivity) context).callFavPlayerIntent(video.videoId, video.videoTitle, video.videoDuration);
        } else {
            super.onClick(v);
        }
    }
}
