package com.melrevik.libclean.mode;

import com.zenretec.library.datacenter.model.InstalledApp;

/** A running app and the memory it holds (size, in bytes). */
public class InstalledAppAndRAM extends JunkChild {
    public InstalledApp app;

    public InstalledApp getApp() {
        return app;
    }
}
