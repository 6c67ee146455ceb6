/*
 * Related tab fragment that lists ContentItem entries and opens WatchActivity for the one the user
 * taps. The constructor creates an empty items list and an adapter using the gallery item layout.
 * newInstance and onCreate pass a VisitChannel through the "channel" argument. onActivityCreated
 * finds the RecyclerView, sets a vertical linear layout and this adapter on it, and loads items.
 * Each holder picks a poster URL with a fallback and opens WatchActivity by content id when the
 * poster is clicked.
 */
package com.belbera.quicklive.app.ui.Live.watch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.model.GalleryModel.ContentItem;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannel;
import com.belbera.quicklive.app.ui.option.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：相关页
 * 数据未实现
 */
public class FragmentDetailRelate extends Fragment {
    private static final String TAG="FragmentDetailRelate";
    private RecyclerAdapter<ContentItem> adapter;

    private VisitChannel channel;
    /**
     * Created as an empty list in the constructor; onActivityCreated passes whatever it holds to
     * the adapter.
     */
    private List<ContentItem> items;

    public FragmentDetailRelate(){
        items = new ArrayList<>();
        // Clicks are handled per holder on the poster, so the adapter-level onClick is empty and
        // long clicks return false.
        this.adapter = new RecyclerAdapter<ContentItem>() {
            @Override
            protected ViewHolder<ContentItem> onCreateViewHolder(View root) {
                return new FragmentDetailRelate.ViewHolder(root);
            }

            @Override
            public int getItemViewResId() {
                return R.layout.item_gallery;
            }

            @Override
            public void onClick(View v) {

            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        };
    }

    public static Fragment newInstance(VisitChannel channel) {
        FragmentDetailRelate fragment = new FragmentDetailRelate();
        Bundle args = new Bundle();
        args.putSerializable("channel",channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle arg=getArguments();
            if(arg!=null){
                // A failed read or cast is printed and leaves channel null; nothing below depends
                // on it.
                this.channel = (VisitChannel) arg.getSerializable("channel");
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG,"on create view ");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail_relate, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity=getActivity();
        if(activity!=null){
            // Looks up the RecyclerView with id playbackList through the activity's view
            // hierarchy, then attaches a linear layout manager and this adapter.
            RecyclerView recyclerView=activity.findViewById(R.id.playbackList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            if(items!=null){
                Log.d(TAG, "准备添加相关列表,一共有：" + items.size() + "个");
                // items is never null here because the constructor creates it, so this branch runs
                // even when the list is empty.
                adapter.replace(items);
            }else{
                Log.e(TAG, "无法添加相关列表：items是空！");
            }
            Log.d(TAG,"相关列表处理完毕");
        }else{
            Log.e(TAG,"未能找到Activity！不能继续初始化！");
        }
    }

    /**
     * 所显示的单个相关条目的具体布局实现
     */
    public class ViewHolder extends RecyclerAdapter.ViewHolder<ContentItem>{
        ImageView img;
        TextView txt;

        public ViewHolder(View itemView) {
            super(itemView);
            this.img=itemView.findViewById(R.id.img_item_gallery);
            this.txt=itemView.findViewById(R.id.txt_item_gallery);
        }

        @Override
        protected void onBind(ContentItem item,int index) {
            // Prefers the regular poster and falls back to the carousel poster; for example, an
            // empty poster with a carousel poster of "a.jpg" loads "a.jpg".
            String url=this.data.getPoster();
            if(url==null || url.isEmpty()){
                url=this.data.getCarouselPoster();
            }
            // A missing URL or one starting with "/" becomes an empty string before it reaches
            // Glide.
            if(url==null || url.isEmpty() || url.startsWith("/")){
                url = "";
            }
            Log.d(TAG,"即将加载："+url);
            Glide.with(FragmentDetailRelate.this)
                    .load(url)
                    .into(this.img);
            this.txt.setText(this.data.getTitle());
            this.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens WatchActivity with null URI, portrait and sponsor name, passing only
                    // the title and the item's content id.
                    WatchActivity.show(FragmentDetailRelate.this.getContext(),
                            null,null,null,
                            data.getTitle(),
                            data.getContentId());
                }
            });
        }
    }
}
