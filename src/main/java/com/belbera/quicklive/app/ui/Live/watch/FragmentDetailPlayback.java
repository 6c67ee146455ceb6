/*
 * Playback tab fragment that lists the items of a Vod and plays the one the user picks. The
 * adapter is built in the constructor, and the Vod arrives as an argument read in onCreate.
 * initListView binds the adapter to the playbackList RecyclerView and is safe to call twice;
 * onActivityCreated calls it and then loads the items. The holders share selectedItem and
 * selectedIdx to track which row is highlighted. A click clears the old highlight, calls
 * WatchActivity.play with the item's URI and highlights the new row.
 */
package com.belbera.quicklive.app.ui.Live.watch;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.model.WatchModel.Vod;
import com.belbera.quicklive.app.data.model.WatchModel.VodItem;
import com.belbera.quicklive.app.ui.option.RecyclerAdapter;

import java.util.List;

public class FragmentDetailPlayback extends Fragment {
    private static final String TAG="FragmentDetailPlayback";
    private RecyclerAdapter<VodItem> adapter ;
    private RecyclerView recyclerView;
    private Vod vod;

    /**
     * Shared by every holder: the currently highlighted holder and its adapter position.
     */
    ViewHolder selectedItem = null;
    /**
     * Starts at 0, so the first row is highlighted on first bind without play being called.
     */
    int selectedIdx = 0;

    private WatchActivity parent;

    /**
     * The adapter exists before any view does, so initListView and onActivityCreated can use it
     * whenever the RecyclerView is found.
     */
    public FragmentDetailPlayback(){
        Log.d(TAG,"初始化adapter!");
        this.adapter = new RecyclerAdapter<VodItem>() {
            @Override
            protected ViewHolder<VodItem> onCreateViewHolder(View root) {
                return new FragmentDetailPlayback.ViewHolder(root);
            }

            @Override
            public int getItemViewResId() {
                Log.d(TAG,"获取itemViewResId，我返回的是：R.layout.item_vod_playback");
                return R.layout.item_vod_playback;
            }

            @Override
            public void onClick(View v) {
                Log.d(TAG,"点击了：");
            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        };
    }

    /**
     * parent is set directly here, but onCreate replaces it with the hosting activity.
     */
    public static Fragment newInstance(Vod vod,WatchActivity parent){
        FragmentDetailPlayback fragment = new FragmentDetailPlayback();
        Bundle args = new Bundle();
        args.putSerializable("vod",vod);
        fragment.setArguments(args);
        fragment.setParent(parent);
        return fragment;
    }

    public void setParent(WatchActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate(Bundle savedInstanceState)");
        // The host activity must be a WatchActivity, or this cast throws ClassCastException.
        parent = (WatchActivity) getActivity();
        try {
            Bundle arg=getArguments();
            if(arg!=null){
                this.vod = (Vod) arg.getSerializable("vod");
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
        // The fragment's own layout is not inflated yet at this point, so the list may not be
        // found; onActivityCreated calls initListView again.
        initListView();
    }

    public void initListView(){
        // Once a RecyclerView has been found, later calls return early, so the manager and adapter
        // are set only once.
        if(this.recyclerView!=null){
            Log.d(TAG,"已经初始化过：recyclerView!=null");
            return;
        }
        FragmentActivity activity= getActivity();
        if(activity!=null){
            this.recyclerView=activity.findViewById(R.id.playbackList);
            if(this.recyclerView!=null){
                LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.setAdapter(adapter);
            }else{
                Log.e(TAG,"还没有初始化好！");
            }
        }else{
            Log.e(TAG,"未能找到Activity！不能继续初始化！");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)");
        return inflater.inflate(R.layout.fragment_detail_playback, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG,"onActivityCreated(@Nullable Bundle savedInstanceState)");
        // Retries the lookup, now that the fragment's view is part of the activity, before filling
        // the list.
        initListView();
        if(this.vod!=null){
            List<VodItem> items=this.vod.getItems();
            Log.d(TAG, "准备添加回看列表,一共有：" + items.size() + "个");
            // Replaces the whole list with the Vod's items; a null vod only logs an error.
            this.adapter.replace(items);
        }else{
            Log.e(TAG,"无法添加回看列表：vod为空！！");
        }
    }


    /**
     * 所显示的单个回看条目的具体布局实现
     */
    class ViewHolder extends RecyclerAdapter.ViewHolder<VodItem>{
        ImageView img;
        TextView txt;
        LinearLayout itemBG;

        /**
         * Holds this holder's bound position; -1 until the first bind.
         */
        int currentIdx = -1;

        // 选中条目时取消上一个选中项的高亮并播放
        View.OnClickListener onClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the row already playing returns without replaying. Otherwise the
                // previous row's background is reset to white before the new row plays and is
                // highlighted.
                if(selectedItem!=null){
                    if(selectedIdx == currentIdx){
                        Log.e(TAG,"这个是正在播放的，不用重复播放了！currentIdx="+currentIdx);
                        return;
                    }else {
                        selectedItem.itemBG.setBackgroundColor(Color.WHITE);
                    }
                }
                Log.d(TAG,"尝试播放：title="+ViewHolder.this.data.getTitle()+",uri="+ViewHolder.this.data.getVodURI());
                // Playback is handed to the host activity with the item's vod URI; selection state
                // is updated only after this call.
                parent.play(ViewHolder.this.data.getVodURI());
                selectedItem = ViewHolder.this;
                selectedIdx = currentIdx;
                itemBG.setBackgroundResource(R.drawable.shape_btn_logout);
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            this.img=itemView.findViewById(R.id.img_item_vod);
            this.txt=itemView.findViewById(R.id.tv_times);
            this.itemBG = itemView.findViewById(R.id.itemBG);
        }

        @Override
        protected void onBind(VodItem vodItem,int currentIdx) {
            // A null, empty or slash-prefixed poster path becomes an empty string before it is
            // passed to Glide.
            String url=this.data.getPosterURI();
            if(url==null || url.isEmpty() || url.startsWith("/")){
                url = "";
            }
            // 高亮选中的条目，默认选中第一个
            if(currentIdx == selectedIdx){
                // Binding the selected index makes this holder the selectedItem, so a later click
                // on another row can clear its highlight.
                Log.e(TAG,"这是选中的条目！currentIdx="+currentIdx);
                selectedItem = this;
                itemBG.setBackgroundResource(R.drawable.shape_btn_logout);
            }else {
                itemBG.setBackgroundColor(Color.WHITE);
            }
            // The parameter shadows the field, so this line is what records the position that the
            // click listener compares with selectedIdx.
            this.currentIdx = currentIdx;
            // 设置高度
            if(itemBG!=null){
                // Row height is screen width times 9/32 with integer math; for example, a width of
                // 1080 gives 9720 / 32 = 303 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,parent.getScreenWidth()*9/32);
                Log.e(TAG,"初始化ViewHolder!height="+params.height+"px");
                itemBG.setLayoutParams(params);
            }

            if(img!=null){
                Log.e(TAG,"即将加载："+url);
                Glide.with(FragmentDetailPlayback.this)
                        .load(url)
                        .into(this.img);
                // Both the poster and the row background trigger the same listener, and they are
                // attached only when the poster view exists.
                img.setOnClickListener(this.onClickListener);
                itemBG.setOnClickListener(this.onClickListener);
            }else{
                Log.e(TAG,"图片对象为空！不能加载海报！uri="+url);
            }

            this.txt.setText(this.data.getTitle());
        }
    }
}
