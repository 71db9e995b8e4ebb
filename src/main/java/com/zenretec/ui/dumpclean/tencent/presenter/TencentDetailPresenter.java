/*
 * Holds the selection and actions for one detail category of T. The activity calls the Btn methods
 * on taps, and only after its confirm dialog calls remove, recycle or export(0). changeList and
 * changeSingle alter the selection, and getCount feeds the count line.
 */
package com.zenretec.ui.dumpclean.tencent.presenter;

import com.lorvono.ScanItem;

import java.util.List;

/** The detail page's presenter: one category of T, its selection, and delete, recycle and export of it. */
public interface TencentDetailPresenter<T> {
    void onDeleteBtnClick();

    void onExportBtnClick();

    void onRecycleBtnClick();

    void setChosenPosition(int position);

    void onDestroy();

    void export(int type);

    void refreshData();

    void remove();

    void recycle();

    void changeList(List<ScanItem> items, boolean selected);

    void changeSingle(ScanItem item);

    String checkExportFileLimit();

    int getCount();

    boolean checkStorage();

    boolean isPictureDataSet(String action);
}
