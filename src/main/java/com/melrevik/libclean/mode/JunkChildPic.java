package com.melrevik.libclean.mode;

import com.lorvono.ScanResult;

/**
 * Junk entry holding one picture scan result; mDeepCleanPos starts at 0.
 */
public class JunkChildPic extends JunkChild {
    public ScanResult mPicFile;

    public int mDeepCleanPos = 0;

}
