package com.lorvono;

import java.util.concurrent.CountDownLatch;

/** The deep clean's scan (id 6): the junk scan, and the WeChat scan beside it, whose junk becomes one more group. */
public class DeepScan extends JunkScan {
    private final TencentScan wechat = new TencentScan(TencentScan.WECHAT);
    private final CountDownLatch wechatDone = new CountDownLatch(1);

    @Override
    protected void onStart() {
        wechat.start(() -> {
            if (wechat.isFinished()) {
                wechatDone.countDown();
            }
        });
        super.onStart();
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        try {
            wechatDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        getResult().addWeChat(wechat.getResult());
    }

    @Override
    protected void onStop() {
        super.onStop();
        wechat.stop();
    }
}
