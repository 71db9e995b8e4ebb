package com.zenretec.ui.dumpclean.deepclean;

import android.view.View;

import com.melrevik.libclean.CleanHelper;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.lorvono.ARouterUtils;
import com.zenretec.ui.widget.MarketDialog;

/**
 * Confirm button of the RAM dialog. flag 0 only flips the check state; other flags remove the
 * app's row through ARouterUtils.checkVipSimple.
 */
class RamDialogConfirmListener implements View.OnClickListener {

    final RamItemClickListener listener;
    final MarketDialog dialog;

    RamDialogConfirmListener(RamItemClickListener listener, MarketDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        if (listener.ram.getApp().flag == 0) {
            // XOR with 1 flips 0 and 1.
            listener.ram.setSelect(1 ^ listener.ram.getSelect());
            // 直接改变选中状态
            listener.adapter.refreshGroups(true);
        } else {
            // The list is refreshed by removeRamItem once the request succeeds, now or later.
            ARouterUtils.checkVipSimple(DeepCleanExpandableListViewAdapter.getActivity(listener.adapter),
                    this.getClass().getSimpleName(),
                    isSuccess -> removeRamItem(listener.position, listener.ram, isSuccess));
        }
    }

    /**
     * Only Boolean.TRUE counts as success; null means no change. On success, the row is removed
     * and its size taken off the group, for example 300 minus 40 leaves 260, and the list is
     * refreshed. Then the app is handed to CleanHelper.cleanRam.
     */
    private void removeRamItem(int groupPosition, InstalledAppAndRAM ram, Boolean isSuccess) {
        if (isSuccess == Boolean.TRUE) {
            DeepCleanExpandableListViewAdapter.getGroups(listener.adapter).get(groupPosition).getChildrenItems().remove(ram);
            DeepCleanExpandableListViewAdapter.getGroups(listener.adapter).get(groupPosition).setSize(DeepCleanExpandableListViewAdapter.getGroups(listener.adapter).get(groupPosition).getSize() - ram.size);
            listener.adapter.refreshGroups(true);
            CleanHelper.cleanRam(DeepCleanExpandableListViewAdapter.getActivity(listener.adapter).getApplicationContext(), ram);
        }
    }
}
