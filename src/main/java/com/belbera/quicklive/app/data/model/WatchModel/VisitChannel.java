/*
 * Carries the channel details from the visit response as a flat set of fields with getters and
 * setters. Gson fills the fields directly by name, not through the accessors, and nests a Status
 * object for the stream. The class is Serializable, so a filled instance can be kept or passed
 * whole. Its fields are package-private, so code in the same package can also read them without
 * the getters.
 */
package com.belbera.quicklive.app.data.model.WatchModel;

import java.io.Serializable;

/**
 * 观看的频道信息。
 */

public class VisitChannel implements Serializable{
    /**
     * The primitive booleans fall back to false when the JSON omits them, so a missing key and an
     * explicit false look the same.
     */
    boolean autoRecord;
    String callbackURI;
    /**
     * Unlike the booleans, the Integer wrappers stay null when their key is missing. Unboxing one
     * then throws NullPointerException, for example when comparing getChannelId() to an int.
     */
    Integer channelId;
    String description;
    String forecastTime;
    boolean interact;
    String lastLive;
    String liveDomain;
    /**
     * Only the number the server sends is stored, and this class gives no meaning to particular
     * values.
     */
    Integer liveStatus;
    String password;
    String plainDesc;
    String poster;
    String qrPath;
    boolean recommend;
    String recommendPoster;
    String shareIcon;
    Integer sponId;
    String sponLogo;
    String sponName;
    String sponPortrait;
    /**
     * This is a second Status besides VisitChannelRspModel.status. Gson fills each from its own
     * place in the JSON, so one can be null while the other is set.
     */
    Status streamStatus;
    Integer surveyId;
    String title;
    Integer typeId;
    boolean visible;
    Integer visitCount;

    /**
     * Boolean accessors use the is prefix. Gson reads the fields directly, so renaming these
     * accessors does not change the mapping, but renaming a field does.
     */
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

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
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

    public String getLastLive() {
        return lastLive;
    }

    public void setLastLive(String lastLive) {
        this.lastLive = lastLive;
    }

    public String getLiveDomain() {
        return liveDomain;
    }

    public void setLiveDomain(String liveDomain) {
        this.liveDomain = liveDomain;
    }

    public Integer getLiveStatus() {
        return liveStatus;
    }

    /**
     * Accepts null, which getLiveStatus then returns unchanged.
     */
    public void setLiveStatus(Integer liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPlainDesc() {
        return plainDesc;
    }

    public void setPlainDesc(String plainDesc) {
        this.plainDesc = plainDesc;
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

    public String getRecommendPoster() {
        return recommendPoster;
    }

    public void setRecommendPoster(String recommendPoster) {
        this.recommendPoster = recommendPoster;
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

    public String getSponLogo() {
        return sponLogo;
    }

    public void setSponLogo(String sponLogo) {
        this.sponLogo = sponLogo;
    }

    public String getSponName() {
        return sponName;
    }

    public void setSponName(String sponName) {
        this.sponName = sponName;
    }

    public String getSponPortrait() {
        return sponPortrait;
    }

    public void setSponPortrait(String sponPortrait) {
        this.sponPortrait = sponPortrait;
    }

    /**
     * Returns null when the response had no nested stream object, so check the result before
     * reading its URIs.
     */
    public Status getStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(Status streamStatus) {
        this.streamStatus = streamStatus;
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

    public Integer getVisitCount() {
        return visitCount;
    }

    /**
     * Stores the value as given, and nothing here keeps it non-negative.
     */
    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }
}
