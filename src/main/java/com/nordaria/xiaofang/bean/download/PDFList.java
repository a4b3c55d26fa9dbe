/*
 * Read-only file entry with id, name, url and updatetime strings. Its two flags, showLot and
 * downloadCompleteForLot, default to false and are the only fields with setters.
 */
package com.nordaria.xiaofang.bean.download;

public class PDFList {
    private String id;
    private String name;
    private String url;
    private String updatetime;
    private boolean showLot;
    private boolean downloadCompleteForLot;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public boolean isShowLot() {
        return showLot;
    }

    public void setShowLot(boolean showLot) {
        this.showLot = showLot;
    }

    public boolean isDownloadCompleteForLot() {
        return downloadCompleteForLot;
    }

    public void setDownloadCompleteForLot(boolean downloadCompleteForLot) {
        this.downloadCompleteForLot = downloadCompleteForLot;
    }
}
