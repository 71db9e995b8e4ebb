/*
 * Collects one app's scan results into eight categories and turns the five media categories into a
 * display group. The constructor creates three file items and five media items and adds them,
 * indexed 0 to 7, to the inherited content container. put sends each scanner batch, chosen by task
 * code, to an add method. syncDataWhenTaskCompleted marks the matching item finished,
 * buildJunkGroup summarizes the media items, and reset empties every item and rebuilds the
 * container. The add methods accumulate onto earlier totals, so a new scan needs reset first.
 */
package com.lorvono;

import android.content.Context;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildWx;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.interfaces.TencentCleanConstants;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信扫描结果封装
 */
public class WeChatJunkModule extends CleanCategoryBase {

    /**
     * File-type items; each keeps a file list and a total and a current size, which the add
     * methods update together.
     */
    private JunkFileItem rubbishFileItem;
    private JunkFileItem tempFileItem;
    private JunkFileItem cacheFileItem;

    /**
     * Media items, filled through the inherited addFileToItem; like the file items, they stay null
     * when no application context exists at construction.
     */
    private JunkMediaItem chatPicItem;
    private JunkMediaItem chatVideoItem;
    private JunkMediaItem chatVoiceItem;
    private JunkMediaItem receivedFileItem;
    private JunkMediaItem collectedPicItem;

    /**
     * Set by syncDataWhenTaskCompleted for each recognised completion code and cleared by reset.
     */
    public boolean dataSynced = false;


    public WeChatJunkModule() {

        // The container is created before the context check, so it exists even when every item
        // below stays null.
        tencentContent = new TencentContent();

        // With no context the constructor returns early, and the null checks in buildJunkGroup,
        // reset and the file-item add methods then skip every item.
        Context context = AppContext.getContext();
        if (context == null)
            return;

        //垃圾文件
        rubbishFileItem = new JunkFileItem(context.getString(R.string.rubbish_file), 0,
                R.drawable.wechat_rubbish_file, context.getString(R.string.temp_file_info),
                context.getString(R.string.temp_file_effect));
        // File items get file type 0 and check state 1, and their indexes follow the order in
        // which they are added to the container.
        rubbishFileItem.setFileType(0);
        rubbishFileItem.setCheckState(1);
        rubbishFileItem.setIndex(0);
        tencentContent.addItem(rubbishFileItem);

        //临时文件
        tempFileItem = new JunkFileItem(context.getString(R.string.temp_file), 0,
                R.drawable.wechat_temp, context.getString(R.string.temp_file_info),
                context.getString(R.string.temp_file_effect));
        tempFileItem.setFileType(0);
        tempFileItem.setCheckState(1);
        tempFileItem.setIndex(1);
        tencentContent.addItem(tempFileItem);

        //缓存文件
        cacheFileItem = new JunkFileItem(context.getString(R.string.cache_file), 0,
                R.drawable.wechat_cache, context.getString(R.string.cache_file_info),
                context.getString(R.string.cache_file_effect));
        cacheFileItem.setFileType(0);
        cacheFileItem.setCheckState(1);
        cacheFileItem.setIndex(2);
        tencentContent.addItem(cacheFileItem);

        // 图片 Item
        chatPicItem = new JunkMediaItem(
                context.getString(R.string.chat_pic),
                0, R.drawable.wechat_pic,
                context.getString(R.string.chat_pic_info),
                "");
        // Media items set no check state, so they keep the initial state of JunkMediaItem; their
        // file types are 2, 5, 1, 3 and 4, and their indexes continue from 3 to 7.
        chatPicItem.setFileType(2);
        chatPicItem.setIndex(3);
        tencentContent.addItem(chatPicItem);

        //视频 Item
        chatVideoItem = new JunkMediaItem(
                context.getString(R.string.chat_video),
                0, R.drawable.wechat_video,
                context.getString(R.string.chat_video_info),
                "");
        chatVideoItem.setFileType(5);
        chatVideoItem.setIndex(4);
        tencentContent.addItem(chatVideoItem);

        //语音 Item
        chatVoiceItem = new JunkMediaItem(
                context.getString(R.string.chat_voice),
                0, R.drawable.wechat_voice,
                context.getString(R.string.chat_voice_info),
                "");
        chatVoiceItem.setFileType(1);
        chatVoiceItem.setIndex(5);
        tencentContent.addItem(chatVoiceItem);

        //接收文件 Item
        receivedFileItem = new JunkMediaItem(
                context.getString(R.string.received_files), 0,
                R.drawable.wechat_pic_reserved,
                context.getString(R.string.qq_received_file_info),
                context.getString(R.string.qq_received_file_detail));
        receivedFileItem.setFileType(3);
        receivedFileItem.setIndex(6);
        tencentContent.addItem(receivedFileItem);

        //收藏照片 Item
        collectedPicItem = new JunkMediaItem(
                context.getString(R.string.collected_pic),
                0, R.drawable.wechat_pic_saved,
                context.getString(R.string.saved_chat_pic_tips),
                "");
        collectedPicItem.setFileType(4);
        collectedPicItem.setIndex(7);
        tencentContent.addItem(collectedPicItem);

    }

    /**
     * 添加临时文件 ITEM 数据
     */
    private void addToTempFiles(List<ScanItem> list) {
        // Null and zero-size entries are skipped. Example: a total of 100 plus an entry of 50
        // gives 150, and the current size is set to that same 150, so any earlier gap between
        // current size and total is lost on each add.
        if (tempFileItem == null || list == null || list.size() <= 0)
            return;

        for (ScanItem fileInfo : list) {
            if (fileInfo != null && fileInfo.size > 0) {
                tempFileItem.getFileList().add(fileInfo);

                // update original total size
                long total = tempFileItem.getTotalSize() + fileInfo.size;
                tempFileItem.setTotalSize(total);

                // update current total size
                tempFileItem.setCurrentSize(total);
            }
        }

    }

    private void addCacheEntries(List<ScanItem> list) {
        // Task codes 400 and 300 both reach addToCacheFiles, through this wrapper and through the
        // direct call in put.
        addToCacheFiles(list);
    }

    /**
     * 添加已保存 (收藏的照片)
     */
    private void addCollectedPics(List<ScanItem> list) {
        // Only the list is checked here; entries are not screened for null or size, so a zero-size
        // file accepted by matchSuffix against PIC_SUFFIX is still added.
        if (list == null || list.size() <= 0)
            return;

        for (ScanItem fileInfo : list) {
            if (matchSuffix(fileInfo.path, WeChatConstants.PIC_SUFFIX)) {

                addFileToItem(fileInfo, collectedPicItem);
            }
        }
    }

    /**
     * 添加语音文件
     */
    private void addVoiceMessages(List<ScanItem> list) {
        if (list == null || list.size() <= 0)
            return;
        for (ScanItem fileInfo : list) {

            if (fileInfo == null) {
                continue;
            }

            // Zero-size voice files are dropped before the suffix test against VOICE_SUFFIX.
            if (fileInfo.size <= 0)
                continue;

            if (matchSuffix(fileInfo.path, TencentCleanConstants.VOICE_SUFFIX)) {

                addFileToItem(fileInfo, chatVoiceItem);
            }
        }
    }

    private void addToCacheFiles(List<ScanItem> list) {
        if (cacheFileItem == null || list == null || list.size() <= 0)
            return;

        for (ScanItem fileInfo : list) {

            if (fileInfo == null) {
                continue;
            }

            if (fileInfo.size <= 0)
                continue;

            // Entries are appended without deduplication, so the same path sent twice counts twice
            // in the file list and the totals.
            cacheFileItem.getFileList().add(fileInfo);

            // update original total size
            long total = cacheFileItem.getTotalSize() + fileInfo.size;
            cacheFileItem.setTotalSize(total);

            // update current total size
            cacheFileItem.setCurrentSize(total);
        }
    }

    private void addRubbishFiles(List<ScanItem> list) {
        if (rubbishFileItem == null || list == null || list.size() <= 0)
            return;

        for (ScanItem fileInfo : list) {

            if (fileInfo == null) {
                continue;
            }

            if (fileInfo.size <= 0)
                continue;

            // Same accumulation as the cache item; an empty or null list returns before any total
            // changes.
            rubbishFileItem.getFileList().add(fileInfo);

            // update original total size
            long total = rubbishFileItem.getTotalSize() + fileInfo.size;
            rubbishFileItem.setTotalSize(total);

            // update current total size
            rubbishFileItem.setCurrentSize(total);
        }
    }

    /**
     * Builds the group from the five media items only; the three file items never appear in it.
     * Each item with a non-zero total becomes a child, with deep-clean positions 1 to 5 in the
     * order pictures, video, voice, received files, collected pictures, and its total is added to
     * the group size. Example: pictures at 300 and voice at 200 with the others empty give two
     * children, at positions 1 and 3, and raise the size by 500.
     */
    public JunkGroup buildJunkGroup() {
        JunkGroup group = new JunkGroup();
        group.setName("微信垃圾");

        ArrayList<JunkChild> children = new ArrayList<>();
        group.setChildrenItems(children);

        // category
        group.setSelect(0);
        group.setCanExpand(true);

        // chat item
        if (chatPicItem != null && chatPicItem.getTotalSize() != 0) {
            JunkChildWx child = new JunkChildWx();
            child.mode = chatPicItem;
            child.setSelect(0);
            child.name = chatPicItem.getName();
            child.size = chatPicItem.getTotalSize();
            child.mDeepCleanPos = 1;
            children.add(child);

            // The group size is read, increased and written back for each included item, so it
            // ends as the sum of the included totals on top of a new group's starting size.
            long size = group.getSize();
            size = size + chatPicItem.getTotalSize();
            group.setSize(size);
        }

        if (chatVideoItem != null && chatVideoItem.getTotalSize() != 0) {
            JunkChildWx child = new JunkChildWx();
            child.mode = chatVideoItem;
            child.setSelect(0);
            child.name = chatVideoItem.getName();
            child.size = chatVideoItem.getTotalSize();
            child.mDeepCleanPos = 2;
            children.add(child);

            long size = group.getSize();
            size = size + chatVideoItem.getTotalSize();
            group.setSize(size);
        }

        if (chatVoiceItem != null && chatVoiceItem.getTotalSize() != 0) {
            JunkChildWx child = new JunkChildWx();
            child.mode = chatVoiceItem;
            child.setSelect(0);
            child.name = chatVoiceItem.getName();
            child.size = chatVoiceItem.getTotalSize();
            child.mDeepCleanPos = 3;
            children.add(child);

            long size = group.getSize();
            size = size + chatVoiceItem.getTotalSize();
            group.setSize(size);
        }

        if (receivedFileItem != null && receivedFileItem.getTotalSize() != 0) {
            JunkChildWx child = new JunkChildWx();
            child.mode = receivedFileItem;
            child.setSelect(0);
            child.name = receivedFileItem.getName();
            child.size = receivedFileItem.getTotalSize();
            child.mDeepCleanPos = 4;
            children.add(child);

            long size = group.getSize();
            size = size + receivedFileItem.getTotalSize();
            group.setSize(size);
        }

        if (collectedPicItem != null && collectedPicItem.getTotalSize() != 0) {
            JunkChildWx child = new JunkChildWx();
            child.mode = collectedPicItem;
            child.setSelect(0);
            child.name = collectedPicItem.getName();
            child.size = collectedPicItem.getTotalSize();
            child.mDeepCleanPos = 5;
            children.add(child);

            long size = group.getSize();
            size = size + collectedPicItem.getTotalSize();
            group.setSize(size);
        }

        // A group whose included totals add up to nothing is never returned; null tells the caller
        // there is nothing to show.
        if (group.getSize() == 0)
            return null;

        return group;
    }

    /**
     * Code 800 removes both pictures and videos, and 1000 removes voice. Unknown codes do
     * nothing.
     */
    public void removeItemsForCode(int idForDelete) {
        // Codes 1200 and 1400 remove the received-file and collected-picture items; no code here
        // removes any of the three file items.
        switch (idForDelete) {
            case 800:
                removeItem(chatPicItem);
                removeItem(chatVideoItem);
                break;
            case 1000:
                removeItem(chatVoiceItem);
                break;
            case 1200:
                removeItem(receivedFileItem);
                break;
            case 1400:
                removeItem(collectedPicItem);
                break;
        }
    }

    /**
     * Each getter exposes one media item as a CategoryItem and returns null when construction
     * found no context.
     */
    public CategoryItem getChatPicItem() {
        return chatPicItem;
    }

    public CategoryItem getChatVoiceItem() {
        return chatVoiceItem;
    }

    public CategoryItem getChatVideoItem() {
        return chatVideoItem;
    }

    public CategoryItem getReceivedFileItem() {
        return receivedFileItem;
    }

    public CategoryItem getCollectedPicItem() {
        return collectedPicItem;
    }

    /**
     * Every non-null entry with a positive size goes to the picture item without any suffix test.
     */
    public void addChatPics(List<ScanItem> list) {
        if (list == null || list.size() <= 0)
            return;
        for (ScanItem fileInfo : list) {
            if (fileInfo == null) {
                continue;
            }

            if (fileInfo.size <= 0)
                continue;

            addFileToItem(fileInfo, chatPicItem);
        }
    }

    /**
     * Same filter as addChatPics, but entries go to the received-file item.
     */
    public void addReceivedFiles(List<ScanItem> list) {
        if (list == null || list.size() <= 0)
            return;
        for (ScanItem fileInfo : list) {
            if (fileInfo == null) {
                continue;
            }

            if (fileInfo.size <= 0)
                continue;

            addFileToItem(fileInfo, receivedFileItem);
        }
    }

    public void addMediaFiles(List<ScanItem> list) {
        if (list == null || list.size() <= 0)
            return;
        // Pictures in this batch must match the single .jpg suffix, not PIC_SUFFIX.
        String[] picSuffix = new String[1];
        picSuffix[0] = ".jpg";

        for (ScanItem fileInfo : list) {

            if (fileInfo == null) {
                continue;
            }

            if (fileInfo.size <= 0)
                continue;

            // Video is tested first, so a path that both lists accept goes to the video item; a
            // path that neither accepts is dropped.
            if (matchSuffix(fileInfo.path, WeChatConstants.VIDEO_SUFFIX_ACCOUNT)) {
                addFileToItem(fileInfo, chatVideoItem);
            } else if (matchSuffix(fileInfo.path, picSuffix)) {
                addFileToItem(fileInfo, chatPicItem);
            }
        }
    }

    public void addPicsAndVideos(List<ScanItem> list) {
        if (list == null || list.size() <= 0)
            return;

        for (ScanItem fileInfo : list) {
            if (fileInfo == null) {
                continue;
            }

            if (fileInfo.size <= 0)
                continue;

            // Here pictures are tested first against PIC_SUFFIX, then video against VIDEO_SUFFIX;
            // entries matching neither are dropped.
            if (matchSuffix(fileInfo.path, WeChatConstants.PIC_SUFFIX)) {
                addFileToItem(fileInfo, chatPicItem);
            } else if (matchSuffix(fileInfo.path, WeChatConstants.VIDEO_SUFFIX)) {
                addFileToItem(fileInfo, chatVideoItem);
            }
        }
    }


    @Override
    public void put(int taskType, List<ScanItem> list) {
        // Routes a batch by task code: 100 rubbish, 200 temp, 300 and 400 cache, 500 and 700
        // pictures plus videos, 600 pictures, 900 voice, 1100 received files, 1300 collected
        // pictures. Any other code is ignored and the batch is discarded.
        switch (taskType) {
            case 1100:
                addReceivedFiles(list);
                break;
            case 700:
                addMediaFiles(list);
                break;
            case 1300:
                addCollectedPics(list);
                break;
            case 500:
                addPicsAndVideos(list);
                break;
            case 600:
                addChatPics(list);
                break;
            case 900:
                addVoiceMessages(list);
                break;
            case 200:
                addToTempFiles(list);
                break;
            case 400:
                addCacheEntries(list);
                break;
            case 300:
                addToCacheFiles(list);
                break;
            case 100:
                addRubbishFiles(list);
                break;
        }
    }

    @Override
    public void reset() {
        // Runs only when the container and its list exist; otherwise no item is cleared and
        // dataSynced keeps its value.
        if (tencentContent != null && tencentContent.getItems() != null) {
            // The list is emptied before re-adding, so each item appears once, in the
            // constructor's order, and positions again match the indexes 0 to 7.
            tencentContent.getItems().clear();

            if (rubbishFileItem != null) {
                rubbishFileItem.clearData();
                tencentContent.addItem(rubbishFileItem);
            }
            if (tempFileItem != null) {
                tempFileItem.clearData();
                tencentContent.addItem(tempFileItem);
            }
            if (cacheFileItem != null) {
                cacheFileItem.clearData();
                tencentContent.addItem(cacheFileItem);
            }

            if (chatPicItem != null) {
                chatPicItem.clearData();
                tencentContent.addItem(chatPicItem);
            }
            if (chatVideoItem != null) {
                chatVideoItem.clearData();
                tencentContent.addItem(chatVideoItem);
            }
            if (chatVoiceItem != null) {
                chatVoiceItem.clearData();
                tencentContent.addItem(chatVoiceItem);
            }
            if (receivedFileItem != null) {
                receivedFileItem.clearData();
                tencentContent.addItem(receivedFileItem);
            }
            if (collectedPicItem != null) {
                collectedPicItem.clearData();
                tencentContent.addItem(collectedPicItem);
            }

            // Cleared so the completion codes of the next scan decide the synced state again.
            dataSynced = false;
        }
    }


    /**
     * 扫描完成时将数据同步数据到界面
     */
    @Override
    public void syncDataWhenTaskCompleted(int taskType) {

        CategoryItem item = null;
        // Completion codes pick one item: 101 rubbish, 201 temp, 401 cache, 601 pictures, 701
        // video, 1001 voice, 1201 received files, 1401 collected pictures. 10000 only sets
        // dataSynced, and any other code changes nothing.
        switch (taskType) {
            case 1201: {
                item = receivedFileItem;
                dataSynced = true;
            }
            break;

            case 601: {
                item = chatPicItem;
                dataSynced = true;
            }
            break;
            case 1001: {
                item = chatVoiceItem;
                dataSynced = true;
            }
            break;
            case 1401: {
                item = collectedPicItem;
                dataSynced = true;
            }
            break;
            case 201: {
                item = tempFileItem;
                dataSynced = true;
            }
            break;
            case 401: {
                item = cacheFileItem;
                dataSynced = true;
            }
            break;
            case 701: {
                item = chatVideoItem;
                dataSynced = true;
            }
            break;
            case 101: {
                item = rubbishFileItem;
                dataSynced = true;
            }
            break;
            case 10000:
                dataSynced = true;
                break;
            default:
                break;
        }

        // The chosen item is marked finished and, by its runtime type, file-scan or media-scan
        // finished as well; an item of neither type gets only setFinished.
        if (item != null) {
            item.setFinished(true);
            if (item instanceof JunkFileItem) {
                ((JunkFileItem) item).setFileScanFinished(true);
            } else if (item instanceof JunkMediaItem) {
                ((JunkMediaItem) item).setMediaScanFinished(true);
            }
        }
    }
}
