/*
 * Serializable wrapper around a list of VodItem entries, exposed through one getter.
 */
package com.belbera.quicklive.app.data.model.WatchModel;

import java.io.Serializable;
import java.util.List;

/**
 * 频道的点播列表
 */
public class Vod implements Serializable {
    private List<VodItem> items;

    public List<VodItem> getItems() {
        return items;
    }
}
