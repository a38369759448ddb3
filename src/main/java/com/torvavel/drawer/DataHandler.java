/*
 * Fetches the video list from a SOAP web service and keeps it in static, process-wide collections
 * that the drawer and tab pages read. loadCategoryVideo starts a loadNetworkVideo task, whose
 * worker step turns each comma-separated row into a VideoEntry filed under its own category and
 * under "all". Its main-thread step merges those results into mapCategory and categoryList,
 * reloads favList from the local database, then calls the single registered NotificationCenter and
 * broadcasts "dataloaded". clearData empties only the map, so categoryList keeps every name seen
 * across loads, with no duplicates.
 */
package com.torvavel.drawer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.welvarel.util.ApplicationLoader;
import com.welvarel.util.AssetsDataBaseHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DataHandler {

    public DataHandler() {
    }


    /**
     * Category names in the order first met; on a first successful load it starts with "all" then
     * "latest", and clearData never empties it.
     */
    public static ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Maps a category name to its videos, with "all" holding every row; "latest" goes into
     * categoryList but gets no list here, so get("latest") returns null unless the service sends a
     * category of that name.
     */
    public static Map<String, ArrayList<VideoEntry>> mapCategory = new HashMap<String, ArrayList<VideoEntry>>();
    /**
     * Only one listener is held: a later addListener replaces the earlier one, and removeListener
     * clears it for every caller.
     */
    static NotificationCenter listener = null;
    public static ArrayList<String> favList = new ArrayList<>();

    /**
     * categoryList and favList are left as they are; the map fills again when the next task
     * finishes.
     */
    public static void clearData() {

        mapCategory.clear();
    }

    public static void addListener(NotificationCenter mlistener) {

        listener = mlistener;
    }

    public static void removeListener() {

        listener = null;
    }


    /**
     * If the permission check fails no task starts, so neither the listener nor the "dataloaded"
     * receivers hear anything.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void loadCategoryVideo() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED))
            new loadNetworkVideo().execute();
    }

    public static class CategoryEntry {
        public ArrayList<VideoEntry> videos = new ArrayList<VideoEntry>();
        public String category;

        public CategoryEntry(String cat) {

            category = cat;
        }

        public void addVideo(VideoEntry video) {

            videos.add(video);
        }
    }

    /**
     * Fields hold the raw strings from one service row; note the constructor takes duration before
     * the taken date.
     */
    public static class VideoEntry {

        public String videoId, videoTitle, videoTakenDate;
        public String videoDuration;


        public VideoEntry(String videoid, String videoTitle, String videoDuration, String takendate) {

            this.videoId = videoid;
            this.videoTitle = videoTitle;
            this.videoDuration = videoDuration;
            videoTakenDate = takendate;
        }
    }

    /**
     * doInBackground fills this task's own map and category list on a worker thread; onPostExecute
     * copies them into the static ones on the main thread, where the screens read them.
     */
    public static class loadNetworkVideo extends AsyncTask<Void, Void, Boolean> {

        /**
         * Private to this task instance, so the worker thread never writes the static collections
         * directly.
         */
        Map<String, ArrayList<VideoEntry>> map = new HashMap<String, ArrayList<VideoEntry>>();
        ArrayList<String> categories = new ArrayList<>();

        /**
         * Any transport or parse failure during the call returns false before map is touched; a
         * failure while reading rows returns false with the rows read so far kept in map.
         */
        protected Boolean doInBackground(Void... voids) {

            String SOAP_ACTIONname = "ns_welvarel/get_videolist";
            String METHOD_NAMEname = "get_videolist";


            String NAMESPACE = "ns_welvarel";
            String URL = "http://videoservice.example/welvarel/ws_welvarel.asmx";

            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAMEname);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // The app's package name is the request's only argument, sent as "packagename".
            PropertyInfo packageNamePI = new PropertyInfo();
            packageNamePI.setName("packagename"); // Define the variable name
            packageNamePI.setValue(""
                    + ApplicationLoader.applicationContext.getPackageName());
            packageNamePI.setType(String.class); // Set the property type

            Request.addProperty(packageNamePI);


            envelope.setOutputSoapObject(Request);
            // Sets ksoap2's .NET encoding style, which the .asmx service answers in.
            envelope.dotNet = true;

            // Timeout in milliseconds handed to the transport, so 5 seconds.
            int timeoutSocket = 5000;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
                    timeoutSocket);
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
                SoapObject result = (SoapObject) envelope.getResponse();

                if (result != null) {
                    // "all" and "latest" are added first so they lead categoryList on a first
                    // load; only "all" gets a list in map.
                    map.put("all", new ArrayList<VideoEntry>());
                    categories.add("all");
                    categories.add("latest");
                    for (int i = 0; i < result.getPropertyCount(); i++) {

                        // Each property is one row "category,id,title,duration,date":
                        // "news,v1,Intro,04:10,d" gives key "news" and VideoEntry(v1, Intro,
                        // 04:10, d). A row with fewer than five parts throws an index error,
                        // caught below as false; a title with a comma shifts the later fields.
                        String[] vals = (result.getProperty(i).toString()).split(",");
                        if (!map.containsKey(vals[0])) {

                            // The first row of a category creates its list and records the name,
                            // so categories keep the order the service sends them.
                            map.put(vals[0], new ArrayList<VideoEntry>());
                            categories.add(vals[0]);
                            map.get(vals[0]).add(new VideoEntry(vals[1], vals[2], vals[3], vals[4]));
                            // A second, separate VideoEntry goes into "all", so the two lists
                            // share no objects.
                            map.get("all").add(new VideoEntry(vals[1], vals[2], vals[3], vals[4]));
                        } else {

                            map.get(vals[0]).add(new VideoEntry(vals[1], vals[2], vals[3], vals[4]));
                            map.get("all").add(new VideoEntry(vals[1], vals[2], vals[3], vals[4]));
                        }
                    }
                } else {
                    return false;
                }
            } catch (SoapFault soapFault) {
                return false;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        /**
         * Runs on the main thread even when doInBackground returned false, so rows parsed before a
         * failure are still merged.
         */
        @SuppressLint("NewApi")
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            // putAll replaces lists for keys in map and keeps other keys; after clearData the map
            // holds only this load's lists.
            mapCategory.putAll(map);
            // The contains check keeps categoryList free of duplicates across repeated loads.
            for (String category : categories) {
                if (!categoryList.contains(category)) {
                    categoryList.add(category);
                }
            }
            // An IOException from the database helper is only printed; the listener call and
            // broadcast below still happen.
            try {

                // Favourites are read only below API 23 or with WRITE_EXTERNAL_STORAGE granted;
                // favList is loaded afresh from the database on every load.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                    AssetsDataBaseHelper db = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
                    DataHandler.favList.clear();
                    // Each row's first column is kept as a string; the cursor is closed before the
                    // helper.
                    Cursor c = db.getFavData();
                    if (c != null && c.moveToFirst()) {
                        do {

                            DataHandler.favList.add(c.getString(0));
                        } while (c.moveToNext());
                    }
                    if (c != null) {
                        c.close();
                    }
                    db.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Called whether the load succeeded or failed; the list pages hear "dataloaded".
            if (listener != null) {
                listener.didCategoryLoaded();
            }
            // Goes through LocalBroadcastManager, so only receivers in this process hear it, and
            // it carries no extras.
            LocalBroadcastManager.getInstance(ApplicationLoader.applicationContext).sendBroadcast(new Intent("dataloaded"));
        }
    }
}
