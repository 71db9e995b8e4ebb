/*
 * Runs the junk scan with a WeChat scan and a picture scan alongside it. onStart launches both
 * side scans and then the junk scan. onFinish waits on a latch until both side scans report
 * finished, and only then adds their results as extra groups. onStop stops all three scans.
 */
package com.lorvono;

import java.util.concurrent.CountDownLatch;

/**
 * The deep clean's scan (id 6): the junk scan, and the WeChat and picture scans beside it, whose junk
 * becomes one more group each.
 */
public class DeepScan extends JunkScan {
    private final TencentScan wechat = new TencentScan(TencentScan.WECHAT);
    private final PictureScan pictures = new PictureScan();
    /**
     * Set to two, one count for each side scan that startBeside launches.
     */
    private final CountDownLatch besideDone = new CountDownLatch(2);

    @Override
    protected void onStart() {
        startBeside(wechat);
        startBeside(pictures);
        // The side scans are already running when the junk scan starts, so all three run together.
        super.onStart();
    }

    private void startBeside(ScanCollector<?> scan) {
        scan.start(() -> {
            // Counts down only once the scan reports finished, so an earlier callback does not
            // release the latch.
            if (scan.isFinished()) {
                besideDone.countDown();
            }
        });
    }

    @Override
    protected void onFinish() {
        // The junk result is finished first, and the side results are merged into it afterwards.
        super.onFinish();
        try {
            besideDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // When interrupted, the flag is restored and the merge is skipped, so the result keeps
            // only the junk groups.
            return;
        }
        getResult().addWeChat(wechat.getResult());
        getResult().addPictures(pictures.getResult().content);
    }

    @Override
    protected void onStop() {
        super.onStop();
        wechat.stop();
        pictures.stop();
    }
}
