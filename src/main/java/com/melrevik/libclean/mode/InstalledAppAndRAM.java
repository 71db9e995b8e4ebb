/*
 * delete ends the app's background processes through CleanHelper and always returns true, whether
 * or not memory was freed; app must be set first.
 */
package com.melrevik.libclean.mode;

import com.lorvono.AppContext;
import com.melrevik.libclean.CleanHelper;
import com.zenretec.library.datacenter.model.InstalledApp;

/** A running app and the memory it holds (size, in bytes). */
public class InstalledAppAndRAM extends JunkChild {
    public InstalledApp app;

    public InstalledApp getApp() {
        return app;
    }

    @Override
    public boolean delete() {
        CleanHelper.cleanRam(AppContext.getContext(), this);
        return true;
    }
}
