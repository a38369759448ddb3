/*
 * Builds a one-column list page from the favourites database. Each onCreateView reads every row of
 * AssetsDataBaseHelper.getFavData into VideoEntry objects and hands them to a FavVideoListAdapter,
 * whose taps go to the favourites' player call. The list is read only when the view is created, so
 * favourites added while the page is shown do not appear until it is created again. If the helper
 * throws IOException, the error is printed and the page shows an empty list.
 */
package com.welvarel.tabs;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.adapter.FavVideoListAdapter;
import com.torvavel.drawer.DataHandler.VideoEntry;
import com.welvarel.util.ApplicationLoader;
import com.welvarel.util.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import renbetix.hotdesibhabhivideos.R;

/**
 * The favourites page of ViewPagerMainAdapter: lists the favourites database.
 */
public class MyFavouriteFragment extends Fragment {

    ImageLoader imageLoader;

    /**
     * The system makes the page anew with this one when it restores it.
     */
    public MyFavouriteFragment() {
        // The no-argument form uses the shared ImageLoader instance.
        this(ImageLoader.getInstance());
    }

    public MyFavouriteFragment(ImageLoader ImgLoader) {

        imageLoader = ImgLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.desivideoslabview_recyclerview, container, false);
        // Nothing to load from the service here, so there is no pull to refresh.
        v.findViewById(R.id.swipe_refresh_layout).setEnabled(false);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(ApplicationLoader.applicationContext, 1));
        // The adapter's context is the hosting activity, which FavVideoListAdapter casts to
        // RenbeTixMainActivity on a tap, so this page only works inside that activity.
        FavVideoListAdapter listAdapter = new FavVideoListAdapter(getActivity(), imageLoader);
        recyclerView.setAdapter(listAdapter);

        ArrayList<VideoEntry> favourites = new ArrayList<VideoEntry>();
        try {
            AssetsDataBaseHelper db = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            Cursor cursor = db.getFavData();
            while (cursor.moveToNext()) {
                // Columns are read by position in getFavData's order: id, title, duration; the
                // fourth field is left null.
                favourites.add(new VideoEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), null));
            }
            cursor.close();
            db.close();
        } catch (IOException e) {
            // The IOException can only come from the helper's constructor, before any cursor is
            // open, so nothing is left unclosed.
            e.printStackTrace();
        }
        // Runs even when the read failed, giving an empty list.
        listAdapter.addAll(favourites);
        return v;
    }
}
