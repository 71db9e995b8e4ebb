/*
 * Builds the picture clean hub's seven categories, then fills them from two scanners that one task
 * runs. onStart() adds the categories to the result with their types and positions. It hands six
 * of them to PicScan and the blurred one to FuzzyImagesScanner, then queues a single task that
 * starts both and blocks its pool thread until each has ended. PicScan reports through this class
 * as its process listener, and the fuzzy scanner through an anonymous listener; each end counts
 * down its own latch. onStop() counts both down, so a stopped scan's waiting task returns at once.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.pic.scan.PicScan;
import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.zenretec.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The picture scan (ScanManager id 5) of the picture clean hub: PicScan walks the storage (the
 * garbage, screenshot, WeChat, similar, compressible and cache pictures) while FuzzyImagesScanner
 * looks for blurred camera pictures. Its result holds the hub's categories in their order.
 */
public class PictureScan extends ScanCollector<PictureScan.Result> implements ScanProcessListener {
    static final int TYPE_PICTURES = 1;
    /**
     * The categories' types, one each, by which the viewer finds a category's pictures: the hub tells
     * 4 (compressible) and 5 (blurred) apart by them, and the cache's 2 (pictures) lets its detail page
     * move them to the recycle bin.
     */
    public static final int GARBAGE = 1, CACHE = 2, SCREENSHOT = 3, COMPRESS = 4, FUZZY = 5, WECHAT = 6, SIMILAR = 7;

    private final Result result = new Result();
    /**
     * One-shot latches: a CountDownLatch cannot be reset, so a PictureScan object serves one run,
     * and ScanManager builds a new one for each start.
     */
    private final CountDownLatch picScanDone = new CountDownLatch(1);
    private final CountDownLatch fuzzyDone = new CountDownLatch(1);

    /** The hub's categories. */
    public static class Result implements IScanResult<ScanItem> {
        public final TencentContent content = new TencentContent();

        /**
         * Empty because PicScan and FuzzyImagesScanner write into the category objects they were
         * given, not through put.
         */
        @Override
        public void put(int taskType, List<ScanItem> data) {
        }

        @Override
        public void reset() {
            content.clear();
        }

        @Override
        public void syncDataWhenTaskCompleted(int taskType) {
        }

        @Override
        public boolean valid() {
            return content.size() > 0;
        }

        @Override
        public long getSize() {
            return content.getTotalSize();
        }
    }

    @Override
    public Result getResult() {
        return result;
    }

    @Override
    protected void onStart() {
        // The order of these calls is the hub's order, since add() gives each category the next
        // index.
        PicCategory garbage = add(new PicCategory(name(R.string.pic_garbage), 0), GARBAGE);
        PicCategory screenshots = add(new PicCategory(name(R.string.pic_screen_shot), 0), SCREENSHOT);
        PicCategory wechat = add(new PicCategory(name(R.string.pic_wx), 0), WECHAT);
        SimilarPicResult similar = (SimilarPicResult) add(new SimilarPicResult(name(R.string.pic_similar)), SIMILAR);
        PicCategory fuzzy = add(new PicCategory(name(R.string.fuzzy_images), 0), FUZZY);
        PicCategory compress = add(new PicCategory(name(R.string.compress_images), 0), COMPRESS);
        PicCategory cache = add(new PicCategory(name(R.string.pic_cache), 0), CACHE);
        PicScan scan = new PicScan(cache, screenshots, wechat, similar, compress, garbage);
        scan.setProcessListener(this);
        FuzzyImagesScanner fuzzyScanner = new FuzzyImagesScanner(ScanConfig.pictureConfig(), fuzzy);
        fuzzyScanner.setListener(new ScanListener() {
            @Override
            public void onScanBegin() {
            }

            @Override
            public void onScaning() {
            }

            @Override
            public void onScanEnd() {
                fuzzyDone.countDown();
            }
        });
        addTask(new BaseScanTask(this, TYPE_PICTURES) {
            @Override
            public void execute() {
                // With no mounted storage neither scanner starts and no latch is awaited, so the
                // scan ends with nothing added to the categories.
                if (!scan.isStorageMounted()) {
                    return;
                }
                fuzzyScanner.startScan();
                scan.scan();
                try {
                    // Both waits are needed because this task's end is what lets ScanCollector
                    // finish; returning early would mark the scan finished while the scanners
                    // still fill the categories.
                    picScanDone.await();
                    fuzzyDone.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag on the pool thread; the task then ends without
                    // waiting for the second latch.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    private static String name(int res) {
        return AppContext.getContext().getString(res);
    }

    /** Puts the category in the hub's list, checked (its row opens). */
    private PicCategory add(PicCategory category, int type) {
        category.setFileType(type);
        category.setCheckState(1);
        // The count in content before this category joins it, so with one entry per added category
        // garbage gets 0 and cache gets 6.
        category.setIndex(result.content.size());
        result.content.addItem(category);
        return category;
    }

    /** PicScan found more pictures (at most every 20 ms): the hub shows them. */
    @Override
    public void update() {
        // progress() tells observers only while the scan is neither stopped nor finished.
        progress();
    }

    /** 2001: PicScan and its path scanners have all ended. */
    @Override
    public void updateEnd(int code) {
        // Any other code is ignored; if 2001 never comes, the task waits until onStop.
        if (code == 2001) {
            picScanDone.countDown();
        }
    }

    @Override
    protected void onStop() {
        picScanDone.countDown();
        fuzzyDone.countDown();
    }
}
