/*
 * Lists the words of the topic stored in Global and plays each word's audio when its row is
 * tapped. onCreate reads the topic's rows from the bundled database, turns them into numbered list
 * items and hands them to WordListAdapter. A tap plays a cached copy from external storage if one
 * exists. Otherwise, when a network is up and no download is running, it streams the remote URL
 * while DownloadFileFromURL saves the same clip for next time. CheckDown is the gate shared by the
 * tap handler, checkFile and the task. The banner ad is loaded on the first onResume that allows
 * ads, then paused, resumed and destroyed with the activity.
 */
package com.rennolia.learnjapanese.activity;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.adapter.WordListAdapter;
import com.rennolia.learnjapanese.model.DatabaseHandler;
import com.rennolia.learnjapanese.model.Global;
import com.rennolia.learnjapanese.model.JapaneseContent;
import com.rennolia.learnjapanese.model.NavDrawerItemList;
import com.rennolia.learnjapanese.other.UtilFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

public class WordActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    private TextView title_word;
    private ArrayList<NavDrawerItemList> navDrawerItems;
    /**
     * Rows for the current topic as read from the database; each one is copied into
     * navDrawerItems, which is what the list shows.
     */
    private ArrayList<JapaneseContent> tam;
    private MediaPlayer mediaPlayer;
    /**
     * onPrepared starts playback only while this is true.
     */
    private Boolean isruning = true;
    /**
     * Download gate: false while a download is running, so a second uncached tap cannot start
     * another one; checkFile, onPostExecute and the task's failure path set it back to true.
     */
    private Boolean CheckDown = true;
    /**
     * Directory that downloads go into; the task creates it with mkdirs before writing the first
     * file.
     */
    private String base_filename;
    /**
     * Cache path of the most recently tapped word; a DownloadFileFromURL task copies it when the
     * task is constructed.
     */
    private String filename;
    private Global global;
    private UtilFunctions helper;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basicword);
        global = (Global) getApplicationContext();
        helper = new UtilFunctions(this);
        mediaPlayer = new MediaPlayer();
        navDrawerItems = new ArrayList<NavDrawerItemList>();
        title_word = (TextView) findViewById(R.id.title_word);
        tam = new ArrayList<JapaneseContent>();
        ListView mListView = (ListView) findViewById(android.R.id.list);
        DatabaseHandler content = new DatabaseHandler(this);
        // Word audio is cached here as one file per word id, with no extension.
        base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/word/";
        // createDataBase has to run before openDataBase; if it fails, the IOException becomes an
        // Error that ends the activity.
        try {
            content.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            content.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        // Only rows for the topic stored in Global by the previous screen are loaded.
        tam = content.getAllWordFrom(global.getMenu());
        content.close();
        // Display numbers start at 1 and follow list order, not database ids: the first row gets
        // "1" and the second gets "2".
        int equ = 0;
        for (int i = 0; i < tam.size(); i++) {
            NavDrawerItemList js = new NavDrawerItemList();
            equ++;
            js.setEqu(String.valueOf(equ));
            js.setid(tam.get(i).getId());
            js.setJp(tam.get(i).getJp());
            js.setRo(tam.get(i).getRo());
            js.setEn(tam.get(i).getEn());
            // The audio URL goes into the img_nho field, and the tap handler later uses it both as
            // the stream source and as the download URL.
            js.setImg_nho(tam.get(i).getAudio());
            navDrawerItems.add(js);
        }
        title_word.setText(global.getMenu().toUpperCase());
        mListView.setAdapter(new WordListAdapter(this, navDrawerItems));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                try {
                    // This path has to match base_filename plus the id, because the download task
                    // started next writes to it.
                    filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/word/" + navDrawerItems.get(position).getid();
                    // A cached file takes priority: it is played locally, and the gate is opened
                    // again.
                    if (checkFile(filename)) {
                        ini(filename);
                        CheckDown = true;
                    } else {
                        // With no network, or while another download is running, an uncached tap
                        // does nothing.
                        if (isNetworkConnected() && CheckDown) {
                            CheckDown = false;
                            // Playback streams straight from the URL while the task downloads the
                            // same clip, so the first play does not wait for the file.
                            ini(navDrawerItems.get(position).getImg_nho());
                            new DownloadFileFromURL().execute(navDrawerItems.get(position).getImg_nho());
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // nextInt(25) < 5 covers 5 of the 25 outcomes, so about one tap in five shows the
                // interstitial, and only when helper allows popups.
                if(helper.isShowPopup() && new Random().nextInt(25) < 5){
                    MainActivity.showInterstitial();
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isruning)
            mp.start();
    }

    /**
     * Resets the one shared player before setting each new source, so a tap during playback
     * replaces the clip. prepareAsync returns at once and playback begins in onPrepared.
     * IllegalArgumentException, IllegalStateException and IOException are caught and printed here,
     * but a SecurityException reaches the caller.
     */
    public void ini(String s) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(s);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the clip at the given URL into the filename path of the tap that started it. Every
     * path out of the task sets CheckDown back to true, so downloads can start again.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Copied when the task is created, so a later tap that changes filename does not redirect
         * a download that is already running.
         */
        private final String audio_file = filename;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... string) {
            String path = new String();
            String url = string[0];
            try {
                // If the file already exists, nothing is fetched and the empty path is returned.
                if (!(new File(audio_file).exists())) {
                    // A missing or empty URL is skipped.
                    if (url != null && !url.isEmpty()) {
                        URL website = new URL(url);
                        System.out.println(website.toString());
                        URLConnection urlConnection = website.openConnection();
                        urlConnection.connect();
                        // Progress is reported as a percentage of this length: 512000 of 1024000
                        // bytes gives "50".
                        int total = urlConnection.getContentLength();
                        // The bytes are read through a second connection opened by openStream,
                        // 1024 bytes at a time through an 8192-byte buffer.
                        InputStream input = new BufferedInputStream(
                                website.openStream(), 8192);
                        File file = new File(base_filename);
                        // Creates the word directory and any missing parents; it does nothing if
                        // they already exist.
                        file.mkdirs();
                        System.out.println(file.toString());
                        OutputStream output = new FileOutputStream(audio_file);
                        System.out.println(audio_file);
                        byte data[] = new byte[1024];
                        long downloadedSize = 0;
                        int count = 0;
                        while ((count = input.read(data)) != -1) {
                            downloadedSize += count;
                            publishProgress("" + (int) ((downloadedSize * 100) / total));
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    }
                }
            } catch (Exception e) {
                // Any failure reopens the gate and removes a partly written file, so that
                // checkFile does not treat it as complete.
                CheckDown = true;
                new File(audio_file).delete();
            }
            return path;
        }
        @Override
        protected void onProgressUpdate(String... progress) {
           // Each progress update closes the gate again for as long as the download runs.
           CheckDown = false;
        }
        @Override
        protected void onPostExecute(String path) {
            // A finished download reopens the gate so the next uncached tap can start another one.
            CheckDown = true;
        }

    }

    /**
     * Checks only that the file exists. As a side effect, it reopens the download gate when the
     * file is present.
     */
    public Boolean checkFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            CheckDown = true;
            return true;
        }
        return false;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Any active network counts; whether the server can actually be reached is not checked.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pauses the player in both branches, then goes back; super.onKeyDown still
        // receives the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.pause();
            }
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); // Always call the superclass
    }

    @Override
    public void onDestroy() {
        // Frees the shared player; no MediaPlayer calls may follow this.
        mediaPlayer.release();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        else{
            if(helper.isShowAd()){
                loadBannerAdMob(this);
            }
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    private void loadBannerAdMob(Activity activity){
        // Initializes the ads SDK with the app id from resources, then requests an ad with the
        // listed devices registered as test devices.
        MobileAds.initialize(this,getString(R.string.app_id));
        mAdView = (AdView) activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3E5DA7E67EA20E9978CDFA236DCA7AA1")
                .addTestDevice("964F3FE3055CDE40EE24F2F11BAA8D2B")
                .addTestDevice("6088E20C6BDB645F782C5655BDA73F1D")
                .build();
        mAdView.loadAd(adRequest);
    }
}
