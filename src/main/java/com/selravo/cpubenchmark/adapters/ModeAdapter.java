/*
 * Shows a list of Mode entries in a RecyclerView, with one row_leaderboard row for each entry, and
 * supplies labels for the fast-scroll bubble. The list reference is kept as given. setList swaps
 * it without notifying observers, so a refresh has to be triggered separately.
 */
package com.selravo.cpubenchmark.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravo.cpubenchmark.R;
import com.selravo.cpubenchmark.scores.Mode;
import com.selravo.cpubenchmark.views.BubbleTextGetter;

import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter<ModeViewHolder> implements BubbleTextGetter {
    private Context context;
    private List<Mode> list;

    public ModeAdapter(Context context, List<Mode> list) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<Mode> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ModeViewHolder vh, int i) {
        Mode mode = list.get(i);
        // mode.str is a string resource id, resolved through the adapter's context. mode.img is
        // used as a drawable resource id.
        vh.title.setText(context.getString(mode.str));
        vh.img.setImageResource(mode.img);
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_leaderboard, viewGroup, false);
        return new ModeViewHolder(v);
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // The label comes from pos alone, so pos 0 gives "M1". An empty list gives an empty label.
        if (list.size() > 0) {
            return "M" + (pos + 1);
        } else {
            return "";
        }
    }
}
