/*
 * Stand-in for the Aliyun live-push SDK (com.alivc.live.pusher), which no registry reached here
 * serves. A camera and a streaming device are not rebuilt: this only keeps the state the app sets.
 */
package com.alivc.live.pusher;

public class AlivcLivePushConfig {
    private AlivcQualityModeEnum qualityMode;
    private boolean autoFocus;
    private AlivcPreviewDisplayMode previewDisplayMode;
    private AlivcResolutionEnum resolution;

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        this.qualityMode = qualityMode;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode previewDisplayMode) {
        this.previewDisplayMode = previewDisplayMode;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }
}
