/*
 * Holds a channel's stream state as plain strings, each with its own getter and setter. Gson fills
 * it by field name from the server's JSON, both as VisitChannelRspModel.status and as
 * VisitChannel.streamStatus. Being Serializable lets it travel inside those models.
 */
package com.belbera.quicklive.app.data.model.WatchModel;

import java.io.Serializable;

/**
 * 视频流状态数据
 */

public class Status implements Serializable{
    /**
     * The field names are the JSON keys Gson matches, so renaming one leaves that value null
     * without any error.
     */
    private String flvURI;
    private String hlsURI;
    private String node;
    private String rtmpURI;
    /**
     * Both times stay raw strings, and nothing here parses or checks their format.
     */
    private String sigRefreshTime;
    private String startTime;
    /**
     * This is a free string, and this class places no limit on its values.
     */
    private String status;
    private String streamName;

    public String getFlvURI() {
        return flvURI;
    }

    public void setFlvURI(String flvURI) {
        this.flvURI = flvURI;
    }

    public String getHlsURI() {
        return hlsURI;
    }

    public void setHlsURI(String hlsURI) {
        this.hlsURI = hlsURI;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getRtmpURI() {
        return rtmpURI;
    }

    public void setRtmpURI(String rtmpURI) {
        this.rtmpURI = rtmpURI;
    }

    public String getSigRefreshTime() {
        return sigRefreshTime;
    }

    public void setSigRefreshTime(String sigRefreshTime) {
        this.sigRefreshTime = sigRefreshTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }
}
