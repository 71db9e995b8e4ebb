package com.lorvono;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildPic;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The result of the junk scan: cache folders (JunkChildCacheOfChild, gathered into one JunkChildCache
 * per app), residuals (merged per package), running apps and video caches as they come, and the
 * packages of its ApkScanResult. The groups are made when the scan ends (10000), non-empty ones only,
 * in the order caches, residuals, packages, memory, videos.
 */
public class JunkScanResult implements IScanResult<JunkChild>, DeepScanResult {
    /** The parts of the scan, as isTypeScanned takes them. */
    public static final int CACHE = 2, APK = 3, RAM = 4, RESIDUAL = 6, VIDEO = 7;

    private final ApkScanResult apks;
    private final Map<String, JunkChildCache> caches = new LinkedHashMap<>();
    private final Map<String, JunkChildResidual> residuals = new LinkedHashMap<>();
    private final List<JunkChild> rams = new ArrayList<>();
    private final List<JunkChild> videos = new ArrayList<>();
    private final Set<Integer> scanned = new HashSet<>();
    private List<JunkGroup> groups = new ArrayList<>();
    private boolean made;
    private WeChatJunkModule wechat;
    private TencentContent pictures;

    public JunkScanResult(ApkScanResult apks) {
        this.apks = apks;
    }

    @Override
    public synchronized void put(int taskType, List<JunkChild> data) {
        for (JunkChild child : data) {
            if (child instanceof JunkChildCacheOfChild) {
                JunkChildCacheOfChild folder = (JunkChildCacheOfChild) child;
                JunkChildCache cache = caches.get(folder.packageName);
                if (cache == null) {
                    cache = new JunkChildCache();
                    cache.name = folder.appName;
                    cache.packageName = folder.packageName;
                    cache.tip = AppContext.getContext().getString(R.string.junk_cache_tip);
                    caches.put(folder.packageName, cache);
                }
                cache.childCacheOfChild.add(folder);
                cache.size += folder.size;
                cache.setSelect(selectOf(cache.childCacheOfChild));
            } else if (child instanceof JunkChildResidual) {
                JunkChildResidual found = (JunkChildResidual) child;
                JunkChildResidual residual = residuals.get(found.packageName);
                if (residual == null) {
                    residuals.put(found.packageName, found);
                } else {
                    residual.paths.addAll(found.paths);
                    residual.size += found.size;
                }
            } else if (child instanceof InstalledAppAndRAM) {
                rams.add(child);
            } else if (child instanceof JunkChildVideo) {
                videos.add(child);
            }
        }
    }

    /** Marks the part whose tasks ended (type + 1 of the junk scan's task types) scanned; 10000 makes the groups. */
    @Override
    public synchronized void syncDataWhenTaskCompleted(int taskType) {
        switch (taskType) {
            case JunkScan.TYPE_FOLDER + 1:
                scanned.add(CACHE);
                scanned.add(RESIDUAL);
                break;
            case JunkScan.TYPE_APK_SORT + 1:
                scanned.add(APK);
                break;
            case JunkScan.TYPE_RAM + 1:
                scanned.add(RAM);
                break;
            case JunkScan.TYPE_VIDEO + 1:
                scanned.add(VIDEO);
                break;
            case 10000:
                List<JunkGroup> made = new ArrayList<>();
                addGroup(made, R.string.junk_group_cache, new ArrayList<>(caches.values()));
                addGroup(made, R.string.junk_group_residual, new ArrayList<>(residuals.values()));
                JunkGroup apkGroup = apks.getJunkGroup();
                addGroup(made, R.string.junk_group_apk, apkGroup.getChildrenItems());
                addGroup(made, R.string.junk_group_ram, new ArrayList<>(rams));
                addGroup(made, R.string.junk_group_video, new ArrayList<>(videos));
                groups = made;
                this.made = true;
                break;
        }
    }

    private static void addGroup(List<JunkGroup> groups, int name, List<JunkChild> children) {
        if (children.isEmpty()) {
            return;
        }
        children.sort((a, b) -> Long.compare(b.size, a.size));
        JunkGroup group = new JunkGroup();
        group.setName(AppContext.getContext().getString(name));
        group.setChildrenItems(children instanceof ArrayList ? (ArrayList<JunkChild>) children : new ArrayList<>(children));
        group.setSize(sum(children));
        group.setSelect(selectOf(children));
        groups.add(group);
    }

    /** 1 when every child is selected, 0 when none is, else 2. */
    private static int selectOf(List<? extends JunkChild> children) {
        int selected = 0;
        for (JunkChild child : children) {
            selected += child.getSelect() == 1 ? 1 : 0;
        }
        return selected == 0 ? 0 : selected == children.size() ? 1 : 2;
    }

    private static long sum(List<? extends JunkChild> children) {
        long size = 0;
        for (JunkChild child : children) {
            size += child.size;
        }
        return size;
    }

    /** The deep scan's WeChat junk: its media rows (JunkChildWx) become one more group. */
    public synchronized void addWeChat(WeChatJunkModule wechat) {
        this.wechat = wechat;
        JunkGroup group = wechat.buildJunkGroup();
        if (group != null) {
            groups.add(group);
        }
    }

    /**
     * The deep scan's junk pictures: the picture garbage and cache, one row (JunkChildPic) each, at their
     * place in the picture result (0 and 6, beside the WeChat rows' 1-5).
     */
    public synchronized void addPictures(TencentContent pictures) {
        this.pictures = pictures;
        List<JunkChild> rows = new ArrayList<>();
        for (CategoryItem item : pictures.getItems()) {
            if ((item.getType() == PictureScan.GARBAGE || item.getType() == PictureScan.CACHE) && item.getTotalSize() > 0) {
                JunkChildPic row = new JunkChildPic();
                row.mPicFile = (PicCategory) item;
                row.name = item.getName();
                row.size = item.getTotalSize();
                row.mDeepCleanPos = item.getPosition();
                rows.add(row);
            }
        }
        addGroup(groups, R.string.junk_group_pic, rows);
    }

    /** The category of a deep-clean position: 1-5 are the WeChat rows, which the WeChat result holds at 3-7, else a picture row's. */
    @Override
    public synchronized JunkCategoryItem getItem(int position) {
        if (position >= 1 && position <= 5) {
            return wechat == null ? null : wechat.getItem(position + 2);
        }
        CategoryItem item = pictures == null ? null : pictures.getItem(position);
        return item instanceof JunkCategoryItem ? (JunkCategoryItem) item : null;
    }

    public synchronized boolean isTypeScanned(int type) {
        return scanned.contains(type);
    }

    /** The groups, once the scan has ended; empty before. */
    public synchronized List<JunkGroup> getJunkGroups() {
        return groups;
    }

    /** Bytes of all junk found so far; once the groups are made, the bytes they hold. */
    @Override
    public synchronized long getSize() {
        if (made) {
            long size = 0;
            for (JunkGroup group : groups) {
                size += group.getSize();
            }
            return size;
        }
        return sum(new ArrayList<>(caches.values())) + sum(new ArrayList<>(residuals.values())) + apks.getRawSize()
                + sum(rams) + sum(videos);
    }

    @Override
    public synchronized void reset() {
        caches.clear();
        residuals.clear();
        rams.clear();
        videos.clear();
        scanned.clear();
        groups = new ArrayList<>();
        made = false;
        wechat = null;
        pictures = null;
        apks.reset();
    }

    @Override
    public synchronized boolean valid() {
        return !groups.isEmpty();
    }

    /** The selected entries that a clean removes: an app's selected cache folders, and the other selected entries. */
    public synchronized List<JunkChild> getCheckedItems() {
        List<JunkChild> checked = new ArrayList<>();
        for (JunkGroup group : groups) {
            for (JunkChild child : group.getChildrenItems()) {
                if (child instanceof JunkChildCache) {
                    for (JunkChild folder : ((JunkChildCache) child).childCacheOfChild) {
                        if (folder.getSelect() == 1) {
                            checked.add(folder);
                        }
                    }
                } else if (child.getSelect() == 1 && !(child instanceof JunkChildCacheOfChild)) {
                    checked.add(child);
                }
            }
        }
        return checked;
    }

    /** Takes the selected entries out of the groups, with their bytes; emptied caches and groups go too. */
    public synchronized void removeCheckedItems() {
        List<JunkChild> checked = getCheckedItems();
        for (JunkGroup group : new ArrayList<>(groups)) {
            List<JunkChild> children = group.getChildrenItems();
            children.removeAll(checked);
            for (JunkChild child : new ArrayList<>(children)) {
                if (child instanceof JunkChildCache) {
                    JunkChildCache cache = (JunkChildCache) child;
                    cache.childCacheOfChild.removeAll(checked);
                    cache.size = sum(cache.childCacheOfChild);
                    if (cache.childCacheOfChild.isEmpty()) {
                        children.remove(cache);
                    }
                }
            }
            group.setSize(0);
            for (JunkChild child : children) {
                group.setSize(group.getSize() + (child instanceof JunkChildCacheOfChild ? 0 : child.size));
            }
            if (children.isEmpty()) {
                groups.remove(group);
            }
        }
    }
}
