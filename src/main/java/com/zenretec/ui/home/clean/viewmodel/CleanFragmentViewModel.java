/*
 * Holds one pair of LiveData per activity in a static weak map, so fragments of the same activity
 * can share the clean tab's view and state messages without passing references. Every accessor
 * returns null for a null activity, so callers must check.
 */
package com.zenretec.ui.home.clean.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.lorvono.CleanStateMessage;
import com.zenretec.ui.base.activity.BackEventListener;
import com.zenretec.ui.home.clean.DispatchCleanView;

import java.util.Map;
import java.util.WeakHashMap;

/** The clean tab's data shared through its activity: the scan's view and the tab's state messages. */
public class CleanFragmentViewModel {
    /**
     * A weak map, so an entry goes away once its activity is collected, and the map keeps no
     * activity alive.
     */
    private static final Map<Activity, CleanFragmentViewModel> MODELS = new WeakHashMap<>();
    private final MutableLiveData<DispatchCleanView> dispatchView = new MutableLiveData<>();
    private final MutableLiveData<CleanStateMessage> state = new MutableLiveData<>();

    /**
     * Creates the model on first use; synchronized, so two threads asking at once still get the
     * same model.
     */
    private static synchronized CleanFragmentViewModel of(Activity activity) {
        if (activity == null) {
            return null;
        }
        CleanFragmentViewModel model = MODELS.get(activity);
        if (model == null) {
            model = new CleanFragmentViewModel();
            MODELS.put(activity, model);
        }
        return model;
    }

    public static MutableLiveData<DispatchCleanView> getDispatchViewData(Activity activity) {
        CleanFragmentViewModel model = of(activity);
        return model == null ? null : model.dispatchView;
    }

    public static MutableLiveData<CleanStateMessage> getStateData(Activity activity) {
        CleanFragmentViewModel model = of(activity);
        return model == null ? null : model.state;
    }

    /** The clean tab's view, where it takes the back press. */
    public static BackEventListener getBackEventListener(Activity activity) {
        CleanFragmentViewModel model = of(activity);
        DispatchCleanView view = model == null ? null : model.dispatchView.getValue();
        // Only a dispatch view that also implements BackEventListener takes the back press;
        // otherwise the result is null.
        return view instanceof BackEventListener ? (BackEventListener) view : null;
    }
}
