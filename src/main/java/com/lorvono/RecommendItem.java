/*
 * An immutable pair: both fields are final and are set once by the constructor.
 */
package com.lorvono;

/** One row a result page recommends: a feature (type, the index in R.array.clean_over_recommend) and its title. */
public class RecommendItem {
    public final int type;
    public final String title;

    public RecommendItem(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
