/*
 * Lists the names of RecyclerViewData entries as rows with an optional icon and passes each tap to
 * an OnItemClickListener as the row's position. Icons depend only on the row position. Rows 0 and
 * 4 hide the icon, and rows 1 and 2 show the two drawables both constructors put into imgList. The
 * caller supplies the list and the listener, and the adapter reads the list in place.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class Ios14IphoneRecyclerViewAdapter extends RecyclerView.Adapter<Ios14IphoneRecyclerViewAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts empty so the field is never null before a constructor assigns the caller's list.
     */
    private List<RecyclerViewData> msmLists = Collections.emptyList();
    private String number ="";
    private Activity activity;
    private static int SMS_REQUEST_CODE = 1034;
    private boolean sendMsg = false;
    private ArrayList<Integer> imgList = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView t1;
        ImageView imgIcon;

        public MyViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.img_msg_list);
            t1 = view.findViewById(R.id.recycler_text);
        }
    }


    public Ios14IphoneRecyclerViewAdapter(Activity activity, Context context, List<RecyclerViewData> msmLists, String number, boolean sendMsg, OnItemClickListener listener) {
        this.activity = activity;
        this.context = context;
        this.msmLists = msmLists;
        this.listener = listener;
        this.number = number;
        this.sendMsg = sendMsg;
        // Order matters: index 0 is drawn on row 1 and index 1 on row 2.
        imgList.add(R.drawable.ic_alarm_clock);
        imgList.add(R.drawable.ic_baseline_directions_walk_24);
    }

    public Ios14IphoneRecyclerViewAdapter(Context context, List<RecyclerViewData> msmLists, OnItemClickListener listener) {
        this.context = context;
        this.msmLists = msmLists;
        this.listener = listener;
        imgList.add(R.drawable.ic_alarm_clock);
        imgList.add(R.drawable.ic_baseline_directions_walk_24);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.ios14_msg_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecyclerViewData messagelist = msmLists.get(position);
        // Visibility is set on every bind because holders are recycled. Without the else branch,
        // an icon hidden on row 0 or 4 would stay hidden when that holder is reused for another
        // row.
        if (position == 0 || position == 4) {
            holder.imgIcon.setVisibility(View.GONE);
        } else {
            holder.imgIcon.setVisibility(View.VISIBLE);
        } if (position == 1) {
            // Only rows 1 and 2 set an image; no other row sets one here.
            holder.imgIcon.setImageResource(imgList.get(0));
        }
        if (position == 2) {
            holder.imgIcon.setImageResource(imgList.get(1));
        }
        holder.t1.setText(messagelist.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the position captured at bind time. It is replaced on each
                // bind, so it reports the row as it was last bound.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return msmLists.size();
    }

    /**
     * Declared final, so each constructor must assign it before the adapter is used.
     */
    private final OnItemClickListener listener;
}
