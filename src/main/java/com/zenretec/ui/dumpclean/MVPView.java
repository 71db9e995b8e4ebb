/*
 * Declares only the interface below; presenters read the action string and trigger the error
 * display through it.
 */
package com.zenretec.ui.dumpclean;

/** What every clean page's view gives its presenter: the page's action and an error state. */
public interface MVPView {
    String getAction();

    void showError();
}
