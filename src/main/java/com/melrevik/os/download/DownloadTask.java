package com.melrevik.os.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lorvono.DownloadEntity;

import java.io.File;

/** One download as it runs: its stored row, where it saves, and the network it runs on. */
public class DownloadTask {

    public long id;
    public String url;
    public String packageName;
    public String adId;
    public String filePath;
    public int downloadType;
    public String network;
    public String page;
    public String pageId;
    public String detail;
    public String origin;
    public int flags;
    public int position;
    public String summary;
    public String description;

    /**
     * Holds an entity and settings; each build call returns a new snapshot with the network read
     * again.
     */
    public static class Builder {
        private final DownloadEntity entity;
        private final DownloadSettings settings;

        public Builder(DownloadEntity entity, DownloadSettings settings) {
            this.entity = entity;
            this.settings = settings;
        }

        public DownloadTask build(Context context, DownloadTaskOptions options) {
            DownloadTask task = new DownloadTask();
            task.id = entity.getId();
            task.url = entity.getUrl();
            task.packageName = entity.getPackageName();
            task.adId = entity.getAdId();
            // A download without a path of its own is saved under the URL's file name in the download folder.
            task.filePath = entity.getFilePath() != null || entity.getUrl() == null ? entity.getFilePath()
                    : new File(settings.getDownloadDir(context), Uri.parse(entity.getUrl()).getLastPathSegment() + "").getPath();
            task.downloadType = entity.getDownloadType();
            // Needs the network-state permission. A null active network maps to none, and any
            // connected type other than Wi-Fi, Ethernet included, counts as mobile.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            task.network = info == null || !info.isConnected() ? "none"
                    : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            task.page = entity.getPage();
            task.pageId = entity.getPageId();
            task.detail = entity.getDetail();
            task.origin = entity.getOrigin();
            task.flags = entity.getFlags();
            task.position = entity.getPosition();
            task.summary = entity.getSummary();
            task.description = entity.getDescription();
            return task;
        }
    }
}
