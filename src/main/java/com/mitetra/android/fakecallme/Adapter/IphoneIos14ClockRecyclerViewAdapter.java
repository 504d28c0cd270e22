/*
 * Shows RecyclerViewData names as rows, each with an icon taken from imgList at the same index,
 * and passes taps to an OnItemClickListener as the row position. The constructor loads exactly two
 * drawables. Every row needs a drawable at its index, so the list can have at most two rows. The
 * caller's list is read in place.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.OnItemClickListener;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IphoneIos14ClockRecyclerViewAdapter extends RecyclerView.Adapter<IphoneIos14ClockRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<RecyclerViewData> msmLists = Collections.emptyList();
    private String callerName, phoneNum;
    /**
     * Icons by row: index 0 goes with row 0 and index 1 with row 1, in the order the constructor
     * adds them.
     */
    private ArrayList<Integer> imgList = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView t1;
        ImageView imgIcon;
        public MyViewHolder(View view) {
            super(view);
            t1 = view.findViewById(R.id.recycler_text);
            imgIcon = view.findViewById(R.id.iv_reminder_list_img);
        }
    }


    public IphoneIos14ClockRecyclerViewAdapter(Context context, String callerName, String phoneNum, List<RecyclerViewData> msmLists, OnItemClickListener listener) {
        this.context = context;
        this.msmLists = msmLists;
        this.listener = listener;
        this.callerName=callerName;
        this.phoneNum=phoneNum;
        imgList.add(R.drawable.ic_alarm_clock);
        imgList.add(R.drawable.ic_baseline_near_me_24);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ios14_clock_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        RecyclerViewData messagelist = msmLists.get(position);
        holder.t1.setText(messagelist.getName());
        // imgList has two entries, so a third row would make get throw IndexOutOfBoundsException.
        // The icon list and the data list must stay the same length or the data list must be
        // shorter.
        holder.imgIcon.setImageResource(imgList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, and each bind replaces the listener, so
                // the callback matches the row's last bind.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return msmLists.size();
    }

    /**
     * Final, so the constructor must assign it.
     */
    private final OnItemClickListener listener;
}
