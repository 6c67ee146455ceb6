/*
 * Holds one tab's label and its content list, and merges newly fetched items into that list,
 * adding only the items whose content id is not already present.
 */
package com.belbera.quicklive.app.ui.gallery;

import com.belbera.quicklive.app.data.model.GalleryModel.ContentItem;

import java.util.List;

public class GalleryTabData {
    private String label;
    private List<ContentItem> items;

    public GalleryTabData(){}

    public GalleryTabData(String label, List<ContentItem> items){
        this.label = label;
        this.items = items;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ContentItem> getItems() {
        return items;
    }

    public void setItems(List<ContentItem> items) {
        this.items = items;
    }

    /**
     * A null or empty list is replaced by the incoming list object itself. Otherwise new items are
     * inserted at the front one at a time, so [a, b] merged into [x] gives [b, a, x], and the
     * stored list is changed in place.
     */
    public void updateItems(List<ContentItem> incoming) {
        if(items == null || items.size() <= 0){
            items = incoming;
        }
        else {
            boolean exists;
            //原列表中有数据，搜索
            for (ContentItem in : incoming) {
                exists = false;
                for (ContentItem ex : items) {
                    if (ex.getContentId() == in.getContentId()) {
                        //内容相同
                        exists = true;
                        break;
                    }
                }
                //如果原列表中没有，放到第一个
                if (!exists) {
                    items.add(0, in);
                }
            }
        }
    }
}
