package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.OnItemClickListener;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;

import java.util.List;

public class Realme7RecyclerViewAdapter extends RecyclerView.Adapter<Realme7RecyclerViewAdapter.MyViewHolder> {

    private final Context context;
    private final List<RecyclerViewData> msmLists;
    private final OnItemClickListener listener;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView t1;

        public MyViewHolder(View view) {
            super(view);
            t1 = view.findViewById(R.id.recycler_text);
        }
    }

    public Realme7RecyclerViewAdapter(Context context, List<RecyclerViewData> msmLists, OnItemClickListener listener) {
        this.context = context;
        this.msmLists = msmLists;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_view_item_realme7, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.t1.setText(msmLists.get(position).getName());
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return msmLists.size();
    }
}
