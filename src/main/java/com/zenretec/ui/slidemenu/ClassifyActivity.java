/*
 * Lists one kind of scan child from the shared junk scan's result, with the kind picked by the
 * intent action, and lets the user tick rows and delete them. onCreate picks the kind, wires the
 * adapter and the clean button, registers as the scan's observer, starts the scan and fills the
 * list at once if the scan is already done. Each status change rebuilds items from every group.
 * clean deletes the ticked rows on a background thread. showCleanOver then runs on the main
 * thread, drops those rows from the scan's groups and from the list, and shows the size and the
 * time taken in the result fragment.
 */
package com.zenretec.ui.slidemenu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lorvono.ARouterUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.JunkScanResult;
import com.lorvono.ScanManager;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.ui.videoclean.view.VideoCleanOverFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's category pages. "show_video_clean": the short-video caches per app that the junk scan's
 * VideoScan found (scan 4, started here when no result is kept); "show_apk_files": the installation
 * packages that scan found. A VIP deletes the selected ones and VideoCleanOverFragment shows the size deleted.
 */
public class ClassifyActivity extends FragmentActivity implements ScanTaskObserver {
    public static final String ACTION_VIDEO_CLEAN = "show_video_clean";
    public static final String ACTION_APK_FILES = "show_apk_files";
    /**
     * The scan id used to register, start, read the result and unregister; all four must name the
     * same scan.
     */
    private static final int JUNK_SCAN = 4;

    /**
     * The adapter's backing list, changed only in place so the adapter keeps seeing it; every
     * change is followed by notifyDataSetChanged.
     */
    private final List<JunkChild> items = new ArrayList<>();
    private ArrayAdapter<JunkChild> adapter;
    /**
     * JunkChildApk or JunkChildVideo; the filter keeps a child only if it is an instance of this
     * class, subclasses included.
     */
    private Class<? extends JunkChild> kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        boolean apk = ACTION_APK_FILES.equals(getIntent().getAction());
        // Any other action returns with kind, adapter and the observer unset, so the page shows
        // only its layout.
        if (!apk && !ACTION_VIDEO_CLEAN.equals(getIntent().getAction())) {
            return;
        }
        kind = apk ? JunkChildApk.class : JunkChildVideo.class;
        ((TextView) findViewById(R.id.tv_title)).setText(apk ? R.string.apk_file : R.string.video_clean);
        ((TextView) findViewById(R.id.tv_empty)).setText(apk ? R.string.apk_files_empty : R.string.video_clean_empty);
        adapter = new ArrayAdapter<JunkChild>(this, R.layout.item_video_cache, R.id.tv_name, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The super call inflates or reuses the row and puts the item's toString in
                // tv_name, which the next lines overwrite with the name.
                View row = super.getView(position, convertView, parent);
                JunkChild item = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(item.name);
                ((TextView) row.findViewById(R.id.tv_size)).setText(FileSizeFormatter.format(item.size));
                CheckBox select = row.findViewById(R.id.cb_select);
                // A reused row still carries the previous item's listener; clearing it first keeps
                // setChecked from writing that old item's selection.
                select.setOnCheckedChangeListener(null);
                // A select value of 1 means ticked; any other value shows unticked.
                select.setChecked(item.getSelect() == 1);
                select.setOnCheckedChangeListener((v, checked) -> item.setSelect(checked ? 1 : 0));
                return row;
            }
        };
        ((ListView) findViewById(R.id.lv_video)).setAdapter(adapter);
        findViewById(R.id.btn_clean).setOnClickListener(v -> ARouterUtils.checkVipSimple(this,
                ClassifyActivity.class.getSimpleName(), allowed -> {
                    // clean runs only when the answer is Boolean.TRUE; false or null does nothing.
                    if (allowed == Boolean.TRUE) {
                        clean();
                    }
                }));
        ScanManager.registerObserver(JUNK_SCAN, this);
        ScanManager.startScan(JUNK_SCAN);
        // Fills the list straight away when the scan has already finished; otherwise this returns
        // and a later status change fills it.
        onScanTaskStatusChange();
    }

    @Override
    public void onScanTaskStatusChange() {
        if (!ScanManager.isScanFinished(JUNK_SCAN)) {
            return;
        }
        // The list is rebuilt from scratch on each finished notice, so a repeated notice adds no
        // duplicates; ticks survive because they are stored on the JunkChild objects.
        items.clear();
        for (JunkGroup group : ((JunkScanResult) ScanManager.getScanResult(JUNK_SCAN)).getJunkGroups()) {
            for (JunkChild child : group.getChildrenItems()) {
                if (kind.isInstance(child)) {
                    items.add(child);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when no child of the chosen kind was found.
        findViewById(R.id.tv_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Deletes the selected rows in the background, takes them out of the scan's groups and shows the result. */
    private void clean() {
        // A snapshot of the ticked rows, taken on the main thread, so the worker never walks items
        // while a status change clears it.
        List<JunkChild> selected = new ArrayList<>();
        for (JunkChild item : items) {
            if (item.getSelect() == 1) {
                selected.add(item);
            }
        }
        // cost covers the deletion and the hop back to the main thread, measured from this tap.
        long start = System.currentTimeMillis();
        new Thread(() -> {
            long size = 0;
            for (JunkChild item : selected) {
                item.delete();
                // The sizes of all ticked rows add up, e.g. ticked rows of 3 MB and 2 MB report 5
                // MB.
                size += item.size;
            }
            // Copied into a final local because the posted lambda cannot capture the changing sum.
            long deleted = size;
            // Views, the adapter and the fragment manager are touched only on the main thread, so
            // the result is posted there.
            new Handler(Looper.getMainLooper()).post(() -> showCleanOver(selected, deleted, System.currentTimeMillis() - start));
        }).start();
    }

    private void showCleanOver(List<JunkChild> cleaned, long size, long cost) {
        JunkScanResult result = (JunkScanResult) ScanManager.getScanResult(JUNK_SCAN);
        // With no result kept, no group changes, but the rows still leave the list.
        for (JunkGroup group : result == null ? new ArrayList<JunkGroup>() : result.getJunkGroups()) {
            for (JunkChild item : cleaned) {
                // remove returns true only for the group that held the child, so only that group's
                // size drops, e.g. a 10 MB group losing a 3 MB child becomes 7 MB.
                if (group.getChildrenItems().remove(item)) {
                    group.setSize(group.getSize() - item.size);
                }
            }
        }
        items.removeAll(cleaned);
        adapter.notifyDataSetChanged();
        // The post may arrive after the page began closing; the list is still updated, but no
        // fragment is shown. commitAllowingStateLoss lets the commit go through after state was
        // saved.
        if (!isFinishing()) {
            findViewById(R.id.fl_result).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_result,
                    VideoCleanOverFragment.newInstance(size, cost)).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so that no status change reaches a destroyed page.
        ScanManager.unregisterObserver(JUNK_SCAN, this);
        super.onDestroy();
    }
}
