/*
 * Shows the apps that hold one permission group. start puts the group type into the intent.
 * onCreate looks up the group of that type in the cached scan result for id 10, then fills the
 * title, description, app count and list from it. If the type is absent, the result is missing or
 * no group matches, permissionGroup stays null and the views keep their layout defaults.
 */
package com.zenretec.ui.apppermissionclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.lorvono.AppPermissionScanResult;
import com.lorvono.PermissionGroup;
import com.lorvono.AppContext;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.ui.apppermissionclean.adapter.AppPermissionGroupAdapter;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

import java.util.ArrayList;

public class AppPermissionGroupActivity extends ImmersiveActivity {
  private static final String EXTRA_TYPE = "type";
  private TextView appNumText;
  private RecyclerView contentList;
  private TitleBar titleBar;
  private TextView contentText;

  private PermissionGroup permissionGroup;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_permission_group);
    loadGroupFromIntent();
    initViews();
  }

  private void loadGroupFromIntent() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }

    // The default of -1 also marks an intent that carries no type.
    int groupType = intent.getIntExtra(EXTRA_TYPE, -1);
    if (groupType == -1) {
      return;
    }

    IScanResult result = ScanManager.getScanResult(10);
    if (!(result instanceof AppPermissionScanResult))
      return;
    AppPermissionScanResult appPermissionScanResult = (AppPermissionScanResult) result;
    ArrayList<PermissionGroup> resultList = appPermissionScanResult.getGroups();
    if (resultList == null)
      return;
    // The first group with the matching type wins; any later ones with the same type are ignored.
    for (PermissionGroup group : resultList) {
      if (group == null)
        continue;
      if (group.type == groupType) {
        permissionGroup = group;
        break;
      }
    }
  }

  private void initViews() {
    contentList = findViewById(R.id.rv_content);
    titleBar = findViewById(R.id.title_bar_layout);
    contentText = findViewById(R.id.tv_content);
    appNumText = findViewById(R.id.tv_app_num);

    // When items is null, only the title and description are filled; the count and the list stay
    // empty.
    if (permissionGroup != null) {
      titleBar.setTitle(permissionGroup.title);
      contentText.setText(permissionGroup.description);
      if (permissionGroup.items != null) {
        // The count passed to the app_permission_opened_num format is the number of items in the
        // group.
        appNumText.setText(AppContext.getContext().getString(R.string.app_permission_opened_num,
          permissionGroup.items.size()));
        contentList.setLayoutManager(new LinearLayoutManager(this));
        contentList.setAdapter(
          new AppPermissionGroupAdapter(this, permissionGroup.items));
      }
    }
  }

  /**
   * A null activity launches nothing. Starting from an Activity needs no NEW_TASK flag.
   */
  public static void start(int type, Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, AppPermissionGroupActivity.class);
    intent.putExtra(EXTRA_TYPE, type);
    activity.startActivity(intent);
  }
}
