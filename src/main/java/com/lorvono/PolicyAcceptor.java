/*
 * Passes the app context to AppInitializer.init, cast to Application, so that context must be the
 * Application itself.
 */
package com.lorvono;

import android.app.Application;

/** Acts on a stored privacy consent: the start-up work that waits for it runs, if it has not yet. */
public class PolicyAcceptor {

    public static void accept() {
        AppInitializer.init((Application) AppContext.getContext());
    }
}
