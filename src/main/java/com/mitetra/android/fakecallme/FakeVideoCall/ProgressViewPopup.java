/*
 * A dialog fragment that shows the progress layout. Back presses and outside taps cannot cancel
 * it, so whoever shows it must also dismiss it.
 */
package com.mitetra.android.fakecallme.FakeVideoCall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.mitetra.android.fakecallme.R;

public class ProgressViewPopup extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        return inflater.inflate(R.layout.progress_view_popup, container, false);
    }
}
