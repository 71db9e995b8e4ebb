package com.lorvono;

import com.melrevik.libclean.recyclebin.RecycleBin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The picture recovery scan (ScanManager id 3): the pictures in the recycle bin and those left in
 * hidden folders of the shared storage (thumbnails, trashed files), newest first, grouped by the
 * month of this year or the earlier year they were last changed in.
 */
public class ImageBackScan extends ScanCollector<ImageScanResult> {

    private final ImageScanResult result = new ImageScanResult();

    @Override
    protected void onStart() {
        List<ImageItem> found = new ArrayList<>();
        for (ScanItem item : RecycleBin.getInstance(0).getData()) {
            if (ScanConfig.getPicType(item.path.substring(0, item.path.length() - RecycleBin.SUFFIX.length())) != ScanConfig.PIC_NONE) {
                found.add(new ImageItem(item.path, item.lastModified, item.size));
            }
        }
        walk(new File(StoragePaths.getExternalPath()), false, found);
        Collections.sort(found, (a, b) -> Long.compare(b.lastModified, a.lastModified));
        int year = DateHelper.INSTANCE.getYear(System.currentTimeMillis());
        for (ImageItem item : found) {
            int itemYear = DateHelper.INSTANCE.getYear(item.lastModified);
            item.groupId = itemYear >= year ? DateHelper.INSTANCE.getMonth(item.lastModified) : itemYear;
        }
        result.put(3, found);
    }

    private void walk(File dir, boolean hidden, List<ImageItem> found) {
        File[] files = dir.listFiles();
        if (files == null || stopped) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                if (!name.equals(RecycleBin.DIR_NAME)) {
                    walk(file, hidden || name.startsWith("."), found);
                }
            } else if ((hidden || name.startsWith(".trashed-")) && ScanConfig.getPicType(name) != ScanConfig.PIC_NONE) {
                found.add(new ImageItem(file.getPath(), file.lastModified(), file.length()));
            }
        }
    }

    @Override
    public ImageScanResult getResult() {
        return result;
    }
}
