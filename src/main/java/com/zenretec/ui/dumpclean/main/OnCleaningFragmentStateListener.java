/*
 * CleaningNewFragment calls onCleaningAnimEnd and onDisplayCleanOverFragment one right after the
 * other, in that order.
 */
package com.zenretec.ui.dumpclean.main;

/** Hears CleaningNewFragment's animation: its start, its end, then when the result page is due. */
public interface OnCleaningFragmentStateListener {
    void onCleaningAnimStart();

    void onCleaningAnimEnd();

    void onDisplayCleanOverFragment();
}
