/*
 * Shows a list of DataHandler.VideoEntry items as RecyclerView rows, each with a rounded
 * thumbnail, title, duration and download and favourite buttons. addAll replaces the backing list
 * and refreshes the view. onCreateViewHolder inflates a row and makes this adapter the click
 * listener of the row, download and favourite views. bindListFeedItem fills a row and stores in
 * view tags what onClick later needs. onClick tells the three views apart by id: a row tap asks
 * the activity to play, download asks it to start a download, and favourite toggles the entry in
 * the favourites database and in the static DataHandler.favList.
 */
package com.torvavel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.drawer.DataHandler;
import com.welvarel.util.ApplicationLoader;
import com.welvarel.util.AssetsDataBaseHelper;
import com.welvarel.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import renbetix.hotdesibhabhivideos.RenbeTixMainActivity;
import renbetix.hotdesibhabhivideos.R;

import java.io.IOException;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    /**
     * The video list.
     */
    protected ArrayList<DataHandler.VideoEntry> videoList = new ArrayList<>();
    /**
     * The imageloader.
     */
    ImageLoader imageLoader;
    Context context;

    /**
     * context is cast to RenbeTixMainActivity on row and download clicks, so any other
     * Context fails there with a ClassCastException.
     */
    public VideoListAdapter(Context context, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.context = context;
    }

    /**
     * Replaces the current entries with the given data.
     *
     * @param data the data
     */
    public void addAll(ArrayList<DataHandler.VideoEntry> data) {
        // Clears before copying so the list holds exactly the given entries; a null argument
        // throws NullPointerException from addAll after the list has already been emptied.
        videoList.clear();
        videoList.addAll(data);
        // Full refresh that rebinds every visible row, since no item-level change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates CellFeedViewHolder and
        // getItemViewType reports a single type.
        CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;

        bindListFeedItem(i, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CellFeedViewHolder cellFeedViewHolder;
        // Inflated against the parent so its layout params resolve, but not attached; RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.desivideoslabrow_video_list1, viewGroup, false);
        cellFeedViewHolder = new CellFeedViewHolder(view);
        cellFeedViewHolder.llRow=(LinearLayout)view.findViewById(R.id.ll_row);
        // One listener serves all rows: onClick finds the pressed control from the view id and the
        // entry from the tag set in bindListFeedItem.
        cellFeedViewHolder.llRow.setOnClickListener(this);
        cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        cellFeedViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_video_title);
        cellFeedViewHolder.tvDuration = (TextView) view.findViewById(R.id.tv_video_duration);
        cellFeedViewHolder.ivbtnDownload = (ImageButton) view.findViewById(R.id.ivbtn_download);
        cellFeedViewHolder.ivbtnDownload.setOnClickListener(this);
        cellFeedViewHolder.ivbtnFav = (ImageButton) view.findViewById(R.id.ivbtn_favourite);
        cellFeedViewHolder.ivbtnFav.setOnClickListener(this);

        // Indent the divider so it starts after the thumbnail
        View viewdivider =view.findViewById(R.id.view_divider);
        LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.dpToPx(1));
        // Left margin of 128 + 24 = 152 dp, each part converted separately by Utils.dpToPx; the
        // divider is 1 dp tall and fills the width.
        viewparams.setMargins(Utils.dpToPx(128)+Utils.dpToPx(24),0,0,0);
        viewdivider.setLayoutParams(viewparams);
        return cellFeedViewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // A single view type, so any recycled row can be bound to any position.
        return 0;

    }

    /**
     * Bind list feed item to view holder
     */
    private void bindListFeedItem(int i, CellFeedViewHolder holder) {
        // Options are rebuilt on every bind: corners rounded with radius 10, images kept in memory
        // and disk caches, EXIF orientation applied, and bitmaps decoded as RGB_565 at 2 bytes per
        // pixel instead of 4.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10)).
                cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
                bitmapConfig(Bitmap.Config.RGB_565).build();
        // The thumbnail URL is the fixed thumbs path plus the entry's videoId and .jpg; videoId
        // abc123 ends in thumbs/abc123.jpg.
        String uri = "http://media-host.example/videos/thumbs/" + videoList.get(i).videoId + ".jpg";
        imageLoader.displayImage(uri, holder.ivPhoto, imgoptions);
        // String concatenation turns a null title or duration into the text "null" instead of
        // throwing.
        holder.tvTitle.setText("" + videoList.get(i).videoTitle);
        holder.tvDuration.setText("" + videoList.get(i).videoDuration);
        // The icon is chosen on each bind from the shared favList, so a change to that list shows
        // after the next rebind.
        if (DataHandler.favList.contains(videoList.get(i).videoId)) {
            holder.ivbtnFav.setImageResource(R.drawable.ic_favorite);
        } else
            holder.ivbtnFav.setImageResource(R.drawable.ic_favorite_border);

        // Row and download tags hold the position as an Integer at bind time; the favourite tag
        // holds the holder itself, so its click reads the holder's position at click time.
        holder.llRow.setTag(i);
        holder.ivbtnFav.setTag(holder);
        holder.ivbtnDownload.setTag(i);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_row) {
            // The tag is converted back by string concatenation and parsing, e.g. Integer 3
            // becomes "3" and then 3.
            int currentposition = Integer.parseInt("" + v.getTag());
            ((RenbeTixMainActivity) context).callPlayerIntent("" + videoList.get(currentposition).videoId, videoList.get(currentposition).videoTitle, videoList.get(currentposition).videoDuration);

        } else if (id == R.id.ivbtn_download) {
            int currentposition = Integer.parseInt("" + v.getTag());
            ((RenbeTixMainActivity) context).startDownload("" + videoList.get(currentposition).videoId, videoList.get(currentposition).videoTitle);

        } else if (id == R.id.ivbtn_favourite) {
            CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();

            // A videoId already in favList is removed, otherwise added; the database step runs
            // first, so if creating the helper or the database call throws IOException, the trace
            // is printed and favList and the icon stay as they were.
            if (DataHandler.favList.contains(videoList.get(holder.getPosition()).videoId)) {
                try {
                    AssetsDataBaseHelper db = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
                    db.deleteFavData(videoList.get(holder.getPosition()).videoId);
                    DataHandler.favList.remove(videoList.get(holder.getPosition()).videoId);
                    holder.ivbtnFav.setImageResource(R.drawable.ic_favorite_border);
                    // Rebinds every row so any other row showing the same videoId picks up the new
                    // icon from favList.
                    notifyDataSetChanged();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    AssetsDataBaseHelper db = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
                    db.addFavData(videoList.get(holder.getPosition()).videoId, videoList.get(holder.getPosition()).videoTitle,videoList.get(holder.getPosition()).videoDuration);
                    DataHandler.favList.add(videoList.get(holder.getPosition()).videoId);
                    holder.ivbtnFav.setImageResource(R.drawable.ic_favorite);
                    notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The type Cell feed view holder.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Iv photo.
         */
        ImageView ivPhoto;
        /**
         * The LinearLayout row.
         */
        LinearLayout llRow;
        /**
         * The tv_title.
         */
        TextView tvTitle;
        /**
         * The tv_Duration.
         */
        TextView tvDuration;
        /**
         * The Iv Download.
         */
        ImageButton ivbtnDownload;
        /**
         * The favourite button.
         */
        ImageButton ivbtnFav;

        /**
         * Instantiates a new cell feed view holder.
         *
         * @param itemView the item view
         */
        public CellFeedViewHolder(View itemView) {
            // The child views are looked up and assigned by onCreateViewHolder after construction,
            // not here.
            super(itemView);
        }
    }


}
