/*
 * Shows a single-column list of videos by category, fed by DataHandler, which calls back
 * didCategoryLoaded when a load finishes. setCategoryData switches the shown category: "latest" is
 * filtered from the "all" list to the last seven days, and other keys come straight from
 * DataHandler.mapCategory. setFavouriteList shows rows read from a local database instead. Typing
 * three or more characters in the toolbar search starts a SOAP web-service query whose results are
 * passed to the current listAdapter, and collapsing the search restores the shown category. The
 * category field records that category and is shared by the header text, the collapse handler and
 * didCategoryLoaded.
 */
package renbetix.hotdesibhabhivideos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.adapter.FavVideoListAdapter;
import com.torvavel.adapter.VideoListAdapter;
import com.torvavel.drawer.BaseActivity;
import com.torvavel.drawer.DataHandler;
import com.torvavel.drawer.DataHandler.VideoEntry;
import com.torvavel.drawer.GlobalMenuView;
import com.torvavel.drawer.NotificationCenter;
import com.welvarel.util.ApplicationLoader;
import com.welvarel.util.AssetsDataBaseHelper;
import com.welvarel.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registers itself with DataHandler as the load listener in onCreate and unregisters in onDestroy.
 */
public class RenbeTixMainActivity extends BaseActivity implements GlobalMenuView.OnHeaderClickListener, NotificationCenter {

    ImageLoader imageLoader;
    RecyclerView recyclerView;
    VideoListAdapter listAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    FavVideoListAdapter favListAdapter;
    Toolbar mToolBar;

    TextView tvHeader;
    /**
     * Key into DataHandler.mapCategory for the list shown; it must be non-empty, since header code
     * capitalises its first character ("all" becomes "All").
     */
    String category = "all";

    /**
     * Loaded once in onCreate; callDownload and the two player methods show it only if loading has
     * finished by then.
     */
    private InterstitialAd iad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desivideoslabactivity_main);

        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.main_menu);
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuitem) {

                int id = menuitem.getItemId();
                switch (id) {
                    case R.id.action_search:

                        // Pull-to-refresh is turned off while searching so a swipe cannot reload
                        // the category over search results; the collapse handler turns it back on.
                        swipeRefreshLayout.setEnabled(false);
                        SearchView searchView = (SearchView)
                                MenuItemCompat.getActionView(mToolBar.getMenu().findItem(R.id.action_search));

                        // Recolours the support SearchView's inner text field and plate, found by
                        // its own view ids, so white text shows on the primary colour.
                        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
                        theTextArea.setHintTextColor(Color.WHITE);
                        theTextArea.setTextColor(Color.WHITE);

                        View searchplate = searchView.findViewById(R.id.search_plate);
                        searchplate.setBackgroundColor(getResources().getColor(R.color.primary_color));

                        searchView.setQueryHint("Search Video");
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String arg0) {
                                // Returning false leaves submit to SearchView's default handling;
                                // queries are sent from text changes instead.
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String filter) {

                                // Shorter input sends nothing; each change at three or more
                                // characters starts its own task, so typing "cats" sends "cat" and
                                // then "cats", and each passes its results to listAdapter.addAll.
                                if (filter.length() >= 3)
                                    new loadNetworkVideo(filter).execute();
                                return true;
                            }
                        });

                        break;
                    case R.id.action_tellafriend:

                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, "Daily Video App");
                            // The share text is built from this app's package name so it points at
                            // its own store listing.
                            String link = "Share and view popular and funny video By - https://play.google.com/store/apps/details?id=" + getPackageName();
                            i.putExtra(Intent.EXTRA_TEXT, link);
                            startActivity(Intent.createChooser(i, "Share Application"));
                        } catch (Exception e) {

                        }

                        break;
                    case R.id.action_rateus:
                        // Uses the market: scheme; if no app handles it, the
                        // ActivityNotFoundException is swallowed and nothing happens. Request code
                        // 102 is not handled in onActivityResult.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivityForResult(goToMarket, 102);
                        } catch (ActivityNotFoundException e) {

                        }
                        break;

                }

                return false;
            }
        });

        MenuItem searchItem = mToolBar.getMenu().findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                swipeRefreshLayout.setEnabled(true);
                // Restores the list shown before the search; setCategoryData still needs a
                // connection and loaded data, otherwise it only shows a toast.
                setCategoryData(category);
                return true;
            }
        });

        tvHeader = (TextView) findViewById(R.id.tvHeader);

        // The loader must be initialised before setupRecyclerFeed, because the adapter receives
        // this imageLoader reference there.
        initImageLoader();
        setupRecyclerFeed();
        // Registered before the first load below so the didCategoryLoaded callback reaches this
        // activity.
        DataHandler.addListener(this);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                DataHandler.clearData();
                // Clears and reloads all categories; didCategoryLoaded stops the spinner when the
                // data arrive.
                DataHandler.loadCategoryVideo();
            }
        });

        int color = getResources().getColor(R.color.primary_color);
        swipeRefreshLayout.setColorSchemeColors(color, color, color, color);


        // Posting waits until the layout is attached, so the refresh spinner can show during the
        // first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                DataHandler.clearData();
                DataHandler.loadCategoryVideo();
            }
        });


    }

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A span count of 1 makes the grid a plain single-column list.
        GridLayoutManager manager = new GridLayoutManager(ApplicationLoader.applicationContext, 1);
        recyclerView.setLayoutManager(manager);
        listAdapter = new VideoListAdapter(RenbeTixMainActivity.this, imageLoader);
        recyclerView.setAdapter(listAdapter);
    }

    private void initImageLoader() {
        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory; images
        // fade in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400))
                .build();
        // A weak-reference memory cache lets the garbage collector reclaim bitmaps under memory
        // pressure; disk caching still avoids refetching.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }


    @Override
    public void onGlobalMenuHeaderClick(View v) {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void didCategoryLoaded() {

        swipeRefreshLayout.setRefreshing(false);
        try {
            if (listAdapter != null) {
                tvHeader.setText("" + (("" + category.charAt(0)).toUpperCase()) + category.subSequence(1, category.length()));

                listAdapter.addAll(DataHandler.mapCategory.get(category));
            }
            setDrawerAdapterData();
        } catch (Exception e) {

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so DataHandler stops calling back into this destroyed activity.
        DataHandler.removeListener();
    }

    /**
     * Starts the download screen first, then shows the interstitial on top if it has loaded.
     */
    public void callDownload() {

        Intent intent = new Intent(RenbeTixMainActivity.this, RenbeTixDownloadVideoActivity.class);
        startActivity(intent);

        if (iad.isLoaded()) iad.show();
    }

    /**
     * Needs both a connection and loaded category data; otherwise only a toast is shown and the
     * current list stays.
     */
    public void setFavouriteList() {

        getDrawerLayout().closeDrawers();
        if (Utils.isInternetConnected() && DataHandler.mapCategory.size() > 0) {
            // Pull-to-refresh stays off while favourites are shown; setCategoryData turns it on
            // again.
            swipeRefreshLayout.setEnabled(false);
            tvHeader.setText("My Favourite");

            ArrayList<VideoEntry> favvideolist = new ArrayList<VideoEntry>();
            try {

                AssetsDataBaseHelper db = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);

                Cursor cursor = db.getFavData();

                if (cursor != null) {

                    if (cursor.moveToFirst()) {
                        do {

                            // Each row becomes a VideoEntry from the first three cursor columns,
                            // with null as the fourth value.
                            favvideolist.add(new VideoEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), null));


                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed before the database helper that produced it.
                    cursor.close();

                }
                db.close();
                // This adapter is held only in a local variable, so listAdapter keeps pointing at
                // the last category adapter.
                FavVideoListAdapter favListAdapter = new FavVideoListAdapter(RenbeTixMainActivity.this, imageLoader);
                recyclerView.setAdapter(favListAdapter);
                if (favListAdapter != null)
                    favListAdapter.addAll(favvideolist);

            } catch (IOException e) {
                // If the database helper throws, the header already reads "My Favourite" but the
                // adapter is not replaced.
                e.printStackTrace();
            }

        } else
            Toast.makeText(ApplicationLoader.applicationContext, "Please connect to Internet", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the category and replaces the recycler's adapter with a new VideoListAdapter, so
     * later search results and player returns act on this list.
     */
    public void setCategoryData(final String category) {


        if (Utils.isInternetConnected() && DataHandler.mapCategory.size() > 0) {
            swipeRefreshLayout.setEnabled(true);
            getDrawerLayout().closeDrawers();
            this.category = category;
            if (category.equals("latest")) {


                // Every video's videoTakenDate must parse in this day/month/year form; one that
                // does not throws ParseException and no "latest" list is shown.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                try {

                    Calendar cal = Calendar.getInstance();


                    // Formatting today and parsing it back drops the time of day, so a time of
                    // 14:30 on day D becomes midnight of day D.
                    String customDate = "" + cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
                    Date startDate = dateFormat.parse(customDate);


                    // only videos from the last seven days
                    cal.add(Calendar.DATE, -7);
                    // Calendar.add rolls across months and years, so day 3 minus 7 lands near the
                    // end of the previous month.
                    customDate = "" + cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);

                    Date lastDate = dateFormat.parse(customDate);

                    // The "latest" list is always filtered from the "all" entry of mapCategory,
                    // which must therefore be present.
                    int length = DataHandler.mapCategory.get("all").size();


                    ArrayList<VideoEntry> data = new ArrayList<VideoEntry>();
                    String cdate;
                    for (int i = 0; i < length; i++) {

                        cdate = DataHandler.mapCategory.get("all").get(i).videoTakenDate;
                        // Logs each raw date string with an empty tag before it is parsed.
                        Log.i("", "" + cdate);
                        Date currentdate = dateFormat.parse(cdate);


                        // If today is day D, days D-6 through D pass: the last seven days, today
                        // included.
                        if (currentdate.after(lastDate) && !currentdate.after(startDate)) {
                            data.add(DataHandler.mapCategory.get("all").get(i));
                        }

                    }

                    // A fresh adapter is used instead of reusing the old one, so only the filtered
                    // entries appear.
                    listAdapter = new VideoListAdapter(RenbeTixMainActivity.this, imageLoader);
                    recyclerView.setAdapter(listAdapter);
                    if (listAdapter != null) {
                        listAdapter.addAll(data);
                        tvHeader.setText("" + (("" + category.charAt(0)).toUpperCase()) + category.subSequence(1, category.length()));

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                swipeRefreshLayout.setEnabled(true);
                listAdapter = new VideoListAdapter(RenbeTixMainActivity.this, imageLoader);
                recyclerView.setAdapter(listAdapter);
                if (listAdapter != null) {
                    listAdapter.addAll(DataHandler.mapCategory.get(category));
                    tvHeader.setText("" + (("" + category.charAt(0)).toUpperCase()) + category.subSequence(1, category.length()));

                }

            }
        } else
            Toast.makeText(ApplicationLoader.applicationContext, "Please connect to Internet", Toast.LENGTH_SHORT).show();
    }

    /**
     * From Android M on, both storage-write and internet permissions must already be granted;
     * otherwise the method returns without a message.
     */
    @SuppressLint("NewApi")
    public void startDownload(final String videoid, final String videoname) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(ApplicationLoader.applicationContext, "Downloading start...", Toast.LENGTH_SHORT).show();

            // The folder is created before enqueueing so the destination set below exists. It
            // lies below a standard public directory, as Android 10 and later require.
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getResources().getString(R.string.app_folder_name));

            if (!direct.exists()) {
                direct.mkdirs();
            }

            DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // The server path is the video id with ".mp4" appended.
            Uri downloadUri = Uri.parse("http://videohost.example/welvarel/videos//" + videoid + ".mp4");
            DownloadManager.Request request = new DownloadManager.Request(
                    downloadUri);

            request.setShowRunningNotification(true);

            // The file is saved as the video name plus ".mp4" inside the app folder under
            // Downloads.
            request.setVisibleInDownloadsUi(true)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            getResources().getString(R.string.app_folder_name) + "/" + videoname + ".mp4");

            // The returned download id is not kept; the system download service carries on after
            // this activity closes.
            mgr.enqueue(request);

        }

    }

    /**
     * Each extra is concatenated with "", so a null argument arrives as the string "null" rather
     * than null.
     */
    public void callPlayerIntent(final String videoid, final String videotitle, final String videoduration) {

        Intent intent = new Intent(RenbeTixMainActivity.this, RenbeTixPlayerActivity.class);
        intent.putExtra("videoid", "" + videoid);
        intent.putExtra("videotitle", "" + videotitle);
        intent.putExtra("videoduration", "" + videoduration);
        // This request code makes onActivityResult redraw the category list on return.
        startActivityForResult(intent, RESULT_FROM_PLAYERACTIVITY);

        if (iad.isLoaded()) iad.show();

    }

    public void callFavPlayerIntent(final String videoid, final String videotitle, final String videoduration) {

        Intent intent = new Intent(RenbeTixMainActivity.this, RenbeTixPlayerActivity.class);
        intent.putExtra("videoid", "" + videoid);
        intent.putExtra("videotitle", "" + videotitle);
        intent.putExtra("videoduration", "" + videoduration);
        startActivityForResult(intent, RESULT_FROM_FAVPLAYERACTIVITY);
        if (iad.isLoaded()) iad.show();
    }


    /**
     * The request codes of the two player intents: a category row's and a favourite's.
     */
    public static final int RESULT_FROM_PLAYERACTIVITY = 99;
    /**
     * These differ from each other and from the 102 used by the rate-us intent, so
     * onActivityResult can tell each source apart.
     */
    public static final int RESULT_FROM_FAVPLAYERACTIVITY = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A category list is only redrawn from the data it already holds, while favourites are
        // rebuilt by re-reading the database.
        if (requestCode == RESULT_FROM_PLAYERACTIVITY) {
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        } else if (requestCode == RESULT_FROM_FAVPLAYERACTIVITY) {
            setFavouriteList();
        }
    }


    /**
     * Each task instance sends one search query and is executed once; the request and envelope are
     * built per instance.
     */
    public class loadNetworkVideo extends AsyncTask<Void, Void, Boolean> {

        String SOAP_ACTIONname, METHOD_NAMEname, NAMESPACE, URL;
        SoapObject request;
        /**
         * Timeout in milliseconds passed to HttpTransportSE.
         */
        int timeoutSocket = 5000;
        SoapSerializationEnvelope envelope;
        ArrayList<VideoEntry> videolist = new ArrayList<VideoEntry>();
        String searchstring = "";

        public loadNetworkVideo(String search) {

            SOAP_ACTIONname = "ns_welvarel/get_videolist_search";
            METHOD_NAMEname = "get_videolist_search";
            NAMESPACE = "ns_welvarel";
            URL = "http://videohost.example/welvarel/ws_welvarel.asmx";
            request = new SoapObject(NAMESPACE, METHOD_NAMEname);
            // SOAP 1.1 envelope; doInBackground sets the dotNet flag, which adapts ksoap2's
            // encoding to ASP.NET services.
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            searchstring = search;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {


            // Parameters are added in order: this app's package name, then the search text.
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("packagename");
            pi1.setValue("" + ApplicationLoader.applicationContext.getPackageName());
            pi1.setType(String.class);
            request.addProperty(pi1);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("name");
            pi2.setValue("" + searchstring);
            pi2.setType(String.class);
            request.addProperty(pi2);

            envelope.setOutputSoapObject(request);
            // Set after the request is attached and before the transport call reads the envelope.
            envelope.dotNet = true;


            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeoutSocket);

            // A failed call at any point returns false; onPostExecute does not read that flag and
            // adds whatever videolist holds, which is empty after a failed call.
            try {

                androidHttpTransport.call(SOAP_ACTIONname, envelope);

            } catch (SocketTimeoutException e) {

                return false;
            } catch (IOException | XmlPullParserException e) {

                return false;
            } catch (Exception e) {

                return false;
            }

            try {

                SoapObject resSoap = (SoapObject) envelope.getResponse();

                if (resSoap != null) {
                    // each property is a comma-separated video record
                    for (int i = 0; i < resSoap.getPropertyCount(); i++) {
                        // Each record is split on commas and fields 1 to 4 are used, skipping
                        // field 0: "7,a,b,c,d" gives VideoEntry("a","b","c","d"). A record with
                        // fewer than five fields throws, is caught below, and returns false, but
                        // entries parsed before it stay in videolist.
                        String[] vals = resSoap.getProperty(i).toString().split(",");

                        videolist.add(new VideoEntry(vals[1], vals[2], vals[3], vals[4]));

                    }

                } else {

                    return false;
                }

            } catch (SoapFault e) {

                return false;
            } catch (Exception e) {

                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);


            // Runs on the UI thread and passes the search results to the current category adapter.
            if (listAdapter != null)
                listAdapter.addAll(videolist);


        }

    }


}
