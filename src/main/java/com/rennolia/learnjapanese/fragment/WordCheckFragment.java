/*
 * Builds one multiple-choice reading question for the hiragana or katakana test. It loads the
 * matching rows from the bundled database, shows one random row's image in the slider, and offers
 * that row's name plus three other random names as shuffled radio buttons. The first click on any
 * button scores the attempt in the shared Global counters, highlights the correct choice, and
 * vibrates on a wrong answer. The score text reads the same counters, so it carries a running
 * total across question screens. The host activity must implement OnFragmentInteractionListener,
 * or onAttach throws.
 */
package com.rennolia.learnjapanese.fragment;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.rennolia.learnjapanese.R;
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

public class WordCheckFragment extends Fragment {
    /**
     * Keys under which newInstance stores its two arguments; onCreate reads neither back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Vibrator vibrator;
    private Global global;
    private SliderLayout mDemoSlider;
    private RelativeLayout button_check;
    private TextView check_score;

    /**
     * Pool of id and name pairs for the drawn alphabet; rows are removed as they are drawn, so no
     * row is offered twice in one question.
     */
    private ArrayList<NavDrawerItemList> hiragana;
    private ArrayList<JapaneseContent> items;
    private CircleDisplay mCircleDisplay;
    private DatabaseHandler content;
    /**
     * Index of the correct answer after shuffling, which is also the id of its radio button, since
     * each button's id is its index.
     */
    private int checked;
    /**
     * Set by the first click so that only one attempt per question is scored.
     */
    private boolean answered = false;

    private OnFragmentInteractionListener mListener;

    public WordCheckFragment() {
    }

    public static WordCheckFragment newInstance(String param1, String param2) {
        WordCheckFragment fragment = new WordCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_word_check, container, false);

        // The application context is the Global that holds the test type, the scores and the
        // slider settings shared with other screens.
        global = (Global) getActivity().getApplicationContext();
        vibrator = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        mDemoSlider = (SliderLayout) rootView.findViewById(R.id.slider);
        mCircleDisplay = (CircleDisplay) rootView.findViewById(R.id.circleDisplay);
        button_check = (RelativeLayout) rootView.findViewById(R.id.button_check);
        check_score = (TextView) rootView.findViewById(R.id.check_score);
        // Shows the running score before any answer; for example, 3 correct out of 5 gives "Score:
        // 3/5".
        check_score.setText("Score: "+global.getHiragana_current()+"/"+global.getHiragana_total());

        hiragana = new ArrayList<>();
        items = new ArrayList<>();

        // createDataBase copies the bundled file on first run and must come before openDataBase;
        // the rows are read into memory, so the handler is closed right after.
        content = new DatabaseHandler(getActivity());
        try {
            content.createDataBase();
        } catch (IOException ioe) {
            // Wrapping the IOException in an Error makes a failed first copy end the app instead
            // of continuing without data.
            throw new Error("Unable to create database");
        }
        try {
            content.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        // Any test type other than "hiragana" loads the katakana rows.
        if(global.getType_test().equals("hiragana")){
            items = content.getAll("hiragana");
        } else {
            items = content.getAll("katakana");
        }
        content.close();

        for (int i = 0; i < items.size(); i++) {
            NavDrawerItemList c = new NavDrawerItemList();
            c.setid(items.get(i).getId());
            c.setName(items.get(i).getName());
            hiragana.add(c);
        }

        Random ran = new Random();
        // Picks the question row; nextInt throws if no rows were loaded.
        int x = ran.nextInt(hiragana.size());

        TextSliderView textSliderView = new TextSliderView(getActivity());
        textSliderView
                .description("")
                .image("file:///android_asset/check/"+hiragana.get(x).getid()+".png")
                .setScaleType(BaseSliderView.ScaleType.Fit);
        textSliderView.bundle(new Bundle());
        mDemoSlider.addSlider(textSliderView);

        List<String> array_String = new ArrayList<>();
        final String true_ans = hiragana.get(x).getName();
        array_String.add(0,true_ans);

        // Removing the drawn row before each draw keeps the wrong choices distinct from it and
        // from each other; with 46 rows the draws come from 46, 45, 44 and then 43 entries. At
        // least four rows are needed, or nextInt(0) throws.
        hiragana.remove(x);
        Random ran1 = new Random();
        int x1 = ran1.nextInt(hiragana.size());
        array_String.add(1,hiragana.get(x1).getName());

        hiragana.remove(x1);
        Random ran2 = new Random();
        int x2 = ran2.nextInt(hiragana.size());
        array_String.add(2,hiragana.get(x2).getName());

        hiragana.remove(x2);
        Random ran3 = new Random();
        int x3 = ran3.nextInt(hiragana.size());
        array_String.add(3,hiragana.get(x3).getName());

        // Shuffling moves the correct answer to a random one of the four positions.
        Collections.shuffle(array_String);

        // Only the first four slots are filled, one per choice.
        final RadioButton[] rb = new RadioButton[10];
        RadioGroup rg = new RadioGroup(getActivity()); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);

        for(int i=0; i<array_String.size(); i++){
            // If a wrong choice has the same name as the answer, checked ends at the last matching
            // position.
            if(array_String.get(i).equals(true_ans)){
                checked = i;
            }
            rb[i]  = new RadioButton(getActivity());
            rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout
            // The index id lets onClick find the correct button through findViewById(checked).
            rb[i].setId(i);
            rb[i].setTextSize(20);
            rb[i].setText(array_String.get(i));
            final int finalI = i;
            rb[i].setOnClickListener(new View.OnClickListener() {
                String value;
                @Override
                public void onClick(View v) {
                    // The first click is the attempt at this question; later clicks change
                    // nothing.
                    if (answered) {
                        return;
                    }
                    answered = true;
                    // The total grows on every first click, right or wrong, so the score is
                    // correct answers over attempts.
                    global.setHiragana_total(global.getHiragana_total()+1);
                    // The correct choice is highlighted whatever was clicked, so a wrong pick
                    // still reveals the answer.
                    button_check.findViewById(checked).setBackgroundColor(Color.parseColor("#005a6e"));
                    // The match is by text, so any choice whose name equals the answer counts as
                    // correct.
                    if(rb[finalI].getText().equals(true_ans)){
                        global.setHiragana_current(global.getHiragana_current()+1);
                    } else {
                        // A wrong answer vibrates for 500 ms.
                        vibrator.vibrate(500);
                    }
                    check_score.setText("Score: "+global.getHiragana_current()+"/"+global.getHiragana_total());
                }
            });
        }
        // The radio group goes inside the button_check layout, which is where onClick searches for
        // the correct button by id.
        button_check.addView(rg);


        mCircleDisplay.setVisibility(View.GONE);
        // Auto-cycling and the transition effect follow the user's slider settings in Global.
        if (global.getSlide_auto()) {
            mDemoSlider.startAutoCycle();
        } else {
            mDemoSlider.stopAutoCycle();
        }
        mDemoSlider.setPresetTransformer(global.getSlide_type());

        // The page listener does nothing on any page event.
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host activity does not implement the callback interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment does not keep it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
