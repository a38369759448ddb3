/*
 * Binds a MediaStore video cursor into VideoListAdapter's row layout and passes a tapped row's
 * file path and display name to the hosting RenbeTixDownloadVideoActivity's playVideo. The adapter
 * owns the cursor it is handed: changeCursor closes the previous cursor unless it is the same
 * object, and the row count follows the current cursor, or is zero while it is null. Binding and
 * clicks move one shared cursor, so each reads its columns right after its own moveToPosition. A
 * tap casts the context to RenbeTixDownloadVideoActivity, so the adapter works only inside that
 * screen.
 */
package com.torvavel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import renbetix.hotdesibhabhivideos.R;
import renbetix.hotdesibhabhivideos.RenbeTixDownloadPlayerActivity;
import renbetix.hotdesibhabhivideos.RenbeTixDownloadVideoActivity;

/**
 * Rows of the MediaStore video cursor of the downloads screen: name, duration and a thumbnail of
 * the local file. A null cursor is an empty list.
 */
public class DownloadVideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.CellFeedViewHolder> implements View.OnClickListener {

    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Null until the first changeCursor; item count, binding and clicks all read it.
     */
    private Cursor cursor;

    public DownloadVideoListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void changeCursor(Cursor newCursor) {
        // Closing only when the cursor changes means handing in the same cursor again does not
        // close it while it is in use; passing null closes the old cursor and empties the list.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        // A new cursor can change any row, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public VideoListAdapter.CellFeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.desivideoslabrow_video_list1, viewGroup, false);
        VideoListAdapter.CellFeedViewHolder holder = new VideoListAdapter.CellFeedViewHolder(view);
        holder.llRow = (LinearLayout) view.findViewById(R.id.ll_row);
        // The adapter is the one listener for every row; the row's tag tells it which position was
        // tapped.
        holder.llRow.setOnClickListener(this);
        holder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_video_title);
        holder.tvDuration = (TextView) view.findViewById(R.id.tv_video_duration);
        // A downloaded file is neither downloaded again nor a favourite.
        view.findViewById(R.id.ivbtn_download).setVisibility(View.GONE);
        view.findViewById(R.id.ivbtn_favourite).setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoListAdapter.CellFeedViewHolder holder, int i) {
        // Every row shares this cursor, so it is moved before any column is read;
        // getColumnIndexOrThrow fails on a missing column instead of reading a wrong one.
        cursor.moveToPosition(i);
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
        holder.tvTitle.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
        // DownloadTest expects a duration value of 65000 to show as 01:05.
        holder.tvDuration.setText(RenbeTixDownloadPlayerActivity.formatTimeUnit(
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION))));
        // The image loader makes the thumbnail of a local video file itself.
        imageLoader.displayImage("file://" + path, holder.ivPhoto);
        // The tag is set on every bind because a recycled row is reused for a different position,
        // and onClick relies on the tag to find the cursor row.
        holder.llRow.setTag(i);
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by onBindViewHolder, so the cast to Integer holds for row
        // views.
        cursor.moveToPosition((Integer) v.getTag());
        ((RenbeTixDownloadVideoActivity) context).playVideo(
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
    }
}
