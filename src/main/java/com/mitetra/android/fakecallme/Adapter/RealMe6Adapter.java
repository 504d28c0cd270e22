/*
 * Adds nothing to RealMeAdapter: the constructor passes its three arguments through, so rows,
 * layout and clicks all come from RealMeAdapter.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;

import com.mitetra.android.fakecallme.Activity.OnItemClickListener;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;

import java.util.List;

// Realme 6 quick replies share the Realme item layout
public class RealMe6Adapter extends RealMeAdapter {

    public RealMe6Adapter(Context context, List<RecyclerViewData> msmLists, OnItemClickListener listener) {
        super(context, msmLists, listener);
    }
}
