// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Loads the component into the activity. With no JS engine, the stand-in shows what it would run:
 * the component, its launch options and the native modules of the host's packages.
 */
public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder("React Native stand-in\ncomponent: ").append(mainComponentName);
        Bundle options = getLaunchOptions();
        if (options != null) {
            for (String key : options.keySet()) {
                text.append('\n').append(key).append(": ").append(options.get(key));
            }
        }
        text.append("\nmodules:");
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplicationContext());
        for (ReactPackage reactPackage : ((ReactActivity) activity).getReactNativeHost().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                text.append(' ').append(module.getName());
            }
        }
        TextView view = new TextView(activity);
        view.setPadding(32, 96, 32, 32);
        view.setText(text);
        activity.setContentView(view);
    }
}
