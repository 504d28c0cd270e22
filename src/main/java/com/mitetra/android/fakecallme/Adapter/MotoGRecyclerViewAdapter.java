/*
 * Same as the other quick-reply adapters: IphoneRecyclerViewAdapter's behaviour with the
 * recycler_view_item row layout.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitetra.android.fakecallme.Activity.OnItemClickListener;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;

import java.util.List;

// The iPhone quick-reply list on the MotoG item layout
public class MotoGRecyclerViewAdapter extends IphoneRecyclerViewAdapter {

    // LenovoPhoneActivity's listener type
    public interface callDecline extends OnItemClickListener {
        void endCallSession(int pos);

        /**
         * The default forwards onItemClick to endCallSession. An implementer therefore writes only
         * endCallSession and can still be passed where an OnItemClickListener is required.
         */
        default void onItemClick(int position) {
            endCallSession(position);
        }
    }

    public MotoGRecyclerViewAdapter(Context context, List<RecyclerViewData> msmLists, OnItemClickListener listener) {
        super(context, msmLists, listener);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, parent, false));
    }
}
