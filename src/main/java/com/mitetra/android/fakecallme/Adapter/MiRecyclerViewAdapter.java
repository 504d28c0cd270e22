/*
 * Keeps IphoneRecyclerViewAdapter's data, binding and click handling, and inflates
 * mi_recycler_view_data rows instead.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitetra.android.fakecallme.Activity.OnItemClickListener;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;

import java.util.List;

// The iPhone quick-reply list on this phone's item layout
public class MiRecyclerViewAdapter extends IphoneRecyclerViewAdapter {

    public MiRecyclerViewAdapter(Context context, List<RecyclerViewData> msmLists, OnItemClickListener listener) {
        super(context, msmLists, listener);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's MyViewHolder. The row is inflated with the parent's layout params but
        // not attached, since RecyclerView attaches it.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mi_recycler_view_data, parent, false));
    }
}
