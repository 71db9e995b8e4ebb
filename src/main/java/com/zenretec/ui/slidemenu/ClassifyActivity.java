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
import com.lorvono.JunkScanResult2;
import com.lorvono.ScanManager;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.ui.videoclean.view.VideoCleanOverFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's category pages. "show_video_clean": the short-video caches per app that the junk scan's
 * VideoScan found (scan 4, started here when no result is kept); a VIP deletes the selected ones and
 * VideoCleanOverFragment shows the size deleted.
 */
public class ClassifyActivity extends FragmentActivity implements ScanTaskObserver {
    public static final String ACTION_VIDEO_CLEAN = "show_video_clean";
    private static final int JUNK_SCAN = 4;

    private final List<JunkChildVideo> videos = new ArrayList<>();
    private ArrayAdapter<JunkChildVideo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        if (!ACTION_VIDEO_CLEAN.equals(getIntent().getAction())) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.video_clean);
        adapter = new ArrayAdapter<JunkChildVideo>(this, R.layout.item_video_cache, R.id.tv_name, videos) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JunkChildVideo video = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(video.name);
                ((TextView) row.findViewById(R.id.tv_size)).setText(FileSizeFormatter.format(video.size));
                CheckBox select = row.findViewById(R.id.cb_select);
                select.setOnCheckedChangeListener(null);
                select.setChecked(video.getSelect() == 1);
                select.setOnCheckedChangeListener((v, checked) -> video.setSelect(checked ? 1 : 0));
                return row;
            }
        };
        ((ListView) findViewById(R.id.lv_video)).setAdapter(adapter);
        findViewById(R.id.btn_clean).setOnClickListener(v -> ARouterUtils.checkVipSimple(this,
                ClassifyActivity.class.getSimpleName(), allowed -> {
                    if (allowed == Boolean.TRUE) {
                        clean();
                    }
                }));
        ScanManager.registerObserver(JUNK_SCAN, this);
        ScanManager.startScan(JUNK_SCAN);
        onScanTaskStatusChange();
    }

    @Override
    public void onScanTaskStatusChange() {
        if (!ScanManager.isScanFinished(JUNK_SCAN)) {
            return;
        }
        videos.clear();
        for (JunkGroup group : ((JunkScanResult2) ScanManager.getScanResult(JUNK_SCAN)).getJunkGroups()) {
            for (JunkChild child : group.getChildrenItems()) {
                if (child instanceof JunkChildVideo) {
                    videos.add((JunkChildVideo) child);
                }
            }
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_empty).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Deletes the selected caches in the background, takes them out of the scan's groups and shows the result. */
    private void clean() {
        List<JunkChildVideo> selected = new ArrayList<>();
        for (JunkChildVideo video : videos) {
            if (video.getSelect() == 1) {
                selected.add(video);
            }
        }
        long start = System.currentTimeMillis();
        new Thread(() -> {
            long size = 0;
            for (JunkChildVideo video : selected) {
                video.delete();
                size += video.size;
            }
            long deleted = size;
            new Handler(Looper.getMainLooper()).post(() -> showCleanOver(selected, deleted, System.currentTimeMillis() - start));
        }).start();
    }

    private void showCleanOver(List<JunkChildVideo> cleaned, long size, long cost) {
        JunkScanResult2 result = (JunkScanResult2) ScanManager.getScanResult(JUNK_SCAN);
        for (JunkGroup group : result == null ? new ArrayList<JunkGroup>() : result.getJunkGroups()) {
            for (JunkChildVideo video : cleaned) {
                if (group.getChildrenItems().remove(video)) {
                    group.setSize(group.getSize() - video.size);
                }
            }
        }
        videos.removeAll(cleaned);
        adapter.notifyDataSetChanged();
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_result,
                    VideoCleanOverFragment.newInstance(size, cost)).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        ScanManager.unregisterObserver(JUNK_SCAN, this);
        super.onDestroy();
    }
}
