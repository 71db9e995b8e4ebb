package com.melrevik.libclean.mode;

import com.lorvono.JunkMediaItem;

/**
 * Junk entry holding one media item; mDeepCleanPos starts at 0.
 */
public class JunkChildWx extends JunkChild {
    public JunkMediaItem mode;

    public int mDeepCleanPos = 0;

}
