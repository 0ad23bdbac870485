/*
 * Builds the home page's lesson list from the database table named in Global. On creation it reads
 * every lesson of that table, copies each one's id and name into NavDrawerItemList rows, and shows
 * them with NavDrawerListAdapter. A tap passes that row's id to call, which opens
 * ConversationActivity and stores the id as Global's current lesson for that screen.
 */
package com.rennolia.learnjapanese.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.activity.ConversationActivity;
import com.rennolia.learnjapanese.adapter.NavDrawerListAdapter;
import com.rennolia.learnjapanese.model.DatabaseHandler;
import com.rennolia.learnjapanese.model.Global;
import com.rennolia.learnjapanese.model.JapaneseContent;
import com.rennolia.learnjapanese.model.NavDrawerItemList;

import java.util.ArrayList;

/**
 * The home page: the lessons of the current language table, by title. A tap opens the lesson.
 */
public class ListLessionFragment extends Fragment {
    private Global global;
    private ArrayList<NavDrawerItemList> navDrawerItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_lession, container, false);
        // The Application object doubles as Global, so the table chosen elsewhere and the lesson
        // set in call live there.
        global = (Global) getActivity().getApplicationContext();
        // MainActivity has already copied the database before its home page loads.
        DatabaseHandler db = new DatabaseHandler(getActivity());
        // The table name comes from Global at the moment the view is created; changing the table
        // later needs a new view to show it.
        ArrayList<JapaneseContent> tam = db.getAllConversation(global.getTable());
        // The handler is closed straight after the read, because the rows are copied into objects
        // that stay valid without it.
        db.close();
        navDrawerItems = new ArrayList<>();
        // Only the id and name are copied; the other fields of each lesson are left for the screen
        // that opens it.
        for (int i = 0; i < tam.size(); i++) {
            NavDrawerItemList item = new NavDrawerItemList();
            item.setid(tam.get(i).getId());
            item.setName(tam.get(i).getName());
            navDrawerItems.add(item);
        }
        // The list uses the platform id android.R.id.list, which the fragment_list_lession layout
        // must declare.
        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setAdapter(new NavDrawerListAdapter(getActivity(), navDrawerItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes navDrawerItems directly, because the adapter shows
                // that same list in the same order.
                call(navDrawerItems.get(i).getid());
            }
        });
        return rootView;
    }

    public void call(String id_lession) {
        Intent myIntent = new Intent(getActivity(), ConversationActivity.class);
        // startActivity returns before the new activity is created, so the lesson set on the next
        // line is already in Global when ConversationActivity starts.
        startActivity(myIntent);
        global.setLesson(String.valueOf(id_lession));
        // overridePendingTransition only affects the transition just requested, so it has to come
        // after startActivity.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
