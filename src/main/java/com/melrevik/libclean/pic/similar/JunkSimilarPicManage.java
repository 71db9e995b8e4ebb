/*
 * Finds groups of similar camera photos on a background thread and reports each group to
 * registered callbacks as it forms. queryImages loads camera pictures newest first. scanPictures
 * splits them into bursts whose neighbouring shots are at most five minutes apart.
 * groupSimilarPics compares hashes inside each burst and marks a best picture per group.
 * computeHash reuses hashes and scores stored in SharedPrefs by the previous scan and writes them
 * back. Callbacks are cleared after each finish.
 */
package com.melrevik.libclean.pic.similar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorvono.AppContext;
import com.lorvono.ImageHasher;
import com.lorvono.SharedPrefs;
import com.lorvono.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class JunkSimilarPicManage {

    /**
     * Stores each path's hash digits, and its score under the path plus "definition".
     */
    private static final String     SP_NAME       = "key_spname_similar_pic";

    /**
     * 图片哈希计算与比较
     */
    private ImageHasher        hasher        = new ImageHasher();

    /** 是否在扫描中 */
    private volatile boolean   scanning      = false;

    /** 是否扫描过 */
    private boolean            scanned       = false;

    /**
     * Held while claiming a scan, adding results, and notifying, adding or clearing callbacks.
     */
    private final Object       lock          = new Object();

    private List<Callback>     callbacks     = new ArrayList();

    /**
     * Groups in discovery order; null after clearResults until a scan recreates it.
     */
    private List<SimilarPicBO> similarPics   = new ArrayList();

    /**
     * Stored hashes and scores loaded at scan start, keyed as in SP_NAME.
     */
    private HashMap            cache;

    /**
     * Bursts keyed by their first, newest picture, in time order.
     */
    private LinkedHashMap<BitmapBO, List<BitmapBO>> groups;

    private JunkSimilarPicManage() {
    }

    /**
     * Greedy grouping: each unselected picture starts a group, and later pictures join when
     * similar to the latest member. The test chains, so A~B and B~C group A, B and C even if A and
     * C differ.
     */
    private void groupSimilarPics(List<BitmapBO> pics) {
        if (pics == null || pics.size() < 2) {
            return;
        }
        // Absorbed pictures never start or join another group.
        boolean[] selected = new boolean[pics.size()];
        for (int i = 0; i < pics.size(); i++) {
            if (!selected[i]) {
                BitmapBO bitmapA = pics.get(i);
                int[] hashA = computeHash(bitmapA);
                if (hashA == null) {
                    continue;
                }
                final SimilarPicBO similarPicBO = new SimilarPicBO();
                List<BitmapBO> samePics = new ArrayList<>();
                long similarSize = 0;
                similarSize += bitmapA.size;
                samePics.add(bitmapA);
                for (int j = i + 1; j < pics.size(); j++) {
                    if (!selected[j]) {
                        BitmapBO bitmapB = pics.get(j);
                        int[] hashB = computeHash(bitmapB);
                        if (hashB == null) {
                            continue;
                        }
                        // Pictures are newest first, so A is at least as new as B and diff is
                        // never negative.
                        long diff = bitmapA.lastModified - bitmapB.lastModified;
                        if (hasher.isSimilar(hashA, hashB, diff)) {
                            selected[j] = true;
                            similarSize += bitmapB.size;
                            samePics.add(bitmapB);
                            // The picture just added becomes the reference for later comparisons.
                            bitmapA = bitmapB;
                            hashA = hashB;
                        }
                    }
                }

                // A picture without a similar partner forms no group.
                if (samePics.size() >= 2) {
                    // 筛选出最佳图片
                    BitmapBO best = null;
                    for (int k = 0; k < samePics.size(); k++) {
                        BitmapBO bitmapBO = samePics.get(k);
                        if (best == null) {
                            best = bitmapBO;
                        } else {
                            best = best.pickBetter(bitmapBO);
                        }
                    }
                    // The size sums all members; the time is that of the first, newest member.
                    similarPicBO.setSimilarPicSize(similarSize);
                    similarPicBO.setSamePics(samePics);
                    similarPicBO.setTime(samePics.get(0).lastModified);
                    best.setRepresentative(true);
                    // Callbacks run on the scanning thread while the lock is held, so addCallback
                    // waits meanwhile.
                    synchronized (lock) {
                        if (similarPics == null) {
                            similarPics = new ArrayList();
                        }
                        similarPics.add(similarPicBO);
                        for (Callback callback : callbacks) {
                            if (callback != null) {
                                callback.onUpdate(similarPics, similarPicBO);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callers hold the lock. isScanning is already false inside onFinish, and scanIfNeeded will
     * not scan again.
     */
    private void notifyFinish() {
        scanning = false;
        scanned = true;
        for (Callback callback : callbacks) {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    private void scanPictures() {
        List<BitmapBO> bitmaps = queryImages();
        // Results from an earlier scan are dropped.
        if (similarPics != null) {
            similarPics.clear();
        } else {
            similarPics = new ArrayList();
        }
        // Fewer than two pictures cannot form a pair, so finish is reported at once.
        if (bitmaps == null || bitmaps.size() < 2) {
            synchronized (lock) {
                notifyFinish();
                clearCallbacks();
            }
            return;
        }
        // Stored data is moved into memory and removed; only pictures hashed in this scan are
        // written back.
        cache = (HashMap) SharedPrefs.get(SP_NAME);
        SharedPrefs.remove(SP_NAME);
        groups = new LinkedHashMap<>();
        // Example with times 10:00, 9:58, 9:50 and 9:47: the first two form a burst keyed by
        // 10:00; the eight-minute gap makes 9:50 a new key, and 9:47 joins it.
        BitmapBO beforeBO = bitmaps.get(0);
        long beforeTime = beforeBO.lastModified;
        BitmapBO bo;
        for (int i = 1; i < bitmaps.size(); i++) {
            bo = bitmaps.get(i);
            final long time = bo.lastModified;
            long gap = Math.abs(beforeTime - time);
            if (gap > MAX_TIME_DIFF) {
                beforeBO = bo;
            } else {
                if (groups.containsKey(beforeBO)) {
                    List<BitmapBO> boList = groups.get(beforeBO);
                    if (boList != null) {
                        boList.add(bo);
                        bo = beforeBO;
                    }
                } else {
                    List<BitmapBO> boList = new ArrayList<>();
                    boList.add(beforeBO);
                    boList.add(bo);
                    groups.put(beforeBO, boList);
                    bo = beforeBO;
                }
            }
            // beforeBO stays at the burst key while beforeTime follows the latest picture, so a
            // burst may span longer than five minutes.
            beforeBO = bo;
            beforeTime = time;
        }

        // Bursts are grouped separately, so pictures from different bursts never share a group.
        Set<BitmapBO> keys = groups.keySet();
        if (keys != null && !keys.isEmpty()) {
            for (BitmapBO key : keys) {
                if (key != null) {
                    groupSimilarPics(groups.get(key));
                }
            }
        }
        synchronized (lock) {
            notifyFinish();
            clearCallbacks();
        }
    }

    /**
     * 获得图片hash值
     *
     * @return hash
     */
    private int[] computeHash(BitmapBO bitmapBO) {
        if (bitmapBO == null) {
            return null;
        }
        // Bits already on the picture are reused without decoding.
        int[] hashBits = bitmapBO.getHashBits();
        if (hashBits != null && hashBits.length > 0) {
            return hashBits;
        }
        hashBits = new int[64];
        String path = bitmapBO.path;
        if (TextUtils.isEmpty(path)) {
            return hashBits;
        }
        String cachedBits = cache != null ? (String) cache.get(path) : null;
        double score = 0;
        // Decoding happens when there is no cache, no cached digits, or no cached score.
        if (cache == null || TextUtils.isEmpty(cachedBits) || !cache.containsKey(path + "definition")) {
            Bitmap bitmap = hasher.decodeBitmap(path);
            int[] computedBits = null;
            if (bitmap != null) {
                bitmap = hasher.preprocess(bitmap);
                computedBits = hasher.computeHashBits(bitmap);
                score = hasher.computeScore(bitmap);
            }
            // 尚未获取到hash值，当做独一无二个体，后面只跟自己比较
            if (computedBits == null) {
                // This result is neither stored nor attached, so the next call decodes again.
                for (int i = 0; i < 64; i++) {
                    hashBits[i] = 3;
                }
                return hashBits;
            }
            hashBits = computedBits;
        } else {
            // Each cached character is one entry, e.g. "0110" gives 0, 1, 1, 0; an unparsable
            // score stays 0.
            String definition = (String) cache.get(path + "definition");
            char[] chars = cachedBits.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                hashBits[i] = Integer.parseInt("" + chars[i]);
            }
            try {
                score = Double.parseDouble(definition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Writes the bits and score back for the next scan and attaches them to the picture.
        StringBuilder digits = new StringBuilder();
        for (int hashBit : hashBits) {
            digits.append(hashBit);
        }
        SharedPrefs.putString(SP_NAME, path, digits.toString());
        SharedPrefs.putString(SP_NAME, path + "definition", String.valueOf(score));
        bitmapBO.setHashBits(hashBits);
        bitmapBO.setScore(score);
        return hashBits;
    }

    private static JunkSimilarPicManage instance;

    public static JunkSimilarPicManage getInstance() {
        if (instance == null) {
            synchronized (JunkSimilarPicManage.class) {
                if (instance == null) {
                    instance = new JunkSimilarPicManage();
                }
            }
        }
        return instance;
    }

    /**
     * Newest first; null entries sort after all others.
     */
    private static int compareByTime(BitmapBO p1, BitmapBO p2) {
        if (p1 == null || p2 == null) {
            return !(p1 == null && p2 == null) ? (p1 == null ? 1 : -1) : 0;
        }
        return Long.compare(p2.lastModified, p1.lastModified);
    }

    /** 从媒体库查询相机目录下的图片，按时间倒序排列 */
    private List<BitmapBO> queryImages() {
        final List<BitmapBO> result = new ArrayList<>();
        final ContentResolver contentResolver = AppContext.getContext().getContentResolver();
        try {
            String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED };
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor == null) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Only paths containing "DCIM" or "photo" are kept.
                    if (TextUtils.isEmpty(path) || (!path.contains(DCIM_DIR) && !path.contains("photo"))) {
                        continue;
                    }
                    long size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // A time of 0 means the file time is unavailable, and the picture is skipped.
                    long time = ImageHasher.fileTime(path);
                    if (0L == time) {// 取不到时间则跳过
                        continue;
                    }
                    BitmapBO bo = new BitmapBO();
                    bo.path = path;
                    bo.size = size;
                    bo.lastModified = time;
                    result.add(bo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With fewer than two usable pictures this returns null, which scanPictures treats as
        // nothing to compare.
        if (result.size() < 2) {
            return null;
        }
        // Re-sorts by file time, newest first, which the burst split relies on.
        Collections.sort(result, (o1, o2) -> compareByTime(o1, o2));
        return result;

    }

    /**
     * A callback added during a scan gets the remaining updates and the finish.
     */
    public void addCallback(Callback callback) {
        synchronized (lock) {
            callbacks.add(callback);
        }
    }

    /**
     * After this, getSimilarPics returns null until a scan creates a new list or finds a group.
     */
    public void clearResults() {
        synchronized (lock) {
            if (similarPics != null) {
                similarPics.clear();
                similarPics = null;
            }
        }
    }

    /**
     * 在后台线程开始扫描
     */
    public void startScan() {
        // Unlocked quick check; the runnable repeats it under the lock, so two fast calls start
        // only one scan.
        if (isScanning()) {
            return;
        }
        ThreadUtils.runOnBackground(new Runnable() {

            @Override
            public void run() {
                synchronized (lock) {
                    if (JunkSimilarPicManage.this.isScanning()) {
                        return;
                    }
                    scanning = true;
                }
                scanPictures();
            }
        });
    }

    /**
     * The live list shared with callbacks, or null after clearResults.
     */
    public List<SimilarPicBO> getSimilarPics() {
        return similarPics;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 尚未扫描过时开始扫描
     */
    public void scanIfNeeded() {
        // Once any scan has finished this does nothing; startScan still forces a scan.
        if (scanned) {
            return;
        }
        startScan();
    }

    public void clearCallbacks() {
        synchronized (lock) {
            if (callbacks != null) {
                callbacks.clear();
            }
        }
    }

    /**
     * 相似照片回调接口类
     */
    public interface Callback {

        /**
         * Called for each new group with the full list found so far.
         */
        void onUpdate(List<SimilarPicBO> allGroup, SimilarPicBO newGroup);

        /**
         * Called once per scan, including when too few pictures are found.
         */
        void onFinish();
    }

    /** 拍照最长间隔时间 */
    private static final long   MAX_TIME_DIFF = 1000 * 60 * 5;

    /** 相机路径名称 */
    private static final String DCIM_DIR      = "DCIM";
}
