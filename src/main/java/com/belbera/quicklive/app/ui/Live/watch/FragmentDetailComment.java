/*
 * Comment tab fragment: newInstance stores a VisitChannel under the "channel" argument, onCreate
 * reads it back into a field, and onCreateView inflates the fixed comment layout.
 */
package com.belbera.quicklive.app.ui.Live.watch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannel;

/**
 * 评论页
 */
public class FragmentDetailComment extends Fragment {

    /**
     * Stays null until onCreate reads the "channel" argument.
     */
    VisitChannel channel ;
    public FragmentDetailComment(){
        channel = null;
    }

    /**
     * The channel goes in as a Serializable argument, so it travels in the fragment's argument
     * Bundle rather than through a constructor.
     */
    public static Fragment newInstance(VisitChannel channel) {
        FragmentDetailComment fragment = new FragmentDetailComment();
        Bundle args = new Bundle();
        args.putSerializable("channel",channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed read or cast only prints the stack trace and leaves channel null.
        try {
            Bundle arg=getArguments();
            if(arg!=null){
                channel = (VisitChannel) arg.getSerializable("channel");
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("FragmentDetailComment","on create view ");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detail_comment, container, false);
    }

}
