/*
 * Stores scheduled call entries in one SQLite table named call and moves older on-disk schemas
 * forward to the current column set. SQLiteOpenHelper drives the lifecycle. onCreate builds the
 * whole table on a fresh install, and onUpgrade runs when a stored database reports an older
 * version; it adds the columns that version lacks and fills them for existing rows. Writes go
 * through AddRule, which keys each entry by its creation timestamp. Reads map every column of each
 * row into a CallModel through three near-identical loops. A lazily created shared instance from
 * getDbHelper is also used by AddRule's update branch, so callers should get the handler through
 * that method.
 */
package com.mitetra.android.fakecallme.Database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mitetra.android.fakecallme.Model.CallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file only when getReadableDatabase or getWritableDatabase is first
 * called. It then compares the version stored in the file with DATABASE_VERSION to choose between
 * onCreate and onUpgrade.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Schema version given to SQLiteOpenHelper. Raising it makes the framework call onUpgrade with
     * this number as newVersion, so a new migration needs blocks that test for the new number, and
     * CREATE_CALL_TABLE needs the same new columns.
     */
    private static final int DATABASE_VERSION = 8;
    /**
     * File name of the database. Changing it opens a separate empty database instead of migrating
     * the existing one.
     */
    private static final String DATABASE_NAME = "CallList_Provider";
    /**
     * Shared instance handed out by getDbHelper. AddRule's update branch reads this field
     * directly, so it must already be set when an existing entry is saved.
     */
    private static DatabaseHandler dbHelper;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    public static final String
            NAME = "name";
    /**
     * Column names used by ContentValues in AddRule and by getColumnIndexOrThrow in the readers.
     * Some constants differ from their column text, such as CALLTIME for caltime and RINGFREQ for
     * ring_freq. The UPDATE statements in onUpgrade spell the column text out literally, so a
     * renamed value here does not reach those statements.
     */
    public static final String
            NUMBER = "number",
    TIME = "time",
    TITLE = "title",
    PATH = "path",
    RINGPATH = "ringpath",
    CALLTIME = "caltime",
    FAKEID = "fakeid",
    RINGTIME = "ringtime",
    TALKTIME = "talktime",
    SOUND = "sound",
    VIBRATE = "vibrate",
    RINGFREQ = "ring_freq",
    FLASHLIGHT = "flashlight",
    HOMESCREEN = "homescreen",
    MEDIASOUNDFREQ = "media_sound_freq",
    WEEKOFDAY ="weekofday",
    VIDEO_PATH ="video_path";
    public static final String CALL_TYPE = "call_type";
    public static final String PHOTO = "photo";
    public static final String COLUMN_RECURRING_MODE = "recurringMode";
    /**
     * Creation time in milliseconds, written by AddRule. Updates, deletes by timestamp and the
     * single-row lookup in get all select rows by this value, not by call_id.
     */
    public static final String COLUMN_TIMESTAMP_CREATED = "datetimeCreated";
    /**
     * The UPDATE strings in onUpgrade and the query in GetCallList write the table name out as
     * plain text instead of using this constant.
     */
    public static final String TABLE_CALL = "call";

    /**
     * The primary key is AUTOINCREMENT, so SQLite does not hand out an id again even after its row
     * is deleted. The readers fetch it as a string and parse it to int.
     */
    public static final String CALL_ID = "call_id";
    /**
     * Full current schema, used only on a fresh install. onCreate runs instead of onUpgrade on a
     * new device, and every reader calls getColumnIndexOrThrow for each column, so any column an
     * upgrade adds must also appear here. Every field except the key is declared TEXT, so numbers
     * put in through ContentValues are stored as text and read back with getInt or getLong. Unlike
     * the upgrade path, recurringMode here has no NOT NULL constraint and no default.
     */
    private final String CREATE_CALL_TABLE = "CREATE TABLE " + TABLE_CALL + "("
            + CALL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NAME + " TEXT,"
            + NUMBER + " TEXT,"
            + TIME + " TEXT,"
            + TITLE + " TEXT,"
            + PATH + " TEXT,"
            + RINGPATH + " TEXT,"
            + CALLTIME + " TEXT,"
            + FAKEID + " TEXT,"
            + RINGTIME + " TEXT,"
            + TALKTIME + " TEXT,"
            + SOUND + " TEXT,"
            + VIBRATE + " TEXT,"
            + RINGFREQ + " TEXT,"
            + FLASHLIGHT + " TEXT,"
            + HOMESCREEN + " TEXT,"
            + MEDIASOUNDFREQ + " TEXT,"
            + COLUMN_RECURRING_MODE + " TEXT,"
            + COLUMN_TIMESTAMP_CREATED + " TEXT,"
            + PHOTO + " TEXT,"
            + CALL_TYPE + " TEXT,"
            + VIDEO_PATH + " TEXT,"
            + WEEKOFDAY + " TEXT"
            + ")";

    /**
     * Each of these statements adds one column that came after the first schema. SQLite's ADD
     * COLUMN fails when the column already exists. That is why each upgrade block chooses its own
     * set for its starting version, and why title, path and ringpath also have existence checks.
     */
    private static final String DATABASE_ALTER_TITLE = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + TITLE + " TEXT;";

    private static final String DATABASE_ALTER_PATH = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + PATH + " TEXT;";

    private static final String DATABASE_ALTER_RINGPATH = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + RINGPATH + " TEXT;";

    private static final String DATABASE_ALTER_CALLTIME = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + CALLTIME + " TEXT;";

    private static final String DATABASE_ALTER_FAKEID = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + FAKEID + " TEXT;";

    private static final String DATABASE_ALTER_RINGTIME = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + RINGTIME + " TEXT;";

    private static final String DATABASE_ALTER_TALKTIME = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + TALKTIME + " TEXT;";

    private static final String DATABASE_ALTER_SOUND = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + SOUND + " TEXT;";

    private static final String DATABASE_ALTER_VIBRATE = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + VIBRATE + " TEXT;";

    private static final String DATABASE_ALTER_RINGFREQ = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + RINGFREQ + " TEXT;";

    private static final String DATABASE_ALTER_FLASHLIGHT = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + FLASHLIGHT + " TEXT;";

    private static final String DATABASE_ALTER_HOMESCREEN = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + HOMESCREEN + " TEXT;";

    private static final String DATABASE_ALTER_MEDIASOUNDFREQ = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + MEDIASOUNDFREQ + " TEXT;";

    /**
     * Adds the creation-time column that AddRule, get and deleteProduct use as the lookup key.
     */
    private static final String DATABASE_ALTER_CREATED_TIME = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + COLUMN_TIMESTAMP_CREATED + " TEXT;";

    private static final String DATABASE_ALTER_USER_PHOTO = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + PHOTO + " TEXT;";

    /**
     * Adds weekofday, which the version-7 upgrades fill with a fixed text for existing rows.
     */
    private static final String DATABASE_ALTER_WEEKOFDAY = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + WEEKOFDAY + " TEXT;";
    /**
     * Adds video_path, one of the two columns that arrived with version 8.
     */
    private static final String DATABASE_ALTER_VIDEO_PATH = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + VIDEO_PATH + " TEXT;";

    /**
     * Adds call_type, the other version-8 column. No upgrade fills it afterward.
     */
    private static final String DATABASE_ALTER_CALL_TYPE = "ALTER TABLE "
            + TABLE_CALL + " ADD COLUMN " + CALL_TYPE + " TEXT;";
    /**
     * Only records the file name and version. No file is opened or created here.
     */
    public DatabaseHandler(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the shared handler on the first call and returns that same object afterward. The
     * context passed on later calls is ignored.
     */
    public static DatabaseHandler getDbHelper(final Context context) {
        if (dbHelper == null)
            dbHelper = new DatabaseHandler(context);

        return dbHelper;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Runs only when no database file exists yet. It builds the version-8 layout directly, so
        // a new install needs none of the upgrade blocks.
        db.execSQL(CREATE_CALL_TABLE);
    }

    /**
     * Each block below tests an exact pair of versions and runs on its own, with no step-by-step
     * chaining, so each starting version has its own full list of ALTER and UPDATE statements.
     * SQLiteOpenHelper passes DATABASE_VERSION as newVersion, so with the current value of 8 only
     * the blocks ending in 8 run. SQLiteOpenHelper wraps this call in a transaction, so an
     * exception thrown out of it rolls back every statement already run.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        // The first three blocks test only newVersion, so they run for any starting version and
        // combine with a later pair block that ends in the same version. This one moves a
        // version-1 table to 2 by adding title and path. ADD COLUMN leaves existing rows NULL, so
        // the UPDATEs give every row a fixed title and an empty path.
        if (newVersion == 2) {
            db.execSQL(DATABASE_ALTER_TITLE);
            db.execSQL(DATABASE_ALTER_PATH);
            db.execSQL("UPDATE call SET title='Samsung'");
            db.execSQL("UPDATE call SET path=''");
            Log.e("db update", "update");
        }
        // Adds ringpath when the declared version is 3. Existing rows get an empty string.
        if (newVersion == 3) {
            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL("UPDATE call SET ringpath=''");
            Log.e("db update", "ringupdate");
        }
        // Adds caltime and fakeid when the declared version is 4 and blanks both for existing
        // rows. Because it checks only newVersion, it also runs for the 2-to-4 and 1-to-4 pairs
        // below.
        if (newVersion == 4) {
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            Log.e("db update", "timeupdate");
        }
        // A version-2 table already has title and path. The version-4 block above has already
        // added caltime and fakeid for this pair, so this block only supplies the missing
        // ringpath.
        if (oldVersion == 2 && newVersion == 4) {

            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL("UPDATE call SET ringpath=''");
            Log.e("db update", "ringupdate");
        }
        // Starting from version 2, where title and path already exist, this adds the three columns
        // that versions 3 and 4 introduced and blanks them.
        if (oldVersion == 2 && newVersion == 5) {

            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            Log.e("db update", "ringupdate");
        }
        if (oldVersion == 3 && newVersion == 5) {

            checkTitlePathColumn(db);

            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
        }
        // No unconditional ALTERs here. The two helpers add ringpath, title or path only if that
        // column is absent, so a version-4 table that already has all three is left as it is.
        if (oldVersion == 4 && newVersion == 5) {
            checkRingPathColumn(db);
            checkTitlePathColumn(db);
        }

        // A version-1 table has none of the later columns, so all five are added first and then
        // filled: a fixed title and empty text for the rest.
        if (oldVersion == 1 && newVersion == 5) {
            db.execSQL(DATABASE_ALTER_TITLE);
            db.execSQL(DATABASE_ALTER_PATH);
            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL("UPDATE call SET title='Samsung'");
            db.execSQL("UPDATE call SET path=''");
            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            Log.e("db update", "ringupdate");
        }

        // For the 1-to-3 pair, the newVersion-3 block above has already added ringpath, so this
        // block adds only title and path and fills them.
        if (oldVersion == 1 && newVersion == 3) {
            db.execSQL(DATABASE_ALTER_TITLE);
            db.execSQL(DATABASE_ALTER_PATH);
            db.execSQL("UPDATE call SET title='Samsung'");
            db.execSQL("UPDATE call SET path=''");
            Log.e("db update", "ringupdate");
        }

        // Adds every column from versions 2 to 4 and then fills each one for existing rows.
        if (oldVersion == 1 && newVersion == 4) {
            db.execSQL(DATABASE_ALTER_TITLE);
            db.execSQL(DATABASE_ALTER_PATH);
            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL("UPDATE call SET title='Samsung'");
            db.execSQL("UPDATE call SET path=''");
            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            Log.e("db update", "ringupdate");
        }

        /**Update table for setting... **/
        if (oldVersion == 5 && newVersion == 6) {

            // Version 6 adds eight per-call setting columns. The UPDATEs below give existing rows
            // fixed starting values: numbers for ringtime, talktime, ring_freq and
            // media_sound_freq, 'on' for sound and vibrate, and empty text for flashlight and
            // homescreen.
            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);

            // These numbers go into TEXT columns. The readers call getInt on them, so 40 stored
            // here comes back as the int 40.
            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            Log.e("db update", "ringtimeupdate");

        }

        // The 1-to-6 path repeats the version 2 to 4 columns and then the eight version-6
        // settings. All ALTERs run before any UPDATE, so every column exists when it is filled.
        if (oldVersion == 1 && newVersion == 6) {
            db.execSQL(DATABASE_ALTER_TITLE);
            db.execSQL(DATABASE_ALTER_PATH);
            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);

            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);

            db.execSQL("UPDATE call SET title='Samsung'");
            db.execSQL("UPDATE call SET path=''");
            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");

            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            Log.e("db update", "ringupdate");
        }

        // A version-2 table lacks ringpath, caltime and fakeid as well as the settings columns.
        // Title and path are left as they are.
        if (oldVersion == 2 && newVersion == 6) {

            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);

            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);

            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");

            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            Log.e("db update", "ringupdate");
        }

        // Runs the title and path existence check first, then adds the columns from version 4 and
        // version 6 without checks.
        if (oldVersion == 3 && newVersion == 6) {

            checkTitlePathColumn(db);

            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);

            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);

            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");

            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
        }

        // Both helpers run before the settings columns are added, so a version-4 table missing
        // ringpath, title or path gets them without failing on the ones it already has.
        if (oldVersion == 4 && newVersion == 6) {
            checkRingPathColumn(db);

            checkTitlePathColumn(db);

            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);

            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
        }

        // recurringMode is added with its own inline statement, not a constant, because it is NOT
        // NULL. SQLite accepts a NOT NULL added column only when it has a non-null default. The
        // UPDATEs that follow also set it explicitly and give every existing row a created-time of
        // 0, an empty photo and a fixed weekofday text.
        if (oldVersion == 6 && newVersion == 7) {
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);

            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            // Every carried-over row gets the same timestamp 0. AddRule's update branch requires a
            // value above 0, so a model read from such a row takes the insert branch when it is
            // saved.
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");

        }
        // The version-6 settings columns and the version-7 columns are added in one pass. Version
        // 5 already holds every column from versions 2 to 4.
        if (oldVersion == 5 && newVersion == 7) {

            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);

            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }
        // Unlike the 4-to-6 and 4-to-8 blocks, this one does not run the column checks. It adds
        // only the version-6 and version-7 columns.
        if (oldVersion == 4 && newVersion == 7) {
            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);

            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }

        // Adds caltime and fakeid directly along with the version-6 and version-7 columns. Unlike
        // the 3-to-6 and 3-to-8 blocks, it does not check title and path.
        if (oldVersion == 3 && newVersion == 7) {
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);

            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }

        // Version 2 needs ringpath, caltime and fakeid on top of the version-6 and version-7
        // columns. The UPDATEs fill each added column except title and path, which already held
        // data.
        if (oldVersion == 2 && newVersion == 7) {
            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);

            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }

        // Adds every column introduced in versions 2 to 7, then fills all of them, title with a
        // fixed value and the rest with the same starting values used in the other blocks.
        if (oldVersion == 1 && newVersion == 7) {
            db.execSQL(DATABASE_ALTER_TITLE);
            db.execSQL(DATABASE_ALTER_PATH);
            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);

            db.execSQL("UPDATE call SET title='Samsung'");
            db.execSQL("UPDATE call SET path=''");
            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }

        /**Update table for Incomming and outgoing Videocall.... **/

        if (oldVersion == 7 && newVersion == 8) {
            // Version 8 adds video_path and call_type without an UPDATE afterward, so carried-over
            // rows keep NULL in both. Cursor.getString returns null for NULL, so the readers pass
            // null strings for these fields into CallModel.
            db.execSQL(DATABASE_ALTER_VIDEO_PATH);
            db.execSQL(DATABASE_ALTER_CALL_TYPE);
        }

        // A version-6 table needs the four version-7 columns and the two version-8 columns. Only
        // the version-7 columns are filled, as in the 7-to-8 block.
        if (oldVersion == 6 && newVersion == 8) {
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);
            db.execSQL(DATABASE_ALTER_VIDEO_PATH);
            db.execSQL(DATABASE_ALTER_CALL_TYPE);

            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");

        }
        // Version 5 lacks the settings columns as well, so all version-6, version-7 and version-8
        // columns are added before the fills.
        if (oldVersion == 5 && newVersion == 8) {

            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);
            db.execSQL(DATABASE_ALTER_VIDEO_PATH);
            db.execSQL(DATABASE_ALTER_CALL_TYPE);

            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }
        if (oldVersion == 4 && newVersion == 8) {
            // Under DATABASE_VERSION 8 this is the path a version-4 database takes. The helpers
            // add ringpath, title or path only where missing, and then the version 6 to 8 columns
            // are added unconditionally.
            checkRingPathColumn(db);

            checkTitlePathColumn(db);

            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);
            db.execSQL(DATABASE_ALTER_VIDEO_PATH);
            db.execSQL(DATABASE_ALTER_CALL_TYPE);

            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }

        if (oldVersion == 3 && newVersion == 8) {
            // Checks title and path before adding caltime, fakeid and everything from version 6
            // onward. That keeps this block from failing on a version-3 table that already has
            // title or path.
            checkTitlePathColumn(db);

            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);
            db.execSQL(DATABASE_ALTER_VIDEO_PATH);
            db.execSQL(DATABASE_ALTER_CALL_TYPE);

            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }

        // Version 2 already has title and path. Every other column is added here, and all but the
        // two version-8 columns are filled.
        if (oldVersion == 2 && newVersion == 8) {
            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);
            db.execSQL(DATABASE_ALTER_VIDEO_PATH);
            db.execSQL(DATABASE_ALTER_CALL_TYPE);

            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }

        // The longest path: every column added after version 1 is created in the order versions
        // introduced them, then filled. Only video_path and call_type stay NULL.
        if (oldVersion == 1 && newVersion == 8) {
            db.execSQL(DATABASE_ALTER_TITLE);
            db.execSQL(DATABASE_ALTER_PATH);
            db.execSQL(DATABASE_ALTER_RINGPATH);
            db.execSQL(DATABASE_ALTER_CALLTIME);
            db.execSQL(DATABASE_ALTER_FAKEID);
            db.execSQL(DATABASE_ALTER_RINGTIME);
            db.execSQL(DATABASE_ALTER_TALKTIME);
            db.execSQL(DATABASE_ALTER_SOUND);
            db.execSQL(DATABASE_ALTER_VIBRATE);
            db.execSQL(DATABASE_ALTER_RINGFREQ);
            db.execSQL(DATABASE_ALTER_FLASHLIGHT);
            db.execSQL(DATABASE_ALTER_HOMESCREEN);
            db.execSQL(DATABASE_ALTER_MEDIASOUNDFREQ);
            db.execSQL("ALTER TABLE call ADD COLUMN recurringMode TEXT NOT NULL DEFAULT \"RECURRING_NO\"");
            db.execSQL(DATABASE_ALTER_CREATED_TIME);
            db.execSQL(DATABASE_ALTER_USER_PHOTO);
            db.execSQL(DATABASE_ALTER_WEEKOFDAY);
            db.execSQL(DATABASE_ALTER_VIDEO_PATH);
            db.execSQL(DATABASE_ALTER_CALL_TYPE);

            db.execSQL("UPDATE call SET title='Samsung'");
            db.execSQL("UPDATE call SET path=''");
            db.execSQL("UPDATE call SET ringpath=''");
            db.execSQL("UPDATE call SET caltime=''");
            db.execSQL("UPDATE call SET fakeid=''");
            db.execSQL("UPDATE call SET ringtime=40");
            db.execSQL("UPDATE call SET talktime=5400");
            db.execSQL("UPDATE call SET sound='on'");
            db.execSQL("UPDATE call SET vibrate='on'");
            db.execSQL("UPDATE call SET ring_freq=15");
            db.execSQL("UPDATE call SET flashlight=''");
            db.execSQL("UPDATE call SET homescreen=''");
            db.execSQL("UPDATE call SET media_sound_freq=15");
            db.execSQL("UPDATE call SET recurringMode='RECURRING_NO'");
            db.execSQL("UPDATE call SET datetimeCreated=0");
            db.execSQL("UPDATE call SET photo=''");
            db.execSQL("UPDATE call SET weekofday='No Repeat'");
        }

    }

    private void checkRingPathColumn(SQLiteDatabase db) {
        boolean flag;
        flag = isColumnExists(db, TABLE_CALL, RINGPATH);
        if (!flag) {
            try {
                db.execSQL(DATABASE_ALTER_RINGPATH);
                db.execSQL("UPDATE call SET ringpath=''");
                Log.e("db update", "ringupdate");
            } catch (Exception e) {
                db.close();
            }
        }
    }

    /**
     * Checks title and path one at a time, so a table that holds one of them gets only the other.
     * A newly added title is filled with the same fixed text as in the unconditional blocks, and
     * path with empty text.
     */
    private void checkTitlePathColumn(SQLiteDatabase db) {
        boolean flag;
        flag = isColumnExists(db, TABLE_CALL, TITLE);
        if (!flag) {
            try {
                db.execSQL(DATABASE_ALTER_TITLE);
                db.execSQL("UPDATE call SET title='Samsung'");
            } catch (Exception e) {
                db.close();
            }
        }

        flag = isColumnExists(db, TABLE_CALL, PATH);
        if (!flag) {
            try {
                db.execSQL(DATABASE_ALTER_PATH);
                db.execSQL("UPDATE call SET path=''");
            } catch (Exception e) {
                db.close();
            }
        }
    }

    public static boolean isColumnExists(SQLiteDatabase db, String tableName,
                                         String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            int nameColumnIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameColumnIndex);
                if (name.equals(columnName)) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Saves one entry. Every column except call_id and datetimeCreated is copied from the model,
     * and then the model's creation timestamp chooses between update and insert. A positive
     * timestamp is treated as the key of an existing row. Zero or a negative value means a new
     * row.
     */
    public void AddRule(CallModel callModel) {


        ContentValues values = new ContentValues();
        values.put(NAME, callModel.getName());
        values.put(NUMBER, callModel.getNumber());
        values.put(TIME, callModel.getTime());
        values.put(TITLE, callModel.getTitle());
        values.put(PATH, callModel.getPath());
        values.put(RINGPATH, callModel.getRingPath());
        values.put(CALLTIME, callModel.getCalltime());
        values.put(FAKEID, callModel.getFakeId());
        values.put(RINGTIME, callModel.getRingTime());
        values.put(TALKTIME, callModel.getTalkTime());
        values.put(SOUND, callModel.getSound());
        values.put(VIBRATE, callModel.getVibrate());
        values.put(RINGFREQ, callModel.getRingFreq());
        values.put(FLASHLIGHT, callModel.getFlashlight());
        values.put(HOMESCREEN, callModel.getHomeScreen());
        values.put(MEDIASOUNDFREQ, callModel.getMediaSoundFreq());
        values.put(COLUMN_RECURRING_MODE, callModel.getRecurringMode());
        values.put(PHOTO, callModel.getPhoto());
        values.put(WEEKOFDAY, callModel.getWeekOfDay());
        values.put(CALL_TYPE, callModel.getCallType());
        values.put(VIDEO_PATH, callModel.getVideoPath());
        // Update the existing row, or insert a new one stamped with the current time

        if (callModel.getTimestampCreated() > 0) {
            // Updates each row whose datetimeCreated equals the model's value; for example, a
            // model carrying 1500 rewrites the rows holding 1500. If no row matches, nothing is
            // written and no row is added. This branch goes through the static dbHelper, not
            // through this instance.
            String mSelectionClause = COLUMN_TIMESTAMP_CREATED + "=?";
            String[] mSelectionArgs = {String.valueOf(callModel.getTimestampCreated())};
            dbHelper.getWritableDatabase().update(TABLE_CALL, values, mSelectionClause, mSelectionArgs);
            Log.e("update table", "==>" + values);
        } else {
            // The timestamp is set on the caller's model before the insert, so that object holds
            // the key that later AddRule, get or deleteProduct calls use.
            callModel.setTimestampCreated(System.currentTimeMillis());
            values.put(COLUMN_TIMESTAMP_CREATED, callModel.getTimestampCreated());
            // The row id returned by insert is dropped, so the new row is found again by its
            // timestamp, not by call_id.
            getWritableDatabase().insert(TABLE_CALL, null, values);
            Log.e("call current =>", String.valueOf(callModel.getTimestampCreated()));
        }
    }

    /**
     * Returns one page of at most 10 entries, highest call_id first, skipping startLimit rows. For
     * example, startLimit 0 gives the ten newest ids and startLimit 20 gives the 21st to 30th. A
     * page past the end comes back as an empty list.
     */
    public List<CallModel> GetCallList(int startLimit) {
        String selectQuery = "select * from call order by call_id desc LIMIT 10 OFFSET " + startLimit;
        SQLiteDatabase db = this.getReadableDatabase();
        List<CallModel> call_list = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // call_id is read as text and parsed back to int.
                int callId = Integer.parseInt(cursor.getString(
                        cursor.getColumnIndexOrThrow(CALL_ID)));
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow(NAME));
                String number = cursor.getString(
                        cursor.getColumnIndexOrThrow(NUMBER));
                String time = cursor.getString(
                        cursor.getColumnIndexOrThrow(TIME));
                // This fixed title is used only if reading the column throws. A row whose title
                // column exists but holds NULL still yields null.
                String title = "motorola";
                try {
                    title = cursor.getString(
                            cursor.getColumnIndexOrThrow(TITLE));
                } catch (Exception e) {
                    // keep the default title when the column is missing
                }
                System.out.println("abcdefg : " + title);
                String path = cursor.getString(
                        cursor.getColumnIndexOrThrow(PATH));
                String ringPath = cursor.getString(
                        cursor.getColumnIndexOrThrow(RINGPATH));
                // caltime and fakeid are TEXT columns read as numbers. The empty strings that the
                // upgrades write into them come back as 0.
                long calltime = cursor.getLong(
                        cursor.getColumnIndexOrThrow(CALLTIME));
                int fakeId = cursor.getInt(
                        cursor.getColumnIndexOrThrow(FAKEID));
                // ringtime, talktime, ring_freq and media_sound_freq are also stored as text and
                // converted here with getInt.
                int ringTime = cursor.getInt(
                        cursor.getColumnIndexOrThrow(RINGTIME));
                int talkTime = cursor.getInt(
                        cursor.getColumnIndexOrThrow(TALKTIME));
                String sound = cursor.getString(
                        cursor.getColumnIndexOrThrow(SOUND));
                String vibrate = cursor.getString(
                        cursor.getColumnIndexOrThrow(VIBRATE));
                int ringFreq = cursor.getInt(
                        cursor.getColumnIndexOrThrow(RINGFREQ));
                String flashlight = cursor.getString(
                        cursor.getColumnIndexOrThrow(FLASHLIGHT));
                String homeScreen = cursor.getString(
                        cursor.getColumnIndexOrThrow(HOMESCREEN));
                int mediaSoundFreq = cursor.getInt(
                        cursor.getColumnIndexOrThrow(MEDIASOUNDFREQ));
                String recurringMode = cursor.getString(
                        cursor.getColumnIndexOrThrow(COLUMN_RECURRING_MODE));
                // Reading the timestamp back into the model lets a later AddRule call on that
                // model take the update branch, as long as the value is above 0.
                long timestampCreated = cursor.getLong(
                        cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP_CREATED));
                String photo = cursor.getString(
                        cursor.getColumnIndexOrThrow(PHOTO));
                String weekOfDay = cursor.getString(
                        cursor.getColumnIndexOrThrow(WEEKOFDAY));
                String callType = cursor.getString(
                        cursor.getColumnIndexOrThrow(CALL_TYPE));
                String videoPath = cursor.getString(
                        cursor.getColumnIndexOrThrow(VIDEO_PATH));

                // Arguments follow the CallModel constructor's order, and the other two readers
                // pass them in the same order. Adding a column means changing all three readers.
                call_list.add(new CallModel(callId, name, number, time, title, path, ringPath, calltime, fakeId,
                        ringTime, talkTime, sound, vibrate, ringFreq, flashlight, homeScreen, mediaSoundFreq,
                        recurringMode, timestampCreated, photo, weekOfDay, callType, videoPath));
            } while (cursor.moveToNext());
        }
        // Closed once the whole list is built, so the returned models do not depend on the cursor.
        cursor.close();
        // return call list
        return call_list;
    }

    /**
     * Returns every row with no ORDER BY, so the order is whatever SQLite produces. Column reads
     * are the same as in GetCallList except for the title fallback.
     */
    public List<CallModel> getTotalTransaction() {
        String selectQuery = "select * from call";
        SQLiteDatabase db = this.getReadableDatabase();
        List<CallModel> call_list = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int callId = Integer.parseInt(cursor.getString(
                        cursor.getColumnIndexOrThrow(CALL_ID)));
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow(NAME));
                String number = cursor.getString(
                        cursor.getColumnIndexOrThrow(NUMBER));
                String time = cursor.getString(
                        cursor.getColumnIndexOrThrow(TIME));
                // Read without a fallback: if the column were missing, getColumnIndexOrThrow would
                // throw out of this method.
                String title = cursor.getString(
                        cursor.getColumnIndexOrThrow(TITLE));
                String path = cursor.getString(
                        cursor.getColumnIndexOrThrow(PATH));
                String ringPath = cursor.getString(
                        cursor.getColumnIndexOrThrow(RINGPATH));
                long calltime = cursor.getLong(
                        cursor.getColumnIndexOrThrow(CALLTIME));
                int fakeId = cursor.getInt(
                        cursor.getColumnIndexOrThrow(FAKEID));
                int ringTime = cursor.getInt(
                        cursor.getColumnIndexOrThrow(RINGTIME));
                int talkTime = cursor.getInt(
                        cursor.getColumnIndexOrThrow(TALKTIME));
                String sound = cursor.getString(
                        cursor.getColumnIndexOrThrow(SOUND));
                String vibrate = cursor.getString(
                        cursor.getColumnIndexOrThrow(VIBRATE));
                int ringFreq = cursor.getInt(
                        cursor.getColumnIndexOrThrow(RINGFREQ));
                String flashlight = cursor.getString(
                        cursor.getColumnIndexOrThrow(FLASHLIGHT));
                String homeScreen = cursor.getString(
                        cursor.getColumnIndexOrThrow(HOMESCREEN));
                int mediaSoundFreq = cursor.getInt(
                        cursor.getColumnIndexOrThrow(MEDIASOUNDFREQ));
                String recurringMode = cursor.getString(
                        cursor.getColumnIndexOrThrow(COLUMN_RECURRING_MODE));
                long timestampCreated = cursor.getLong(
                        cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP_CREATED));
                String photo = cursor.getString(
                        cursor.getColumnIndexOrThrow(PHOTO));
                String weekOfDay = cursor.getString(
                        cursor.getColumnIndexOrThrow(WEEKOFDAY));
                String callType = cursor.getString(
                        cursor.getColumnIndexOrThrow(CALL_TYPE));
                String videoPath = cursor.getString(
                        cursor.getColumnIndexOrThrow(VIDEO_PATH));

                call_list.add(new CallModel(callId, name, number, time, title, path, ringPath, calltime, fakeId,
                        ringTime, talkTime, sound, vibrate, ringFreq, flashlight, homeScreen, mediaSoundFreq,
                        recurringMode, timestampCreated, photo, weekOfDay, callType, videoPath));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return call_list;
    }

    /**
     * Removes every row whose creation timestamp equals the argument. The tab before the equals
     * sign is plain whitespace in the SQL. Rows carried over by the version-7 upgrades all hold 0,
     * so passing 0 removes all of them.
     */
    public void deleteProduct(long datetimeCreated) {
        getWritableDatabase().delete(TABLE_CALL, COLUMN_TIMESTAMP_CREATED + "\t= ?", new String[]{String.valueOf(datetimeCreated)});
    }

    /**
     * Empties the table but keeps it and its schema. Because of AUTOINCREMENT, ids already used
     * are not handed out again after this.
     */
    public void deleteTable() {
        getWritableDatabase().delete(TABLE_CALL, null, null);
    }

    /**
     * Looks up one entry by creation timestamp, capped at one row by the limit argument "1". It
     * returns the first mapped model, or null when no row matches.
     */
    public CallModel get(long columnValue) {
        Cursor cursor = getReadableDatabase().query(false, TABLE_CALL, new String[]{"*"},
                COLUMN_TIMESTAMP_CREATED + "=?", new String[]{Long.toString(columnValue)}, null, null, null, "1");
        if (cursor != null) {
            ArrayList<CallModel> callModels = getObjects(cursor);
            cursor.close();
            if (callModels.size() > 0) {
                return callModels.get(0);
            }
        }
        return null;
    }

    /**
     * Maps each row from the first one on, whatever the cursor's current position. It does not
     * close the cursor; both callers close it after this returns.
     */
    private ArrayList<CallModel> getObjects(Cursor cursor) {
        ArrayList<CallModel> list = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int callId = Integer.parseInt(cursor.getString(
                        cursor.getColumnIndexOrThrow(CALL_ID)));
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow(NAME));
                String number = cursor.getString(
                        cursor.getColumnIndexOrThrow(NUMBER));
                String time = cursor.getString(
                        cursor.getColumnIndexOrThrow(TIME));
                String title = cursor.getString(
                        cursor.getColumnIndexOrThrow(TITLE));
                String path = cursor.getString(
                        cursor.getColumnIndexOrThrow(PATH));
                String ringPath = cursor.getString(
                        cursor.getColumnIndexOrThrow(RINGPATH));
                long calltime = cursor.getLong(
                        cursor.getColumnIndexOrThrow(CALLTIME));
                int fakeId = cursor.getInt(
                        cursor.getColumnIndexOrThrow(FAKEID));
                int ringTime = cursor.getInt(
                        cursor.getColumnIndexOrThrow(RINGTIME));
                int talkTime = cursor.getInt(
                        cursor.getColumnIndexOrThrow(TALKTIME));
                String sound = cursor.getString(
                        cursor.getColumnIndexOrThrow(SOUND));
                String vibrate = cursor.getString(
                        cursor.getColumnIndexOrThrow(VIBRATE));
                int ringFreq = cursor.getInt(
                        cursor.getColumnIndexOrThrow(RINGFREQ));
                String flashlight = cursor.getString(
                        cursor.getColumnIndexOrThrow(FLASHLIGHT));
                String homeScreen = cursor.getString(
                        cursor.getColumnIndexOrThrow(HOMESCREEN));
                int mediaSoundFreq = cursor.getInt(
                        cursor.getColumnIndexOrThrow(MEDIASOUNDFREQ));
                String recurringMode = cursor.getString(
                        cursor.getColumnIndexOrThrow(COLUMN_RECURRING_MODE));
                long timestampCreated = cursor.getLong(
                        cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP_CREATED));
                String photo = cursor.getString(
                        cursor.getColumnIndexOrThrow(PHOTO));
                String weekOfDay = cursor.getString(
                        cursor.getColumnIndexOrThrow(WEEKOFDAY));
                String callType = cursor.getString(
                        cursor.getColumnIndexOrThrow(CALL_TYPE));
                String videoPath = cursor.getString(
                        cursor.getColumnIndexOrThrow(VIDEO_PATH));

                list.add(new CallModel(callId, name, number, time, title, path, ringPath, calltime, fakeId,
                        ringTime, talkTime, sound, vibrate, ringFreq, flashlight, homeScreen, mediaSoundFreq,
                        recurringMode, timestampCreated, photo, weekOfDay, callType, videoPath));


            } while (cursor.moveToNext());
        }
        return list;
    }


    /**
     * Deletes the row with the given call_id. As in deleteProduct, the tab in the selection is
     * only whitespace.
     */
    public void deleteUpdateProduct(int id) {
        getWritableDatabase().delete(TABLE_CALL, CALL_ID+ "\t= ?", new String[]{String.valueOf(id)});
    }

    /**
     * Same lookup as get, but keyed on call_id. The int is widened to long before Long.toString,
     * which gives the same text.
     */
    public CallModel getLastCallRecord(int lastInsertedId) {
        Cursor cursor = getReadableDatabase().query(false, TABLE_CALL, new String[]{"*"},
                CALL_ID + "=?", new String[]{Long.toString(lastInsertedId)}, null, null, null, "1");
        if (cursor != null) {
            ArrayList<CallModel> callModels = getObjects(cursor);
            cursor.close();
            if (callModels.size() > 0) {
                return callModels.get(0);
            }
        }
        return null;
    }
}
