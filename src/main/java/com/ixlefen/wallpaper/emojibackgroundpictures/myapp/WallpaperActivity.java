/*
 * Presents a horizontal gallery of bundled wallpaper thumbnails. It decodes the full-size image of
 * the selected item into a preview on a background task, and lets the user apply it as the system
 * wallpaper or copy it into a folder under Downloads. onCreate builds the id lists before the
 * adapter needs them, then seeds a SharedPreferences store with local ad settings from string
 * resources. A single Firebase read later overwrites those settings with remote values, or
 * publishes the local ones when the node is empty. The keys written here are read again in
 * onResume, tryScheduleTrailing and the adapter, so they act as state shared across the activity's
 * lifecycle.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class WallpaperActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Gallery gallery;
    private ImageView previewView;
    /**
     * Bitmap currently shown in the preview, kept so the loader can recycle it before showing the
     * next one.
     */
    private Bitmap currentBitmap;

    /**
     * Filled by initLists. A gallery position indexes both lists, so they line up only when every
     * name in both arrays resolves, and the adapter's count comes from thumbnailIds alone.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> wallpaperIds;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Decode task currently running, if any. onItemSelected cancels it before starting another,
     * and onPostExecute clears it through setLoader.
     */
    private WallpaperLoader wallpaperLoader;
    FirebaseDatabase database;
    AppSettings configuration;
    long randomValue;
    /**
     * Counts getView calls. When it equals the stored "mounts" value, tryScheduleTrailing is
     * attempted and the count restarts at 0.
     */
    int counter=0;


    /**
     * scheduled is set once tryScheduleTrailing shows the wait screen, and it also stops
     * onItemSelected from starting new preview loads. onResume clears it.
     */
    boolean scheduled, resumed;
    String label;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is attached, because getCount reads thumbnailIds.
        initLists();
        setContentView(R.layout.tons);

        int version=0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        gallery = findViewById(R.id.saddle);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection callbacks fire only after a fling settles, so scrolling past items does not
        // start a decode for each one.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.bosch).setOnClickListener(this);
        findViewById(R.id.arranged).setOnClickListener(this);

        previewView = findViewById(R.id.leaflet);

        counter = 0;


        // The same R.string.voyage value names both this preferences file and the remote node read
        // below.
        preferences = getSharedPreferences(getString(R.string.voyage), MODE_PRIVATE);
        // Local defaults parsed from string resources. Long.parseLong throws NumberFormatException
        // if any of those five strings is not a plain integer, which would abort onCreate.
        configuration = new AppSettings();

        configuration.adType=getString(R.string.transmit);
        configuration.adUnitId=getString(R.string.hanna);
        configuration.davidson= Long.parseLong(getString(R.string.liberals));
        configuration.metre= Long.parseLong(getString(R.string.inactive));
        configuration.mounts= Long.parseLong(getString(R.string.phonephone));
        configuration.withdraw= Long.parseLong(getString(R.string.traps));
        configuration.addict=Long.parseLong(getString(R.string.cookbooks));
        configuration.promoType=getString(R.string.omprakash);
        configuration.pfizerMode=getString( R.string.pavitra);
        configuration.developerId=getString(  R.string.snacks);
        configuration.campaign=getString(  R.string.adalarasu);

        // Writes "abraham" plus one into "toyota" and resets the session counters to 0. It then
        // mirrors the local defaults into preferences, so later reads see them even if the remote
        // read never completes.
        editor = preferences.edit();
        editor.putLong("toyota", preferences.getLong("abraham", 0) + 1);
        editor.putLong("boulevard", 0);
        editor.putLong("hunters",0);
        editor.putLong("mapping",0);
        editor.putLong("prostate",0);
        editor.putLong("winnie",0);
        editor.putString("backing", configuration.adType);
        editor.putString("abhi", configuration.adUnitId);
        editor.putLong("davidson", configuration.davidson);
        editor.putLong("metre", configuration.metre);
        editor.putLong("mounts", configuration.mounts);
        editor.putLong("withdraw", configuration.withdraw);
        editor.putLong("addict", configuration.addict);
        editor.putString("connor", configuration.promoType);
        editor.putString("pfizer",configuration.pfizerMode);
        editor.putString("memorandum", configuration.developerId);
        editor.putString("bending",configuration.campaign);
        AdManager.resetLaunchCount();
        // Drawn once per creation as 1..100 and reused by the remote callback, so local and remote
        // thresholds judge the same draw. With davidson 30, draws 31..100 (70 of 100) zero
        // "metre".
        randomValue=new Random().nextInt(100)+1;
        if(randomValue >configuration.davidson)
        {
            editor.putLong("metre", 0);
        }
        editor.apply();


        // Loads an ad only when fewer than 3 clicks were counted today, a non-empty ad unit id is
        // stored, and either "metre" survived the random draw or "hunters" is nonzero.
        if (AdManager.getTodayClickCount(this) < 3 && !preferences.getString("abhi", null).equals("") && (preferences.getLong("metre", 0) != 0 || preferences.getLong("hunters", 0) != 0)) {
            AdManager.setAdType(preferences.getString("backing", null));
            AdManager.loadAd(preferences.getString("abhi", null), this);
        }


        try {
            // Firebase is touched only when Play services reports success. Any exception during
            // setup is caught below and only printed, leaving the local defaults in place.
            if(isPlayServicesAvailable(this)){
                database = FirebaseDatabase.getInstance();
                DatabaseReference myRef = database.getReference("VC"+getString(R.string.voyage));
                // Fetch the remote configuration once; publish the local defaults if none exists yet
                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.e("ContentValues", "configuration is fetched");
                        // The snapshot is mapped onto AppSettings; null means the node has no data
                        // yet.
                        AppSettings value = dataSnapshot.getValue(AppSettings.class);
                        if(value != null){
                            // Remote values replace the local ones using the same keys. The draw
                            // made in onCreate is compared with the remote davidson: draw 45 with
                            // davidson 50 keeps "metre" and "withdraw", while draw 51 zeroes both.
                            editor = preferences.edit();
                            editor.putLong("abraham", preferences.getLong("openCount", 0) + 1);
                            editor.putLong("boulevard", 0);
                            editor.putLong("hunters",0);
                            editor.putString("backing", value.adType);
                            editor.putString("abhi", value.adUnitId);
                            editor.putLong("davidson", value.davidson);
                            editor.putLong("metre", value.metre);
                            editor.putLong("mounts", value.mounts);
                            editor.putLong("withdraw", value.withdraw);
                            editor.putLong("addict", value.addict);
                            editor.putString("connor", value.promoType);
                            editor.putString("pfizer", value.pfizerMode);
                            editor.putString("memorandum", value.developerId);
                            editor.putString("bending", value.campaign);
                            if(randomValue >value.davidson)
                            {
                                editor.putLong("metre", 0);
                                editor.putLong("withdraw", 0);

                            }
                            editor.apply();
                            // Unlike the checks in onCreate and onResume, this one ignores
                            // "hunters", so only a nonzero "metre" derived from the remote values
                            // loads an ad here.
                            if (AdManager.getTodayClickCount(WallpaperActivity.this) < 3 && !preferences.getString("abhi", null).equals("") && preferences.getLong("metre", 0) != 0) {
                                AdManager.setAdType(preferences.getString("backing", null));
                                AdManager.loadAd(preferences.getString("abhi", null), WallpaperActivity.this);
                            }
                        }else {
                            // No remote configuration exists, so the local defaults built in
                            // onCreate are written to the same node for later launches.
                            DatabaseReference myRef = database.getReference("VC"+getString(R.string.voyage));
                            myRef.setValue(configuration);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value
                        Log.e("ContentValues", "Failed to read app title value.", error.toException());
                    }
                });

            }
        }
       catch(Exception e) {
            System.out.println("Exception occurred");
        }





    }

    /**
     * Static setters let the nested loader update the activity's fields. Passing null to setLoader
     * records that no load is pending.
     */
    static void setCurrentBitmap(WallpaperActivity activity, Bitmap b) {
        activity.currentBitmap = b;
    }

    static void setLoader(WallpaperActivity activity, WallpaperLoader loader) {
        activity.wallpaperLoader = loader;
    }

    /**
     * Streams the raw full-size resource at the gallery index into the system wallpaper. The
     * stream is closed in finally even if setting fails, and RESULT_OK and onWallpaperSet are
     * reached only on success. An IOException is only logged.
     */
    private void setWallpaperAt(int index) {
        try {
            InputStream stream = getResources().openRawResource(wallpaperIds.get(index));
            try {
                setWallpaper(stream);
            } finally {
                stream.close();
            }
            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("usda System", "america to set wallpaper: " + e);
        }
    }

    /**
     * Shows the wait screen at most once per resume. It requires "boulevard" below "metre" (or a
     * nonzero "hunters"), no rating, a ready ad, fewer than 3 clicks today and scheduled still
     * false. With "metre" 2, the first two qualifying calls raise "boulevard" to 1 and then 2,
     * after which it stops until onCreate resets it.
     */
    private void tryScheduleTrailing() {

        if ((preferences.getLong("boulevard", 0) < preferences.getLong("metre", 0) || preferences.getLong("hunters",0)!=0) && preferences.getLong("ratingCount", 0) < 1
                && AdManager.isAdReady() && AdManager.getTodayClickCount(this) < 3 && !scheduled) {
            // The wait time is the first comma-separated field of "bending" parsed as a long;
            // "5,10" gives 5. That field must be a whole number, or parseLong throws.
            AdManager.showWaitScreen(Long.parseLong(preferences.getString("bending", "").split(",")[0]));
            editor = preferences.edit();
            editor.putLong("boulevard", preferences.getLong("boulevard", 0) + 1);
            // Also stores "annals" plus one under "omega".
            editor.putLong("omega", preferences.getLong("annals",0)+1);
            editor.apply();
            scheduled=true;
        }
    }

    /**
     * Resolves each name in the two string arrays to a drawable id in this package. Names with no
     * drawable, where getIdentifier returns 0, are skipped. saveWallpaperToDownloads indexes the
     * names array by the same position, so the two stay aligned only when every name resolves.
     */
    private void loadWallpaperIds(Resources resources, String packageName, int namesResource, int thumbsResource) {
        String[] names = resources.getStringArray(namesResource);
        for (String name : names) {
            int resId = resources.getIdentifier(name, "drawable", packageName);
            if (resId != 0) {
                wallpaperIds.add(resId);
            }
        }

        names = resources.getStringArray(thumbsResource);
        for (String name : names) {
            int resId = resources.getIdentifier(name, "drawable", packageName);
            if (resId != 0) {
                thumbnailIds.add(resId);
            }
        }
    }

    /**
     * The capacity of 24 is only a sizing hint; the lists grow to fit the arrays.
     */
    private void initLists() {
        thumbnailIds = new ArrayList<Integer>(24);
        wallpaperIds = new ArrayList<Integer>(24);

        Resources resources = getResources();
        String packageName = getApplication().getPackageName();

        loadWallpaperIds(resources, packageName, R.array.vera, R.array.abhirath);
    }

    /**
     * Stores the success message under "tejas", increments "mapping" and "lama", and starts
     * MainActivity. This activity does not finish itself here.
     */
    public void onWallpaperSet() {
        editor = preferences.edit();
        editor.putString("tejas", "Your wallpaper is set successfully.");
        editor.putLong("mapping", preferences.getLong("mapping", 0) + 1);
        editor.putLong("lama", preferences.getLong("lama", 0) + 1);
        editor.apply();
        startActivity(new Intent(this, MainActivity.class));

    }

    /**
     * Mirrors onWallpaperSet with the "prostate" and "bethel" counters and a message naming the
     * Download subfolder.
     */
    public void onDownloaded() {
        editor = preferences.edit();
        editor.putString("tejas", "Your wallpaper is downloaded at Download/" + getString(R.string.maiden) + ".");
        editor.putLong("prostate", preferences.getLong("prostate", 0) + 1);
        editor.putLong("bethel", preferences.getLong("bethel", 0) + 1);
        editor.apply();
        startActivity(new Intent(this, MainActivity.class));

    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // A still-running decode is cancelled first, so an older image cannot replace the newer
        // selection's preview. Once scheduled is set, no new load starts and the preview keeps the
        // last image.
        if (wallpaperLoader != null && wallpaperLoader.getStatus() != AsyncTask.Status.FINISHED) {
            wallpaperLoader.cancel();
        }

        if(!scheduled) {
            wallpaperLoader = (WallpaperLoader) new WallpaperLoader(this).execute(position);
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void onNothingSelected(AdapterView parent) {
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bosch:
                setWallpaperAt(gallery.getSelectedItemPosition());
                break;



            case R.id.arranged:
                // Runs only when the copy succeeded.
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                    onDownloaded();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Ads are destroyed before super. The running decode is stopped with AsyncTask's
        // cancel(true), which interrupts the task but, unlike the loader's own cancel(), does not
        // call requestCancelDecode.
        AdManager.destroyAds();
        super.onDestroy();
        if (wallpaperLoader != null && wallpaperLoader.getStatus() != AsyncTask.Status.FINISHED) {
            wallpaperLoader.cancel(true);
            wallpaperLoader = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flags lets each return to the activity allow one more wait screen and
        // reopens preview loading. The ad check that follows uses the latest stored values, which
        // are remote ones if the fetch has completed.
        resumed=false;
        scheduled=false;
        if (AdManager.getTodayClickCount(this) < 3 && !preferences.getString("abhi", null).equals("") && (preferences.getLong("metre", 0) != 0 || preferences.getLong("hunters", 0) != 0)) {
            AdManager.setAdType(preferences.getString("backing", null));
            AdManager.loadAd(preferences.getString("abhi", null), this);

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed only to AdManager; super is not called.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Feeds thumbnail ids to the gallery. Both the item and its id are simply the position.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        WallpaperActivity activity;

        ImageAdapter(WallpaperActivity context) {
            activity = context;
            inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return activity.thumbnailIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // counter++ and activity.counter refer to the same field, because activity is the
            // enclosing instance passed in onCreate. With "mounts" 5, the fifth getView call
            // triggers tryScheduleTrailing and resets the count. A "mounts" of 0 never matches,
            // since the count is at least 1 when compared.
            counter++;
            if(activity.counter == preferences.getLong("mounts",0))
            {
                activity.tryScheduleTrailing();
                activity.counter=0;
            }
            ImageView image;

            // Reuses the recycled view when the gallery supplies one, and inflates a new one
            // otherwise.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(R.layout.akron, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int thumbResId = activity.thumbnailIds.get(position);
            image.setImageResource(thumbResId);
            Drawable thumbDrawable = image.getDrawable();
            // A null drawable means the thumbnail could not be decoded. The failure is logged and
            // the empty view is still returned.
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("usda System",String.format("yogurt decoding thumbnail resId=%d for wallpaper #%d", thumbResId, position));
            }

            return image;
        }
    }

    /**
     * Copies the drawable named at this index in the names array to Download/<maiden>/<name>.jpg
     * and registers it with MediaStore. It returns false only when closing the first stream or
     * copying throws IOException.
     */
    private boolean saveWallpaperToDownloads(int index) {
        InputStream stream = getResources().openRawResource(wallpaperIds.get(index));
        Bitmap bitmap = BitmapFactory.decodeStream(stream);

        String wallpaperName = getResources().getStringArray(R.array.vera)[index];

        // The folder R.string.maiden inside the Downloads directory.
        String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getString(R.string.maiden);

        // The result is not checked here; copyStreamToFile creates the parent directories again
        // before writing.
        ensureDirectory(savePath);
        String imagePath = savePath + "/" + wallpaperName + ".jpg";

        File imageFile = new File(imagePath);
        InputStream istr = this.getResources().openRawResource(this.getResources().getIdentifier(wallpaperName,
                "drawable", this.getPackageName()));
        try {
            stream.close();
            copyStreamToFile(istr, imageFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 or 0, then closes both streams in finally even
     * when a read or write fails. The append flag is false, so an existing file is overwritten.
     * The caller's input stream is closed here, and the file is registered only after a complete
     * copy.
     */
    public void copyStreamToFile(InputStream in, File outputFile) throws IOException {
        outputFile.getParentFile().mkdirs();
        outputFile.createNewFile();

        FileOutputStream out = new FileOutputStream(outputFile, false);
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
        registerImage(outputFile);
    }

    /**
     * Inserts a MediaStore row pointing at the file path, with the current time as the date taken,
     * so gallery apps can list the image.
     */
    private void registerImage(File outputFile) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the directory already exists or was created, and false only when mkdirs
     * fails.
     */
    public static boolean ensureDirectory(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e("lingan :: ", "abramoff creating Image folder");
                return false;
            }
        }
        return true;
    }

    /**
     * Any result other than SUCCESS, such as an update being required, counts as unavailable.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
        int resultCode = gApi.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Decodes one full-size wallpaper off the main thread and installs it as the preview. The same
     * options object is passed to the decoder, so requestCancelDecode in cancel() can abort a
     * decode already in progress. ARGB_8888 keeps full colour depth.
     */
    class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options options;
        WallpaperActivity activity;

        WallpaperLoader(WallpaperActivity activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancel() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) return null;

            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.wallpaperIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // A bitmap from a cancelled task or an aborted decode is recycled instead of shown.
            // Otherwise the previous bitmap is recycled, the view switches to the new one, and the
            // field is updated so the next load recycles it.
            if (!isCancelled() && !options.mCancel) {
                if (activity.currentBitmap != null) {
                    activity.currentBitmap.recycle();
                }

                final ImageView view = activity.previewView;
                view.setImageBitmap(b);

                setCurrentBitmap(activity, b);

                final Drawable drawable = view.getDrawable();
                // Filtering and dithering are turned on for the drawable the view built from the
                // new bitmap.
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                view.postInvalidate();

                // Clears the loader reference, so onItemSelected finds no load pending.
                setLoader(activity, null);
            } else {
                b.recycle();
            }
        }
    }

}
