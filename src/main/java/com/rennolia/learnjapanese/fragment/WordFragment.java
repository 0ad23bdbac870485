/*
 * Shows a fixed list of six word categories in a ListView. Tapping a category stores its
 * lowercased name in the shared Global, starts WordActivity with a fade transition, and then shows
 * an interstitial through MainActivity when UtilFunctions allows a popup. The MediaPlayer
 * callbacks this class implements are all empty, and unlike WordCheckFragment it never checks or
 * sets a host listener.
 */
package com.rennolia.learnjapanese.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.activity.WordActivity;
import com.rennolia.learnjapanese.adapter.NavDrawerListAdapter;
import com.rennolia.learnjapanese.model.Global;
import com.rennolia.learnjapanese.model.NavDrawerItemList;
import com.rennolia.learnjapanese.other.UtilFunctions;

import java.util.ArrayList;

public class WordFragment extends Fragment implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Keys under which newInstance stores its two arguments; onCreate reads neither back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View rootView;
    private Global global;
    /**
     * One item per category title; its list position matches the ListView row clicked.
     */
    private ArrayList<NavDrawerItemList> navDrawerItems;

    private OnFragmentInteractionListener mListener;

    public WordFragment() {
    }

    public static WordFragment newInstance(String param1, String param2) {
        WordFragment fragment = new WordFragment();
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
        rootView = inflater.inflate(R.layout.fragment_word, container, false);

        global = (Global) getActivity().getApplicationContext();

        navDrawerItems = new ArrayList<>();
        ListView listView = (ListView) rootView.findViewById(android.R.id.list);

        // Titles are shown as written and stored lowercased; for example, "Greeting" becomes
        // "greeting".
        String[] navMenuTitles = {"Greeting", "Food", "Adj", "Verb", "Number", "Day"};

        for (int i = 0; i < navMenuTitles.length; i++) {
            NavDrawerItemList c = new NavDrawerItemList();
            c.setName(navMenuTitles[i]);
            navDrawerItems.add(c);
        }

        listView.setAdapter(new NavDrawerListAdapter(getActivity(), navDrawerItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), WordActivity.class);
                // The category is handed to the next screen through Global rather than through the
                // intent, so it must be set before startActivity.
                global.setMenu(navDrawerItems.get(i).getName().toLowerCase());
                startActivity(intent);
                // The transition override has to follow startActivity to apply to that launch.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                // The interstitial is shown only after the word screen has been launched, and only
                // when UtilFunctions permits it.
                if(new UtilFunctions(getActivity()).isShowPopup()) {
                    MainActivity.showInterstitial();
                }
            }
        });



        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // No listener check is made here, so mListener stays null for this fragment.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * The media callbacks are empty; this fragment plays nothing itself.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Position-based click callback declared for list users; nothing in this class implements it.
     */
    public interface RecyclerViewClickListener {
        public void recyclerViewListClicked(View v, int position);
    }
}
