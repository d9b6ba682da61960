package com.selravo.cpubenchmark.scores;

import com.selravo.cpubenchmark.R;

/**
 * Enumeration to specify mode of rankings list - bests, averages and yours
 */
public enum Mode {

    /**
     * Mode is Bests - display bests scores by devices
     */
    BEST("BEST", R.drawable.best, R.string.ranking_best),

    /**
     * Mode is Averages - display average scores by devices
     */
    AVERAGE("AVERAGE", R.drawable.average, R.string.ranking_average),

    /**
     * Mode is Yours - dispay only your scores
     */
    YOURS("YOURS", R.drawable.yours, R.string.ranking_yours);

    public static final String PARAM = "Mode";

    /**
     * lbl is the text form that fromLbl reads back, and it equals the constant name.
     */
    public String lbl;
    public int img;
    public int str;

    Mode(String lbl, int img, int str) {
        this.lbl = lbl;
        this.img = img;
        this.str = str;
    }

    /**
     * Unknown or null labels fall back to BEST. Matching is case-sensitive, so "average" also
     * gives BEST.
     */
    public static Mode fromLbl(String lbl) {
        for (Mode m : Mode.values()) {
            if (m.lbl.equals(lbl)) {
                return m;
            }
        }

        return Mode.BEST;
    }
}
