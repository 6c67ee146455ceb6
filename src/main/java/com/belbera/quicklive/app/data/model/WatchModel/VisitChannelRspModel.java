/*
 * Top-level body that ApiHelper.visitChannel hands to its callback, with Gson filling the three
 * parts by field name.
 */
package com.belbera.quicklive.app.data.model.WatchModel;

import java.io.Serializable;

/**
 * 观看某个频道的返回数据
 */

public class VisitChannelRspModel implements Serializable{
    private VisitChannel channel;//频道信息
    private Status status;//视频流状态
    /**
     * Each of channel, status and vod is null when the response lacks that key.
     */
    private Vod vod;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Vod getVod() {
        return vod;
    }

    public void setVod(Vod vod) {
        this.vod = vod;
    }

    public VisitChannel getChannel() {
        return channel;
    }

    public void setChannel(VisitChannel channel) {
        this.channel = channel;
    }
}
