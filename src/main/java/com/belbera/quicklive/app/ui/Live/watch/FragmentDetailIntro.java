/*
 * Intro tab fragment that shows a channel's description text. newInstance puts the VisitChannel
 * into the argument Bundle, and onCreate reads it back. onActivityCreated finds the detailIntro
 * TextView and sets the channel's description on it. A missing activity or channel is only logged,
 * and the text is left as the layout defines it.
 */
package com.belbera.quicklive.app.ui.Live.watch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannel;

/**
 * 描述：简介页
 */
public class FragmentDetailIntro extends Fragment {
    private static final String TAG="FragmentDetailIntro";
    private VisitChannel channel ;
    private TextView intro; // 介绍
    public FragmentDetailIntro(){
        channel = null;
        intro = null;
    }

    /**
     * Same argument key, "channel", that onCreate reads back.
     */
    public static FragmentDetailIntro newInstance(VisitChannel channel) {
        FragmentDetailIntro fragment = new FragmentDetailIntro();
        Bundle args = new Bundle();
        args.putSerializable("channel",channel);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created without newInstance; channel then
        // stays null and onActivityCreated logs an error.
        Bundle arg=getArguments();
        if(arg!=null){
            channel = (VisitChannel) arg.getSerializable("channel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG,"on create view ");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail_intro, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity=getActivity();
        if(activity!=null) {
            // The search runs through the activity, so it finds any view with id detailIntro in
            // the activity's hierarchy. By this callback that hierarchy includes this fragment's
            // inflated layout.
            this.intro = activity.findViewById(R.id.detailIntro);
            // Only the description is shown; the title appears just in the log.
            if(channel!=null){
                Log.d(TAG,"已经设置了频道简介：title="+channel.getTitle());
                this.intro.setText(channel.getDescription());
            }else{
                Log.e(TAG,"无法初始化频道的介绍：channel是空的！");
            }
        }else{
            Log.e(TAG,"未能找到Activity！不能继续初始化！");
        }
    }
}
