/*
 * Plays a channel's live stream or a recorded item in a full-screen window with no title bar. The
 * owner's name, portrait and title are shown below the player, and a tab strip switches the pages
 * of a ViewPager. The static show method packs the address, names and channel id into Intent
 * extras, and onCreate reads them back. When no address arrives but the id is above zero, onCreate
 * first asks ApiHelper.visitChannel for the channel, fills the fields from the reply and only then
 * calls initView; otherwise initView runs at once. Pausing releases every player, and the back key
 * is offered to the player first.
 */
package com.belbera.quicklive.app.ui.Live.watch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.Utils.MyCircleImageView;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannel;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannelRspModel;
import com.belbera.quicklive.app.net.ApiHelper;
import com.belbera.quicklive.app.net.DataSourceCallback;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class WatchActivity extends AppCompatActivity {
    private static final String TAG = "WatchActivity";

    /**
     * screenState starts in portrait and is changed only by convertToLandScreen and
     * convertToPortScreen.
     */
    private final int LAND_SCREEN = 1;
    private final int PORT_SCREEN = 0;
    private int screenState = PORT_SCREEN;
    /**
     * onCreate overwrites this with the extra, which Bundle.getInt reads as 0 when it is absent,
     * so a network lookup happens only for ids above zero.
     */
    private  int cid = -1;
    private TabLayout tabLayout;
    private FrameLayout frameLayout;
    /**
     * These keys are shared by show, which writes the extras, and onCreate, which reads them; both
     * sides must use the same names.
     */
    private static final String KEY_VODURI = "key_voduri";
    private static final String KEY_SNAME = "key_name";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SPORTRAIT = "key_sportrait";
    private static final String KEY_CID = "key_cid";

    private String sName;
    private String title;
    private String sPortrait;
    private String vodUri;
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager = null;
    JzvdStd videoView;
    /**
     * resetPlayerSize fills this and getScreenWidth reads it, so the width reads as 0 until the
     * first resize.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * This is set only by the visitChannel success callback. It stays null when the screen was
     * opened with an address, which skips the poster in play and the tab pages in initView.
     */
    private  VisitChannelRspModel visitChannelRspModel = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setContentView, or the framework rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //以上两行用来隐藏标题栏和状态栏。

        setContentView(R.layout.activity_watch);

        // show always writes all five extras, but a caller may pass null for the strings, as the
        // gallery does.
        sName = getIntent().getExtras().getString(KEY_SNAME);
        vodUri = getIntent().getExtras().getString(KEY_VODURI);
        title = getIntent().getExtras().getString(KEY_TITLE);
        sPortrait = getIntent().getExtras().getString(KEY_SPORTRAIT);
        cid  = getIntent().getExtras().getInt(KEY_CID);
        frameLayout = findViewById(R.id.frame_status);
        frameLayout.setVisibility(View.GONE);

        // A null address with a real channel id means the caller passed only the id, so the
        // channel must be fetched before any view is built.
        if(vodUri == null && cid > 0){

            Log.d(TAG , "需要重新初始化！");
            ApiHelper.visitChannel(cid, new DataSourceCallback<VisitChannelRspModel>() {
                @Override
                public void dataSucceed(VisitChannelRspModel obj) {
                    // The reply can arrive after the user has left; building views on a finishing
                    // or destroyed activity is skipped.
                    if(isFinishing() || isDestroyed()){
                        Log.d(TAG ,"已经退出，不再初始化！");
                        return;
                    }
                    visitChannelRspModel = obj;
                    VisitChannel visitChannel = obj.getChannel();
                    sName = visitChannel.getSponName();
                    title = visitChannel.getTitle();
                    sPortrait = visitChannel.getSponPortrait();
                    // With no status in the reply, vodUri stays null and the fallback below is
                    // tried.
                    if(obj.getStatus() != null){
                        vodUri = obj.getStatus().getHlsURI();
                    }else{
                        Log.d(TAG ,"返回的status是空的！");
                    }

                    // With no live HLS address, playback falls back to the first recorded item.
                    // Any failure along that chain (no vod, an empty item list) is caught and
                    // leaves vodUri as it was, which play then ignores.
                    if(vodUri == null || vodUri.isEmpty()){

                        Log.d(TAG, "无法进行播放！可能是点播！从第一个点播内容开始播放！");
                        try{
                            vodUri = obj.getVod().getItems().get(0).getVodURI();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    initView();
                }

                @Override
                public void dataFailed(String msg) {
                    // Without channel data there is nothing to show, so the screen closes.
                    Log.e(TAG, "无法初始化数据，只能退出：" + msg);
                    finish();
                }
            });

        }else{
            Log.d(TAG , "可以尝试播放了！");
            initView();
        }

    }


    public void play(String videoUrl){
        if(videoUrl == null || videoUrl.isEmpty()){
            return;
        }
        if(videoUrl.startsWith("//")) {
            if (Account.getServerAddr().startsWith("https://")) {
                videoUrl = "https:" + videoUrl;
            } else {
                videoUrl = "http:" + videoUrl;
            }
        }

        Log.d(TAG, "准备尝试播放："+ videoUrl);
        // The poster comes only from a fetched channel; a screen opened with an address shows no
        // poster.
        if (visitChannelRspModel != null) {
            Glide.with(this).load(visitChannelRspModel.getChannel().getPoster()).into(videoView.posterImageView);
        }
        // The source must be set before preloading starts, and playback begins only after that
        // preload.
        videoView.setUp(videoUrl,  title);
        videoView.startPreloading();
        videoView.startVideoAfterPreloading();
    }


    /**
     * The height is derived from the width at 16:9 in integer arithmetic: a 1080-pixel-wide screen
     * gives 1080*9/16 = 607. The width is only logged, because the layout uses MATCH_PARENT. This
     * also refreshes displayMetrics for getScreenWidth.
     */
    private void resetPlayerSize(){

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width =  displayMetrics.widthPixels;
        int height = displayMetrics.widthPixels * 9/16;

        Log.d(TAG, "重新设置视频大小：width x height=" + width + " x " + height);
        FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , height);
        videoView.setLayoutParams(params);

    }
    /**
     * This reads vodUri, sName, title and sPortrait once, so it must run after they are final.
     * Each path through onCreate calls it at most once.
     */
    private void initView() {

        viewPager = findViewById(R.id.viewpagerDetail);
        videoView = findViewById(R.id.my_video_view);


        // Sizing comes before play, so the player is set up inside its 16:9 area.
        resetPlayerSize();
        play( vodUri);
        TextView titleView = findViewById(R.id.txt_watch_title);
        TextView ownerNameView = findViewById(R.id.owner_watch_name);
        MyCircleImageView imgView = findViewById(R.id.portrait_watch);
        ownerNameView.setText(sName);
        titleView.setText(title);
        Glide.with(this).load(sPortrait).into(imgView);


        tabLayout = findViewById(R.id.watch_tablayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG , "换了标签了！当前激活的是：" + tab.getText());
                // The tab position is used directly as the pager index, so the tabs must be in the
                // same order as the fragments added below (intro, then playback).
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        // Pages exist only after a channel fetch; a screen opened with an address leaves the pager
        // with no adapter.
        if(visitChannelRspModel != null && viewPager != null){
            VisitChannel visitChannel = visitChannelRspModel.getChannel();
            fragments.add(FragmentDetailIntro.newInstance(visitChannel));
            fragments.add(FragmentDetailPlayback.newInstance(visitChannelRspModel.getVod(), this));
            viewPager.setAdapter(new DetailViewPagerAdapter(getSupportFragmentManager() , fragments));

        }
    }

    /**
     * Pass cid as 0 or less together with an address to skip the lookup; pass a null address and a
     * positive cid to make onCreate fetch everything.
     */
    public static void show( Context context,   String vodUri, String sPortrait, String sName, String title, int cid) {


        Intent intent = new Intent(context, WatchActivity.class);
        intent.putExtra(KEY_VODURI, vodUri);
        intent.putExtra(KEY_SNAME, sName);
        intent.putExtra(KEY_SPORTRAIT, sPortrait);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CID, cid);
        context.startActivity(intent);
    }

    private void convertToLandScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Display display = ((WindowManager) (this.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point point = new Point();
        // On API 17 and later getRealSize includes the area under the system bars, so the player
        // can cover the whole panel; older versions use getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }

        int videoHeight=point.y;
        int videoWidth=point.x;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.height = videoHeight;
        layoutParams.width = videoWidth;
        layoutParams.setMargins(0,0,0,0);
        videoView.setLayoutParams(layoutParams);
        screenState = LAND_SCREEN;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG , "onConfigurationChanged");
        resetPlayerSize();
    }

    /**
     * 竖屏处理
     */
    private void convertToPortScreen() {
        //设置为非全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置Video为竖屏所需要的宽高。
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,640);
        videoView.setLayoutParams(params);
        screenState = PORT_SCREEN;
    }

    public int getScreenWidth(){
        return this.displayMetrics.widthPixels;
    }

        @Override
    public void onBackPressed() {
        // 播放器先处理返回键，已处理则不再继续

        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Every Jzvd player is released whenever the screen leaves the foreground, so playback
        // does not carry on in the background.
        Jzvd.releaseAllVideos();
    }
}
