package com.lorvono;

/** One row a result page recommends: a feature (type, the index in R.array.clean_over_recommend) and its title. */
public class CleanItem2 {
    public final int type;
    public final String title;

    public CleanItem2(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
