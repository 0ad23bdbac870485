/*
 * Shows a list of Image_Japan entries in a RecyclerView, one ImageView row for each entry.
 * RecyclerView calls onCreateViewHolder to inflate image_japan_item rows and then onBindViewHolder
 * for each position shown. onBindViewHolder has Picasso load that entry's image URL into the row's
 * ImageView. getItemCount limits the positions to the list's current size.
 */
package com.rennolia.learnjapanese.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennolia.learnjapanese.R;
import com.rennolia.learnjapanese.model.Image_Japan;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each stroke image of a kana, loaded from its URL.
 */
public class Image_Japan_Adapter extends RecyclerView.Adapter<Image_Japan_Adapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Image_Japan> images;

    public Image_Japan_Adapter(Context context, ArrayList<Image_Japan> images) {
        this.context = context;
        this.images = images;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            // The ImageView is found once per holder, so binding a recycled row does not search
            // the view tree again.
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params come from it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.image_japan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Picasso loads the image asynchronously, and a new load into a recycled ImageView
        // replaces the request still pending for its old position.
        Picasso.with(context).load(images.get(position).getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
