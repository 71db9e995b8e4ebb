/*
 * A final flag, true for sign-in and false for sign-out, fixed once built.
 */
package com.zenretec.ui.account.model.event;

/** Posted on the EventBus when the account signs in or out. */
public class SignInResultEvent {
    public final boolean signedIn;

    public SignInResultEvent(boolean signedIn) {
        this.signedIn = signedIn;
    }
}
