/*
 * Holds the views of one score row so that binding can reuse them without searching the layout
 * again. The lookups run once for each inflated row, not on each bind. RankingAdapter sets the
 * text and visibility of these public fields.
 */
package com.selravo.cpubenchmark.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selravo.cpubenchmark.R;

public class RankingViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView rank;
    public TextView title;
    public TextView score;
    public TextView date;
    public TextView device;
    public TextView model;
    /**
     * deviceInfo is a plain View. The adapter uses it as the container that shows or hides the
     * device and model together.
     */
    public View deviceInfo;
    public TextView separator;

    public RankingViewHolder(View itemView) {
        super(itemView);

        // The layout's view at each id must have the field's type; an absent id leaves the field
        // null.
        cardView = itemView.findViewById(R.id.card_view);
        rank = itemView.findViewById(R.id.rank);
        title = itemView.findViewById(R.id.title);
        score = itemView.findViewById(R.id.score);
        date = itemView.findViewById(R.id.date);
        device = itemView.findViewById(R.id.device);
        model = itemView.findViewById(R.id.model);
        deviceInfo = itemView.findViewById(R.id.deviceInfo);
        separator = itemView.findViewById(R.id.separator);
    }

}
