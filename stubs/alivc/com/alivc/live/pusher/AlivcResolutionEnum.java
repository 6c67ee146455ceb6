/*
 * Stand-in for the Aliyun live-push SDK (com.alivc.live.pusher), which no registry reached here
 * serves. A camera and a streaming device are not rebuilt: this only keeps the state the app sets.
 */
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_360P, RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P
}
