/*
 * Keeps one process-wide instance that owns the parsed festival program and lazily built helpers
 * for file storage, HTTP, settings and map data, all tied to the application context. Call
 * setContext before anything that creates a helper, because each lazy factory reads the context
 * when it first runs. startUpdate runs an AsyncTask that unpacks bundled assets on first start,
 * downloads newer content when online and due, and then re-parses the schedule XML and map data
 * from disk. The updating flag stops a second task from starting while one is running, and the
 * listener is told on the UI thread when a run ends.
 */
package de.pelridex.dasfest.content;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.pelridex.dasfest.parser.ScheduleXmlHandler;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.util.AppConstants;
import de.pelridex.dasfest.util.LazyValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ContentManager {
    private static final String TAG = ContentManager.class.getSimpleName();
    /**
     * Assigned in the static initializer, so getInstance never returns null. Because the helpers
     * are lazy, creating it needs no context.
     */
    private static ContentManager instance;
    private Context context;
    private Program festival = null;
    private UpdateListener listener = null;
    /**
     * Raised in the UpdateTask constructor on the calling thread and cleared in onPostExecute.
     * Volatile makes the cleared value visible to any thread that reads it.
     */
    private volatile boolean updating = false;
    /**
     * LazyValue builds the helper on the first get and then reuses it. The helper keeps whatever
     * context was set at that moment, so a get before setContext would pass a null context.
     */
    private LazyValue<FileManager> storageProvider = new LazyValue<FileManager>() {

        @Override
        protected FileManager create() {
            return new FileManager(context);
        }
    };
    private LazyValue<HttpFetcher> httpFetcherProvider = new LazyValue<HttpFetcher>() {

        @Override
        protected HttpFetcher create() {
            return new HttpFetcher(context);
        }
    };
    private LazyValue<SharedPreferenceStore> settingsProvider = new LazyValue<SharedPreferenceStore>() {

        @Override
        protected SharedPreferenceStore create() {
            return new SharedPreferenceStore(context);
        }
    };
    private LazyValue<MapLoader> mapLoaderProvider = new LazyValue<MapLoader>() {

        @Override
        protected MapLoader create() {
            // The map loader shares the same FileManager instance that getStorage returns.
            return new MapLoader(context, getStorage());
        }
    };

    public interface UpdateListener {
        void onUpdated();
    }

    private ContentManager() {
    }

    static {
        instance = new ContentManager();
    }

    public static ContentManager getInstance() {
        return instance;
    }

    /**
     * Returns -1 for text that is not an integer, including null. For example "abc" gives -1, so a
     * failed version fetch can never exceed a stored version of zero or more, and nothing is
     * downloaded.
     */
    private int parseVersion(String str) {
        int rv;
        try {
            rv = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            rv = -1;
        }
        return rv;
    }

    /**
     * Parses dasfest.xml from the content directory with a namespace-aware SAX parser. A missing
     * file or a parse error is only printed, and festival still receives whatever handler.getEvent
     * returns after the failure.
     */
    private void loadXml() {
        ScheduleXmlHandler handler = new ScheduleXmlHandler();
        try (FileInputStream fis = new FileInputStream(getInstance().getStorage().getContentFilePath("dasfest.xml"))) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(fis, handler);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        festival = handler.getEvent();
    }

    public String getFileUrl(String fileName) {
        return "file://" + getStorage().getContentFilePath(fileName);
    }

    /**
     * Only the application context is kept, so the long-lived singleton holds no reference to an
     * Activity.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * A manual request is allowed once more than six hours have passed since the last recorded
     * check: a check at 10:00 followed by a request at 15:00 gives false. Otherwise an update is
     * needed only while no program is parsed or the map data is not loaded.
     */
    public boolean needsUpdate(boolean manual) {
        if (manual) {
            return System.currentTimeMillis() - getSettings().getLong("newpref_content_last_update_check", 0) > AppConstants.SIX_HOURS_MILLIS;
        }
        if (festival == null || ! getMapLoader().isLoaded()) return true;
        return false;
    }

    public FileManager getStorage() {
        return storageProvider.get();
    }

    /**
     * The path is resolved under the content directory, where the assets and downloads are
     * unpacked.
     */
    public String readFile(String relativePathName) {
        return getStorage().readFileToString(getStorage().getContentFilePath(relativePathName));
    }

    public HttpFetcher getHttpFetcher() {
        return httpFetcherProvider.get();
    }

    public SharedPreferenceStore getSettings() {
        return settingsProvider.get();
    }

    public MapLoader getMapLoader() {
        return mapLoaderProvider.get();
    }

    /**
     * Each stored version falls back to its bundled constant until a download succeeds and writes
     * the server's number.
     */
    public int getAppContentVersion() {
        return getSettings().getInt("newpref_app_content_version", AppConstants.RefIds.APP_CONTENT_VERSION);
    }

    public int getFeaturesVersion() {
        return getSettings().getInt("newpref_features_version", AppConstants.RefIds.FEATURES_VERSION);
    }

    public int getXmlVersion() {
        return getSettings().getInt("newpref_xml_version", AppConstants.RefIds.XML_VERSION);
    }

    public Program getFestival() {
        return festival;
    }

    public void clearListener() {
        listener = null;
    }

    private class UpdateTask extends AsyncTask<Void, Void, Void> {
        /**
         * The flag is set here rather than in doInBackground, so startUpdate sees it as soon as
         * the task object exists.
         */
        private UpdateTask() {
            updating = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runUpdate(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishUpdate(result);
        }

        /**
         * The listener runs before updating is cleared, so a startUpdate called from inside
         * onUpdated is ignored.
         */
        protected void finishUpdate(Void result) {
            if (listener != null) {
                listener.onUpdated();
            }
            updating = false;
        }

        protected Void runUpdate(Void... params) {
            // The first-start flag is cleared only after all three unpack steps return. An
            // interrupted first run therefore repeats them next time.
            if (getSettings().getBoolean("newpref_first_start", true)) {
                unzipAppContent();
                copyMapContent();
                unzipDasfest();
                getSettings().putBoolean("newpref_first_start", false);
            }

            // Both branches end in persistState, so every run reloads the program and map data
            // from disk, whether or not anything was downloaded.
            if (getHttpFetcher().isOnline() && isUpdateDue()) {
                updateAppContent();
                updateFeatures();
                updateXml();
                persistState();
                getSettings().putLong("newpref_content_last_update_check", System.currentTimeMillis());
            }
            else {
                persistState();
            }
            return null;
        }

        private void updateAppContent() {
            int appContentVersionLocal = getAppContentVersion();
            int appContentVersionServer = parseVersion(getHttpFetcher().httpGet("http://content.example/festival/xml/versionAppContent.txt"));
            Log.d(TAG, "appContentVersionLocal = " + appContentVersionLocal + ", appContentVersionServer = " + appContentVersionServer);

            // The local version is raised only when the download reports success, so a failed
            // download is retried on the next due run.
            if (appContentVersionServer > appContentVersionLocal) {
                if(downloadFile("http://content.example/festival/xml/AppContent.zip")) {
                    Log.d(TAG, "AppContent.zip updated from server.");
                    getSettings().putInt("newpref_app_content_version", appContentVersionServer);
                }
            }
        }

        private void updateFeatures() {
            int featuresVersionLocal = getFeaturesVersion();
            int featuresVersionServer = parseVersion(getHttpFetcher().httpGet("http://content.example/festival/xml/versionMapContent.txt"));
            Log.d(TAG, "featuresVersionLocal = " + featuresVersionLocal + ", featuresVersionServer = " + featuresVersionServer);

            // The version is raised only if both files were written. If only one was written, that
            // file stays replaced on disk and both are fetched again on a later run.
            if (featuresVersionServer > featuresVersionLocal) {
                boolean mapContentOk = false;
                String mapContentData = getHttpFetcher().httpGet("http://content.example/festival/xml/MapContent.js");
                if(mapContentData != null) {
                    mapContentOk = getStorage().writeStringToFile(mapContentData, getStorage().getContentFilePath("MapContent.json"));
                }
                boolean layerDefOk = false;
                String layerDefData = getHttpFetcher().httpGet("http://content.example/festival/xml/layers.js");
                if(layerDefData != null)
                {
                    layerDefOk = getStorage().writeStringToFile(layerDefData, getStorage().getContentFilePath("layers.json"));
                }
                if(mapContentOk && layerDefOk) {
                    Log.d(TAG, "MapContent.json and layers.json updated from server.");
                    getSettings().putInt("newpref_features_version", featuresVersionServer);
                }
            }
        }

        private void updateXml() {
            int xmlVersionLocal = getXmlVersion();
            int xmlVersionServer = parseVersion(getHttpFetcher().httpGet("http://content.example/festival/xml/version.txt"));
            Log.d(TAG, "xmlVersionLocal = " + xmlVersionLocal + ", xmlVersionServer = " + xmlVersionServer);

            // Same rule as for app content: the stored XML version changes only after a successful
            // download.
            if (xmlVersionServer > xmlVersionLocal) {
                if(downloadFile("http://content.example/festival/xml/festival.zip")) {
                    Log.d(TAG, "dasfest.zip updated from server.");
                    getSettings().putInt("newpref_xml_version", xmlVersionServer);
                }
            }
        }

        private void unzipAppContent() {
            getStorage().unzip(getStorage().openAsset("AppContent.zip"), getStorage().getContentDirPath());
            Log.d(TAG, "AppContent.zip unzipped from assets.");
        }

        private void copyMapContent() {
            getStorage().copyStreamToFile(getStorage().openAsset("MapContent.json"), getStorage().getContentFilePath("MapContent.json"));
            getStorage().copyStreamToFile(getStorage().openAsset("layers.json"), getStorage().getContentFilePath("layers.json"));
            Log.d(TAG, "MapContent.json and layers.json copied from assets.");
        }

        private void unzipDasfest() {
            getStorage().unzip(getStorage().openAsset("dasfest.zip"), getStorage().getContentDirPath());
            Log.d(TAG, "dasfest.zip unzipped from assets.");
        }

        /**
         * Due when more than five minutes have passed since the last check. persistState stamps
         * the time at the end of every run, online or not, so runs within five minutes of each
         * other skip the network.
         */
        private boolean isUpdateDue() {
            return System.currentTimeMillis() - getSettings().getLong("newpref_content_last_update_check", 0) > AppConstants.FIVE_MINUTES_MILLIS;
        }

        // Saves the download into the cache directory, then unzips it into the content directory
        private boolean downloadFile(String fileUrl) {
            // The file name is the last path segment, appended directly to the cache directory
            // path: a URL ending in "/festival.zip" is saved as cache dir + "festival.zip".
            final String[] split = fileUrl.split("[/]");
            String filePath = getStorage().getCacheDirPath() + split[split.length - 1];
            InputStream stream = getHttpFetcher().getFileStream(fileUrl);
            if (getStorage().copyStreamToFile(stream, filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    try {
                        getStorage().unzip(new FileInputStream(file), getStorage().getContentDirPath());
                        // The archive is removed from the cache only after it has been unpacked.
                        file.delete();
                    } catch (FileNotFoundException ex) {
                    }
                }
                return true;
            }
            return false;
        }

        private void persistState() {
            // The XML is parsed before the map data is loaded, and the timestamp is written last,
            // after both reloads.
            loadXml();
            getMapLoader().loadData();
            getSettings().putLong("newpref_content_last_update_check", System.currentTimeMillis());
        }
    }

    public void startUpdate() {
        // Calls made while a task is running are ignored rather than queued.
        if (! updating) {
            new UpdateTask().execute();
        }
    }
}
