package com.lorvono;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Perceptual hash (64 bits, one per cell of an 8x8 grey average) and sharpness score of a picture,
 * for the similar-picture scan. A bit other than 0 or 1 marks a picture that matches nothing.
 */
public class ImageHasher {

    private static final int SIDE = 32;

    /** Bits that differ at most this often count as one scene; shots within a minute may differ more. */
    private static final int MAX_DISTANCE = 8;
    private static final int MAX_DISTANCE_CLOSE = 12;

    public boolean isSimilar(int[] hashA, int[] hashB, long timeDiff) {
        if (hashA == null || hashB == null || hashA.length != hashB.length) {
            return false;
        }
        int max = Math.abs(timeDiff) <= 60 * 1000 ? MAX_DISTANCE_CLOSE : MAX_DISTANCE;
        int distance = 0;
        for (int i = 0; i < hashA.length; i++) {
            if (hashA[i] > 1 || hashB[i] > 1) {
                return false;
            }
            if (hashA[i] != hashB[i] && ++distance > max) {
                return false;
            }
        }
        return true;
    }

    /** The picture scaled down on decoding to about SIDE * 4 pixels a side, or null. */
    public Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ImageLoader.decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = SettingsUtils.calculateInSampleSize(options, SIDE * 4, SIDE * 4);
        return ImageLoader.decode(path, options);
    }

    /** A SIDE x SIDE copy. */
    public Bitmap preprocess(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true);
    }

    public int[] computeHashBits(Bitmap bitmap) {
        int[] grey = grey(bitmap);
        int cell = SIDE / 8;
        double[] means = new double[64];
        double total = 0;
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                means[(y / cell) * 8 + x / cell] += grey[y * SIDE + x];
            }
        }
        for (double mean : means) {
            total += mean;
        }
        int[] bits = new int[64];
        for (int i = 0; i < 64; i++) {
            bits[i] = means[i] * 64 >= total ? 1 : 0;
        }
        return bits;
    }

    /** Sharpness: the variance of the grey Laplacian; a blurred shot scores lower. */
    public double computeScore(Bitmap bitmap) {
        int[] grey = grey(bitmap);
        double sum = 0;
        double squares = 0;
        int n = 0;
        for (int y = 1; y < SIDE - 1; y++) {
            for (int x = 1; x < SIDE - 1; x++) {
                int i = y * SIDE + x;
                int lap = grey[i - 1] + grey[i + 1] + grey[i - SIDE] + grey[i + SIDE] - 4 * grey[i];
                sum += lap;
                squares += (double) lap * lap;
                n++;
            }
        }
        double mean = sum / n;
        return squares / n - mean * mean;
    }

    private static int[] grey(Bitmap bitmap) {
        int[] pixels = new int[SIDE * SIDE];
        bitmap.getPixels(pixels, 0, SIDE, 0, 0, SIDE, SIDE);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
        }
        return pixels;
    }

    /** When the picture was taken (its EXIF date, else the file's time), 0 when unknown. */
    public static long fileTime(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        try {
            String taken = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken);
                if (date != null) {
                    return date.getTime();
                }
            }
        } catch (Exception ignored) {
        }
        return file.lastModified();
    }
}
