/*
 * Stand-in for the Aliyun live-push SDK (com.alivc.live.pusher), which no registry reached here
 * serves. A camera and a streaming device are not rebuilt: this only keeps the state the app sets.
 */
package com.alivc.live.pusher;

public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL
}
