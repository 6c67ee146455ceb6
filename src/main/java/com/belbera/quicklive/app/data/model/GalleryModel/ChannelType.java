/*
 * Serializable holder for a channel type's numeric id and display name, read only through its
 * getters.
 */
package com.belbera.quicklive.app.data.model.GalleryModel;

import java.io.Serializable;

public class ChannelType implements Serializable {
    private int typeId;
    private String typeName;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
