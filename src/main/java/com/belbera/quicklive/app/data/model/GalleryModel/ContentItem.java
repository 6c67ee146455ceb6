/*
 * Serializable, read-only record of one content entry: its numeric id, its title, and two poster
 * strings, a regular one and a carousel one.
 */
package com.belbera.quicklive.app.data.model.GalleryModel;

import java.io.Serializable;

public class ContentItem implements Serializable {
    private int contentId;
    private String title;
    private String poster;
    private String carouselPoster;

    public int getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getCarouselPoster() {
        return carouselPoster;
    }
}
