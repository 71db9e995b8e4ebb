/*
 * Callbacks through which speed-test progress reaches the screen, one for each phase start, live
 * sample and result, plus optimization items, the clean animation, completion, restart and stop;
 * NetworkSpeedFragment implements it and hands itself to SpeedTestPresenter.
 */
package com.zenretec.ui.networkspeed;

import com.lorvono.SpeedOptItem;

public interface SpeedView {
    /**
     * 显示网络延迟
     * */
    void showNetworkDelay(int delay);

    /**
     * 显示网络测速完成的时候显示
     * */
    void showNetworkDownSpeedCompleted(long downSpeed);

    void showNetworkUpSpeedCompleted(long upSpeed);

    /**
     * 测速过程中显示当前速度
     * */
    void showNetworkDownSpeed(long downSpeed);

    void showNetworkUpSpeed(long upSpeed);
    /**
     * 网络延迟测速中
     */
    void networkDelayStart();
    /**
     * 开始下载测速，显示数据
     */
    void networkDownSpeedStart();

    /**
     * 开始上传测速，显示数据
     */
    void networkUpSpeedStart();
    /**
     * 展示测速完成的优化项数据
     * */
    void updateOptView(SpeedOptItem itemData);

    /**
     * 优化完成，显示结束页面
     * */
    void optCompleted();

    /**
     * 重新开始
     */
    void showReStart();

    /**
     * Begins the clean step's transition.
     */
    void showCleanAnim();

    /**
     * Stops any running phase indicators and offers a restart.
     */
    void stopSpeedTest();
}
