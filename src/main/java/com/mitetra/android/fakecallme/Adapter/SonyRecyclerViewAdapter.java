package com.mitetra.android.fakecallme.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.OnItemClickListener;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;

import java.util.Collections;
import java.util.List;

public class SonyRecyclerViewAdapter extends RecyclerView.Adapter<SonyRecyclerViewAdapter.MyViewHolder> {

    private Context context;

    private List<RecyclerViewData> msmLists = Collections.emptyList();

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView t1;

        public MyViewHolder(View view) {
            super(view);
            t1 = view.findViewById(R.id.recycler_text);
        }
    }


    public SonyRecyclerViewAdapter(Context context, List<RecyclerViewData> msmLists, OnItemClickListener listener) {
        this.context = context;
        this.msmLists = msmLists;
        this.listener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.sony_recycler_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        RecyclerViewData messagelist = msmLists.get(position);
        holder.t1.setText(messagelist.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return msmLists.size();
    }

    private final OnItemClickListener listener;
}
