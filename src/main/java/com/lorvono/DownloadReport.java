/*
 * Carries one download event's record: the ad, device and app identifiers, the event code, network
 * and page context, the apk's md5 and version, and a report state. The fields up to description
 * have getters and setters. The fields from mimeType on have only getters, so within this class
 * they keep their Java defaults of null.
 */
package com.lorvono;

/** One download event as the reporter stores it (DownloadReportDao) and uploads it. */
public class DownloadReport {

    /**
     * A boxed Long, so it is null until an id is set.
     */
    private Long id;
    private String logId;
    /**
     * An Integer, unlike downloadType, so an event that was never set reads as null rather than 0.
     */
    private Integer event;
    private String adId;
    private String androidId;
    private String imei;
    private String device;
    private String mac;
    private int downloadType;
    private String network;
    private String packageName;
    private int appVersionCode;
    private String appVersionName;
    private String channelId;
    private String page;
    private String pageId;
    /**
     * Starts at 0 until setReportState is called.
     */
    private int reportState;
    /**
     * DeviceInfo.newTid produces ids of this kind: 32 hex digits with no dashes.
     */
    private String tid;
    private String apkMd5;
    private int apkVersionCode;
    /**
     * An Integer, so an unchecked state can be null, while apkVersionCode above falls back to 0.
     */
    private Integer apkCheckState;
    private String detail;
    private String origin;
    private int flags;
    private int position;
    private String summary;
    private String description;

    // The upload body (ReportEntry) also reads these; nothing in the app stores or sets them.
    private String mimeType;
    private String title;
    private String thumbnailPath;
    private String uri;
    private String dateAdded;
    private String name;
    private String bucket;
    private String artist;
    private Integer duration;
    private String folder;
    private Integer width;
    private String extra;
    private Integer orientation;
    private Integer rotation;
    private Integer count;
    private String sizeBytes;
    private String owner;
    private String hash;
    private String key;
    private String source;
    private String destination;
    private Integer startTime;
    private Integer endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    /**
     * Unboxing this into an int while it is null throws NullPointerException.
     */
    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getReportState() {
        return reportState;
    }

    public void setReportState(int reportState) {
        this.reportState = reportState;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public int getApkVersionCode() {
        return apkVersionCode;
    }

    public void setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
    }

    /**
     * Like getEvent, this can return null, so it must be checked before unboxing.
     */
    public Integer getApkCheckState() {
        return apkCheckState;
    }

    public void setApkCheckState(Integer apkCheckState) {
        this.apkCheckState = apkCheckState;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Getters from here on have no setters, so they return null for any instance built in this
     * class.
     */
    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getUri() {
        return uri;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getName() {
        return name;
    }

    public String getBucket() {
        return bucket;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * The Integer getters in this group (duration, width, orientation, rotation, count, startTime,
     * endTime) return null, and unboxing them throws.
     */
    public Integer getDuration() {
        return duration;
    }

    public String getFolder() {
        return folder;
    }

    public Integer getWidth() {
        return width;
    }

    public String getExtra() {
        return extra;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public Integer getRotation() {
        return rotation;
    }

    public Integer getCount() {
        return count;
    }

    public String getSizeBytes() {
        return sizeBytes;
    }

    public String getOwner() {
        return owner;
    }

    public String getHash() {
        return hash;
    }

    public String getKey() {
        return key;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }
}
