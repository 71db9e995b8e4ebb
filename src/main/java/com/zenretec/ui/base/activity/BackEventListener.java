/*
 * One boolean method; what true means is set by whoever asks it.
 */
package com.zenretec.ui.base.activity;

/** A part of a screen that may take the back press first. */
public interface BackEventListener {
    boolean interceptBackEvent();
}
