/*
 * Holds one download's stored fields as a plain mutable bean: the request url, target package, ad
 * id, local file path, download type, and page, position, summary and description details. Every
 * field has a matching getter and setter with no checks or defaults. Unset object fields stay null
 * and unset int fields stay 0.
 */
package com.lorvono;

/** A download of the download SDK, one row of its database (DownloadEntityDao). */
public class DownloadEntity {

    /**
     * A boxed Long, so it can be null until an id is set; the int fields below start at 0 instead.
     */
    private Long id;
    private String url;
    private String packageName;
    private String adId;
    private String filePath;
    private int downloadType;
    private String page;
    private String pageId;
    private String detail;
    private String origin;
    /**
     * A plain int read back exactly as set; nothing in this class interprets its bits.
     */
    private int flags;
    private int position;
    private String summary;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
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
}
