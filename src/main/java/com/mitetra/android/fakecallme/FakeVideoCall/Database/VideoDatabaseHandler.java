/*
 * Stores video call entries in a single SQLite table and converts them to and from RowItems.
 * SQLiteOpenHelper runs onCreate to build the table on first open. getAllVideoList reads every row
 * into a new list, and interVideoData appends one row per call.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;

import java.util.ArrayList;

public class VideoDatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "videoCallProvider";

    // Video call table name
    public static final String TABLE_VIDEO_CALL = "video_call";

    // Video call table column names
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE = "image_path";
    public static final String KEY_VIDEO_PATH = "video_path";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_TYPE = "type";



    /**
     * id has no PRIMARY KEY or UNIQUE constraint, so inserting the same id twice stores two rows.
     * The type column is declared without a column type.
     */
    private final String CREATE_VIDEO_CALL = "CREATE TABLE " + TABLE_VIDEO_CALL + "("
            + KEY_ID+" INTEGER,"+ KEY_NAME
            + " TEXT," + KEY_NUMBER + " TEXT," + KEY_IMAGE + " TEXT," + KEY_VIDEO_PATH
            + " TEXT," + KEY_TYPE + ")";

    public VideoDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_VIDEO_CALL);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Builds one new RowItems per row, in the order SQLite returns them for an unordered select,
     * and an empty table gives an empty list. isDownloaded is not stored, so every returned item
     * keeps its default of false.
     */
    public ArrayList<RowItems> getAllVideoList(){
        ArrayList<RowItems> itemsArrayList = new ArrayList<>();

        String selectQuery = "select * from " + TABLE_VIDEO_CALL;
        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
        RowItems videoCallModel;
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                videoCallModel = new RowItems();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the result.
                videoCallModel.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
                videoCallModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
                videoCallModel.setNumber(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NUMBER)));
                videoCallModel.setPath(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));
                videoCallModel.setVideoUrl(cursor.getString(cursor.getColumnIndexOrThrow(KEY_VIDEO_PATH)));
                videoCallModel.setVideoType(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TYPE)));
                itemsArrayList.add(videoCallModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemsArrayList;
    }

    /**
     * Each column is filled from the item's getters, so a null name, number or path is stored as
     * NULL. The row id that insert returns, or -1 on failure, is not used.
     */
    public void interVideoData(RowItems rowItems){
        ContentValues values = new ContentValues();
        values.put(KEY_ID,rowItems.getId());
        values.put(KEY_NAME,rowItems.getName());
        values.put(KEY_NUMBER,rowItems.getNumber());
        values.put(KEY_IMAGE,rowItems.getPath());
        values.put(KEY_VIDEO_PATH,rowItems.getVideoUrl());
        values.put(KEY_TYPE,rowItems.getVideoType());
        this.getWritableDatabase().insert(TABLE_VIDEO_CALL, null, values);
    }

}
