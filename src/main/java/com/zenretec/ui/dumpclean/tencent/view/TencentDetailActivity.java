/*
 * Shows one category's files in an ExpandableListView and relays taps to a
 * TencentDetailPresenterImpl. The presenter answers through the view methods: initData builds the
 * adapter once, setData swaps in new groups, and setText updates the bottom bar. Delete, recycle
 * and export each go through confirm before the presenter acts. changed records any data change,
 * and back returns it as "flag_change" so the caller can reload.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvono.ExportResult;
import com.lorvono.TencentDetailPresenterImpl;
import com.lorvono.TencentReceivedAdapter;
import com.lorvono.ToastUtils;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.widget.MarketDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one WeChat, QQ, picture or deep-clean category (the intent's action and
 * "wechat_position"), by group: select all of a group or one file, open a file, and delete, recycle or
 * export a VIP's selection. "extra_hide_delete" shows the files only. Returns "flag_change".
 */
public class TencentDetailActivity extends BaseActivity implements TencentDetailMvpView {

    /** A list adapter of the page's groups. */
    public interface AdapterOp {
        void setData(List<ListDataMode> data);
    }

    private TencentDetailPresenterImpl presenter;
    private TencentReceivedAdapter adapter;
    private ExpandableListView listView;
    private TextView countText, deleteButton;
    private View loading, errorView, bottomBar, recycleButton;
    private MarketDialog exportDialog;
    /**
     * When set, the list hides its selection and the bottom bar of actions is never shown.
     */
    private boolean hideDelete;
    /**
     * Set by any setData and returned as "flag_change" on back.
     */
    private boolean changed;
    /**
     * Total for the export dialog title, kept so progress updates can repeat it.
     */
    private int exportTotal;
    /**
     * Starts empty so the count line has no "null" before initData gives the header.
     */
    private String header = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tencent_detail);
        // Absent extra means the actions are shown.
        hideDelete = getIntent().getBooleanExtra("extra_hide_delete", false);
        listView = findViewById(R.id.elv_content);
        countText = findViewById(R.id.tv_count);
        loading = findViewById(R.id.pb_loading);
        errorView = findViewById(R.id.tv_error);
        bottomBar = findViewById(R.id.ll_bottom);
        recycleButton = findViewById(R.id.btn_recycle);
        deleteButton = findViewById(R.id.btn_delete);
        ((TextView) findViewById(R.id.tv_title)).setText("clean_qq".equals(getAction()) ? R.string.qq_clean_title
                : "clean_wechat".equals(getAction()) ? R.string.wechat_clean : R.string.wechat_detail_title);
        findViewWithClick(R.id.ib_top_back, v -> onBackPressed());
        // The buttons only tell the presenter; it decides whether to ask for a confirm.
        findViewWithClick(R.id.btn_delete, v -> presenter.onDeleteBtnClick());
        findViewWithClick(R.id.btn_recycle, v -> presenter.onRecycleBtnClick());
        findViewWithClick(R.id.btn_export, v -> presenter.onExportBtnClick());
        // Created after the views are found because its replies touch them.
        presenter = new TencentDetailPresenterImpl(this, this);
        // Position 0 is used when the extra is absent.
        presenter.setChosenPosition(getIntent().getIntExtra("wechat_position", 0));
    }

    /**
     * The presenter passes the category's file type, its header line and whether its files may go to
     * the recycle bin.
     */
    @Override
    public void initData(List<ListDataMode> data, int fileType, String header, boolean recyclable) {
        this.header = header;
        // A null list becomes empty, so the adapter and group count always have a list.
        adapter = new TencentReceivedAdapter(data == null ? new ArrayList<>() : data, presenter);
        // Passed to the adapter too, so rows drop their checks as the bar is hidden.
        adapter.setSelectionHidden(hideDelete);
        bottomBar.setVisibility(hideDelete ? View.GONE : View.VISIBLE);
        recycleButton.setVisibility(recyclable ? View.VISIBLE : View.GONE);
        listView.setAdapter(adapter);
        // Every group that exists now starts expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        changeGroupCount();
    }

    @Override
    public void setData(List<ListDataMode> data) {
        // Any data pushed after the first load counts as a change to report on back.
        changed = true;
        // The count comes from the presenter, not the adapter, so it is right before the adapter
        // gets the new data.
        changeGroupCount();
        // setData can arrive before initData built an adapter; then only the count updates.
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void setText(String text, int totalSelectedCount) {
        deleteButton.setText(text);
        // With nothing selected the bar dims to half and its three buttons are disabled.
        bottomBar.setAlpha(totalSelectedCount == 0 ? 0.5f : 1f);
        for (int id : new int[]{R.id.btn_delete, R.id.btn_recycle, R.id.btn_export}) {
            findViewById(id).setEnabled(totalSelectedCount > 0);
        }
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Opens the export dialog for the count, or, once the export ended, keeps it for its result. */
    @Override
    public void showExportDialog(boolean isShowExportCountTv, int totalExportCount) {
        // Only true opens a dialog; false leaves any earlier dialog as it is.
        if (!isShowExportCountTv) {
            return;
        }
        exportTotal = totalExportCount;
        // A new dialog each time, titled with 0 done of the total, e.g. 0 and 12.
        exportDialog = new MarketDialog(this);
        exportDialog.setTitleText(getString(R.string.wechat_exporting, 0, exportTotal))
                .setSingleButton(R.string.wechat_ok, v -> exportDialog.dismiss());
        // It cannot be cancelled while exporting; showExportComplete makes it cancelable again.
        exportDialog.setCancelable(false);
        exportDialog.show();
    }

    /** The presenter counts the files done so far. */
    @Override
    public void changeExportProgress(int done) {
        // Progress that arrives before any dialog is ignored.
        if (exportDialog != null) {
            exportDialog.setTitleText(getString(R.string.wechat_exporting, done, exportTotal));
        }
    }

    @Override
    public void changeGroupCount() {
        countText.setText(header + " " + getString(R.string.wechat_detail_count, presenter.getCount()));
        // A count of zero shows the error view instead of an empty list.
        errorView.setVisibility(presenter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showExportComplete(ExportResult result) {
        // The same text fills the dialog, if there is one, and a toast.
        String text = getString(R.string.wechat_export_done, result.successCount, result.failCount, result.skipCount);
        if (exportDialog != null) {
            exportDialog.setTitleText(text);
            exportDialog.setCancelable(true);
        }
        ToastUtils.show(text);
    }

    @Override
    public void showDialogConfirmDelete(int totalSelectedCount) {
        confirm(getString(R.string.wechat_confirm_delete, totalSelectedCount), () -> presenter.remove());
    }

    /** An export within its limits and the free space goes ahead once confirmed. */
    @Override
    public void showDialogConfirmExport(int totalSelectedCount) {
        // A non-null answer is the message to show. The storage check runs only when the selection
        // is within the limit.
        String limit = presenter.checkExportFileLimit();
        if (limit != null) {
            ToastUtils.show(limit);
        } else if (!presenter.checkStorage()) {
            ToastUtils.show(getString(R.string.wechat_export_no_space));
        } else {
            // Export runs with type 0 only after the user confirms.
            confirm(getString(R.string.wechat_confirm_export, totalSelectedCount), () -> presenter.export(0));
        }
    }

    @Override
    public void showDialogConfirmRecycle(int totalSelectedCount) {
        confirm(getString(R.string.wechat_confirm_recycle, totalSelectedCount), () -> presenter.recycle());
    }

    /**
     * Shared by all three confirms: cancel only closes, and OK closes and then runs the action.
     */
    private void confirm(String text, Runnable action) {
        MarketDialog dialog = new MarketDialog(this);
        dialog.setTitleText(text).setButtons(R.string.wechat_cancel, v -> dialog.dismiss(), R.string.wechat_ok, v -> {
            // Dismissed before the action runs, so an export's own dialog is not opened under this
            // one.
            dialog.dismiss();
            action.run();
        });
        dialog.show();
    }

    @Override
    public String getAction() {
        return getIntent().getAction();
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Set before super finishes the page; the top back button comes here too, so both paths
        // report.
        setResult(RESULT_OK, new Intent().putExtra("flag_change", changed));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the activity is torn down.
        presenter.onDestroy();
    }
}
