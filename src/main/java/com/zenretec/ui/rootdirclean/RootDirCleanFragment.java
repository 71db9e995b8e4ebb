/*
 * Lists the items of scan id 14 with every one pre-selected, shows their total size, and lets the
 * user untick items before cleaning. The adapter reports each toggle to onSelect, which keeps
 * selectedItems and selectedSize in step and enables or disables the delete area. A confirmed
 * click on fl_completed sends the selection to the listener's onClean, as does an empty or
 * zero-byte result at creation. setListener must be called before the view is created, or the
 * immediate onClean from onCreateView is lost.
 */
package com.zenretec.ui.rootdirclean;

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
import com.lorvono.ARouterUtils;
import com.lorvono.AppContext;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ScanItem;
import com.lorvono.ScanResult;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.rootdirclean.adapter.RootDirCleanAdapter;

import java.util.ArrayList;

public class RootDirCleanFragment extends BaseFragment implements
        View.OnClickListener, OnSelectStatusChangeListener {

    private SGTextView numberText;
    private TextView unitText;
    private TextView deleteButton;
    private RecyclerView contentList;
    private FrameLayout completedLayout;
    private RootDirScanListener listener;

    /**
     * Sum of the sizes in selectedItems; onSelect never lets it drop below 0.
     */
    private long selectedSize;
    private ArrayList<ScanItem> selectedItems;
    private ArrayList<ScanItem> allItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_root_dir_clean, container, false);
        loadScanResult();
        initViews(view);
        // With nothing to choose from, or only zero-byte items, the selection is handed over at
        // once so the host skips straight to the result page.
        if (allItems == null || allItems.size() == 0 || selectedSize == 0) {
            notifyClean();
        } else {
            // formatSizeParts gives the number and the unit as two strings. Any other shape leaves
            // both texts as laid out.
            String[] sizeStr = FileSizeFormatter.formatSizeParts(selectedSize);
            if (sizeStr != null && sizeStr.length == 2) {
                numberText.setText(sizeStr[0]);
                unitText.setText(sizeStr[1]);
            }
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("rootDir").setPageName("detail").build());
        }
        return view;
    }


    /**
     * Rebuilds all three fields from scratch, skipping null items and items without a path.
     * Example: items of 3 MB, 0 B and one with a null path give two listed, selected items and a
     * selectedSize of 3 MB.
     */
    private void loadScanResult() {
        allItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        selectedSize = 0;
        IScanResult scanResult = ScanManager.getScanResult(14);
        if (scanResult instanceof ScanResult) {
            ScanResult imsiScanRes = (ScanResult) scanResult;
            ArrayList<ScanItem> bigFileItems = imsiScanRes.getItems();
            if (bigFileItems != null) {
                for (ScanItem item : bigFileItems) {
                    if (item != null && item.path != null) {
                        // Every kept item starts selected, matching what is added to selectedItems
                        // and selectedSize.
                        item.selected = true;
                        allItems.add(item);
                        selectedSize += item.size;
                        selectedItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Does nothing if setListener was never called.
     */
    private void notifyClean() {
        if (listener != null) {
            listener.onClean(selectedSize, selectedItems);
        }
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }
        completedLayout = view.findViewById(R.id.fl_completed);
        deleteButton = view.findViewById(R.id.tv_delete);
        numberText = view.findViewById(R.id.tv_num);
        unitText = view.findViewById(R.id.tv_unit);
        contentList = view.findViewById(R.id.rv_content);
        completedLayout.setOnClickListener(this);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        RootDirCleanAdapter adapter = new RootDirCleanAdapter(getActivity(), allItems);
        adapter.setOnSelectStatusChangeListener(this);
        contentList.setAdapter(adapter);
        // All items start selected, so the delete area starts in its enabled look.
        deleteButton.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
        deleteButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.white));
        completedLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.fl_completed:
                // Only when the checkVipSimple callback gives true is the selection handed over
                // and the click logged. Otherwise the page stays as it is.
                ARouterUtils.checkVipSimple(getActivity(), getClass().getSimpleName(), result -> {
                    if (result == Boolean.TRUE) {
                        notifyClean();
                        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("rootDir").setPageName("ok").build());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Keeps selectedItems and selectedSize in step with one toggle. Example: selected items of 3
     * and 5 bytes give 8, and unticking the 5 gives 3. Ticking it again gives 8, and the contains
     * check ignores a repeated tick of an item already held.
     */
    @Override
    public void onSelect(ScanItem scanItem, boolean isSelect) {
        if (scanItem == null) {
            return;
        }
        if (isSelect) {
            if (!selectedItems.contains(scanItem)) {
                selectedItems.add(scanItem);
                selectedSize += scanItem.size;
            }
        } else {
            selectedItems.remove(scanItem);
            selectedSize -= scanItem.size;
            if (selectedSize <= 0) {
                selectedSize = 0;
            }
        }

        // With nothing selected, the delete area turns gray and loses its click listener, so it
        // cannot start a clean. Selecting any item restores both.
        if (selectedItems.size() > 0) {
            deleteButton.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
            deleteButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.white));
            completedLayout.setOnClickListener(this);
        } else {
            deleteButton.setBackgroundResource(R.drawable.bg_rect_gray);
            deleteButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_text1));
            completedLayout.setOnClickListener(null);
        }
    }

    public void setListener(RootDirScanListener listener) {
        this.listener = listener;
    }
}
