/*
 * Binds Score entries to row_score cards in a ranked list. Each card shows a rank taken from the
 * position, the name, an optional device and model, the score converted to a formatted value, and
 * an optional date. Visibility is set in both branches of every check because a recycled holder
 * keeps the state of the row it showed before. It also supplies "#n" fast-scroll labels.
 */
package com.selravo.cpubenchmark.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravo.cpubenchmark.R;
import com.selravo.cpubenchmark.scores.Score;
import com.selravo.cpubenchmark.scores.UtilsScores;
import com.selravo.cpubenchmark.views.BubbleTextGetter;

import java.util.List;
import java.util.Locale;

public class RankingAdapter extends RecyclerView.Adapter<RankingViewHolder> implements BubbleTextGetter {
    private Context context;
    private List<Score> list;

    public RankingAdapter(Context context, List<Score> list) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<Score> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RankingViewHolder vh, int i) {
        Score resultEntry = list.get(i);

        // The rank is the position plus one, so the list must already be in rank order. Position 0
        // shows "1.".
        vh.rank.setText((i + 1) + ".");
        vh.title.setText(resultEntry.name);

        // The device-info container shows when either field is present.
        if (resultEntry.device != null || resultEntry.model != null) {
            vh.deviceInfo.setVisibility(View.VISIBLE);
        } else {
            vh.deviceInfo.setVisibility(View.GONE);
        }

        // The model is hidden together with its separator when it is absent or repeats the name.
        if (resultEntry.model != null && !resultEntry.model.equals(resultEntry.name)) {
            vh.model.setVisibility(View.VISIBLE);
            vh.separator.setVisibility(View.VISIBLE);
            vh.model.setText(resultEntry.model);
        } else {
            vh.model.setVisibility(View.GONE);
            vh.separator.setVisibility(View.GONE);
        }

        if (resultEntry.device != null) {
            vh.device.setVisibility(View.VISIBLE);
            vh.device.setText(resultEntry.device);
        } else {
            vh.device.setVisibility(View.GONE);
        }

        // The score is divided by 10^9, so 1,500,000,000 becomes 1.5 and prints as "1.50".
        // Locale.US keeps the dot as the decimal mark. The unit_s string is then appended.
        float displayScore = (float) resultEntry.score / 1000000000;
        String scoreStr = String.format(Locale.US, "%.2f", displayScore);

        vh.score.setText(scoreStr + " " + context.getString(R.string.unit_s));

        // The date shows only when the Score asks for it and a date is present.
        if (resultEntry.dateMustBeDisplayed() && resultEntry.date != null) {
            vh.date.setText(UtilsScores.dateFromDateFormatted(resultEntry.date));
            vh.date.setVisibility(View.VISIBLE);
        } else {
            vh.date.setVisibility(View.GONE);
        }
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup vg, int i) {
        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.row_score, vg, false);
        return new RankingViewHolder(v);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        if (list.size() > 0) {
            return "#" + (pos + 1);
        } else {
            return "";
        }
    }
}
