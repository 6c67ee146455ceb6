/*
 * Serializable response holder with a list of GalleryChannel entries and a separate list of
 * recommended ContentItem entries; either list is null until set, and each setter stores the list
 * passed in, not a copy.
 */
package com.belbera.quicklive.app.data.model.GalleryModel;

import java.io.Serializable;
import java.util.List;

public class GalleryRspModel implements Serializable {
    private List<GalleryChannel> channels;
    private List<ContentItem> recommend;

    public List<GalleryChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<GalleryChannel> channels) {
        this.channels = channels;
    }

    public List<ContentItem> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<ContentItem> recommend) {
        this.recommend = recommend;
    }
}
