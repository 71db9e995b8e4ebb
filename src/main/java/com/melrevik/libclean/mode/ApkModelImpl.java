/*
 * Keeps one shared model of scanned APK files, split into a checked group (type 0) and an
 * unchecked group (type 1). It also tracks a running total of deleted bytes and the last scan
 * time. addNewItem files each sub item under a key built from package name and version code, or
 * from a path hash. It inserts a missing group so that the type-0 group sits at index 0 and the
 * type-1 group follows it. Called before addNewItem, checkRepeat sends an already-seen item to the
 * checked group. getInitialList discards all state once a minute has passed since the recorded
 * scan time.
 */
package com.melrevik.libclean.mode;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.lorvono.StoragePaths;

import java.util.ArrayList;
import java.util.List;

public class ApkModelImpl implements IApkModel {
    /**
     * Grown by addDeleteBytes and zeroed by resetDeleteBytes or by an expired getInitialList.
     */
    private long mDeleteBytes;
    /**
     * getInitialList compares this with System.currentTimeMillis, so the initial 0 makes the first
     * call always reset.
     */
    private long mLastScanTime;
    /**
     * Holds the type-0 group first when present; addNewItem places items by index 0 and 1.
     */
    private List<ApkGroupItem> mSource;
    /**
     * Null means not built yet or dropped by getInitialList.
     */
    private List<String> mPathList;
    private static ApkModelImpl instance = null;

    private ApkModelImpl() {
        mLastScanTime = 0;
        mDeleteBytes = 0;
        mSource = createDefaultGroups();
    }

    /**
     * Index 0 holds the type-0 group and index 1 the type-1 group, the positions addNewItem
     * expects.
     */
    private List<ApkGroupItem> createDefaultGroups() {
        List<ApkGroupItem> source = new ArrayList<>();
        ApkGroupItem checkedGroup = new ApkGroupItem();
        checkedGroup.mType = 0;
        ApkGroupItem unCheckedGroup = new ApkGroupItem();
        unCheckedGroup.mType = 1;
        source.add(checkedGroup);
        source.add(unCheckedGroup);
        return source;
    }

    public static ApkModelImpl getInstance() {
        if (instance == null) {
            instance = new ApkModelImpl();
        }
        return instance;
    }

    @Override
    public long getCheckedBytes() {
        // Sums each group's mCheckedBytes; a null source gives 0.
        long checkedBytes = 0;
        if (mSource != null) {
            for (ApkGroupItem item : mSource) {
                checkedBytes += item.mCheckedBytes;
            }
        }
        return checkedBytes;
    }

    @Override
    public long getTotalBytes() {
        long bytes = 0;
        if (mSource != null) {
            for (ApkGroupItem item : mSource) {
                bytes += item.mGroupBytes;
            }
        }
        return bytes;
    }

    @Override
    public long getLastScanTime() {
        return mLastScanTime;
    }

    @Override
    public long getDeleteBytes() {
        return mDeleteBytes;
    }

    @Override
    public void setScanTime(long lastScanTime) {
        mLastScanTime = lastScanTime;
    }

    @Override
    public void addDeleteBytes(long deleteBytes) {
        mDeleteBytes = mDeleteBytes + deleteBytes;
    }

    @Override
    public void resetDeleteBytes() {
        mDeleteBytes = 0;
    }

    @Override
    public void addNewItem(@NonNull ApkSubItem addItem) {
        // Items without scan data are ignored.
        if (addItem == null || addItem.mApkData == null) {
            return;
        }
        // Example: package name "com.a" with version code 3 gives "com.a3"; without a package name
        // the key is the decimal hash of the APK path.
        String key;
        if (TextUtils.isEmpty(addItem.mApkData.mPackageName)) {
            key = String.valueOf(addItem.mApkData.mApkPath.hashCode());
        } else {
            key = addItem.mApkData.mPackageName + addItem.mApkData.mVersionCode;
        }
        // If the list was emptied, it is seeded with one group of the item's type.
        if (mSource.isEmpty()) {
            ApkGroupItem defaultGroupItem = new ApkGroupItem();
            if (addItem.mGroupType == 0) {
                defaultGroupItem.mType = 0;
            } else {
                defaultGroupItem.mType = 1;
            }
            defaultGroupItem.isAnimOver = true;
            mSource.add(defaultGroupItem);
        }
        // If index 0 holds the type-1 group, a new checked type-0 group is inserted ahead of it.
        if (addItem.mGroupType == 0) {
            ApkGroupItem groupItem = mSource.get(0);
            if (groupItem.mType == 1) {
                groupItem = new ApkGroupItem();
                groupItem.mType = 0;
                groupItem.isChecked = true;
                groupItem.isAnimOver = true;
                mSource.add(0, groupItem);
            }
            // For data type 4 the path hash is appended to the key, so repeated copies with the
            // same package and version get distinct keys.
            groupItem.addSubItem(addItem.mApkData.mType == 4 ? key + addItem.mApkData.mApkPath.hashCode() : key, addItem);
        } else {
            ApkGroupItem groupItem;
            // A single group is reused only if it is type 1; otherwise a type-1 group is appended.
            // With two or more groups, index 1 is taken.
            if (mSource.size() == 1) {
                groupItem = mSource.get(0);
                if (groupItem.mType == 0) {
                    groupItem = new ApkGroupItem();
                    groupItem.mType = 1;
                    groupItem.isAnimOver = true;
                    mSource.add(groupItem);
                }
            } else {
                groupItem = mSource.get(1);
            }
            groupItem.addSubItem(addItem.mApkData.mType == 4 ? key + addItem.mApkData.mApkPath.hashCode() : key, addItem);
        }

    }

    @Override
    public void checkRepeat(ApkSubItem addItem) {
        if (mSource.isEmpty() || addItem == null || addItem.mApkData == null) {
            return;
        }
        // Built as in addNewItem, without the type-4 path-hash suffix.
        String key;
        if (TextUtils.isEmpty(addItem.mApkData.mPackageName)) {
            key = String.valueOf(addItem.mApkData.mApkPath.hashCode());
        } else {
            key = addItem.mApkData.mPackageName + addItem.mApkData.mVersionCode;
        }
        // Only groups whose type equals the item's current group type are searched.
        for (ApkGroupItem groupItem : mSource) {
            if (groupItem != null && groupItem.mType == addItem.mGroupType) {
                SimpleArrayMap itemMap = groupItem.getItemMap();
                // On a match the item becomes checked, with group type 0, item type 2 and data
                // type 4. The tips text changes only when the old data type was above 4.
                if (itemMap != null && itemMap.containsKey(key)) {
                    addItem.isChecked = true;
                    addItem.mGroupType = 0;
                    addItem.mItemType = 2;
                    if (addItem.mApkData.mType > 4) {
                        addItem.mApkData.mTips = "\u91cd\u590d";
                    }
                    addItem.mApkData.mType = 4;
                }
            }
        }
    }

    @Override
    public List<ApkGroupItem> getApkList() {
        // Returns the field itself, so callers share later changes.
        return mSource;
    }

    @Override
    public List<ApkGroupItem> getInitialList() {
        // Example: a last scan 61000 ms ago resets groups, paths and delete total; one 30000 ms
        // ago keeps them.
        boolean isOverTime = System.currentTimeMillis() - getLastScanTime() > 60000L;
        List<ApkGroupItem> initialList = createDefaultGroups();
        if (isOverTime) {
            mSource = initialList;
            mPathList = null;
            resetDeleteBytes();
        }
        // Fresh empty groups are returned even when mSource keeps the earlier results.
        return initialList;
    }

    @Override
    public List<String> getPathList() {
        // Built once; while both storage paths are empty it returns null and retries on the next
        // call.
        if (mPathList == null) {
            String externalPath = StoragePaths.getExternalPath();
            String secondPath = StoragePaths.getSecondaryPath();
            boolean externalEmpty = TextUtils.isEmpty(externalPath);
            boolean secondEmpty = TextUtils.isEmpty(secondPath);
            if (externalEmpty && secondEmpty) {
                return null;
            }
            mPathList = new ArrayList<>();
            if (!externalEmpty) {
                mPathList.add(externalPath);
            }
            if (!secondEmpty) {
                mPathList.add(secondPath);
            }
        }
        return mPathList;
    }
}
