/*
 * Result page for the permission scan, built on DefaultCleanOverFragment. It supplies the page
 * type and title, inflates its own header with a fixed description, and sends a "finish" show
 * event once its view is created. It also drops one kind of recommendation item. The header-root
 * show and hide hooks are overridden with empty bodies, so calls to them do nothing on this page.
 */
package com.zenretec.ui.apppermissionclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvono.CollectionUtils;
import com.lorvono.RecommendItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class AppPermissionCleanOverFragment extends DefaultCleanOverFragment {


  public static AppPermissionCleanOverFragment newInstance() {
    // The bundle is empty but set, so the fragment always has non-null arguments.
    Bundle args = new Bundle();

    AppPermissionCleanOverFragment fragment = new AppPermissionCleanOverFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected String getPageType() {
    return "appPermissionClean";
  }

  @Override
  protected String getTitle() {
    return "安全扫描";
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("safe")
      .setPageName("finish").build());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected View inflateCleanOverView() {
    // container comes from the parent class; with attachToRoot false it only supplies layout
    // parameters and nothing is attached.
    View headerView = LayoutInflater.from(getActivity())
      .inflate(R.layout.common_clean_over_result, container, false);
    View headerTopMark = headerView.findViewById(R.id.fl_corner_decorate);
    if (headerTopMark != null) {
      headerTopMark.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
    }

    TextView tvCleanDesc = headerView.findViewById(R.id.tv_clean_desc);
    tvCleanDesc.setText("您已完成本次检测");

    // refreshHeadView runs before the header is returned to the parent.
    refreshHeadView();
    return headerView;
  }

  @Override
  public void showHeadRoot() {
  }

  @Override
  protected void removeHiddenItems(List<RecommendItem> cleanItems) {
    if (CollectionUtils.isEmpty(cleanItems)) {
      return;
    }

    // Only the first item of type 34 is removed, because break stops the scan. For example, types
    // [34, 12, 34] become [12, 34].
    for (Iterator<RecommendItem> iterator = cleanItems.iterator(); iterator.hasNext(); ) {
      RecommendItem cleanItem = iterator.next();
      if (cleanItem != null && 34 == cleanItem.type) {
        iterator.remove();
        break;
      }
    }
  }

  @Override
  public void hideHeadRoot() {
  }
}
