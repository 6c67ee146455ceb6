/*
 * Shows the video-on-demand items of one channel in a grid and opens WatchActivity for the item
 * the user taps. show starts the activity with the channel id as an extra, and onCreate reads it
 * back and asks ApiHelper.visitChannel for the channel's data. The success callback fills the
 * adapter and stores the sponsor name, portrait and title in fields. Each ViewHolder reads those
 * fields when its poster or title is clicked. A failed request closes the screen, and rotation
 * changes the grid between one and two columns.
 */
package com.belbera.quicklive.app.ui.Live.watch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannel;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannelRspModel;
import com.belbera.quicklive.app.data.model.WatchModel.VodItem;
import com.belbera.quicklive.app.net.ApiHelper;
import com.belbera.quicklive.app.net.DataSourceCallback;
import com.belbera.quicklive.app.ui.option.RecyclerAdapter;

public class ChooseWatchActivity extends AppCompatActivity{
    private static final String TAG = "ChooseWatchActivity";

    private RecyclerAdapter<VodItem> adapter;
    /**
     * Extra key that show writes and onCreate reads, so both sides always agree on where the
     * channel id travels.
     */
    private static final String KEY_CID="key_cid";
    /**
     * Set only inside the visitChannel success callback and null until then; every item click
     * passes their current values on to WatchActivity.
     */
    private String sName,sPortrait,title;
    private int cid;


    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_watch);
        // 获取列表的数据
        cid = getIntent().getExtras().getInt(KEY_CID);
        recyclerView=findViewById(R.id.choose_recycler);
        // Starts as a single column; onConfigurationChanged later changes the span count on this
        // same GridLayoutManager.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        // Clicks are wired per holder in ViewHolder.onBind, so the adapter-level onClick does
        // nothing and long clicks return false to leave the event unconsumed.
        adapter=new RecyclerAdapter<VodItem>() {
            @Override
            protected ViewHolder<VodItem> onCreateViewHolder(View root) {
                return new ChooseWatchActivity.ViewHolder(root);
            }

            @Override
            public int getItemViewResId() {
                return R.layout.item_vod;
            }

            @Override
            public void onClick(View v) {

            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        };
        recyclerView.setAdapter(adapter);
        // cid comes from the KEY_CID extra, so the activity expects to be started through show;
        // the request's outcome arrives through the callback below.
        ApiHelper.visitChannel(this.cid, new DataSourceCallback<VisitChannelRspModel>() {
            @Override
            public void dataSucceed(VisitChannelRspModel model) {
                VisitChannel channel=model.getChannel();
                // The list is filled from the response before the channel check, so items show up
                // whether or not a channel was returned.
                ChooseWatchActivity.this.adapter.replace(model.getVod().getItems());
                if (channel==null){
                    channel=new VisitChannel();
                    channel.setTitle(model.getVod().getItems().get(0).getTitle());
                    channel.setSponId(1);
                    channel.setSponName("无名天使");
                    channel.setSponPortrait("");
                }
                sName = channel.getSponName();
                sPortrait = channel.getSponPortrait();
                title = channel.getTitle();
            }

            @Override
            public void dataFailed(String err) {
                // Any failure closes the screen instead of showing an empty grid.
                ChooseWatchActivity.this.finish();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        GridLayoutManager layoutManager=(GridLayoutManager) this.recyclerView.getLayoutManager();
        // Landscape gives 2 columns and every other orientation gives 1, so rotating back to
        // portrait restores the single column.
        int cols=1;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                cols=2;
                break;
        }
        // getLayoutManager can return null, so the span is changed only when a manager is present.
        if(layoutManager!=null){
            layoutManager.setSpanCount(cols);
        }
    }

    /**
     * Entry point for opening this screen; it puts cid under KEY_CID, which onCreate relies on.
     */
    public static void show(Context context,int cid) {
        Intent starter = new Intent(context,ChooseWatchActivity.class);
        starter.putExtra(KEY_CID, cid);
        context.startActivity(starter);
    }

    /**
     * 所显示的单个点播条目的具体布局实现
     */
    class ViewHolder extends RecyclerAdapter.ViewHolder<VodItem>{
        TextView txt;
        ImageView img;

        /**
         * Looks up the poster image and title text once, when the holder is created, so onBind
         * only fills them in.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.txt=itemView.findViewById(R.id.txt_item_vod);
            this.img=itemView.findViewById(R.id.img_item_vod);
        }

        @Override
        protected void onBind(VodItem vodItem,int i) {
            // Reads poster and title from the base holder's data rather than from the vodItem
            // parameter.
            Glide.with(ChooseWatchActivity.this)
                    .load(this.data.getPosterURI())
                    .into(this.img);
            this.txt.setText(this.data.getTitle());
            // The title and the poster both open WatchActivity with this item's vod URI, the
            // stored sponsor portrait, name and channel title, and -1 as the last argument.
            this.txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WatchActivity.show(ChooseWatchActivity.this,data.getVodURI(),
                            ChooseWatchActivity.this.sPortrait, ChooseWatchActivity.this.sName,
                            ChooseWatchActivity.this.title,-1);
                }
            });
            this.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WatchActivity.show(ChooseWatchActivity.this,data.getVodURI(),
                            ChooseWatchActivity.this.sPortrait, ChooseWatchActivity.this.sName,
                            ChooseWatchActivity.this.title,-1);
                }
            });
        }
    }

}
