/*
 * Reuses IphoneRecyclerViewAdapter for data, binding and clicks, changing only the item layout and
 * taking its own callDecline callback.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;

import java.util.List;

// The iPhone quick-reply list on the Lenovo clock item layout, answering through callDecline
public class LenovoClockRecyclerViewAdapter extends IphoneRecyclerViewAdapter {

    public interface callDecline {
        void endCallSession(int pos);
    }

    public LenovoClockRecyclerViewAdapter(Context context, List<RecyclerViewData> msmLists, callDecline listener) {
        // The method reference converts the callDecline into the listener type the parent
        // constructor expects. The position the parent reports goes to endCallSession.
        super(context, msmLists, listener::endCallSession);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // adds rows itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lenovo_clock_recycler_data, parent, false));
    }
}
