/*
 * Shows the same NavDrawerItemList data as its parent, but in four-column word_list_item rows
 * instead of name-only rows. Only getView is overridden, so count, item and id come from
 * NavDrawerListAdapter.
 */
package com.rennolia.learnjapanese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.model.NavDrawerItemList;

import java.util.ArrayList;

/**
 * The rows of WordActivity: the number, the Japanese, the romaji and the English of each word.
 */
public class WordListAdapter extends NavDrawerListAdapter {

    public WordListAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
        super(context, navDrawerItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView handed back by this adapter was inflated here, so it always has the four
        // text views looked up below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.word_list_item, parent, false);
        }
        // Every column is set on each bind, so a recycled row never keeps text from the word it
        // showed before.
        NavDrawerItemList item = navDrawerItems.get(position);
        ((TextView) convertView.findViewById(R.id.equ)).setText(item.getEqu());
        ((TextView) convertView.findViewById(R.id.jp)).setText(item.getJp());
        ((TextView) convertView.findViewById(R.id.ro)).setText(item.getRo());
        ((TextView) convertView.findViewById(R.id.en)).setText(item.getEn());
        return convertView;
    }
}
