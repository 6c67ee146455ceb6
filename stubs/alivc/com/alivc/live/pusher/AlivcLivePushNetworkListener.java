/*
 * Stand-in for the Aliyun live-push SDK (com.alivc.live.pusher), which no registry reached here
 * serves. A camera and a streaming device are not rebuilt: this only keeps the state the app sets.
 */
package com.alivc.live.pusher;

public interface AlivcLivePushNetworkListener {
    void onNetworkPoor(AlivcLivePusher pusher);

    void onNetworkRecovery(AlivcLivePusher pusher);

    void onConnectFail(AlivcLivePusher pusher);

    void onPacketsLost(AlivcLivePusher pusher);

    String onPushURLAuthenticationOverdue(AlivcLivePusher pusher);

    void onConnectionLost(AlivcLivePusher pusher);

    void onReconnectStart(AlivcLivePusher pusher);

    void onReconnectSucceed(AlivcLivePusher pusher);

    void onReconnectFail(AlivcLivePusher pusher);

    void onSendDataTimeout(AlivcLivePusher pusher);

    void onSendMessage(AlivcLivePusher pusher);
}
