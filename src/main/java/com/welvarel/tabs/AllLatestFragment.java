/*
 * Page showing every loaded video, from the "all" list in DataHandler.mapCategory. It subscribes
 * to the local "dataloaded" broadcast when created; when its view is built it clears the shared
 * map, starts a load with the spinner showing and makes the activity the load listener. When the
 * broadcast arrives it stops the spinner and gives the "all" list to its VideoListAdapter;
 * pull-to-refresh repeats the same load.
 */
package com.welvarel.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.adapter.VideoListAdapter;
import com.torvavel.drawer.DataHandler;
import com.torvavel.drawer.NotificationCenter;
import com.welvarel.util.ApplicationLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import renbetix.hotdesibhabhivideos.R;

public class AllLatestFragment extends Fragment {

    /**
     * The system makes the page anew with this one when it restores it.
     */
    public AllLatestFragment() {
        this(ImageLoader.getInstance());
    }

    /**
     * ViewPagerMainAdapter uses this for page 0, passing its shared image loader.
     */
    public AllLatestFragment(ImageLoader ImgLoader) {

        imageLoader = ImgLoader;
    }

    RecyclerView recyclerView;
    ImageLoader imageLoader;


    VideoListAdapter listAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    View.OnClickListener onclickLoginFaceBook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the subscription outlives any re-creation
        // of the view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("dataloaded"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v =
                inflater.inflate(R.layout.desivideoslabview_recyclerview, container, false);

        setupRecyclerFeed(v);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first means readers find no "all" list until the new load lands. The
                // listener is set after the task starts; onPostExecute runs later on this same
                // main thread, so it still finds it.
                DataHandler.clearData();
                DataHandler.loadCategoryVideo();
                DataHandler.addListener((NotificationCenter) AllLatestFragment.this.getActivity());

            }
        });
        int color = getActivity().getResources().getColor(R.color.primary_color);
        swipeRefreshLayout.setColorSchemeColors(color, color, color, color);

        // Posted so it runs once the layout is attached, where setRefreshing(true) shows the
        // spinner; the activity must implement NotificationCenter or the cast throws.
        swipeRefreshLayout.post(
                new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        DataHandler.clearData();
                        DataHandler.loadCategoryVideo();
                        DataHandler.addListener((NotificationCenter) AllLatestFragment.this.getActivity());
                    }
                }
        );

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may call this before the view exists, so the list is filled only after
        // onCreateView has run.
        if (getView() != null) fetchVisibleView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        // Clears the one shared DataHandler listener, whichever page set it.
        DataHandler.removeListener();
        super.onDestroy();
    }

    /**
     * Static, so shared by every instance; DataHandler's broadcast has no extras, so it reads 0.
     */
    static int albumPosition = 0;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            swipeRefreshLayout.setRefreshing(false);
            albumPosition = intent.getIntExtra("message", 0);
            fetchVisibleView();
        }
    };

    /**
     * Any exception, such as one from a missing "all" list, is swallowed and the list is left as
     * it was.
     */
    void fetchVisibleView() {
        try {
            if (listAdapter != null)
                listAdapter.addAll(DataHandler.mapCategory.get("all"));
        } catch (Exception e) {
        }

    }

    private void setupRecyclerFeed(View mFeedView) {

        recyclerView = (RecyclerView) mFeedView.findViewById(R.id.recycler_view);

        // A one-column grid, laid out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(mLayoutManager);

        listAdapter = new VideoListAdapter(getActivity(), imageLoader);
        recyclerView.setAdapter(listAdapter);
    }
}
