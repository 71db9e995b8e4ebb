/*
 * Reads a list of package names from a raw resource, matches every installed package against it
 * and shows how many were checked. onCreateView hands the scan to ThreadUtils.execute and posts
 * the result back through the progress view. scan stores the count and the joined names in
 * PreferenceStore before it returns, and onScanned reads the count back from there. Each view
 * creation starts a new scan.
 */
package com.zenretec.ui.virusclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.PreferenceStore;
import com.lorvono.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The virus scan: each installed app is checked against the known-bad package names shipped in
 * R.raw.virus_packages. The apps it flags (their names) and the number checked are kept for
 * VirusCleanOverFragment; then the callback hears that the scan is over and the result is due.
 */
public class VirusCleanFragment extends BaseFragment {
    /**
     * Keys shared with VirusCleanOverFragment, which reads what scan writes.
     */
    static final String KEY_CHECKED = "virus_checked_count", KEY_FOUND = "virus_found_apps";
    /**
     * Must be set before a scan ends; without it onScanned does nothing and the result is never
     * announced.
     */
    private VirusCleanStateCallback callback;

    public static VirusCleanFragment newInstance() {
        return new VirusCleanFragment();
    }

    public void setCallback(VirusCleanStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_virus_clean, container, false);
        TextView progress = rootView.findViewById(R.id.tv_scan_progress);
        ThreadUtils.execute(() -> {
            List<String> found = scan(AppContext.getContext());
            // Posting through a view brings onScanned onto the thread that owns the views.
            progress.post(() -> onScanned(found));
        });
        return rootView;
    }

    /** The names of the installed apps on the bad list; the number checked is stored. */
    static List<String> scan(Context context) {
        Set<String> bad = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.virus_packages)))) {
            // One package name per line; surrounding spaces are trimmed, and repeated lines
            // collapse in the set.
            for (String line; (line = reader.readLine()) != null; ) {
                bad.add(line.trim());
            }
        } catch (IOException e) {
            // A read failure aborts the scan with an unchecked exception.
            throw new IllegalStateException(e);
        }
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> apps = pm.getInstalledPackages(0);
        List<String> found = new ArrayList<>();
        for (PackageInfo info : apps) {
            if (bad.contains(info.packageName)) {
                // Each flagged app is listed by its label, or by its package name when it has no
                // applicationInfo.
                found.add(info.applicationInfo == null ? info.packageName : String.valueOf(info.applicationInfo.loadLabel(pm)));
            }
        }
        // Counts every installed package, flagged or not; e.g. 120 apps with two matches stores
        // 120 and the two names joined by 、.
        PreferenceStore.putInt(KEY_CHECKED, apps.size());
        PreferenceStore.putString(KEY_FOUND, String.join("、", found));
        return found;
    }

    private void onScanned(List<String> found) {
        // The post can run after the fragment is detached; then nothing is touched.
        if (!isAdded() || callback == null) {
            return;
        }
        ((TextView) requireView().findViewById(R.id.tv_scan_progress)).setText(
                getString(R.string.virus_scan_checked, PreferenceStore.getInt(KEY_CHECKED, 0)));
        // onCleanOver always comes before onDisplayCleanResult.
        callback.onCleanOver();
        callback.onDisplayCleanResult();
    }
}
