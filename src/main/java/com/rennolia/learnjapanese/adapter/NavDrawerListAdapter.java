/*
 * Binds a list of NavDrawerItemList entries to a ListView or similar AdapterView, showing only
 * each entry's name in a drawer_list_item row. Rows are reused through convertView, and the
 * position doubles as the item id. The fields are protected so WordListAdapter can reuse the same
 * list and context with its own row layout.
 */
package com.rennolia.learnjapanese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.model.NavDrawerItemList;

import java.util.ArrayList;

/**
 * Shows each item's name: the word categories, the kana list dialogs and the lesson list.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    protected final Context context;
    protected final ArrayList<NavDrawerItemList> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they stay valid only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only its text has to be replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(navDrawerItems.get(position).getName());
        return convertView;
    }
}
