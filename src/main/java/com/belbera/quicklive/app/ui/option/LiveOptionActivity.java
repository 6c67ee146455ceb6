/*
 * Lets the user pick a channel, a picture quality and a priority, then starts LiveActivity with
 * the choices. The channel list is requested through ApiHelper.queryChannel with the account's
 * phone and token while a progress dialog is shown, and dataSucceed loads it into the RecyclerView
 * adapter. Channel rows share the activity fields checkHolder and checkData, so one row is
 * highlighted at a time. The quality and priority buttons each keep a single selection in
 * qualityCheck and prioriCheck, and the finish button starts LiveActivity only when all three
 * choices are set.
 */
package com.belbera.quicklive.app.ui.option;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.Utils.Progress;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.data.model.OptionModel.ChannelModel;
import com.belbera.quicklive.app.net.ApiHelper;
import com.belbera.quicklive.app.net.DataSourceCallback;
import com.belbera.quicklive.app.ui.Live.LiveActivity;

import java.util.List;

public class LiveOptionActivity extends AppCompatActivity implements View.OnClickListener, DataSourceCallback<List<ChannelModel>> {
    private static final String TAG = "LiveOptionActivity";
    /**
     * The currently highlighted quality and priority buttons; null until the user taps one.
     */
    private Button qualityCheck, prioriCheck;
    private View moreMenu;

    private RecyclerAdapter adapter;
    /**
     * The holder showing the selected channel and that channel's data; onBind moves the holder
     * reference because rows are recycled.
     */
    private ViewHolder checkHolder;
    private ChannelModel checkData;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_option);
        init();
    }


    private void init() {
        Progress.showProgressDialog(this, "加载可用频道列表", "频道列表正在加载中，请稍后.......");

        // dataSucceed fills the adapter assigned below; dataFailed only closes the progress
        // dialog.
        ApiHelper.queryChannel(Account.getPhone(), Account.getToken(), this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Each row uses item_channel as both its layout and its view type. Selection is handled
        // inside the holders, so the adapter's own click handlers do nothing.
        recyclerView.setAdapter(adapter = new RecyclerAdapter<ChannelModel>() {
            @Override
            protected RecyclerAdapter.ViewHolder<ChannelModel> onCreateViewHolder(View root) {
                return new LiveOptionActivity.ViewHolder(root);
            }

            @Override
            public int getItemViewResId() {
                return R.layout.item_channel;
            }

            @Override
            public void onClick(View v) {

            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        initWidget();
    }

    private void initWidget() {

        Button qualityLowE = findViewById(R.id.btn_quality_liuchang);
        Button qualityLow = findViewById(R.id.btn_quality_biaoqing);
        Button qualityNormal = findViewById(R.id.btn_quality_gaoqing);
        Button qualityHighE = findViewById(R.id.btn_quality_chaoqing);
        Button prioriE = findViewById(R.id.btn_prior_liucang);
        Button prioriL = findViewById(R.id.btn_prior_qingxi);
        Button finish = findViewById(R.id.btn_quality_finish);
        moreMenu = findViewById(R.id.moreMenu);
        qualityLowE.setOnClickListener(this);
        qualityLow.setOnClickListener(this);
        qualityNormal.setOnClickListener(this);
        qualityHighE.setOnClickListener(this);
        prioriL.setOnClickListener(this);
        prioriE.setOnClickListener(this);
        finish.setOnClickListener(this);
        // moreMenu may be absent from the layout; when present, tapping it closes the screen.
        if (moreMenu != null) {
            moreMenu.setOnClickListener(this);
        }
    }


    public static void show(Context context) {
        Intent intent = new Intent(context, LiveOptionActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Any id without its own case falls into the quality branch through default, where it is
        // styled and stored as the quality choice.
        switch (v.getId()) {
            case R.id.btn_quality_liuchang://流畅
            case R.id.btn_quality_biaoqing://标清
            case R.id.btn_quality_gaoqing://高清
            case R.id.btn_quality_chaoqing://超清
            default:
                // The previous button returns to white text on the normal background, and the
                // tapped one gets a white background with blue text; the priority branch below
                // follows the same pattern.
                if(qualityCheck != null){
                    qualityCheck.setTextColor(Color.WHITE);
                    qualityCheck.setBackgroundResource(R.drawable.shape_btn_logout);
                }
                v.setBackgroundColor(Color.WHITE);
                ((Button)v).setTextColor(Color.parseColor("#1E90FF"));
                qualityCheck = (Button)v;
                break;
            case R.id.btn_prior_liucang://画面流畅优先
            case R.id.btn_prior_qingxi://画质清晰优先
                if(prioriCheck != null){
                    prioriCheck.setTextColor(Color.WHITE);
                    prioriCheck.setBackgroundResource(R.drawable.shape_btn_logout);
                }
                v.setBackgroundColor(Color.WHITE);
                ((Button)v).setTextColor(Color.parseColor("#1E90FF"));
                prioriCheck = (Button)v;
                break;
            case R.id.btn_quality_finish:
                if(checkData != null && prioriCheck != null && qualityCheck != null){
                    // The resource ids of the chosen buttons are passed as the priority and
                    // quality values, together with the channel id of the selected row.
                    LiveActivity.show(this,checkData.getChannelId(),prioriCheck.getId(),qualityCheck.getId());
                }else{
                    Toast.makeText(this,"请完成选项设置",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.moreMenu:
                finish();
                break;
        }
    }


    @Override
    public void dataSucceed(List<ChannelModel> data) {
        Progress.hideProgressDialog();
        // The adapter's list is replaced with the channels and the whole list is redrawn; a null
        // or empty reply gives an empty list.
        adapter.replace(data);

    }

    @Override
    public void dataFailed(String reason) {
        Progress.hideProgressDialog();
    }
    class ViewHolder extends RecyclerAdapter.ViewHolder<ChannelModel> {

        TextView txt;
        ImageView img;
        int selectedItemIdx=-1;
        LinearLayout channelBg;

        public ViewHolder(View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt_item_channel);
            img = itemView.findViewById(R.id.img_item_channel);
            channelBg = itemView.findViewById(R.id.channel_bg);

            // Only the text view responds to taps. The old holder's styling is cleared before this
            // one is marked, and checkData takes the item currently bound to this holder, which
            // the finish button needs.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkHolder != null){
                        Log.d(TAG,"以前选中过，恢复原来的颜色");
                        checkHolder.img.setVisibility(View.INVISIBLE);
                        checkHolder.txt.setTextColor(Color.BLACK);
                        checkHolder.channelBg.setBackgroundColor(Color.WHITE);
                    }
                    img.setVisibility(View.VISIBLE);
                    checkHolder = ViewHolder.this;
                    checkData = data;
                    checkHolder.txt.setTextColor(Color.WHITE);
                    checkHolder.channelBg.setBackgroundResource(R.drawable.shape_btn_logout);
                    Log.d(TAG,"设置选中");
                }
            });
        }

        @Override
        protected void onBind(ChannelModel data, int pos) {
            txt.setText(data.getTitle());
            Log.d(TAG,"绑定数据："+data.getTitle());
            // 行会被复用：按数据恢复选中状态
            boolean checked = data == checkData;
            if(checked){
                checkHolder = this;
                channelBg.setBackgroundResource(R.drawable.shape_btn_logout);
            }else{
                channelBg.setBackgroundColor(Color.WHITE);
            }
            img.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            txt.setTextColor(checked ? Color.WHITE : Color.BLACK);
            // pos is the base holder's field and holds the adapter position of the bound item.
            this.pos = pos;
        }
    }

}
