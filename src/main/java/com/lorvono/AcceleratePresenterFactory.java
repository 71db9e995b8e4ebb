/*
 * Builds an AcceleratePresenter for a view and a clean type, so callers need not call its
 * constructor directly.
 */
package com.lorvono;

import com.zenretec.util.notificationmanage.residentnotification.presenter.AcceleratePresenter;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateView;

public class AcceleratePresenterFactory {

    public static AcceleratePresenter create(AccelerateView view, int cleanType) {
        return new AcceleratePresenter(view, cleanType);
    }
}
