/*
 * A generic RecyclerView adapter that keeps its items in a list and leaves the layout choice and
 * holder creation to subclasses. getItemViewType returns the subclass's layout resource id, so the
 * inflation step uses the view type directly as the layout and then calls the abstract
 * onCreateViewHolder(View). Binding passes each item and its position to ViewHolder.bind, which
 * stores the item before calling the subclass's onBind.
 */
package com.belbera.quicklive.app.ui.option;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Recycler 基础适配器的实现
 */
public abstract class RecyclerAdapter<Data> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<Data>>
            implements View.OnClickListener, View.OnLongClickListener {

    private List<Data> mDatas = new ArrayList<>();
    public RecyclerAdapter(){
        super();
    }
    public RecyclerAdapter(List<Data> mDatas) {
        super();
        // The given list becomes the backing store itself, so later add and replace calls change
        // the caller's list.
        this.mDatas=mDatas;
    }
    /**
     * 创建ViewHolder
     * @param parent  RecyclerView
     * @param viewType 界面类型
     * @return ViewHolder
     */
    @Override
    public ViewHolder<Data> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here viewType is a layout resource id, as returned by getItemViewType. Attaching to root
        // is false because RecyclerView adds the view itself.
        View root = LayoutInflater.from(parent.getContext())
                .inflate(viewType,parent,false);
        return onCreateViewHolder(root);
    }

    /**
     * 得到一个新的ViewHolder
     * @param root 根布局
     * @return  ViewHolder
     */
    protected abstract ViewHolder<Data> onCreateViewHolder(View root);
    /**
     * 绑定数据到Holder上
     * @param holder ViewHolder
     * @param position  坐标
     */
    @Override
    public void onBindViewHolder(ViewHolder<Data> holder, int position) {
        Data data = mDatas.get(position);
        holder.bind(data,position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewResId();
    }

    /**
     * 决定多少个条目
     * @return mData.size
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 插入一条新数据并通知插入
     * @param data Data
     */
    public void add(Data data){
        mDatas.add(data);
        // The new item is last, so its position is size minus one; for example, adding to three
        // items notifies position 3.
        notifyItemInserted(mDatas.size()-1);
    }

    /**
     * 替换整个集合
     * @param datas 新的集合
     */
    public void replace(Collection<Data> datas){
        mDatas.clear();
        // The list is cleared first, so a null or empty collection leaves the adapter empty and
        // the view redraws with no rows.
        if (datas==null || datas.size()==0) {
            notifyDataSetChanged();
            return;
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public abstract int getItemViewResId();

    /**
     * 根据当前的坐标返回item的数据
     * @param pos 坐标
     * @return Data
     */
    public Data getItem(int pos){
        return mDatas.get(pos);
    }
    /**
     * 定义ViewHolder基类
     * @param <Data>
     */

    public static abstract class ViewHolder<Data> extends RecyclerView.ViewHolder{
        protected Data data;
        protected int pos;

        /**
         * 绑定数据的触发
         * @param data Data
         */
        void bind(Data data,int pos){
            // data is set before onBind so listeners created in the holder read the current item.
            this.data = data;
            onBind(data,pos);
        }
        /**
         * 绑定数据的回调
         * @param data Data
         */
        protected abstract void onBind(Data data,int pos);
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
