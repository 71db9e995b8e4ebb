/*
 * Creating the presenter starts the scan that the activity's action selects, so each call starts
 * one scan.
 */
package com.lorvono;

import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;

/** Makes the presenter of the WeChat or QQ page. */
public class TencentCleanPresenterFactory {
    public static TencentCleanPresenter create(TencentCleanActivity activity) {
        return new TencentCleanPresenter(activity);
    }
}
