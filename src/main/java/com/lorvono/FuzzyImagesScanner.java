package com.lorvono;

import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

/** The path scanner of blurred pictures: still pictures whose sharpness (ImageHasher) is low. */
public class FuzzyImagesScanner extends SinglePathPicScanner {
    public static final String MODE_NAME = "FuzzyImagesScanner";
    /** Below this variance of the grey Laplacian a picture shows no sharp edge. */
    static final double MAX_SCORE = 60;

    private final ImageHasher hasher = new ImageHasher();

    public FuzzyImagesScanner(List<String> paths, PicCategory result) {
        super(paths, result);
    }

    @Override
    protected String getModeName() {
        return MODE_NAME;
    }

    @Override
    protected boolean accept(File file) {
        if (ScanConfig.getPicType(file.getPath()) != ScanConfig.PIC_PICTURE) {
            return false;
        }
        Bitmap bitmap = hasher.decodeBitmap(file.getPath());
        return bitmap != null && hasher.computeScore(hasher.preprocess(bitmap)) < MAX_SCORE;
    }
}
