/*
 * Serializable response that holds a success flag, a message and a list of ChannelModel entries,
 * readable only through getters.
 */
package com.belbera.quicklive.app.data.model.OptionModel;

import java.io.Serializable;
import java.util.List;

public class ChannelRspModel implements Serializable {
    private boolean succeed;
    private String message;
    private List<ChannelModel> channels;

    public boolean isSucceed() {
        return succeed;
    }

    public String getMessage() {
        return message;
    }

    public List<ChannelModel> getChannels() {
        return channels;
    }
}
