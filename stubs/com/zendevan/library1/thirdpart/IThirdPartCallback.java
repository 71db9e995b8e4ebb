// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.library1.thirdpart;

/** Hears the result of a third-party login. */
public interface IThirdPartCallback {
}
