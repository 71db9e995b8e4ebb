/*
 * Callbacks AcceleratePresenter makes: the animation first, then later, on the main thread, the
 * percent, tag and result texts.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

/** The accelerate screen, as AcceleratePresenter drives it. */
public interface AccelerateView {

    void setViewTag(String tag);

    void showAccelerateAnim();

    void showAccelerateResultAnim(CharSequence result, CharSequence tips);

    void updateMemoryPercent(int percent);
}
