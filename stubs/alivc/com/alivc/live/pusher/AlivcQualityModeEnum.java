/*
 * Stand-in for the Aliyun live-push SDK (com.alivc.live.pusher), which no registry reached here
 * serves. A camera and a streaming device are not rebuilt: this only keeps the state the app sets.
 */
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_FLUENCY_FIRST, QM_RESOLUTION_FIRST
}
