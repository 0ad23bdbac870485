/*
 * Shows the katakana items of the table chosen in Global's type as an image slider, with audio, a
 * drawing of each character, a picker dialog and a link to a test screen. onCreateView opens the
 * database, builds one slide and one picker entry per row, and restores the position kept in
 * Global. Each page change, whether from the buttons, a swipe or the picker, sets the shared
 * filename to the item's external-storage path, plays its audio, fetches its picture and shows its
 * drawing. Audio plays from the file at filename when it exists; otherwise it streams from the URL
 * while DownloadFileFromURL saves it there and shows progress on the circle display. The Picasso
 * target saves the picture to filename + ".png", and the ad banner is loaded on resume when the
 * helper allows ads.
 */
package com.rennolia.learnjapanese.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.activity.ConversationActivity;
import com.rennolia.learnjapanese.activity.WordCheckActivity;
import com.rennolia.learnjapanese.adapter.NavDrawerListAdapter;
import com.rennolia.learnjapanese.model.DatabaseHandler;
import com.rennolia.learnjapanese.model.Global;
import com.rennolia.learnjapanese.model.JapaneseContent;
import com.rennolia.learnjapanese.model.NavDrawerItemList;
import com.rennolia.learnjapanese.other.CircleDisplay;
import com.rennolia.learnjapanese.other.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The list, circle and slider listener methods declared by this class have empty bodies. List
 * clicks, slide clicks and page changes are handled by the anonymous listeners set up in
 * onCreateView.
 */
public class KatakanaFragment extends Fragment
        implements ListView.OnItemClickListener, CircleDisplay.SelectionListener,MediaPlayer.OnPreparedListener, BaseSliderView.OnSliderClickListener {
    /**
     * Shows the drawing URL taken from the first row that getFromId returns for the current item.
     */
    private ImageView katakana;

    /**
     * Puts the two strings into the argument bundle under ARG_PARAM1 and ARG_PARAM2 before the
     * framework attaches the fragment.
     */
    public static KatakanaFragment newInstance(String param1, String param2) {
        KatakanaFragment fragment = new KatakanaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public KatakanaFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private UtilFunctions helper;
    private AdView mAdView;
    private CircleDisplay mCircleDisplay;
    private Global global;
    private Dialog dialog=null;
    /**
     * filename is the storage directory plus app_name, "/image/" and the item id, with no
     * extension. Audio is cached at that path and the picture at that path plus ".png". It is
     * shared by the click handlers, the page listener, the target and the download task, so it
     * must be set before playAudio or a Picasso load.
     */
    private String filename,base_filename;
    private ImageLoader imageLoader;
    private DatabaseHandler content;
    private DisplayImageOptions options;
    private Button next,prev,show_list,go_test;
    /**
     * tam holds every row for the current type, and its index matches both the slide index and the
     * picker position. tam1 holds the rows for the current item's id, of which only the first is
     * read.
     */
    private ArrayList<JapaneseContent> tam,tam1 ;
    private View rootView;
    private MediaPlayer mediaPlayer;
    private SliderLayout mDemoSlider;
    /**
     * Built in the same order as tam, so a position picked in the dialog is also a slide index.
     */
    private ArrayList<NavDrawerItemList> navDrawerItems;
    ListView dialog_ListView;
    /**
     * Index of the page shown: the restored position when the view is made, then the one last
     * reported by onPageSelected.
     */
    private int pos;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_katakana, container, false);
        // Global is the application object, so the type, position and slide settings it holds
        // outlive a re-creation of this fragment.
        global= (Global) getActivity().getApplicationContext();
        mDemoSlider = (SliderLayout) rootView.findViewById(R.id.slider);
        mCircleDisplay = (CircleDisplay) rootView.findViewById(R.id.circleDisplay);
        katakana=(ImageView) rootView.findViewById(R.id.katakana);
        next=(Button) rootView.findViewById(R.id.next);
        prev=(Button)rootView.findViewById(R.id.prev);
        show_list=(Button) rootView.findViewById(R.id.show_list);
        go_test=(Button) rootView.findViewById(R.id.go_test);
        helper = new UtilFunctions(getActivity());
        // The slider is moved first, and the current position is read only after that, so the
        // path, audio and drawing all belong to the new page.
        next.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDemoSlider.moveNextPosition();
                filename=Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+
                        tam.get(mDemoSlider.getCurrentPosition()).getId();
                Picasso.with(getActivity()).load(tam.get(mDemoSlider.getCurrentPosition()).getImage()).into(target);
                playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());
                tam1=content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());
                imageLoader.displayImage(tam1.get(0).getDraw(), katakana, options);
            }
        });
        // Same steps as the next button, but moving back one page.
        prev.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                mDemoSlider.movePrevPosition();
                filename=Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+
                        tam.get(mDemoSlider.getCurrentPosition()).getId();
                Picasso.with(getActivity()).load(tam.get(mDemoSlider.getCurrentPosition()).getImage()).into(target);
                playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());
                tam1=content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());
                imageLoader.displayImage(tam1.get(0).getDraw(), katakana, options);
            }
        });
        // A fresh dialog is built on each press, listing navDrawerItems under the title kept in
        // Global.
        show_list.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.popup_list);
                dialog.setTitle(global.getTitle());

                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                dialog_ListView=(ListView) dialog.findViewById(R.id.dialoglist);
                NavDrawerListAdapter adapter = new NavDrawerListAdapter(getActivity(), navDrawerItems);
                dialog_ListView.setAdapter(adapter);
                dialog_ListView.setOnItemClickListener(new ListView
                                .OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                                dialog.cancel();
                                global.set_position(position);
                                reloadPage();
                                mDemoSlider.setCurrentPosition(position);
                            }
                        }
                );
                dialog.show();
            }
        }   );
        go_test.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), WordCheckActivity.class);
                // The test screen reads this type from Global, so it is set before the activity
                // starts: the quiz runs on the table that this page shows.
                global.setType_test(global.getType());
                startActivity(myIntent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        });
        // One player serves this view; ini resets it before each new source, and onDestroyView
        // releases it.
        mediaPlayer=new MediaPlayer();
        navDrawerItems = new ArrayList<NavDrawerItemList>();
        imageLoader = ImageLoader.getInstance();
        // The directory that the download creates before it writes the audio file.
        base_filename=Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/";
        tam = new ArrayList<JapaneseContent>();
        content=new DatabaseHandler(getActivity());
        // An IOException becomes an Error that stops the app, since everything below reads from
        // the database.
        try {
            content.createDataBase();

        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {

            // The database is opened only after createDataBase has run.
            content.openDataBase();
        }catch(SQLException sqle){
            throw sqle;
        }
        // The restored position is used below to index tam, so the table needs at least one row.
        tam=content.getAll(global.getType());
        for (int i=0;i<tam.size();i++)
        {
            // The slide picture is read from the app's assets as the item id + ".png".
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .image("file:///android_asset/"+tam.get(i).getId()+".png")
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // A slide click replays the page in pos, which onPageSelected keeps in step with the
            // shown page, rather than the slide i that it was created for.
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    filename=Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+
                            tam.get(pos).getId();
                    playAudio(tam.get(pos).getAudio());
                    Picasso.with(getActivity()).load(tam.get(pos).getImage()).into(target);
                }
            });
            // The item name is stored under "extra" in the slide's bundle.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", tam.get(i).getName());
            mDemoSlider.addSlider(textSliderView);

            // The picker entry for the same row, with its name and picture URL.
            NavDrawerItemList item= new NavDrawerItemList();
            item.setName(tam.get(i).getName());
            item.setImg_nho(tam.get(i).getImage());
            navDrawerItems.add(item);

        }
        // Hidden until a download starts; onPreExecute shows it and onPostExecute hides it again.
        mCircleDisplay.setVisibility(View.GONE);
        if (global.getSlide_auto())
        {
            mDemoSlider.startAutoCycle();
        }
        else
        {
            mDemoSlider.stopAutoCycle();
        }
        mDemoSlider.setPresetTransformer(global.getSlide_type());
        // A value of -1 or lower means no saved page, so 0 is stored and the slider stays on its
        // first page. For example, on a first visit get_position is -1, so 0 is stored and item
        // 0's audio plays.
        if (global.get_position()>-1){
            mDemoSlider.setCurrentPosition(global.get_position());
        }
        else {
            global.set_position(0);

        }
        // pos starts at the restored page until onPageSelected reports another.
        pos = global.get_position();
        filename=Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+
                tam.get(global.get_position()).getId();
        playAudio(tam.get(global.get_position()).getAudio());
        // On first show, the picture is fetched only when no .png is cached yet. Later page
        // changes fetch it every time, and the target then skips a file that already exists.
        if  (!checkFile(filename+".png")){
            Picasso.with(getActivity()).load(tam.get(global.get_position()).getImage()).into(target);
        }
        // The loader must be initialised before the first displayImage. While a drawing loads,
        // R.drawable.disc is shown, and the result is cached in memory and on disc.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.disc)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        // The drawing URL comes from the first row for the item's id.
        tam1=content.getFromId(tam.get(global.get_position()).getId());
        imageLoader.displayImage(tam1.get(0).getDraw(), katakana, options);
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                filename=Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+
                        tam.get(position).getId();
                playAudio(tam.get(position).getAudio());
                Picasso.with(getActivity().getApplicationContext()).load(tam.get(position).getImage()).into(target);
                pos=position;
                tam1=content.getFromId(tam.get(position).getId());
                imageLoader.displayImage(tam1.get(0).getDraw(), katakana, options);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }
    /**
     * Receives the decoded picture and writes it to filename + ".png" on a new thread, so file I/O
     * stays off the main thread. A new load into this target cancels the one before, so filename
     * names the item of this bitmap when it arrives; it is read then, not when the thread runs.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            final String name = filename;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File file = new File(name+".png");
                    // An existing file is not rewritten, so the first saved copy stays.
                    if (!file.exists()) {

                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            // PNG, as the file is named; the quality does not apply to it.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 75, ostream);
                            ostream.close();
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
            }).start();
        }
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Opens the conversation screen with fade transitions and stores the lesson id in Global as a
     * string.
     */
    public void call(String id_lession){
        Intent myIntent = new Intent(getActivity(), ConversationActivity.class);
        startActivity(myIntent);
        global.setLesson(String.valueOf(id_lession));
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        // Drops the listener reference once the fragment leaves its activity.
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onValueSelected(float value, float angle) {

    }

    @Override
    public void onSelectionUpdate(float startValue, float endValue) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Chooses the source by whether filename exists. On the first visit to an item the file is
     * missing, so the URL is streamed and a download to filename starts. On later visits the saved
     * file is played. Callers must set filename first. Errors are printed, not thrown.
     */
    public void playAudio(String url) {
        try {
            if(checkFile(filename)){
                ini(filename);
            }
            else {
                ini(url);
                new DownloadFileFromURL().execute(url);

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
    }

    /**
     * reset returns the player to its idle state, so a new source can be set even while another
     * clip plays. prepareAsync returns at once, and the listener starts playback once the source
     * is ready, so network setup does not block the main thread.
     */
    public void ini(String url) throws IllegalArgumentException,
            SecurityException,IllegalStateException, IOException {


        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback. ini registers its own anonymous listener rather than this method.
        mediaPlayer.start();
    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        // The file that this download was started for; a page change moves filename on.
        private final String audio_file = filename;

        @Override
        protected void onPreExecute() {
            mCircleDisplay.setVisibility(View.VISIBLE);
            mCircleDisplay.setAnimDuration(8000);
            mCircleDisplay.setValueWidthPercent(15f);
            mCircleDisplay.setFormatDigits(0);
            mCircleDisplay.setDimAlpha(80);
            mCircleDisplay.setTouchEnabled(true);
            mCircleDisplay.setUnit("%");
            mCircleDisplay.setStepSize(0.5f);
            mCircleDisplay.showValue(0f, 100f, true);
            mCircleDisplay.setTextSize(10);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String url2=f_url[0];
            URLConnection conexion=null;
            String result = new String();
            if(!new File(audio_file).exists() && url2!=null && !url2.isEmpty()) {
                try {
                    URL url = new URL(url2);
                    System.out.println(url.toString());
                    conexion = url.openConnection();
                    conexion.connect();
                    // The progress percentage below is worked out against this length.
                    int lenghtOfFile = conexion.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(),8192);
                    // The image directory is created first, because FileOutputStream needs its
                    // parent directory to exist.
                    File file = new File(base_filename);
                    file.mkdirs();
                    System.out.println(file.toString());
                    // Output stream to write file
                    OutputStream myFile = new FileOutputStream(audio_file);
                    System.out.println(audio_file);

                    // Each pass reads up to 1024 bytes into this buffer.
                    byte dataByte[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(dataByte)) != -1) {
                        // total is a long, so total * 100 cannot overflow an int. For a
                        // 200000-byte file, the first 1024 bytes give 102400 / 200000 = 0, and the
                        // last pass gives 100.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100)/ lenghtOfFile));
                        // writing data to file
                        myFile.write(dataByte, 0, count);
                    }

                    //close streams
                    myFile.flush();
                    // Closing the output first writes the file out in full before the input is
                    // released.
                    myFile.close();
                    input.close();

                } catch (Exception e) {
                    // Any failure is logged, and a partial file is removed, so that checkFile does
                    // not take it as cached.
                    Log.e("Error: ", e.getMessage());
                    new File(audio_file).delete();
                }

            }

            return result;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            mCircleDisplay.showValue(Float.parseFloat(progress[0]), 100f, false);
        }
        @Override
        protected void onPostExecute(String file_url) {
            mCircleDisplay.setVisibility(View.GONE);

        }

    }
    /**
     * True exactly when something exists at the path; nothing else about the file is checked.
     */
    public Boolean checkFile(String fname){
        File file = new File(fname);
        if(file.exists())
            return true;
        else
            return false;
    }
    /* re-creates this fragment in its container */
    protected void reloadPage() {
        // onDestroy is called directly, which destroys a loaded ad view. The container id is read
        // from the current view's parent, so this must run while the view is attached. The same
        // instance is removed and put back, with a back-stack entry.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        this.onDestroy();
        ft.remove(this);
        ft.replace(((ViewGroup)(getView().getParent())).getId(), this);
        ft.addToBackStack(null);
        ft.commit();
    }
    @Override
    public void onDestroyView() {
        // The player and the database of this view go with it; the next view makes new ones.
        mediaPlayer.release();
        content.close();
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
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
        } else {
            if (helper.isShowAd()) {
                loadBannerAdMob(getActivity());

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
    /**
     * The banner view is looked up in the activity's layout, not in rootView. Mobile Ads is
     * initialised with the app id, and the listed devices are marked as test devices in the
     * request.
     */
    private void loadBannerAdMob(Activity mainActivity) {
        MobileAds.initialize(getActivity(), getString(R.string.app_id));
        mAdView = (AdView) mainActivity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3E5DA7E67EA20E9978CDFA236DCA7AA1")
                .addTestDevice("964F3FE3055CDE40EE24F2F11BAA8D2B")
                .addTestDevice("6088E20C6BDB645F782C5655BDA73F1D")
                .build();
        mAdView.loadAd(adRequest);
    }
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }
}
