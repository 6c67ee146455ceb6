/*
 * Serializable data holder for one channel's settings and state: ids, titles and text, links and
 * image paths, flags, times kept as strings, and two BigInteger counters. Each field has a plain
 * getter and setter with no checks or conversion. Fields of object type stay null when never set,
 * while the boolean flags default to false, so callers must null-check the Integer and BigInteger
 * values before unboxing or arithmetic.
 */
package com.belbera.quicklive.app.data.model.OptionModel;

import java.io.Serializable;
import java.math.BigInteger;

public class ChannelModel implements Serializable {
    /**
     * BigInteger holds values of any size, past the range of long, and is null when unset.
     */
    private BigInteger authStamp;
    /**
     * Primitive booleans cannot tell an absent value from false.
     */
    private boolean autoRecord;
    private String callbackURI;
    private boolean canDownload;
    /**
     * Integer fields are null when unset; unboxing one, as in int id = getChannelId(), then throws
     * NullPointerException.
     */
    private Integer channelId;
    /**
     * Times are raw strings; no parsing or format check happens in this class.
     */
    private String createTime;
    private String descURI;
    private String description;
    private String forecastTime;
    private boolean interact;
    private String lastActive;
    private String liveDomain;
    private boolean open;
    private String password;
    private String poster;
    private String qrPath;
    private boolean recommend;
    private String shareIcon;
    private Integer sponId;
    /**
     * Integer like the ids, so a missing status is null rather than 0.
     */
    private Integer status;
    private String streamName;
    private Integer surveyId;
    private String title;
    /**
     * Like authStamp, a BigInteger with no upper bound; adding to it yields a new object that must
     * be passed back through setTotalFlow.
     */
    private BigInteger totalFlow;
    private Integer typeId;
    private boolean visible;

    /**
     * Returns the stored reference itself; BigInteger is immutable, so callers cannot change it in
     * place.
     */
    public BigInteger getAuthStamp() {
        return authStamp;
    }

    public void setAuthStamp(BigInteger authStamp) {
        this.authStamp = authStamp;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public String getCallbackURI() {
        return callbackURI;
    }

    public void setCallbackURI(String callbackURI) {
        this.callbackURI = callbackURI;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescURI() {
        return descURI;
    }

    public void setDescURI(String descURI) {
        this.descURI = descURI;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getForecastTime() {
        return forecastTime;
    }

    public void setForecastTime(String forecastTime) {
        this.forecastTime = forecastTime;
    }

    public boolean isInteract() {
        return interact;
    }

    public void setInteract(boolean interact) {
        this.interact = interact;
    }

    public String getLastActive() {
        return lastActive;
    }

    public void setLastActive(String lastActive) {
        this.lastActive = lastActive;
    }

    public String getLiveDomain() {
        return liveDomain;
    }

    public void setLiveDomain(String liveDomain) {
        this.liveDomain = liveDomain;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getQrPath() {
        return qrPath;
    }

    public void setQrPath(String qrPath) {
        this.qrPath = qrPath;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public Integer getSponId() {
        return sponId;
    }

    public void setSponId(Integer sponId) {
        this.sponId = sponId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigInteger getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(BigInteger totalFlow) {
        this.totalFlow = totalFlow;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
