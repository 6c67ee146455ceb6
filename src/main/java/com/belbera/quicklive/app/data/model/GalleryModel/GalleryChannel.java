/*
 * Serializable pair of one channel's ChannelType and its Contents; both fields start null and are
 * set and read only through the plain accessors.
 */
package com.belbera.quicklive.app.data.model.GalleryModel;

import java.io.Serializable;

public class GalleryChannel implements Serializable {

    private ChannelType type;
    private Contents contents;

    public Contents getContents() {
        return contents;
    }

    public void setContents(Contents contents) {
        this.contents = contents;
    }
    public ChannelType getType() {
        return type;
    }

    public void setType(ChannelType type) {
        this.type = type;
    }
}
