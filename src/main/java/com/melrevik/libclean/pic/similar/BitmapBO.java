/*
 * Extends a scanned picture's path, size and modification time with a quality score, cached hash
 * bits and a representative flag. pickBetter chooses the higher score first, then the larger size,
 * and keeps this picture on a full tie. compareTo orders pictures newest first.
 */
package com.melrevik.libclean.pic.similar;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvono.ScanItem;

/** 一张图片对象 */
public class BitmapBO extends ScanItem implements Comparable, Parcelable {

    /** 图片评分，越高越优先 */
    private double score;

    /** 缓存的hashbits */
    private int[] hashBits;

    /** 是否是整个相册组里的推荐图片 */
    private boolean representative;

    public final boolean isRepresentative() {
        return representative;
    }

    /**
     * 挑选最好的图片
     *
     * @param bitmapBO 图片
     */
    public BitmapBO pickBetter(BitmapBO bitmapBO) {
        // A null rival keeps this picture.
        if (bitmapBO == null) {
            return this;
        }
        if (score > bitmapBO.score) {
            return this;
        } else if (score < bitmapBO.score) {
            return bitmapBO;
        } else {
            if (size > bitmapBO.size) {
                // 优先返回大图片
                return this;
            } else if (size < bitmapBO.size) {
                return bitmapBO;
            } else {
                return this;
            }
        }
    }

    public final double getScore() {
        return score;
    }

    public final int[] getHashBits() {
        return hashBits;
    }

    public final void setScore(double score) {
        this.score = score;
    }

    public final void setHashBits(int[] hashBits) {
        this.hashBits = hashBits;
    }

    public final void setRepresentative(boolean representative) {
        this.representative = representative;
    }

    @Override
    public int compareTo(Object another) {
        // The arguments are swapped, so a larger lastModified sorts earlier; a non-BitmapBO
        // argument throws ClassCastException.
        return Long.compare(((BitmapBO) another).lastModified, lastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<BitmapBO> CREATOR = new Parcelable.Creator<BitmapBO>() {
        @Override
        public BitmapBO createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public BitmapBO[] newArray(int size) {
            return new BitmapBO[size];
        }
    };
}
