/*
 * Runs a one-question kana quiz. It picks a random hiragana or katakana entry from the database,
 * shows that entry's image from the app assets in a slider, and offers four shuffled names as
 * radio buttons. The running score is kept in Global, so it survives reloadPage, which finishes
 * this activity and restarts it with the same intent to draw a new question. Only the first click
 * on a question is scored: the correct choice is highlighted, and a wrong choice also vibrates the
 * device. The back button and the back key reset the score. onCreateDialog builds a list dialog
 * and a settings dialog that change how the slider pages.
 */
package com.rennolia.learnjapanese.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.adapter.NavDrawerListAdapter;
import com.rennolia.learnjapanese.model.Convert;
import com.rennolia.learnjapanese.model.DatabaseHandler;
import com.rennolia.learnjapanese.model.Global;
import com.rennolia.learnjapanese.model.JapaneseContent;
import com.rennolia.learnjapanese.model.NavDrawerItemList;
import com.rennolia.learnjapanese.other.CircleDisplay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WordCheckActivity extends AppCompatActivity implements CircleDisplay.SelectionListener,
        MediaPlayer.OnPreparedListener, BaseSliderView.OnSliderClickListener {
    /**
     * Ids passed to onCreateDialog and dismissDialog to pick one of the two managed dialogs.
     */
    static final int CUSTOM_DIALOG_ID = 0;
    static final int CUSTOM_SETTING_ID = 1;
    /**
     * Pool of candidate entries (katakana too, when that type is chosen). Picked entries are
     * removed from it so the four choices are distinct.
     */
    private ArrayList<NavDrawerItemList> hiragana;
    private Global global;
    private ArrayList<JapaneseContent> tam;
    private DatabaseHandler content;
    ListView dialog_ListView;
    private ArrayList<NavDrawerItemList> navDrawerItems;
    private String base_filename;
    private MediaPlayer mediaPlayer;
    private CircleDisplay mCircleDisplay;
    private RelativeLayout button_check;
    private Convert convert;
    private SliderLayout mDemoSlider;
    private TextView check_score;
    private Vibrator vibrator;
    /**
     * Position of the correct name after shuffling; because each button's id is its position, this
     * is also the correct button's view id.
     */
    private int checked;
    /**
     * Each question runs in a new activity instance, so this starts out false for every question.
     */
    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_check);
        global = (Global) getApplicationContext();
        vibrator = ( Vibrator ) getApplicationContext().getSystemService( Context.VIBRATOR_SERVICE );
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        mCircleDisplay = (CircleDisplay) findViewById(R.id.circleDisplay);
        button_check = (RelativeLayout) findViewById(R.id.button_check);
        check_score = (TextView) findViewById(R.id.check_score);
        mediaPlayer = new MediaPlayer();
        hiragana = new ArrayList<NavDrawerItemList>();
        navDrawerItems = new ArrayList<NavDrawerItemList>();
        base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/image/";
        tam = new ArrayList<JapaneseContent>();
        content = new DatabaseHandler(WordCheckActivity.this);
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
        // Any test type other than "hiragana" loads the katakana set.
        if (global.getType_test().equals("hiragana")) {
            tam = content.getAll("hiragana");
        } else {
            tam = content.getAll("katakana");
        }
        for (int i = 0; i < tam.size(); i++) {
            NavDrawerItemList hira = new NavDrawerItemList();
            hira.setid(tam.get(i).getId());
            hira.setName(tam.get(i).getName());
            hiragana.add(hira);
        }
        // Holds this table's display strings, such as the score label and the action bar title.
        convert = content.getConvert(global.getTable());
        content.close();
        // The image shown is assets/check/<id>.png, so every entry's id needs a matching asset.
        final int answerIndex = new Random().nextInt(hiragana.size());
        TextSliderView textSliderView = new TextSliderView(this);
        textSliderView
                .description("")
                .image("file:///android_asset/check/" + hiragana.get(answerIndex).getid() + ".png")
                .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(this);
        textSliderView.bundle(new Bundle());
        mDemoSlider.addSlider(textSliderView);

        // The correct answer plus three distinct wrong choices, shuffled
        final List<String> strings = new ArrayList<String>();
        // The pool needs at least four entries, because nextInt throws on a bound of 0. With 46
        // entries: the answer is drawn from 46, the second from 45, the third from 44 and the
        // fourth from 43. The fourth is not removed because nothing is drawn after it.
        final String create_ans = hiragana.get(answerIndex).getName();
        strings.add(create_ans);
        hiragana.remove(answerIndex);
        final int secondIndex = new Random().nextInt(hiragana.size());
        strings.add(hiragana.get(secondIndex).getName());
        hiragana.remove(secondIndex);
        final int thirdIndex = new Random().nextInt(hiragana.size());
        strings.add(hiragana.get(thirdIndex).getName());
        hiragana.remove(thirdIndex);
        final int fourthIndex = new Random().nextInt(hiragana.size());
        strings.add(hiragana.get(fourthIndex).getName());
        Collections.shuffle(strings);
        // Only the first strings.size() slots, four here, are filled.
        final RadioButton[] rb = new RadioButton[10];
        RadioGroup rg = new RadioGroup(this);
        rg.setOrientation(RadioGroup.VERTICAL);
        check_score.setText(convert.getScores() + ": " + global.getHiragana_current() + "/" + global.getHiragana_total());
        getSupportActionBar().setTitle(convert.getTitleCheck());
        for (int j = 0; j < strings.size(); j++) {
            // Finds the answer's position after the shuffle by matching its name.
            if(strings.get(j).equals(create_ans)) checked = j;
            rb[j] = new RadioButton(this);
            rg.addView(rb[j]);
            // Ids 0 to 3 match the positions, and the click handler relies on this when it looks
            // up findViewById(checked).
            rb[j].setId(j);
            rb[j].setTextSize(20);
            rb[j].setText(strings.get(j));
            final int buttonIndex = j;
            rb[j].setOnClickListener(new View.OnClickListener() {
                String value;
                @Override
                public void onClick(View v) {
                    // The first click is the attempt at this question; later clicks change
                    // nothing.
                    if (answered) {
                        return;
                    }
                    answered = true;
                    global.setHiragana_total(global.getHiragana_total() + 1);
                    // Highlights the correct choice whichever button was clicked; the score
                    // changes only when the clicked text matches the answer.
                    button_check.findViewById(checked).setBackgroundColor(Color.parseColor("#005a6e"));
                    if (rb[buttonIndex].getText().equals(create_ans)) {
                        global.setHiragana_current(global.getHiragana_current() + 1);
                    } else {
                        // A wrong choice vibrates the device for 500 ms.
                        vibrator.vibrate(500);
                    }
                    check_score.setText(convert.getScores() + ": " + global.getHiragana_current() + "/" + global.getHiragana_total());
                }
            });
        }
        button_check.addView(rg);
        mCircleDisplay.setVisibility(View.GONE);
        // Auto-cycling and the page transformer both start from the settings stored in Global.
        if (global.getSlide_auto()) {
            mDemoSlider.startAutoCycle();
        } else {
            mDemoSlider.stopAutoCycle();
        }
        mDemoSlider.setPresetTransformer(global.getSlide_type());
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Any page change replaces the whole activity with a new question.
                reloadPage();
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * next and prev both just draw a new random question, since no question order is kept.
     */
    public void next(View view) {
        reloadPage();
    }

    public void prev(View view) {
       reloadPage();
    }

    /**
     * Zeroes the Global score before leaving, so the next quiz starts at 0/0.
     */
    public void back(View view) {
        global.setHiragana_total(0);
        global.setHiragana_current(0);
        onBackPressed();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }
    /**
     * The dialogs are created through the managed-dialog mechanism. In the list dialog, picking an
     * item stores its position in Global and loads a new question.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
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
                dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
                NavDrawerListAdapter adapter = new NavDrawerListAdapter(this, navDrawerItems);
                dialog_ListView.setAdapter(adapter);
                dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        dismissDialog(CUSTOM_DIALOG_ID);
                        global.set_position(position);
                        reloadPage();
                    }
                });
                break;
            case CUSTOM_SETTING_ID:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.setting);
                RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                Switch auto_switch = (Switch) dialog.findViewById(R.id.auto);
                dialog.setTitle(global.getSeting());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each radio button applies the transformer of the same name and closes
                        // the dialog. An id that is not listed leaves the dialog open.
                        switch (group.getCheckedRadioButtonId()) {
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
                // The switch changes auto-cycling for this instance only and does not write to
                // Global, so reloadPage brings back the stored setting.
                auto_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mDemoSlider.startAutoCycle();
                            dismissDialog(CUSTOM_SETTING_ID);
                        } else {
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
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void onSelectionUpdate(float value, float max) {
        // Both CircleDisplay callbacks only log the value, since the circle display is hidden.
        Log.i("Main", "Selection update: " + value + ", max: " + max);
    }

    @Override
    public void onValueSelected(float value, float max) {
        Log.i("Main", "Selection complete: " + value + ", max: " + max);
    }
    /**
     * Finishes this activity and starts it again with its own intent. overridePendingTransition(0,
     * 0) on both sides, together with FLAG_ACTIVITY_NO_ANIMATION, hides the switch. The score
     * survives because it is kept in Global.
     */
    protected void reloadPage() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        // The flags are added to the same intent on every reload; adding a flag that is already
        // set changes nothing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key resets the score the same way back(View) does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            global.setHiragana_current(0);
            global.setHiragana_total(0);
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); // Always call the superclass
    }

    @Override
    protected void onDestroy() {
        // Frees the player when the activity is destroyed.
        mediaPlayer.release();
        super.onDestroy();
    }
}
