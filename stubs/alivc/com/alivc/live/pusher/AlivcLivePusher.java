/*
 * Stand-in for the Aliyun live-push SDK (com.alivc.live.pusher), which no registry reached here
 * serves. A camera and a streaming device are not rebuilt: this only keeps the state the app sets.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private String pushUrl;
    private boolean pushing;
    private boolean frontCamera = true;
    private boolean destroyed;

    public void init(Context context, AlivcLivePushConfig config) {
        // no device to set up
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        // no network events without a stream
    }

    public void startPreview(SurfaceView surfaceView) {
        // no camera to preview
    }

    /**
     * Only records the URL; the real SDK streams to it.
     */
    public void startPush(String url) {
        this.pushUrl = url;
        this.pushing = true;
    }

    public void stopPush() {
        this.pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void destroy() {
        this.pushing = false;
        this.destroyed = true;
    }
}
