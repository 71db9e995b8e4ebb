/*
 * Fetches the picture scan's content from ScanManager on every call instead of keeping a copy.
 * Categories are matched by name or by file type, and the first match always wins. Each loop walks
 * a copy of the item list, so it reads a snapshot even if the list changes while the loop runs. A
 * missing result, category or group gives null, and clearing a category empties it in place, where
 * every reader sees it.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.util.ArrayList;
import java.util.List;

/** The categories of the picture scan (ScanManager id 5, PictureScan) as the picture screens read and change them. */
public class PictureCleanManager {
    public static final int SCAN_ID = 5;
    private static final PictureCleanManager INSTANCE = new PictureCleanManager();

    public static PictureCleanManager getInstance() {
        return INSTANCE;
    }

    /** The categories of the running or last scan, or null before one has started. */
    public TencentContent getPictureResult() {
        IScanResult result = ScanManager.getScanResult(SCAN_ID);
        // A null result, or a result of another type, reads as no content.
        return result instanceof PictureScan.Result ? ((PictureScan.Result) result).content : null;
    }

    /** The category at this position of the hub's list. */
    public JunkCategoryItem getItem(int position) {
        TencentContent content = getPictureResult();
        CategoryItem item = content == null ? null : content.getItem(position);
        // An item of another kind gives null.
        return item instanceof JunkCategoryItem ? (JunkCategoryItem) item : null;
    }

    /** The category with this name, or null. */
    public PicCategory getCategory(String name) {
        TencentContent content = getPictureResult();
        if (content == null || content.getItems() == null) {
            return null;
        }
        for (CategoryItem item : new ArrayList<>(content.getItems())) {
            // name must not be null, because it is the receiver of equals.
            if (item instanceof PicCategory && name.equals(item.getName())) {
                return (PicCategory) item;
            }
        }
        return null;
    }

    /** The category of this file type (PictureScan's ids, e.g. 4 the compressible pictures), or null. */
    public PicCategory getCategory(int fileType) {
        TencentContent content = getPictureResult();
        if (content != null && content.getItems() != null) {
            for (CategoryItem item : new ArrayList<>(content.getItems())) {
                if (item instanceof PicCategory && item.getType() == fileType) {
                    return (PicCategory) item;
                }
            }
        }
        return null;
    }

    /** The pictures of a category's group, by the category's file type (the viewer's list). */
    public List<ScanItem> getImageList(int fileType, String modeName) {
        TencentContent content = getPictureResult();
        if (content == null || content.getItems() == null) {
            return null;
        }
        for (CategoryItem item : new ArrayList<>(content.getItems())) {
            if (item instanceof PicCategory && item.getType() == fileType) {
                // The first category of that type decides: if it lacks the group, the answer is
                // null and no other category is checked.
                ListDataMode mode = ((PicCategory) item).getGroup(modeName);
                return mode == null ? null : mode.getItems();
            }
        }
        return null;
    }

    /** Empties the category once its files are gone. */
    public void clearCategory(String name) {
        PicCategory category = getCategory(name);
        if (category != null) {
            category.clearData();
            category.itemCount = 0;
            // The size is set to 0 as well, so the hub shows the category as empty.
            category.updateTotalSize(0);
        }
    }

    /** How many pictures the categories hold, which the hub shows as the scan's count. */
    public int getTotalSize() {
        TencentContent content = getPictureResult();
        int count = 0;
        if (content != null && content.getItems() != null) {
            for (CategoryItem item : new ArrayList<>(content.getItems())) {
                if (item instanceof PicCategory) {
                    // Sums picture counts, not bytes: categories that hold 12 and 30 pictures give
                    // 42.
                    count += ((PicCategory) item).itemCount;
                }
            }
        }
        return count;
    }
}
