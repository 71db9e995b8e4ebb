/*
 * Lists the permission groups found by the permission scan and lets the user confirm them. On view
 * creation it reads the cached scan result for id 10 and keeps only the non-null groups that have
 * items. It feeds those groups to AppPermissionAdapter and shows their count. When no group
 * qualifies, or when the completed area is tapped, it calls onCleanOver on the listener given
 * through setScanListener, so that listener has to be set before the view is created.
 */
package com.zenretec.ui.apppermissionclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.lorvono.AppPermissionScanResult;
import com.lorvono.PermissionGroup;
import com.lorvono.PermissionItem;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.apppermissionclean.adapter.AppPermissionAdapter;
import com.zenretec.ui.dumpclean.widget.SGTextView;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionCleanFragment extends BaseFragment implements View.OnClickListener {
  private SGTextView countText;
  private RecyclerView contentList;
  private FrameLayout completedLayout;

  private AppPermissionScanListener scanListener;
  /**
   * Never null once loadPermissionResults has run, because the list is created empty before any
   * early return.
   */
  private ArrayList<PermissionGroup> permissionResults;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_app_permission_clean, container, false);
    loadPermissionResults();
    initViews(rootView);
    // countText exists only after initViews, so the order of load, then init, then count matters
    // here.
    if (permissionResults != null && permissionResults.size() != 0) {
      countText.setText("" + permissionResults.size());
      StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("safe")
        .setPageName("detail").build());
    } else {
      // With no groups, the host is told at once, from inside onCreateView, before this view is
      // attached.
      notifyCleanOver();
    }
    return rootView;
  }

  // 获取扫描结果中含有应用的权限组
  private void loadPermissionResults() {
    permissionResults = new ArrayList<>();

    // Id 10 matches the one AppPermissionScanActivity clears and scans with. A missing result or
    // one of another type leaves the list empty.
    IScanResult result = ScanManager.getScanResult(10);
    if (!(result instanceof AppPermissionScanResult))
      return;
    AppPermissionScanResult appPermissionScanResult = (AppPermissionScanResult) result;
    ArrayList<PermissionGroup> resultList = appPermissionScanResult.getGroups();
    if (resultList == null)
      return;
    for (PermissionGroup permissionGroup : resultList) {
      if (permissionGroup == null) {
        continue;
      }
      List<PermissionItem> permissionItems = permissionGroup.items;
      // Groups with a null or empty item list are skipped. For example, groups with 2, 0 and 5
      // items give a count of 2.
      if (permissionItems == null || permissionItems.size() == 0) {
        continue;
      }
      permissionResults.add(permissionGroup);
    }
  }

  private void initViews(View rootView) {
    if (rootView == null) {
      return;
    }

    completedLayout = rootView.findViewById(R.id.fl_completed);
    countText = rootView.findViewById(R.id.tv_num);
    contentList = rootView.findViewById(R.id.rv_content);

    completedLayout.setOnClickListener(this);


    contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The adapter receives the list that loadPermissionResults has already filled.
    AppPermissionAdapter appPermissionAdapter = new AppPermissionAdapter(getActivity(),
      permissionResults);
    contentList.setAdapter(appPermissionAdapter);
  }

  public void setScanListener(AppPermissionScanListener scanListener) {
    this.scanListener = scanListener;
  }

  @Override
  public void onClick(View v) {
    if (v == null) {
      return;
    }
    // Only the completed area reacts; the "ok" click event is sent after the host has been
    // notified.
    if (v.getId() == R.id.fl_completed) {
      notifyCleanOver();
      StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("safe")
        .setPageName("ok").build());
    }
  }


  private void notifyCleanOver() {
    // Without a listener, the notice is dropped and the host never leaves this page.
    if (scanListener != null) {
      scanListener.onCleanOver();
    }
  }
}
