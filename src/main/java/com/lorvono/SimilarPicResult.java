/*
 * A PicCategory whose similar-picture groups are added one at a time by the scan. Access to the
 * group list locks on the instance.
 */
package com.lorvono;

import com.melrevik.libclean.pic.similar.SimilarPicBO;

import java.util.ArrayList;
import java.util.List;

/** The similar-picture category of the picture scan: the groups of similar pictures found. */
public class SimilarPicResult extends PicCategory {
    private final List<SimilarPicBO> similarPics = new ArrayList<>();

    public SimilarPicResult(String name) {
        super(name, 0);
    }

    public synchronized List<SimilarPicBO> getSimilarPics() {
        // Hands out the backing list itself, not a copy. Callers see later additions, and changes
        // they make reach this result.
        return similarPics;
    }

    public synchronized void addSimilarPic(SimilarPicBO similarPic) {
        similarPics.add(similarPic);
    }
}
