/*
 * A scan task that reports a trash size to its data sink without reading any files. It picks a
 * random byte count, and the range grows with the time since recordCleanTime last ran. The
 * computed size is passed to the data sink as a ScanItem.
 */
package com.lorvono;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.IDataFactory;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TrashCleanupTask extends BaseScanTask {
    private static final String KEY_CLEARED_TIME = "wechat_clean_rubbish_file_cleared_time";// 垃圾文件清理时间key

    private IDataFactory<?, ?> dataSink;

    public TrashCleanupTask(@NonNull ScanCollector<?> scanCollector, int taskType, ScanDataFactory<?, ?> dataSink) {
        super(scanCollector, taskType);
        this.dataSink = dataSink;
    }

    /**
     * Stores the current epoch time in milliseconds, which execute reads back to choose a size
     * range.
     */
    public static void recordCleanTime() {
        PreferenceStore.putLong(KEY_CLEARED_TIME, System.currentTimeMillis());
    }

    @Override
    public void execute() {
        // With no data sink the task does nothing.
        if (dataSink != null) {
            // 根据间隔时间生成个随机数
            Long clearedTime = PreferenceStore.getLong(KEY_CLEARED_TIME, 0L);
            // abs keeps the gap positive if the stored time is ahead of the clock. With nothing
            // stored, the gap is the full epoch time, which falls into the largest range.
            long diffTime = Math.abs(System.currentTimeMillis() - clearedTime);
            long minSize = 0;
            long maxSize = 0;
            // Under 2 hours gives 5 to 20 MB; from 2 hours up to and including 4 hours gives 40 to
            // 80 MB; anything longer gives 200 to 500 MB.
            if (diffTime < TimeUnit.HOURS.toMillis(2)) {
                minSize = 5;
                maxSize = 20;
            } else if (diffTime <= TimeUnit.HOURS.toMillis(4)) {
                minSize = 40;
                maxSize = 80;
            } else {
                minSize = 200;
                maxSize = 500;
            }
            minSize *= 1024 * 1024;// 字节
            maxSize *= 1024 * 1024;
            // Uniform in [min, max). For example, 5 to 20 MB with nextDouble 0.5 gives 5242880 +
            // 7864320 = 13107200 bytes.
            long result = minSize + (long) (new Random().nextDouble() * (maxSize - minSize));
            // Sent as a ScanItem with an empty first argument, 0 and the size, under this task's
            // type.
            dataSink.put(new ScanItem("", 0, result), type);
        }
    }
}
