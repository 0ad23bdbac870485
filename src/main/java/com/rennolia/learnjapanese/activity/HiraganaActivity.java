/*
 * Shows a slideshow of the database entries for the type held in the shared Global application
 * object. For the page on screen it plays the entry's audio, saves its picture and lists its
 * drawing images in a horizontal RecyclerView. onCreate opens the DatabaseHandler, builds one
 * slide and one list item per entry and restores the page from global.get_position(); the same
 * per-page steps then run again on page selection, slider click and the next and prev buttons.
 * Each of these first sets the shared field filename to the entry's local path, because playAudio,
 * DownloadFileFromURL and target all read it. A list dialog stores a new position in Global and
 * restarts the activity, while a settings dialog changes the transition and auto cycling on the
 * live slider only.
 */
package com.rennolia.learnjapanese.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.adapter.Image_Japan_Adapter;
import com.rennolia.learnjapanese.adapter.NavDrawerListAdapter;
import com.rennolia.learnjapanese.model.DatabaseHandler;
import com.rennolia.learnjapanese.model.Global;
import com.rennolia.learnjapanese.model.Image_Japan;
import com.rennolia.learnjapanese.model.JapaneseContent;
import com.rennolia.learnjapanese.model.NavDrawerItemList;
import com.rennolia.learnjapanese.other.CircleDisplay;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HiraganaActivity extends AppCompatActivity implements CircleDisplay.SelectionListener, MediaPlayer.OnPreparedListener, BaseSliderView.OnSliderClickListener {
    /**
     * Ids that onCreateDialog switches on and dismissDialog closes: 0 builds the entry list
     * dialog, 1 the slider settings dialog.
     */
    static final int CUSTOM_DIALOG_ID = 0;
    static final int CUSTOM_SETTING_ID = 1;
    private SliderLayout mDemoSlider;
    private ArrayList<NavDrawerItemList> navDrawerItems;
    /**
     * tam holds every entry of the current type in slide order, so a slider position indexes it
     * directly; tam1 holds the rows returned for one id, and only the drawing JSON of its first
     * row is read.
     */
    private ArrayList<JapaneseContent> tam,tam1;
    private MediaPlayer mediaPlayer;
    private int pos;
    private Global global;
    /**
     * filename is the current entry's path under base_filename without an extension: the audio is
     * stored at it and the picture at it plus ".png". base_filename is the folder the download
     * creates.
     */
    private String filename,base_filename;
    private ArrayList<Image_Japan> image_japan;
    private DatabaseHandler content;
    ListView dialog_ListView;
    private RecyclerView recyclerView;

    private CircleDisplay mCircleDisplay;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hiragana);

        // The cast succeeds only when Global is the application class; it carries the type, the
        // position and the slider settings across the restarts that reloadPage performs.
        global = (Global) getApplicationContext();

        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        mCircleDisplay = (CircleDisplay) findViewById(R.id.circleDisplay);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mediaPlayer = new MediaPlayer();


        navDrawerItems = new ArrayList<NavDrawerItemList>();
        // For example "<external storage>/<app_name>/image/", with a trailing slash so an entry id
        // can be appended directly.
        base_filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/";
        tam = new ArrayList<JapaneseContent>();


        content = new DatabaseHandler(this);

        // createDataBase must run before openDataBase; an IOException here is turned into an
        // Error, so the activity does not start without its database.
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

        // This replaces the empty list made above. Later steps index tam by the restored position,
        // so the type needs at least one entry and the stored position must be below tam.size().
        tam = content.getAll(global.getType());
        for (int i=0; i <tam.size(); i++){

            TextSliderView textSliderView = new TextSliderView(this);
            // one slide per entry, image taken from the assets
            textSliderView
                    .description(tam.get(i).getName())
                    .image("file:///android_asset/" + tam.get(i).getId()+ ".png")
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", tam.get(i).getName());
            mDemoSlider.addSlider(textSliderView);

            // Built in the same order as the slides, so row i of the list dialog corresponds to
            // slide i and to tam index i.
            NavDrawerItemList N = new NavDrawerItemList();
            N.setName(tam.get(i).getName());
            N.setImg_nho(tam.get(i).getImage());
            navDrawerItems.add(N);
        }

        //circle display
        mCircleDisplay.setVisibility(View.GONE);

        //slider
        if(global.getSlide_auto())
        {
            mDemoSlider.startAutoCycle();
        }else{
            mDemoSlider.stopAutoCycle();
        }
        mDemoSlider.setPresetTransformer(global.getSlide_type());

        // A stored value of -1 or less means no page was chosen; 0 is then written back so every
        // later get_position call returns a valid index. For example, a stored 3 moves the slider
        // to page 3 and sets pos to 3.
        if(global.get_position()>-1)
            mDemoSlider.setCurrentPosition(global.get_position());
        else
            global.set_position(0);
        pos = global.get_position();

        //play audio
        filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+tam.get(global.get_position()).getId();
        playAudio(tam.get(global.get_position()).getAudio());
        // Unlike onPageSelected, the picture is fetched here only when no PNG is cached yet.
        if(!checkFile(filename+ ".png"))
            Picasso.with(this).load(tam.get(global.get_position()).getImage()).into(target);

        //recyclerView

        tam1=content.getFromId(tam.get(global.get_position()).getId());
        // The draw column holds a JSON object whose keys run img0, img1 and so on; obj.length()
        // gives the count, e.g. {"img0":"a","img1":"b"} yields two items. A key missing from that
        // run or a parse failure is only logged, leaving image_japan as it was when the exception
        // occurred.
        try {
            JSONObject obj = new JSONObject(tam1.get(0).getDraw());
            int numberImage = obj.length();
            image_japan = new ArrayList<>();
            for (int i = 0; i < numberImage; i++){
                String url = obj.get("img" + i).toString();
                Image_Japan I = new Image_Japan();
                I.setImage(url);
                image_japan.add(I);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh adapter and layout manager are installed every time rather than updating the
        // existing adapter's list.
        Image_Japan_Adapter image_japan_Adapter = new Image_Japan_Adapter(getApplicationContext(),image_japan);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(image_japan_Adapter);

        //SlideChangeListener
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Same order as in onCreate: filename first, then audio, so playAudio and the
                // download see this page's path.
                filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+tam.get(position).getId();
                playAudio(tam.get(position).getAudio());
                // The picture is always loaded here; target itself skips writing when the PNG
                // already exists.
                Picasso.with(getApplicationContext()).load(tam.get(position).getImage()).into(target);
                // pos remembers the last selected page for onSliderClick; onCreate sets it to the
                // restored page.
                pos = position;
                //recyclerView
                tam1=content.getFromId(tam.get(position).getId());
                try {
                    JSONObject obj = new JSONObject(tam1.get(0).getDraw());
                    int numberImage = obj.length();
                    image_japan = new ArrayList<Image_Japan> ();
                    for (int i = 0; i < numberImage; i++){
                        String url = obj.get("img" + i).toString();
                        Image_Japan I = new Image_Japan();
                        I.setImage(url);
                        image_japan.add(I);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Image_Japan_Adapter image_japan_Adapter = new Image_Japan_Adapter(getApplicationContext(),image_japan);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(HiraganaActivity.this,LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(image_japan_Adapter);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Replays the entry at pos, the page shown.
        filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+tam.get(pos).getId();
        playAudio(tam.get(pos).getAudio());
        Picasso.with(this).load(tam.get(pos).getImage()).into(target);
    }

    /**
     * The position is read after the move, so audio, picture and drawing list all follow the page
     * now shown.
     */
    public void next(View view) {

        mDemoSlider.moveNextPosition();
        filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+tam.get(mDemoSlider.getCurrentPosition()).getId();
        Picasso.with(this).load(tam.get(mDemoSlider.getCurrentPosition()).getImage()).into(target);

        playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());
        //recyclerView
        tam1=content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());
        try {
            JSONObject obj = new JSONObject(tam1.get(0).getDraw());
            int numberImage = obj.length();
            image_japan = new ArrayList<Image_Japan> ();
            for (int i = 0; i < numberImage; i++){
                String url = obj.get("img" + i).toString();
                Image_Japan I = new Image_Japan();
                I.setImage(url);
                image_japan.add(I);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Image_Japan_Adapter image_japan_Adapter = new Image_Japan_Adapter(getApplicationContext(),image_japan);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(image_japan_Adapter);
    }

    /**
     * Mirror of next: step back first, then apply the per-page steps to the page now current.
     */
    public void prev(View view) {

        mDemoSlider.movePrevPosition();
        filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+tam.get(mDemoSlider.getCurrentPosition()).getId();
        Picasso.with(this).load(tam.get(mDemoSlider.getCurrentPosition()).getImage()).into(target);
        playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());

        //recyclerView
        tam1=content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());
        try {
            JSONObject obj = new JSONObject(tam1.get(0).getDraw());
            int numberImage = obj.length();
            image_japan = new ArrayList<Image_Japan> ();
            for (int i = 0; i < numberImage; i++){
                String url = obj.get("img" + i).toString();
                Image_Japan I = new Image_Japan();
                I.setImage(url);
                image_japan.add(I);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Image_Japan_Adapter image_japan_Adapter = new Image_Japan_Adapter(getApplicationContext(),image_japan);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(image_japan_Adapter);
    }

    /**
     * The choice depends on filename, not url: if the file exists, the local copy is played;
     * otherwise the url is streamed and a download to filename starts in parallel. Any exception
     * that reaches this method is logged, and playback is skipped.
     */
    public void playAudio(String url) {
        try {
            if(checkFile(filename))
            {
                ini(filename);
            }else
            {
                ini(url);
                // The task copies filename when it is constructed, so it must be created only
                // after filename names this entry.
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
     * reset returns the player to idle so a new source can be set even while earlier audio is
     * still playing. prepareAsync returns at once, and onPrepared starts playback when the source
     * is ready; errors from these calls are logged here.
     */
    public void ini(String url)throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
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

    @Override
    public void onPrepared(MediaPlayer player) {
        // Starts the single shared player, which is the same instance that ini prepared.
        mediaPlayer.start();
    }

    /**
     * Under the managed dialog API the Activity calls this once per id and reuses the result, so
     * listeners set here stay attached; an unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case CUSTOM_DIALOG_ID:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.popup_list);
                dialog.setTitle(global.getTitle());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }

                });
                // list view
                dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
                // The adapter wraps navDrawerItems, whose row order matches tam and the slides.
                NavDrawerListAdapter adapter = new NavDrawerListAdapter(this,navDrawerItems);
                dialog_ListView.setAdapter(adapter);
                dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The chosen row is stored as the position, and the restart reruns
                        // onCreate, which moves the slider to that row.
                        dismissDialog(CUSTOM_DIALOG_ID);
                        global.set_position(position);
                        reloadPage();
                    }
                });
                break;

            case CUSTOM_SETTING_ID:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.setting);
                final RadioGroup r = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                final Switch auto = (Switch)dialog.findViewById(R.id.auto);

                dialog.setTitle(global.getSeting());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                // Each radio id maps to a transformer name of the same spelling, and each listed
                // case closes the dialog. The choice is not written to Global, so a restart brings
                // back global.getSlide_type().
                r.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (r.getCheckedRadioButtonId()) {
                            case R.id.Accordion:
                                mDemoSlider.setPresetTransformer("Accordion");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Background2Foreground:
                                mDemoSlider.setPresetTransformer("Background2Foreground");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.CubeIn:
                                mDemoSlider.setPresetTransformer("CubeIn");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Default:
                                mDemoSlider.setPresetTransformer("Default");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.DepthPage:
                                mDemoSlider.setPresetTransformer("DepthPage");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Fade:
                                mDemoSlider.setPresetTransformer("Fade");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.FlipHorizontal:
                                mDemoSlider.setPresetTransformer("FlipHorizontal");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.FlipPage:
                                mDemoSlider.setPresetTransformer("FlipPage");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Foreground2Background:
                                mDemoSlider.setPresetTransformer("Foreground2Background");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.RotateDown:
                                mDemoSlider.setPresetTransformer("RotateDown");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.RotateUp:
                                mDemoSlider.setPresetTransformer("RotateUp");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Stack:
                                mDemoSlider.setPresetTransformer("Stack");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Tablet:
                                mDemoSlider.setPresetTransformer("Tablet");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.ZoomIn:
                                mDemoSlider.setPresetTransformer("ZoomIn");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.ZoomOut:
                                mDemoSlider.setPresetTransformer("ZoomOut");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.ZoomOutSlide:
                                mDemoSlider.setPresetTransformer("ZoomOutSlide");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                        }
                    }
                });

                // Auto cycling is switched on the slider only; like the transformer, it is not
                // stored in Global.
                auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            mDemoSlider.startAutoCycle();
                            dismissDialog(CUSTOM_SETTING_ID);
                        }else {
                            mDemoSlider.stopAutoCycle();
                            dismissDialog(CUSTOM_SETTING_ID);
                        }
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });

                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);

    }


    @Override
    public void onSelectionUpdate(final float newValue, final float maxValue) {
        // Selection callbacks from mCircleDisplay, which onPreExecute registers; they are only
        // logged.
        Log.i("Main", "Selection update: " + newValue + ", max: " + maxValue);
    }

    @Override
    public void onValueSelected(final float newValue, final float maxValue) {
        Log.i("Main", "Selection complete: " + newValue + ", max: " + maxValue);
    }
    /**
     * True only when something exists at the exact path given; callers add ".png" themselves for
     * pictures.
     */
    public Boolean checkFile(String FileName){

        if(new File(FileName).exists())
            return true;
        else
            return false;
    }

    /**
     * Downloads one audio url to the path captured in audio_file while mCircleDisplay shows the
     * percentage received. One task is started for each playAudio call that finds no local file.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        // The file that this download was started for; a page change moves filename on.
        private final String audio_file = filename;

        @Override
        protected void onPreExecute() {

            mCircleDisplay.setVisibility(View.VISIBLE);
            // Each download resets the circle to 0 of 100 before any bytes arrive.
            mCircleDisplay.setAnimDuration(8000);
            mCircleDisplay.setValueWidthPercent(15f);
            mCircleDisplay.setFormatDigits(0);
            mCircleDisplay.setDimAlpha(80);
            mCircleDisplay.setSelectionListener(HiraganaActivity.this);
            mCircleDisplay.setTouchEnabled(true);
            mCircleDisplay.setUnit("%");
            mCircleDisplay.setStepSize(0.5f);
            mCircleDisplay.showValue(0f, 100f, true);
            mCircleDisplay.setTextSize(10f);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {
           String url;
            int count;
            String temp = new String();
            url = urls[0];

            // If a file has appeared at the path since the task was created, e.g. from an earlier
            // task, nothing is fetched.
            if(!new File(audio_file).exists())
            {
                // A null or empty URL skips the download and returns the empty result.
                if (url == null || url.isEmpty())
                    return temp;
            try {
                URL urlAudio = new URL(url);
                System.out.println(urlAudio.toString());
                URLConnection conection = urlAudio.openConnection();
                conection.connect();
                // The length is used for the percentage: with 51200 bytes in total, 25600 read so
                // far gives (25600*100)/51200 = 50.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(urlAudio.openStream(), 8192);
                File f1 = new File(base_filename);
                // Creates every missing folder on the path and does nothing when the folders
                // already exist.
                f1.mkdirs();
                System.out.println(f1.toString());
                OutputStream output = new FileOutputStream(audio_file);
                System.out.println(audio_file);
                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 at end of stream; each chunk of up to 1024 bytes is counted,
                // reported and then written.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure, including a bad URL or a write error, is logged, and a partly
                // written file is removed so that it is not taken as cached.
                Log.e("Error: ", e.getMessage());
                new File(audio_file).delete();
            }}
            // The result carries no data; onPostExecute only uses the call to hide the circle.
            return temp;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // The value arrives as a 0 to 100 string from publishProgress, on the scale that
            // onPreExecute sets up.
            mCircleDisplay.showValue(Float.parseFloat(progress[0]), 100f, false);
        }

        @Override
        protected void onPostExecute(String temp) {
            // The circle is hidden whether the download succeeded or failed.
            mCircleDisplay.setVisibility(View.GONE);
        }

    }
    /**
     * Kept in a field because Picasso holds targets only weakly; a target created inline could be
     * collected before the bitmap arrives.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // A new load into this target cancels the one before, so filename still names the
            // entry of this bitmap here; a page change while the thread runs does not move it.
            final String name = filename;
            // Compressing and writing the file run off the main thread, where onBitmapLoaded is
            // called.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The bitmap is saved as name plus ".png" while audio uses the name alone,
                    // so the picture and the sound of one entry sit side by side in the same
                    // folder.
                    File file = new File(name+".png");
                    // An existing PNG is never overwritten, so the first saved copy of an entry's
                    // picture is kept.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            // PNG, as the file is named; the quality does not apply to it.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 75, ostream);
                            ostream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
    /**
     * Restarts this screen with its own intent and no transition, so onCreate runs again and reads
     * the position just stored in Global.
     */
    protected void reloadPage() {
        final Intent intent = getIntent();
        overridePendingTransition(0, 0);
        // CLEAR_TOP removes any copy of this activity above the new one in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Audio is paused before leaving, so it does not keep playing after the back press
        // finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }else
                mediaPlayer.pause();
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The player and the database go with the screen; a reload makes new ones.
        mediaPlayer.release();
        content.close();
        super.onDestroy();
    }

}
