package com.zenretec.ui.dumpclean.tencent.view;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.lorvono.ExportResult;
import com.zenretec.ui.dumpclean.MVPView;

import java.util.List;

/**
 * View callbacks for the chat-cleaning detail page. The counts are numbers of selected items, and
 * changeExportProgress takes the number of files exported so far.
 */
public interface TencentDetailMvpView extends MVPView {

  void initData(List<ListDataMode> data,int fileType,String header,boolean recyclable);

  void setData(List<ListDataMode> data);

  void showLoading();

  void setText(String text,int totalSelectedCount);

  void hideLoading();

  void refreshList();

  void showExportDialog(boolean isShowExportCountTv,int totalExportCount);

  void changeExportProgress(int done);

  void changeGroupCount();

  void showExportComplete(ExportResult result);

  void showDialogConfirmDelete(int totalSelectedCount);

  void showDialogConfirmExport(int totalSelectedCount);

  void showDialogConfirmRecycle(int totalSelectedCount);

}
