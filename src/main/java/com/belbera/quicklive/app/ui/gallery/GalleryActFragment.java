/*
 * Shows content items as a grid of posters with titles, two columns in portrait and four in
 * landscape, and opens WatchActivity for an item's id when its poster is tapped. The adapter is
 * built in the constructor, so a list can be handed over through newInstance before any view
 * exists. onActivityCreated finds the RecyclerView through the host activity, attaches the grid
 * and adapter, and loads the held list. setup and add later replace or merge the list and rely on
 * that RecyclerView being set first.
 */
package com.belbera.quicklive.app.ui.gallery;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.model.GalleryModel.ContentItem;
import com.belbera.quicklive.app.ui.Live.watch.WatchActivity;
import com.belbera.quicklive.app.ui.option.RecyclerAdapter;

import java.util.List;

public class GalleryActFragment extends Fragment {

    private static final String TAG="GalleryActFragment";
    private RecyclerView recyclerView;

    private static final String ARG_PARAM2 = "param2";

    private String mParam1;


    private RecyclerAdapter<ContentItem> adapter;
     /**
      * add inserts into this list directly, so a list given through newInstance or setup is
      * changed in place.
      */
     private List<ContentItem> items;

    public GalleryActFragment() {
        adapter = new RecyclerAdapter<ContentItem>() {

            @Override
            protected ViewHolder<ContentItem> onCreateViewHolder(View root) {
                 return new GalleryActFragment.ViewHolder(root);
            }

            @Override
            public int getItemViewResId() {
                return  R.layout.item_gallery;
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


    /**
     * The list is kept on the field rather than in the arguments, and onActivityCreated later
     * passes it to the adapter.
     */
    public static GalleryActFragment newInstance(List<ContentItem>  items) {
        GalleryActFragment fragment = new GalleryActFragment();
        fragment.items = items;
        return fragment;
    }

    /**
     * This needs recyclerView, which is set in onActivityCreated; calling it earlier fails on the
     * null field.
     */
    public void setup(List<ContentItem>  items){

        Log.d(TAG, "重新初始化数据，新的记录数是：" + (items != null? items.size(): null));
        this.items = items;
        if(recyclerView.getChildCount() > 0){
            recyclerView.removeAllViews();
        }

        adapter.replace(items);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //加载布局
        Log.d("GAFragment== ", "on create view ");
        return inflater.inflate(R.layout.fragment_gallery_act, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The column count follows the current orientation; onConfigurationChanged keeps it in
        // step afterwards.
        int spanCount =2;
        if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){
            spanCount = 4;
        }
        Log.d(TAG, "spanCount=4");
        recyclerView = getActivity().findViewById(R.id.gallery_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // 更新数据
        adapter.replace(items);
        Log.d("GAFragment== ", "on activity created ");
    }

    /**
     * New items go to the front, and any whose content id is already held is skipped. With held
     * ids [5, 6] and incoming [7, 5, 8], 7 and then 8 are each inserted at index 0, giving [8, 7,
     * 5, 6]. The check runs against the growing list, so an id repeated inside vodItems is also
     * added once.
     */
    public void add(List<ContentItem> vodItems){

        if(this.items != null && this.items.size() > 0){
            for(ContentItem vodItem: vodItems){
                boolean isContained = false;
                for(ContentItem old : this.items){
                    if(old.getContentId() == vodItem.getContentId()){
                        isContained = true;
                        break;
                    }
                }
                if(!isContained){
                    this.items.add(0, vodItem);
                }
            }
        }else{
            // When nothing is held yet, the incoming list is adopted as is, without removing
            // duplicates.
            this.items = vodItems;
        }



        setup(this.items);
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder<ContentItem>{

         ImageView img;
         TextView txt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
             img = itemView.findViewById(R.id.img_item_gallery);
             txt = itemView.findViewById(R.id.txt_item_gallery);

        }


        @Override
        protected void onBind(ContentItem data, int position) {

            // The carousel poster is the fallback. A missing value, or one starting with "/",
            // becomes an empty string instead of being loaded.
            String posterURI =this.data.getPoster();
            if(posterURI == null || posterURI.isEmpty()){
                posterURI =this.data.getCarouselPoster();
            }

            if(posterURI == null || posterURI.isEmpty() || posterURI.startsWith("/")){
                posterURI = "";
            }
            Log.d(TAG, "即将加载：" + posterURI);
            Glide.with(getActivity()).load(posterURI).into(img);

            txt.setText(this.data.getTitle());


            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the title and id are passed, so WatchActivity fetches the channel
                    // itself when the id is above zero.
                    WatchActivity.show(getContext(),  null, null, null, ViewHolder.this.data.getTitle(), ViewHolder.this.data.getContentId() );
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG , "onConfigurationChanged");
        // This assumes onActivityCreated has already set recyclerView; the null check covers only
        // a missing layout manager.
        GridLayoutManager  layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        int spanCount = 2;
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            spanCount = 4;
        }

        if(layoutManager != null){
            layoutManager.setSpanCount(spanCount);
        }

    }
}
