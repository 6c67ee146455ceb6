/*
 * Serializable page of content items that also carries a total count and a page index; only the
 * total count can be changed after construction, through its setter.
 */
package com.belbera.quicklive.app.data.model.GalleryModel;

import java.io.Serializable;
import java.util.List;

public class Contents implements Serializable {
    private List<ContentItem> items;
    private int totalCount;
    private int pageIndex;

    public List<ContentItem> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
