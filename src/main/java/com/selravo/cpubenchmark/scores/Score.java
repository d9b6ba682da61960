package com.selravo.cpubenchmark.scores;

import java.util.ArrayList;
import java.util.List;

/**
 * Model to manage score in ranking list.
 */
public class Score {

    /**
     * Fields within one score are joined by ";" and scores by "@", so no field may contain either
     * character.
     */
    public static final String FIELD_SEPARATOR = ";";
    public static final String OBJECTS_SEPARATOR = "@";

    public long score;
    public String date;
    public boolean displayDate;
    public String id;
    public String name;
    public String device;
    public String model;

    public Score(long score) {
        this.score = score;
    }

    /**
     * Constructor to create Score object from string representation.
     *
     * @param str
     */
    public Score(String str) {
        if (str != null) {
            // The -1 keeps trailing empty fields, so an empty model still gives six fields.
            String[] fields = str.split(FIELD_SEPARATOR, -1);
            if (fields != null && fields.length == 6) {
                // A non-numeric score leaves id set and the later fields unset.
                try {
                    this.id = fields[0];
                    this.score = Long.parseLong(fields[1]);
                    this.date = fields[2];
                    this.name = fields[3];
                    this.device = fields[4];
                    this.model = fields[5];
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Returns string representation of Score object.
     *
     * @return String
     */
    public String str() {
        StringBuilder builder = new StringBuilder();
        // This gives six fields, e.g. "a;1200;d;n;dv;m". A null name is written as "null".
        builder.append(this.id != null ? this.id : "").append(FIELD_SEPARATOR).append(this.score)
                .append(FIELD_SEPARATOR).append(this.date != null ? this.date : "")
                .append(FIELD_SEPARATOR).append(this.name).append(FIELD_SEPARATOR)
                .append(this.device != null ? this.device : "").append(FIELD_SEPARATOR)
                .append(this.model != null ? this.model : "");
        return builder.toString();
    }

    /**
     * Convert List of Score to String
     *
     * @param scores
     * @return String
     */
    public static String listScoresToStr(List<Score> scores) {
        String str = null;
        // Each entry, the last included, ends with "@". A null or empty list gives null.
        if (scores != null && !scores.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Score score : scores) {
                builder.append(score.str()).append(OBJECTS_SEPARATOR);
            }
            str = builder.toString();
        }

        return str;
    }

    /**
     * Convert string representation to List of Scores
     *
     * @param scores
     * @return List<Score>
     */
    public static List<Score> strToListScores(String scores) {
        List<Score> scoresList = null;
        // split drops the final empty piece after the trailing "@". Null or blank input returns
        // null, not an empty list.
        if (scores != null && !"".equals(scores.trim())) {
            scoresList = new ArrayList<Score>();
            String[] objects = scores.split(OBJECTS_SEPARATOR);
            for (String obj : objects) {
                scoresList.add(new Score(obj));
            }
        }

        return scoresList;
    }

    /**
     * @return boolean
     */
    public boolean dateMustBeDisplayed() {
        return this.displayDate;
    }
}
