/*
 * Holds a mode row's title text and image for a RecyclerView adapter, which sets them directly
 * through the public fields; findViewById leaves a field null if the row layout lacks that id.
 */
package com.selravo.cpubenchmark.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravo.cpubenchmark.R;

/**
 * Looks up each row_leaderboard view once per holder.
 */
public class ModeViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView img;

    public ModeViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        img = itemView.findViewById(R.id.img);
    }

}
