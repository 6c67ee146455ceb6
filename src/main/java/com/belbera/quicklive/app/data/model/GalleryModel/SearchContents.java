/*
 * Serializable wrapper holding a single Contents value under the name livelist, null until set.
 */
package com.belbera.quicklive.app.data.model.GalleryModel;

import java.io.Serializable;

public class SearchContents implements Serializable {
    private Contents livelist;

    public Contents getLivelist() {
        return livelist;
    }

    public void setLivelist(Contents livelist) {
        this.livelist = livelist;
    }
}
