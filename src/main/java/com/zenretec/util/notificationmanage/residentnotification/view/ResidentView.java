/*
 * Callbacks for the resident notification: sync its icon, update the icon, rubbish, red point and
 * memory figures from a ResidentInfo, and show or hide it.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

import com.lorvono.ResidentInfo;
import com.zenretec.os.push.view.ScreenOnNotificationView;

/**
 * 常驻通知
 */

public interface ResidentView extends ScreenOnNotificationView {

    void readyToSyncIcon();

    void updateNotificationIcon(ResidentInfo bean);

    void updateRubbishInfo(ResidentInfo bean);

    void updateRedPoint(ResidentInfo lockScreenBean);

    void updateMemoryPercent(ResidentInfo bean);

    void showResidentView(ResidentInfo bean);

    void hideResidentView();
}
