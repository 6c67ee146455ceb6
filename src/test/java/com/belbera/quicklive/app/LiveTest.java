/*
 * Robolectric tests of the live-streaming flow, with camera and microphone granted and a user
 * logged in before each test. They cover the option screen's channel, quality and priority choices
 * and the extras these put on the LiveActivity intent. They also cover a pick surviving row
 * recycling, the push config, starting and stopping a push at the fetched URL, play without a URL,
 * the back confirmation, releasing the pusher on destroy, and a denied microphone. Private fields
 * of the activity and pusher are read with ReflectionHelpers.
 */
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
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.ui.Live.LiveActivity;
import com.belbera.quicklive.app.ui.option.LiveOptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /**
     * Starts LiveActivity for channel 1 from the current activity and returns the started screen's
     * controller. Note that live takes quality first while show takes priority first, so keep this
     * argument order.
     */
    private ActivityController<LiveActivity> live(int quality, int prior) {
        Activity from = from();
        LiveActivity.show(from, 1, prior, quality);
        return following(from, LiveActivity.class);
    }

    private static AlivcLivePusher pusher(LiveActivity live) {
        // Reads the private field by name, so renaming mAlivcLivePusher breaks these tests.
        return ReflectionHelpers.getField(live, "mAlivcLivePusher");
    }

    private static String status(LiveActivity live) {
        return ((TextView) live.findViewById(R.id.txt_status_live)).getText().toString();
    }

    /**
     * Walks the option screen from an incomplete form to a started live screen.
     */
    @Test
    public void optionsPickChannelQualityAndPriorityThenStartLive() throws Exception {
        LiveOptionActivity options = Robolectric.buildActivity(LiveOptionActivity.class).setup().get();
        RecyclerView channels = options.findViewById(R.id.recyclerView);
        // The logged-in account lists two channels, and idling lays them out so both view holders
        // exist.
        await(() -> channels.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing before anything is chosen is refused with a toast.
        options.findViewById(R.id.btn_quality_finish).performClick();
        assertEquals("请完成选项设置", ShadowToast.getTextOfLatestToast());

        View first = channels.findViewHolderForAdapterPosition(0).itemView;
        View second = channels.findViewHolderForAdapterPosition(1).itemView;
        // Picking the first channel and then the second leaves only the second marked, so only one
        // channel can be picked at a time.
        first.findViewById(R.id.txt_item_channel).performClick();
        second.findViewById(R.id.txt_item_channel).performClick();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.img_item_channel).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_item_channel).getVisibility());
        options.findViewById(R.id.btn_quality_gaoqing).performClick();
        options.findViewById(R.id.btn_prior_qingxi).performClick();
        options.findViewById(R.id.btn_quality_finish).performClick();

        // The intent carries the picked channel's id (2) and the raw view ids of the chosen
        // quality and priority buttons.
        Intent live = shadowOf(options).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(2, live.getIntExtra("KEY_CID", 0));
        assertEquals(R.id.btn_quality_gaoqing, live.getIntExtra("KEY_RESO", 0));
        assertEquals(R.id.btn_prior_qingxi, live.getIntExtra("KEY_MOD", 0));

        // On this screen the more button closes it.
        options.findViewById(R.id.moreMenu).performClick();
        assertTrue(options.isFinishing());
    }

    /**
     * The pick must stay attached to its channel rather than to a recycled row view.
     */
    @Test
    public void aPickedChannelStaysPickedWhileItsRowShowsOthers() throws Exception {
        // The account is cleared before logging in as a second user whose 13 channels are enough
        // to scroll.
        Account.clear();
        logIn("13700137000", "sport2020");
        LiveOptionActivity options = Robolectric.buildActivity(LiveOptionActivity.class).setup().get();
        RecyclerView channels = options.findViewById(R.id.recyclerView);
        await(() -> channels.getAdapter().getItemCount() == 13);
        shadowOf(Looper.getMainLooper()).idle();
        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_item_channel).performClick();

        for (int step = 0; step < 40; step++) { // the picked row's view is reused for channels further down
            channels.scrollBy(0, 20);
            // Each visible row may show the mark only if it is adapter position 0, so a recycled
            // view must not carry the mark to another channel.
            for (int i = 0; i < channels.getChildCount(); i++) {
                View row = channels.getChildAt(i);
                assertEquals(channels.getChildAdapterPosition(row) == 0 ? View.VISIBLE : View.INVISIBLE,
                        row.findViewById(R.id.img_item_channel).getVisibility());
            }
        }
        // Position 0 has scrolled out, yet finishing still sends its channel id 4, so the pick is
        // kept apart from the views.
        assertTrue(channels.findViewHolderForAdapterPosition(0) == null);
        options.findViewById(R.id.btn_quality_gaoqing).performClick();
        options.findViewById(R.id.btn_prior_qingxi).performClick();
        options.findViewById(R.id.btn_quality_finish).performClick();
        assertEquals(4, shadowOf(options).getNextStartedActivity().getIntExtra("KEY_CID", 0));

        // Scrolling back to the top rebinds the first row, and the mark shows there again.
        channels.scrollBy(0, -100000);
        assertEquals(View.VISIBLE, channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_item_channel).getVisibility());
    }

    /**
     * Checks the config that the buttons produce, then a push start and stop.
     */
    @Test
    public void playPushesToTheFetchedUrlAndStops() throws Exception {
        LiveActivity live = live(R.id.btn_quality_gaoqing, R.id.btn_prior_qingxi).get();
        Object config = ReflectionHelpers.getField(live, "mAlivcLivePushConfig");
        // The gaoqing quality button maps to 540p and the qingxi priority button to
        // resolution-first mode, and the label shows the quality's name.
        assertEquals(AlivcResolutionEnum.RESOLUTION_540P, ReflectionHelpers.getField(config, "resolution"));
        assertEquals(AlivcQualityModeEnum.QM_RESOLUTION_FIRST, ReflectionHelpers.getField(config, "qualityMode"));
        assertEquals("高清", ((TextView) live.findViewById(R.id.live_label)).getText().toString());
        // The URL is fetched after the screen opens, and play needs it, so the test waits for the
        // uri field.
        await(() -> ReflectionHelpers.getField(live, "uri") != null);

        // The first click starts pushing to the fetched URL and shows the live status, and the
        // second click stops the push and restores the idle status.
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
        // With the portal stopped, the URL fetch fails with a toast, and play then refuses with
        // another toast, which leaves the pusher idle with no URL set.
        portal.stop();
        LiveActivity live = live(R.id.btn_quality_liuchang, R.id.btn_prior_liucang).get();
        await(() -> "获取失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));

        live.findViewById(R.id.btn_play).performClick();
        assertEquals("还未连接到地址", ShadowToast.getTextOfLatestToast());
        assertFalse(pusher(live).isPushing());
        assertNull(ReflectionHelpers.getField(pusher(live), "pushUrl"));
    }

    @Test
    public void backWhilePushingAsksThenStops() throws Exception {
        LiveActivity live = live(R.id.btn_quality_liuchang, R.id.btn_prior_liucang).get();
        await(() -> ReflectionHelpers.getField(live, "uri") != null);
        live.findViewById(R.id.btn_play).performClick();

        // While a push is running, back does not finish at once but shows a confirmation dialog.
        // Confirming stops the push, and the screen finishes once the main looper runs.
        live.onBackPressed();
        assertFalse(live.isFinishing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pusher(live).isPushing());
        assertTrue(live.isFinishing());
    }

    @Test
    public void closingTheScreenReleasesThePusher() throws Exception {
        ActivityController<LiveActivity> live = live(R.id.btn_quality_liuchang, R.id.btn_prior_liucang);
        // The pusher is taken before destroy so that the check reads the same instance the screen
        // held.
        AlivcLivePusher pusher = pusher(live.get());
        live.pause().stop().destroy();
        assertTrue(ReflectionHelpers.<Boolean>getField(pusher, "destroyed"));
    }

    @Test
    public void aDeniedMicrophoneEndsTheScreenInsteadOfAskingAgain() {
        // Only the microphone is denied, so building the screen requests permissions. The result
        // is then delivered by hand with request code 1, and the denial ends the screen with a
        // toast instead of a second request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        LiveActivity live = live(R.id.btn_quality_liuchang, R.id.btn_prior_liucang).get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(live).getNextStartedActivity().getAction());
        live.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("未获取到权限", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
    }
}
