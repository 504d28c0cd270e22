/*
 * Exercises both database handlers against Robolectric's per-test application. One test covers the
 * call table: paging, newest-first order, lookup and deletion by creation timestamp, and a full
 * wipe. The other does a round trip of every RowItems field through the video table.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Database.VideoDatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;
import com.mitetra.android.fakecallme.Model.CallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Builds an unsaved call whose number is derived from its name, so c3 gets 555-c3.
     */
    private static CallModel call(String name) {
        CallModel call = new CallModel();
        call.setName(name);
        call.setNumber("555-" + name);
        call.setTitle("Samsung");
        return call;
    }

    @Test
    public void addPageGetAndDeleteCalls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the static dbHelper singleton by reflection, so getDbHelper builds a handler on
        // this test's context instead of reusing one left from an earlier test.
        java.lang.reflect.Field single = DatabaseHandler.class.getDeclaredField("dbHelper");
        single.setAccessible(true);
        single.set(null, null);
        DatabaseHandler db = DatabaseHandler.getDbHelper(context);
        for (int i = 0; i < 12; i++) {
            db.AddRule(call("c" + i));
            // Keeps the inserts at least 2 ms apart, so their creation timestamps, used below for
            // ordering and as lookup keys, differ.
            Thread.sleep(2);
        }
        // Pages hold 10 rows: offset 0 gives c11 down to c2, and offset 10 gives the remaining c1
        // and c0.
        List<CallModel> first = db.GetCallList(0);
        assertEquals(10, first.size());
        assertEquals("c11", first.get(0).getName());
        assertEquals(2, db.GetCallList(10).size());

        // Index 8 of c11..c2 is c3.
        CallModel third = first.get(8);
        assertEquals("555-c3", db.get(third.getTimestampCreated()).getNumber());
        db.deleteProduct(third.getTimestampCreated());
        assertNull(db.get(third.getTimestampCreated()));
        // 12 inserted minus one deleted.
        assertEquals(11, db.getTotalTransaction().size());

        db.deleteTable();
        assertEquals(0, db.GetCallList(0).size());
    }

    @Test
    public void videoCallersAreStoredAndListed() {
        // The table is fresh, so get(0) is the one row inserted; the id 7 set by hand must come
        // back too.
        VideoDatabaseHandler db = new VideoDatabaseHandler(RuntimeEnvironment.getApplication());
        RowItems item = new RowItems("Anna", "123", "/img/anna.jpg", "/clips/anna.mp4");
        item.setId(7);
        item.setVideoType(1);
        db.interVideoData(item);
        RowItems back = db.getAllVideoList().get(0);
        assertEquals(7, back.getId());
        assertEquals("Anna", back.getName());
        assertEquals("123", back.getNumber());
        assertEquals("/img/anna.jpg", back.getPath());
        assertEquals("/clips/anna.mp4", back.getVideoUrl());
        assertEquals(1, back.getVideoType());
    }
}
