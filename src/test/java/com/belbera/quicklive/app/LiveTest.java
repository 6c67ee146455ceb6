package com.belbera.quicklive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.belbera.quicklive.app.ui.Live.LiveActivity;
import com.belbera.quicklive.app.ui.option.LiveOptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends PortalCase {
    @Before
    public void allowCameraAndLogIn() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        logIn("13800138000", "live2020");
    }

    private LiveActivity live(int quality, int prior) {
        Activity from = from();
        LiveActivity.show(from, 1, prior, quality);
        return follow(from, LiveActivity.class);
    }

    private static AlivcLivePusher pusher(LiveActivity live) {
        return ReflectionHelpers.getField(live, "mAlivcLivePusher");
    }

    private static String status(LiveActivity live) {
        return ((TextView) live.findViewById(R.id.txt_status_live)).getText().toString();
    }

    @Test
    public void optionsPickChannelQualityAndPriorityThenStartLive() throws Exception {
        LiveOptionActivity options = Robolectric.buildActivity(LiveOptionActivity.class).setup().get();
        RecyclerView channels = options.findViewById(R.id.recyclerView);
        await(() -> channels.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        options.findViewById(R.id.btn_quality_finish).performClick();
        assertEquals("请完成选项设置", ShadowToast.getTextOfLatestToast());

        View first = channels.findViewHolderForAdapterPosition(0).itemView;
        View second = channels.findViewHolderForAdapterPosition(1).itemView;
        first.findViewById(R.id.txt_item_channel).performClick();
        second.findViewById(R.id.txt_item_channel).performClick();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.img_item_channel).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_item_channel).getVisibility());
        options.findViewById(R.id.btn_quality_gaoqing).performClick();
        options.findViewById(R.id.btn_prior_qingxi).performClick();
        options.findViewById(R.id.btn_quality_finish).performClick();

        Intent live = shadowOf(options).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(2, live.getIntExtra("KEY_CID", 0));
        assertEquals(R.id.btn_quality_gaoqing, live.getIntExtra("KEY_RESO", 0));
        assertEquals(R.id.btn_prior_qingxi, live.getIntExtra("KEY_MOD", 0));

        options.findViewById(R.id.moreMenu).performClick();
        assertTrue(options.isFinishing());
    }

    @Test
    public void playPushesToTheFetchedUrlAndStops() throws Exception {
        LiveActivity live = live(R.id.btn_quality_gaoqing, R.id.btn_prior_qingxi);
        Object config = ReflectionHelpers.getField(live, "mAlivcLivePushConfig");
        assertEquals(AlivcResolutionEnum.RESOLUTION_540P, ReflectionHelpers.getField(config, "resolution"));
        assertEquals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST, ReflectionHelpers.getField(config, "qualityMode"));
        assertEquals("高清", ((TextView) live.findViewById(R.id.live_label)).getText().toString());
        await(() -> ReflectionHelpers.getField(live, "uri") != null);

        live.findViewById(R.id.btn_play).performClick();
        assertTrue(pusher(live).isPushing());
        assertEquals("rtmp://push.streamhub.example/live/news-morning", ReflectionHelpers.getField(pusher(live), "pushUrl"));
        assertEquals("状态：直播中", status(live));

        live.findViewById(R.id.btn_play).performClick();
        assertFalse(pusher(live).isPushing());
        assertEquals("状态：未直播", status(live));
    }

    @Test
    public void withoutTheUrlNothingIsPushed() throws Exception {
        portal.stop();
        LiveActivity live = live(R.id.btn_quality_liuchang, R.id.btn_prior_liucang);
        await(() -> "获取失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));

        live.findViewById(R.id.btn_play).performClick();
        assertEquals("还未连接到地址", ShadowToast.getTextOfLatestToast());
        assertFalse(pusher(live).isPushing());
        assertNull(ReflectionHelpers.getField(pusher(live), "pushUrl"));
    }

    @Test
    public void backWhilePushingAsksThenStops() throws Exception {
        LiveActivity live = live(R.id.btn_quality_liuchang, R.id.btn_prior_liucang);
        await(() -> ReflectionHelpers.getField(live, "uri") != null);
        live.findViewById(R.id.btn_play).performClick();

        live.onBackPressed();
        assertFalse(live.isFinishing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pusher(live).isPushing());
        assertTrue(live.isFinishing());
    }
}
