/*
 * Lists the empty-folder scan result with every entry preselected and lets the user uncheck
 * entries. The confirm button goes through ARouterUtils.checkVipSimple and, on a TRUE result,
 * passes the selected items to the host's onClean. onCreateView loads the items before building
 * the list, since the adapter is given the items list; if nothing was found, it calls onClean at
 * once with zero. selectedItems follows the onSelect callbacks from RootDirCleanAdapter and
 * decides whether the button responds.
 */
package com.zenretec.ui.emptydirclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.lorvono.AppContext;
import com.lorvono.ARouterUtils;
import com.lorvono.EmptyDirScanResult;
import com.lorvono.ScanItem;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.rootdirclean.adapter.RootDirCleanAdapter;

import java.util.ArrayList;

/**
 * 空文件夹page
 */
public class EmptyDirCleanFragment extends BaseFragment implements View.OnClickListener
        , OnSelectStatusChangeListener {

    private SGTextView countText;
    private TextView deleteText;
    private RecyclerView recyclerView;
    private FrameLayout completeButton;
    private ArrayList<ScanItem> items;
    private EmptyDirScanListener listener;
    /**
     * The entries currently checked, with no duplicates; the host receives this same list in
     * onClean.
     */
    private ArrayList<ScanItem> selectedItems;

    private void loadScanResults() {
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        // Any result that is not an EmptyDirScanResult, including null, leaves both lists empty.
        IScanResult result = ScanManager.getScanResult(15);
        if (result instanceof EmptyDirScanResult) {
            ArrayList<ScanItem> list = ((EmptyDirScanResult) result).getItems();
            if (list != null) {
                for (ScanItem item : list) {
                    if (item == null || item.path == null) {
                        continue;
                    }
                    // Marks the ScanItem from the scan result itself, so every entry starts
                    // checked.
                    item.selected = true;
                    items.add(item);
                    selectedItems.add(item);
                }
            }
        }
    }

    private void notifyClean() {
        if (listener != null) {
            // The size sent is the number of selected items, not a byte count; for example, three
            // checked folders send 3.
            listener.onClean(selectedItems == null ? 0 : selectedItems.size(), selectedItems);
        }
    }

    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }
        completeButton = rootView.findViewById(R.id.fl_completed);
        deleteText = rootView.findViewById(R.id.tv_delete);
        countText = rootView.findViewById(R.id.tv_num);
        recyclerView = rootView.findViewById(R.id.rv_content);
        completeButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RootDirCleanAdapter adapter = new RootDirCleanAdapter(getActivity(), items);
        adapter.setOnSelectStatusChangeListener(this);
        recyclerView.setAdapter(adapter);
        // The delete button starts in its active style because every loaded entry starts selected.
        deleteText.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
        deleteText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.white));
        completeButton.setOnClickListener(this);
    }

    private void onConfirmResult(Boolean result) {
        // Only Boolean.TRUE continues; FALSE or null leaves the page as it is.
        if (result == Boolean.TRUE) {
            notifyClean();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("emptyDir")
                    .setPageName("ok")
                    .build());
        }
    }

    public void setListener(EmptyDirScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.fl_completed) {
            ARouterUtils.checkVipSimple(getActivity(), getClass().getSimpleName(), this::onConfirmResult);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_empty_dir_clean, container, false);
        loadScanResults();
        initViews(rootView);
        // With nothing found, onClean is called right away with 0, so the host moves straight to
        // its result page.
        if (items == null || items.size() == 0) {
            notifyClean();
        } else {
            countText.setText(items.size() + "");
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("safe")
                    .setPageName("detail")
                    .build());
        }
        return rootView;
    }

    @Override
    public void onSelect(ScanItem item, boolean selected) {
        if (item == null) {
            return;
        }
        if (selected) {
            // The contains check keeps one entry per item when the adapter reports the same
            // selection twice.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        if (selectedItems.size() > 0) {
            deleteText.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
            deleteText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.white));
            completeButton.setOnClickListener(this);
        } else {
            deleteText.setBackgroundResource(R.drawable.bg_rect_gray);
            deleteText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_text1));
            completeButton.setOnClickListener(null);
        }
    }

}
