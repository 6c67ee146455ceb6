/*
 * Runs a live-stream push screen that starts from extras written by show: a channel id, a quality
 * button id and a priority button id. onCreate builds the push config from those ids, asks
 * ApiHelper for the push URL asynchronously and creates the pusher, and the surface callback then
 * starts the camera preview. The URL arrives later in dataSucceed and is stored in uri, and the
 * play button refuses to start pushing until then. onResume requests camera and microphone
 * permission and recreates the activity once both are granted, and onDestroy stops any push before
 * releasing the pusher.
 */
package com.belbera.quicklive.app.ui.Live;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.model.OptionModel.PubUriRspModel;
import com.belbera.quicklive.app.net.ApiHelper;
import com.belbera.quicklive.app.net.DataSourceCallback;

import java.util.HashMap;
import java.util.Map;

public class LiveActivity extends AppCompatActivity implements DataSourceCallback<PubUriRspModel>, View.OnClickListener {

    /**
     * Extra keys shared by show (writer) and onCreate (reader); the stored strings differ from the
     * constant names, so always go through the constants.
     */
    private final static String KEY_CID = "KEY_CID";
    private final static String KEY_QUALITY = "KEY_RESO";
    private final static String KEY_PRIORI = "KEY_MOD";

    private AlivcLivePushConfig mAlivcLivePushConfig; //直播推流配置

    private AlivcLivePusher mAlivcLivePusher; //直播推流

    private FrameLayout titleBar; //标题栏

    private Button beautySelect; //当前选中的美颜按钮

    private ImageView imgSwitch, imgStart;

    private TextView label, liveStatus; //直播标签（流畅、标清等）、直播状态

    private String uri; //推流地址

    private SurfaceView mPreviewView; //预览画面

    /**
     * Keys are quality button resource ids, filled by initMap; onCreate looks up the quality extra
     * here.
     */
    private Map<Integer, AlivcResolutionEnum> resolutions = new HashMap<>(); //直播分辨率

    private Map<Integer, String> labels = new HashMap<>(); //直播质量标签

    /**
     * Beauty panel toggle: 0 means the panel is hidden, 1 means it is shown; flipped on each tap
     * of the beauty icon.
     */
    private int beautySwitch = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        // Provisional value; the priority extra read below overwrites it.
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_FLUENCY_FIRST);
        mAlivcLivePushConfig.setAutoFocus(true);//设置自动聚焦
        mPreviewView = findViewById(R.id.surfaceView);
        // The callback can reach startPreview only after mAlivcLivePusher is assigned further
        // down, hence the null check inside surfaceCreated.
        mPreviewView.getHolder().addCallback(mCallback);
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);

        // init must run before the label lookup below because it assigns label, and initMap must
        // run before both map lookups.
        init();
        initMap();

        int cid = getIntent().getExtras().getInt(KEY_CID);
        int quality = getIntent().getExtras().getInt(KEY_QUALITY);

        // quality must be one of the four button ids registered in initMap for both the resolution
        // and the label to be found.
        mAlivcLivePushConfig.setResolution(resolutions.get(quality));
        label.setText(labels.get(quality));

        int prior = getIntent().getExtras().getInt(KEY_PRIORI);

        // For example, prior equal to R.id.btn_prior_liucang selects fluency first; any other id,
        // or 0 when the extra is absent because getInt defaults to 0, selects resolution first.
        mAlivcLivePushConfig.setQualityMode(prior == R.id.btn_prior_liucang ?
                AlivcQualityModeEnum.QM_FLUENCY_FIRST : AlivcQualityModeEnum.QM_RESOLUTION_FIRST);

        // Asynchronous: the result comes back through dataSucceed or dataFailed on this activity.
        ApiHelper.getPubURI(cid, this);

        mAlivcLivePusher = new AlivcLivePusher();
        // If init throws, the exception is only printed and the pusher object stays assigned, so
        // later calls still go to it.
        try {
            mAlivcLivePusher.init(getApplicationContext(), mAlivcLivePushConfig);
            mAlivcLivePusher.setLivePushNetworkListener(mPushNetworkListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void initMap() {
        resolutions.put(R.id.btn_quality_liuchang, AlivcResolutionEnum.RESOLUTION_360P); // 设置推流为流畅模式360P
        resolutions.put(R.id.btn_quality_biaoqing, AlivcResolutionEnum.RESOLUTION_480P); // 设置推流的分辨率为标准模式480P
        resolutions.put(R.id.btn_quality_gaoqing, AlivcResolutionEnum.RESOLUTION_540P); // 设置推流的分辨率为高清540P
        resolutions.put(R.id.btn_quality_chaoqing, AlivcResolutionEnum.RESOLUTION_720P); // 设置推流的分辨率为超清720P

        labels.put(R.id.btn_quality_liuchang, "流畅");
        labels.put(R.id.btn_quality_biaoqing, "标清");
        labels.put(R.id.btn_quality_gaoqing, "高清");
        labels.put(R.id.btn_quality_chaoqing, "超清");
    }

    private void init() {

        imgSwitch = findViewById(R.id.img_live_switch);
        imgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlivcLivePusher.switchCamera();
            }
        });

        imgStart = findViewById(R.id.btn_play);
        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pusher's own isPushing state decides the direction of the toggle, so no
                // separate flag has to stay in sync with it.
                if (mAlivcLivePusher.isPushing()) {
                    mAlivcLivePusher.stopPush();
                    Toast.makeText(LiveActivity.this, "停止直播", Toast.LENGTH_SHORT).show();
                    liveStatus.setText("状态：未直播");
                    liveStatus.setTextColor(Color.WHITE);
                    imgStart.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
                } else {
                    // uri stays null until dataSucceed has run, so a tap made before the request
                    // finishes only shows a toast.
                    if (uri == null) {
                        Toast.makeText(LiveActivity.this, "还未连接到地址", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mAlivcLivePusher.startPush(uri);
                        liveStatus.setText("状态：直播中");
                        liveStatus.setTextColor(Color.YELLOW);
                        Toast.makeText(LiveActivity.this, "开始直播", Toast.LENGTH_SHORT).show();
                        imgStart.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop));
                    }
                }
            }
        });

        ImageView imgBack = findViewById(R.id.img_live_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView beautyButton = findViewById(R.id.img_live_beauty);
        final ImageView triangle = findViewById(R.id.img_triangle);
        final LinearLayout layout = findViewById(R.id.beauty_layout);
        beautyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Decides on the old value, then flips it: from 0 the panel is shown and the value
                // becomes 1, and the next tap hides it and returns to 0.
                if (beautySwitch == 0) {
                    triangle.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                } else {
                    triangle.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                }
                beautySwitch = 1 - beautySwitch;
            }
        });

        label = findViewById(R.id.live_label);
        liveStatus = findViewById(R.id.txt_status_live);
        final Button beautyClose = findViewById(R.id.beauty_close);
        final Button beautyOne = findViewById(R.id.beauty_one);
        final Button beautyTwo = findViewById(R.id.beauty_two);
        final Button beautyThree = findViewById(R.id.beauty_three);
        final Button beautyFour = findViewById(R.id.beauty_four);

        // Starts at the close button so that the first onClick always has a previous selection to
        // restyle.
        beautySelect = beautyClose;

        // All five beauty buttons share the activity's onClick, which moves the highlight.
        beautyFour.setOnClickListener(this);
        beautyThree.setOnClickListener(this);
        beautyTwo.setOnClickListener(this);
        beautyOne.setOnClickListener(this);
        beautyClose.setOnClickListener(this);

        titleBar = findViewById(R.id.live_title_bar);

        // Tapping the preview hides or shows the title bar.
        mPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOrShowTitleBar();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both permissions are requested together whenever either is missing; request code 1 is
        // the one matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // The length check guards both index reads; an empty or one-element result goes to the
            // else branch. recreate reruns onCreate now that the camera and microphone can be
            // opened.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                recreate();
            } else {
                Toast.makeText(this, "未获取到权限", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Preview starts only when the surface exists; both exception types are caught and dropped, so
     * a failed start leaves the screen without preview and no message.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (null != mAlivcLivePusher) {
                try {
                    mAlivcLivePusher.startPreview(mPreviewView);
                } catch (IllegalArgumentException e) {
                    e.toString();
                } catch (IllegalStateException e) {
                    e.toString();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Of these callbacks, only poor network and connection failure give the user feedback, as
     * short toasts.
     */
    AlivcLivePushNetworkListener mPushNetworkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            Toast.makeText(LiveActivity.this, "网络状态差", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {

        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            Toast.makeText(LiveActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {

        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            // Returns null to the pusher for this callback.
            return null;
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {

        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {

        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {

        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {

        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {

        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {

        }
    };

    private void hideOrShowTitleBar() {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While pushing, back only opens a confirmation dialog; it has just a positive button, so
        // dismissing the dialog keeps the activity and the push running.
        if (mAlivcLivePusher != null && mAlivcLivePusher.isPushing()) {
            AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
            normalDia.setMessage("还在直播中，确定退出吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stops the push before finish so the stream ends before the activity is torn
                    // down.
                    mAlivcLivePusher.stopPush();
                    finish();
                }
            });
            normalDia.create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Push is stopped first, then destroy releases the pusher itself; the pusher is not used
        // after this point.
        if (mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
        mAlivcLivePusher.destroy();
    }

    /**
     * Entry point for this screen; prior and quality are button resource ids, which onCreate
     * compares with R.id.btn_prior_liucang and looks up in the maps from initMap.
     */
    public static void show(Context context, Integer cid, int prior, int quality) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(KEY_CID, cid);
        intent.putExtra(KEY_PRIORI, prior);
        intent.putExtra(KEY_QUALITY, quality);
        context.startActivity(intent);
    }

    @Override
    public void dataSucceed(PubUriRspModel model) {
        // Storing the RTMP address is what lets the play button start pushing.
        uri = model.getRtmpURI();
    }

    @Override
    public void dataFailed(String info) {
    }

    /**
     * Restyles the previous selection with the blue text and shape background, then gives the
     * tapped button white text on a blue fill. Tapping the already selected button restyles and
     * re-highlights the same button, so it stays highlighted.
     */
    @Override
    public void onClick(View v) {

        beautySelect.setTextColor(Color.parseColor("#1E90FF"));
        beautySelect.setBackgroundResource(R.drawable.shape_beauty);

        // Only the five beauty Buttons register this listener, which is why v can be cast to
        // Button.
        beautySelect = (Button) v;

        beautySelect.setTextColor(Color.WHITE);
        beautySelect.setBackgroundColor(Color.parseColor("#1E90FF"));
    }
}
