/*
 * Gives a chat-app scan result its shared helpers. Subclasses fill tencentContent with
 * JunkCategoryItem and JunkMediaItem rows and add each media file through addFileToItem. Screens
 * then find rows by index or file type and read a month group's files. valid and getSize read the
 * same content, so a result with no rows counts as invalid.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The result of a chat app's scan (WeChat, QQ): its category rows in tencentContent. A media row keeps
 * its files in groups by the month they were last changed.
 */
public abstract class CleanCategoryBase implements IScanResult<ScanItem> {

    protected TencentContent tencentContent;

    /** Adds the file to its month's group of the item, and its size to the item's. */
    protected void addFileToItem(ScanItem file, JunkMediaItem item) {
        if (file == null || item == null) {
            return;
        }
        // The key is the year and month of the file's last change, in the device's time zone, with
        // the US locale so the digits stay ASCII. Files changed in the same month share one group.
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(file.lastModified));
        ListDataMode group = item.getGroup(month);
        if (group == null) {
            group = new ListDataMode();
            group.setName(month);
            item.addGroup(group);
        }
        group.addItem(file);
        // updateTotalSize also resets the current size, so each added file leaves the whole row
        // counted as cleanable.
        item.updateTotalSize(item.getTotalSize() + file.size);
    }

    /** Takes the item off the category list. */
    protected void removeItem(JunkMediaItem item) {
        if (item != null && tencentContent != null && tencentContent.getItems() != null) {
            tencentContent.getItems().remove(item);
        }
    }

    /** Whether the path ends with one of the suffixes, whatever their case. */
    protected boolean matchSuffix(String path, String[] suffixes) {
        if (path == null || suffixes == null) {
            return false;
        }
        // Only the path is lower-cased, so each suffix must be given in lower case: ".jpg" matches
        // "A.JPG", while ".JPG" matches nothing.
        String lower = path.toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The category row at this position (its index), or null. */
    public JunkCategoryItem getItem(int position) {
        // Rows are matched by the index set through setIndex, not by their place in
        // tencentContent.
        for (int i = 0; i < tencentContent.size(); i++) {
            CategoryItem item = tencentContent.getItem(i);
            if (item instanceof JunkCategoryItem && item.getPosition() == position) {
                return (JunkCategoryItem) item;
            }
        }
        return null;
    }

    /** The files of the named group of the media row of this file type, or null. */
    public List<ScanItem> getFileList(int fileType, String modeName) {
        for (int i = 0; i < tencentContent.size(); i++) {
            CategoryItem item = tencentContent.getItem(i);
            // The first media row of the type decides. If it lacks the group, null is returned
            // without looking at later rows of that type.
            if (item instanceof JunkMediaItem && item.getType() == fileType) {
                ListDataMode group = ((JunkMediaItem) item).getGroup(modeName);
                return group == null ? null : group.getItems();
            }
        }
        return null;
    }

    @Override
    public boolean valid() {
        return tencentContent != null && tencentContent.size() > 0;
    }

    @Override
    public long getSize() {
        return tencentContent == null ? 0 : tencentContent.getTotalSize();
    }
}
