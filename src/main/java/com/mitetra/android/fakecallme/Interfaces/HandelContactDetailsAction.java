/*
 * Callback taking an int position together with a RowItems instance.
 */
package com.mitetra.android.fakecallme.Interfaces;

import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;

public interface HandelContactDetailsAction {
    void  onHandelContactDetailsAction(int position, RowItems rowItems);
}
