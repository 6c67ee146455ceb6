/*
 * Describes one vod resource: its width, height, duration, logId, start time, title, and the URIs
 * for its video, poster and qrPath. Each value is stored as given behind plain accessors, and the
 * class is Serializable.
 */
package com.belbera.quicklive.app.data.model.WatchModel;

import java.io.Serializable;

/**
 * vod资源的信息
 */

public class VodItem implements Serializable{
    /**
     * All numbers here are Integer wrappers, so a missing value stays null and the getters return
     * that null. The unit of duration is not fixed by this class.
     */
    Integer duration;
    /**
     * Width and height are stored separately, and nothing here computes or checks an aspect ratio.
     */
    Integer height;
    Integer logId;
    String posterURI;
    String qrPath;
    String startTime;
    String title;
    String vodURI;
    Integer width;

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getLogId() {
        return logId;
    }

    public void setLogId(Integer logId) {
        this.logId = logId;
    }

    public String getPosterURI() {
        return posterURI;
    }

    public void setPosterURI(String posterURI) {
        this.posterURI = posterURI;
    }

    public String getQrPath() {
        return qrPath;
    }

    public void setQrPath(String qrPath) {
        this.qrPath = qrPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVodURI() {
        return vodURI;
    }

    public void setVodURI(String vodURI) {
        this.vodURI = vodURI;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
