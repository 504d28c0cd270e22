/*
 * Backs a RecyclerView list of saved fake call entries (CallModel) and turns a tapped row into a
 * newly scheduled call. Rows arrive through addAll and addItemMore. A null entry in itemList
 * stands for a progress-bar row, which showLoading appends and dismissLoading removes around
 * paging. onBindViewHolder fills each row and wires two buttons: one schedules a copy of the entry
 * for the current moment, the other goes through callMeAfter with a delay parsed from the entry's
 * time text. Audio calls go to Scheduler, video calls with a path under /storage/ go to
 * VideoScheduler, and other video calls first run setupVideoCall to download a thumbnail and then
 * a video; every path stores the new CallModel, sets result 1 on the host Activity, toasts and
 * finishes it.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Database.VideoDatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;
import com.mitetra.android.fakecallme.FakeVideoCall.ProgressViewPopup;
import com.mitetra.android.fakecallme.FakeVideoCall.utils.DownloadImageTask;
import com.mitetra.android.fakecallme.FakeVideoCall.utils.DownloadVideoTask;
import com.mitetra.android.fakecallme.FakeVideoCall.utils.VideoCompletionHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.utils.VideoScheduler;
import com.mitetra.android.fakecallme.Interfaces.CompletionHandler;
import com.mitetra.android.fakecallme.Model.CallModel;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Scheduler;
import com.mitetra.android.fakecallme.TextDrawable.TextDrawable;
import com.mitetra.android.fakecallme.TextDrawable.util.ColorGenerator;
import com.mitetra.android.fakecallme.Utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Most fields below are scratch values written by the click handlers and getters and then read
 * when a CallModel is built, so at any moment they hold whatever the last tapped or queried row
 * put there, not the values of one fixed row.
 */
public class AdapterItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    SharedPreferences.Editor editor;
    private ArrayList<CallModel> itemList;
    private OnLoadMoreListener onLoadMoreListener;
    private SharedPreferences _prefs;
    private DatabaseHandler mDatabase;
    /**
     * View types returned by getItemViewType: 1 for a real CallModel row and 0 for the null
     * placeholder that shows the progress bar.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Gate for showLoading: starts true, is cleared as soon as a load begins, and only setMore
     * turns it back on, so repeated scroll events add just one placeholder per load.
     */
    private boolean isMoreLoading = true;
    /**
     * Holds the creation timestamp after getTimePos, but the scheduled call time after
     * getTimePosUpdate or a call-now tap, so its meaning depends on the last writer.
     */
    long callDeleteTime;
    private long spinnerCalTime;
    /**
     * Set to (int) System.currentTimeMillis() for each new call; the cast keeps only the low 32
     * bits of the millisecond clock, so the id can be negative.
     */
    private int fakeCallID;
    String mode;
    long currentTime;
    String photo = "";
    /**
     * Passed unchanged as the repeat label into every CallModel this adapter creates.
     */
    String repeateStatus = "No Repeat";
    private String letter;
    private String second;
    private String strCallType;
    String Theme, Path, RingTonePath, spinnerTime;
    String sound, vibrate, flashlight, homeScreen;
    int nowRingTime, nowTalkTime, afterRingTime, afterTalkTime, ringFreqency, mediaSoundFreqency, spinTime;
    private Calendar spinnerCalendar;
    VideoDatabaseHandler videoDatabaseHandler;
    private String fixTime;
    FragmentActivity activity;

    /**
     * The context must be an Activity, because every scheduling path casts it to one to set a
     * result and finish it. The separate FragmentActivity is handed only to the download tasks in
     * setupVideoCall.
     */
    public AdapterItem(Context ctx, OnLoadMoreListener onLoadMoreListener, FragmentActivity activity) {
        this.context = ctx;
        this.onLoadMoreListener = onLoadMoreListener;
        itemList = new ArrayList<>();
        _prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = _prefs.edit();
        videoDatabaseHandler = new VideoDatabaseHandler(context);
        this.activity = activity;
    }

    /**
     * Deletes the database record keyed by the row's creation timestamp, then drops the row.
     * Position must index a non-null entry, otherwise get() or the getter throws before anything
     * is removed.
     */
    public void removeItem(int position) {
        mDatabase = new DatabaseHandler(context);
        mDatabase.deleteProduct(itemList.get(position).getTimestampCreated());
        itemList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Wipes the whole table through deleteTable and empties the list, so a full data-set refresh
     * is needed instead of a ranged notify.
     */
    public void removeTable() {
        mDatabase = new DatabaseHandler(context);
        mDatabase.deleteTable();
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Same as removeItem, but the database record is found by call ID through deleteUpdateProduct
     * rather than by creation timestamp.
     */
    public void removeUpdateItem(int position) {
        mDatabase = new DatabaseHandler(context);
        mDatabase.deleteUpdateProduct(itemList.get(position).getCallID());
        itemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder; any non-null CallModel is an ordinary row.
        return this.itemList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Inflates the call row layout for real entries and the progress bar layout for the
        // placeholder, matching getItemViewType.
        if (viewType == VIEW_ITEM) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.call_list_item, parent, false);

            vh = new StudentViewHolder(v1);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }


    /**
     * Invoked from the posted Runnable in showLoading, after the null placeholder has already been
     * appended and announced.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public void showLoading() {
        // Does nothing unless loading is enabled, the list exists and a listener is set. Clearing
        // the flag before posting means further calls are ignored until setMore(true).
        if (isMoreLoading && itemList != null && onLoadMoreListener != null) {
            isMoreLoading = false;
            // new Handler() binds to the calling thread's looper, so the append, notify and
            // listener call run after the current call returns rather than in the middle of it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    itemList.add(null);
                    notifyItemInserted(itemList.size() - 1);
                    onLoadMoreListener.onLoadMore();
                }
            });
        }


    }

    public void setMore(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }


    /**
     * Removes the last entry on the assumption that it is the placeholder, so it must follow
     * showLoading. The notify index is the new size, which equals the removed index: size 11 drops
     * index 10, leaves size 10 and notifies 10.
     */
    public void dismissLoading() {
        if (itemList != null && itemList.size() > 0) {
            itemList.remove(itemList.size() - 1);
            notifyItemRemoved(itemList.size());
        }
    }


    /**
     * Replaces the entire content, including any placeholder, and refreshes everything.
     */
    public void addAll(List<CallModel> lst) {
        itemList.clear();
        itemList.addAll(lst);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current end and notifies that range: 10 rows plus 5 new ones notifies an
     * insert at 10 with count 5. dismissLoading has to run first, or the null placeholder stays
     * between the old and new rows.
     */
    public void addItemMore(List<CallModel> lst) {
        int sizeInit = itemList.size();
        itemList.addAll(lst);
        notifyItemRangeInserted(sizeInit, lst.size());

    }


    /**
     * Each of these position lookups also stores its result in a shared field, overwriting
     * whatever a click handler last put there.
     */
    public String getThemePosition(int pos) {

        this.Theme = itemList.get(pos).getTitle();
        return Theme;
    }

    public String getTimePosition(int pos) {
        this.fixTime = itemList.get(pos).getTime();
        return fixTime;
    }

    /**
     * Returns the row's creation timestamp, which is the key removeItem deletes by.
     */
    public long getTimePos(int pos) {
        this.callDeleteTime = itemList.get(pos).getTimestampCreated();
        return callDeleteTime;
    }

    /**
     * Returns the row's scheduled call time instead of its creation timestamp.
     */
    public long getTimePosUpdate(int pos) {
        this.callDeleteTime = itemList.get(pos).getCalltime();
        return callDeleteTime;
    }

    public int getItemFakeId(int pos) {

        this.fakeCallID = itemList.get(pos).getFakeId();
        return fakeCallID;
    }

    /**
     * Caches the views of one call row, looked up once when the layout is inflated and reused on
     * every rebind.
     */
    static class StudentViewHolder extends RecyclerView.ViewHolder {
        public TextView mCallerName;
        public TextView mCallerNumber;
        public TextView mCallTime;
        public CardView mCardview;
        public LinearLayout mCallMeNowLV;
        public LinearLayout mCallMeAfterLV;
        public ImageView mCallNow;
        public ImageView mCallSchedule;
        public TextView mCallStatus;
        public ImageView mCircleImg;
        public TextView mscheduleText;
        public ImageView mContactImg;
        public TextView mRepeatStatus;

        public StudentViewHolder(View view) {
            super(view);

            mCallerName = (TextView) view.findViewById(R.id.Caller_Name);
            mCallerNumber = (TextView) view.findViewById(R.id.Caller_Number);
            mCallTime = (TextView) view.findViewById(R.id.Call_Time);
            mscheduleText = view.findViewById(R.id.scheduleText);
            mCardview = (CardView) view.findViewById(R.id.card_view);
            mCallNow = (ImageView) view.findViewById(R.id.schedule_call_now);
            mCallSchedule = (ImageView) view.findViewById(R.id.schedule_call_after);
            mCallMeNowLV = (LinearLayout) view.findViewById(R.id.schedule_call_now_LV);
            mCallMeAfterLV = (LinearLayout) view.findViewById(R.id.schedule_call_after_LV);
            mCallStatus = (TextView) view.findViewById(R.id.Caller_Status);
            mContactImg = (ImageView) view.findViewById(R.id.contact_img);
            mCircleImg = (ImageView) view.findViewById(R.id.contact_pic);
            mRepeatStatus = view.findViewById(R.id.repeat_status);
        }
    }

    /**
     * Holder for the placeholder row; it only keeps the progress bar reference.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pBar;

        public ProgressViewHolder(View v) {
            super(v);
            pBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only real rows are bound; placeholder rows need no data.
        if (holder instanceof StudentViewHolder) {
            final CallModel c = itemList.get(position);
            final StudentViewHolder studentViewHolder = (StudentViewHolder) holder;


            ColorGenerator generator = ColorGenerator.MATERIAL;
            studentViewHolder.mCallerName.setText(c.getName());
            studentViewHolder.mCallerNumber.setText(c.getNumber());
            studentViewHolder.mRepeatStatus.setText(c.getWeekOfDay());
            // Stored in the shared field, so the click handlers later overwrite it with the tapped
            // row's photo.
            photo = c.getPhoto();
            Log.e("Print photo", "===>" + photo);

            // Both call types use a letter avatar when the photo is null or empty. A non-empty
            // photo is loaded as a URI for audio calls, while other calls first try it as a
            // bundled drawable name.
            if (c.getCallType() != null && c.getCallType().equals("audio_call")) {
                if (photo == null) {
                    ((StudentViewHolder) holder).mContactImg.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).mCircleImg.setVisibility(View.GONE);

                    // charAt(0) means an empty caller name throws StringIndexOutOfBoundsException
                    // here. The color comes from getItem, which returns the position, so the tint
                    // depends on the row index rather than the name.
                    letter = String.valueOf(c.getName().charAt(0));
                    int color = generator.getColor(getItem(position));
                    TextDrawable drawable = TextDrawable.builder().buildRound(letter, color);
                    ((StudentViewHolder) holder).mContactImg.setImageDrawable(drawable);

                } else if (photo.isEmpty()) {
                    ((StudentViewHolder) holder).mContactImg.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).mCircleImg.setVisibility(View.GONE);

                    letter = String.valueOf(c.getName().charAt(0));
                    int color = generator.getColor(getItem(position));
                    TextDrawable drawable = TextDrawable.builder().buildRound(letter, color);
                    ((StudentViewHolder) holder).mContactImg.setImageDrawable(drawable);

                } else {
                    ((StudentViewHolder) holder).mContactImg.setVisibility(View.GONE);
                    ((StudentViewHolder) holder).mCircleImg.setVisibility(View.VISIBLE);
                    // Any exception raised while loading the image URI is logged and the row keeps
                    // its previous image.
                    Uri imgUri = Uri.parse(c.getPhoto());
                    try {
                        ((StudentViewHolder) holder).mCircleImg.setImageURI(imgUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {

                if (photo == null) {
                    ((StudentViewHolder) holder).mContactImg.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).mCircleImg.setVisibility(View.GONE);

                    letter = String.valueOf(c.getName().charAt(0));
                    int color = generator.getColor(getItem(position));
                    TextDrawable drawable = TextDrawable.builder().buildRound(letter, color);
                    ((StudentViewHolder) holder).mContactImg.setImageDrawable(drawable);

                } else if (photo.isEmpty()) {
                    ((StudentViewHolder) holder).mContactImg.setVisibility(View.VISIBLE);
                    ((StudentViewHolder) holder).mCircleImg.setVisibility(View.GONE);

                    letter = String.valueOf(c.getName().charAt(0));
                    int color = generator.getColor(getItem(position));
                    TextDrawable drawable = TextDrawable.builder().buildRound(letter, color);
                    ((StudentViewHolder) holder).mContactImg.setImageDrawable(drawable);

                } else {
                    ((StudentViewHolder) holder).mContactImg.setVisibility(View.GONE);
                    ((StudentViewHolder) holder).mCircleImg.setVisibility(View.VISIBLE);

                    // A result of 0 sends the photo down the URI path; any other result is used
                    // directly as a drawable resource id.
                    if (AppUtils.getImageFromDrawable(context, c.getPhoto()) == 0) {
                        Uri imgUri = Uri.parse(c.getPhoto());
                        try {
                            ((StudentViewHolder) holder).mCircleImg.setImageURI(imgUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        ((StudentViewHolder) holder).mCircleImg.setImageResource(AppUtils.getImageFromDrawable(context, photo));
                    }
                }
            }


            // Both buttons show the phone icon for audio calls and the video icon for every other
            // call type, including a null type.
            if (c.getCallType() != null && c.getCallType().equals("audio_call")) {
                studentViewHolder.mCallNow.setImageResource(R.drawable.lenovo_ans_call);
                studentViewHolder.mCallSchedule.setImageResource(R.drawable.lenovo_ans_call);
            } else {
                studentViewHolder.mCallNow.setImageResource(R.drawable.ic_video);
                studentViewHolder.mCallSchedule.setImageResource(R.drawable.ic_video);
            }

            // The time text is expected as "<number> <unit>", for example "30 sec" giving "30" and
            // "sec". Text without a space makes numbers[1] throw ArrayIndexOutOfBoundsException.
            String[] numbers = c.getTime().split(" ");
            String result = numbers[0]; //first half
            second = numbers[1];
            final Long time = c.getCalltime();

            // Renders the stored call time as date plus time in the device's locale and format
            // settings.
            final String setTime = DateUtils.formatDateTime(context, time,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);

            final String text;
            // A first token of at most two characters is a count: "30 sec" shows "30 sec", and any
            // other unit such as "5 min" shows "5 min". Entries made by the call-now button store
            // a dd-MM-yyyy date first, ten characters, so they fall to the fixed "5 min" label
            // with the date alone.
            if (result.length() <= 2) {
                if (second != null && "sec".equals(second))
                    text = result + " " + "sec";
                else
                    text = result + " " + "min";
                studentViewHolder.mscheduleText.setText(text);
                studentViewHolder.mCallTime.setText(setTime + " (" + text + ")");
            } else {
                text = "5 min";
                studentViewHolder.mscheduleText.setText(text);
                studentViewHolder.mCallTime.setText(setTime);
            }

            // Schedules a copy of this row to ring right away, using the row's own ring, talk,
            // sound and display settings.
            studentViewHolder.mCallMeNowLV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because the bound position can be stale
                    // after removals. NO_POSITION (-1) makes get() throw, and the outer catch
                    // swallows it.
                    final int position = studentViewHolder.getAdapterPosition();
                    try {
                        mDatabase = new DatabaseHandler(context);
                        String times = itemList.get(position).getTime();
                        Theme = itemList.get(position).getTitle();
                        callDeleteTime = itemList.get(position).getCalltime();
                        Path = itemList.get(position).getPath();
                        RingTonePath = itemList.get(position).getRingPath();
                        nowRingTime = itemList.get(position).getRingTime();
                        nowTalkTime = itemList.get(position).getTalkTime();
                        sound = itemList.get(position).getSound();
                        vibrate = itemList.get(position).getVibrate();
                        ringFreqency = itemList.get(position).getRingFreq();
                        flashlight = itemList.get(position).getFlashlight();
                        homeScreen = itemList.get(position).getHomeScreen();
                        mediaSoundFreqency = itemList.get(position).getMediaSoundFreq();
                        // Every call made from this list is stored as non-recurring.
                        mode = "RECURRING_NO";
                        photo = itemList.get(position).getPhoto();

                        Calendar calNow = Calendar.getInstance();

                        // we want to send the alarm in current time

                        Date date = calNow.getTime();


                        // US locale keeps the AM/PM marker in English. This string becomes the new
                        // entry's time text, and its ten-character first token is what routes such
                        // rows to the "5 min" branch on display.
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                        fixTime = df.format(date);

                        // The scheduled moment is simply now, so the scheduler should fire at
                        // once.
                        long cal = calNow.getTimeInMillis();


                        fakeCallID = (int) System.currentTimeMillis();

                        // Audio calls need no media and are stored and scheduled immediately
                        // through Scheduler.
                        if (itemList.get(position).getCallType() != null && itemList.get(position).getCallType().equals("audio_call")) {
                            strCallType = "audio_call";
                            final CallModel add = new CallModel(itemList.get(position).getName(), itemList.get(position).getNumber(), fixTime, Theme, Path, RingTonePath, cal, fakeCallID, nowRingTime, nowTalkTime, sound, vibrate, ringFreqency, flashlight, homeScreen, mediaSoundFreqency, mode, currentTime, photo, repeateStatus, strCallType, itemList.get(position).getVideoPath());
                            // The rule is saved before scheduling, and the Activity finishes only
                            // after both, with result code 1 telling the caller something was
                            // scheduled.
                            mDatabase.AddRule(add);
                            // activate Scheduler
                            Scheduler scheduler = new Scheduler(context);
                            scheduler.schedule(add);
                            ((Activity) context).setResult(1, new Intent());
                            Toast.makeText(context, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                        } else {
                            strCallType = "video_call";

                            // A video path starting with /storage/ is treated as an existing local
                            // file and scheduled at once; any other path triggers a download
                            // first.
                            if (itemList.get(position).getVideoPath().startsWith("/storage/")) {
                                final CallModel add = new CallModel(itemList.get(position).getName(), itemList.get(position).getNumber(), fixTime, Theme, Path, RingTonePath, cal, fakeCallID, nowRingTime, nowTalkTime, sound, vibrate, ringFreqency, flashlight, homeScreen, mediaSoundFreqency, mode, currentTime, photo, repeateStatus, strCallType, itemList.get(position).getVideoPath());
                                mDatabase.AddRule(add);
                                // activate Scheduler
                                VideoScheduler scheduler = new VideoScheduler(context);
                                scheduler.schedule(add);
                                ((Activity) context).setResult(1, new Intent());
                                Toast.makeText(context, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
                                ((Activity) context).finish();
                            } else {
                                // Scheduling happens asynchronously, only when both downloads
                                // complete; if they never complete, no rule is stored and the
                                // Activity stays open.
                                setupVideoCall(itemList.get(position).getName(), new VideoCompletionHandler() {
                                    @Override
                                    public void onCompletionVideoData(RowItems rowItems) {
                                        // The downloaded local video and thumbnail paths are
                                        // written back onto the list entry, so the CallModel below
                                        // takes the local video path.
                                        itemList.get(position).setVideoPath(rowItems.getVideoUrl());
                                        itemList.get(position).setPath(rowItems.getPath());
                                        // Shared fields such as Theme, fixTime and Path are read
                                        // when the download finishes, not when the button was
                                        // tapped.
                                        final CallModel add = new CallModel(itemList.get(position).getName(), itemList.get(position).getNumber(), fixTime, Theme, Path, RingTonePath, cal, fakeCallID, nowRingTime, nowTalkTime, sound, vibrate, ringFreqency, flashlight, homeScreen, mediaSoundFreqency, mode, currentTime, photo, repeateStatus, strCallType, itemList.get(position).getVideoPath());
                                        mDatabase.AddRule(add);
                                        // activate Scheduler
                                        VideoScheduler scheduler = new VideoScheduler(context);
                                        scheduler.schedule(add);
                                        ((Activity) context).setResult(1, new Intent());
                                        Toast.makeText(context, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
                                        ((Activity) context).finish();
                                    }
                                });
                            }

                        }

                    } catch (Exception ex) {
                        // Any exception, including a bad position or a malformed time text, is
                        // only logged: nothing is scheduled and the Activity stays open.
                        ex.printStackTrace();
                    }
                }
            });

            // Schedules a copy of this row to ring after the delay encoded in its time text.
            studentViewHolder.mCallMeAfterLV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = studentViewHolder.getAdapterPosition();
                    try {
                        // The raw time text is passed on as the new entry's time label, so the
                        // delay survives the copy.
                        spinnerTime = itemList.get(position).getTime();
                        String times = itemList.get(position).getTime();
                        Theme = itemList.get(position).getTitle();
                        Path = itemList.get(position).getPath();
                        RingTonePath = itemList.get(position).getRingPath();
                        afterRingTime = itemList.get(position).getRingTime();
                        afterTalkTime = itemList.get(position).getTalkTime();
                        sound = itemList.get(position).getSound();
                        vibrate = itemList.get(position).getVibrate();
                        ringFreqency = itemList.get(position).getRingFreq();
                        flashlight = itemList.get(position).getFlashlight();
                        homeScreen = itemList.get(position).getHomeScreen();
                        mediaSoundFreqency = itemList.get(position).getMediaSoundFreq();
                        mode = "RECURRING_NO";
                        photo = itemList.get(position).getPhoto();


                        String[] numbers = times.split(" ");
                        final String result = numbers[0]; //first half
                        second = numbers[1];

                        // "30 sec" adds 30 seconds to now; "5 min", or any unit other than "sec",
                        // adds that many minutes. If parsing fails the count stays 0 and the call
                        // is due immediately.
                        if (result.length() <= 2) {
                            int mainSpinnerTime = 0;
                            try {

                                mainSpinnerTime = Integer.parseInt(result);

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            Calendar cal = Calendar.getInstance();

                            if (second != null && "sec".equals(second))
                                cal.add(Calendar.SECOND, mainSpinnerTime);
                            else
                                cal.add(Calendar.MINUTE, mainSpinnerTime);

                            callMeAfter(Theme, cal, spinnerTime, Path, RingTonePath, position, afterRingTime, afterTalkTime);

                        } else {

                            // A longer first token, such as a stored date, falls back to a
                            // five-minute delay labelled "5 minutes", which re-parses on display
                            // to "5 min".
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.MINUTE, 5);
                            callMeAfter(Theme, cal, "5 minutes", Path, RingTonePath, position, afterRingTime, afterTalkTime);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Returns the boxed position; it serves only as the key for the avatar color.
     */
    private Object getItem(int position) {
        return position;

    }

    /**
     * Same three-way choice as the call-now handler (audio, local video, downloaded video), but
     * with the given time, label and ring/talk durations instead of now.
     */
    private void callMeAfter(String theme, Calendar cal, String times, final String path, String ringTonePath, int position, int afterRingTime, int afterTalkTime) {

        mDatabase = new DatabaseHandler(context);
        Log.e("sp:-", path);
        fakeCallID = (int) System.currentTimeMillis();

        // The absolute trigger time in epoch milliseconds is stored on the CallModel and used by
        // the scheduler.
        long timestamp = cal.getTimeInMillis();
        if (itemList.get(position).getCallType() != null && itemList.get(position).getCallType().equals("audio_call")) {
            strCallType = "audio_call";
            final CallModel add = new CallModel(itemList.get(position).getName(), itemList.get(position).getNumber(), times, theme, path, ringTonePath, timestamp, fakeCallID, afterRingTime, afterTalkTime, sound, vibrate, ringFreqency, flashlight, homeScreen, mediaSoundFreqency, mode, currentTime, photo, repeateStatus, strCallType, itemList.get(position).getVideoPath());
            mDatabase.AddRule(add);
            // activate Scheduler
            Scheduler scheduler = new Scheduler(context);
            scheduler.schedule(add);
            ((Activity) context).setResult(1, new Intent());
            Toast.makeText(context, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
        } else {
            strCallType = "video_call";
            // A /storage/ prefix means the video is already on the device, so it is scheduled
            // without a download.
            if (itemList.get(position).getVideoPath().startsWith("/storage/")) {
                final CallModel add = new CallModel(itemList.get(position).getName(), itemList.get(position).getNumber(), times, theme, path, ringTonePath, timestamp, fakeCallID, afterRingTime, afterTalkTime, sound, vibrate, ringFreqency, flashlight, homeScreen, mediaSoundFreqency, mode, currentTime, photo, repeateStatus, strCallType, itemList.get(position).getVideoPath());
                mDatabase.AddRule(add);
                VideoScheduler scheduler = new VideoScheduler(context);
                scheduler.schedule(add);
                ((Activity) context).setResult(1, new Intent());
                Toast.makeText(context, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            } else {
                // The method's parameters are captured for the callback, but the list entry and
                // shared fields are read again when the download completes.
                setupVideoCall(itemList.get(position).getName(), new VideoCompletionHandler() {
                    @Override
                    public void onCompletionVideoData(RowItems rowItems) {
                        itemList.get(position).setVideoPath(rowItems.getVideoUrl());
                        // Writing the local paths back to the entry lets the CallModel below take
                        // the downloaded video path.
                        itemList.get(position).setPath(rowItems.getPath());

                        final CallModel add = new CallModel(itemList.get(position).getName(), itemList.get(position).getNumber(), times, theme, path, ringTonePath, timestamp, fakeCallID, afterRingTime, afterTalkTime, sound, vibrate, ringFreqency, flashlight, homeScreen, mediaSoundFreqency, mode, currentTime, photo, repeateStatus, strCallType, itemList.get(position).getVideoPath());
                        mDatabase.AddRule(add);
                        VideoScheduler scheduler = new VideoScheduler(context);
                        scheduler.schedule(add);
                        ((Activity) context).setResult(1, new Intent());
                        Toast.makeText(context, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
            }

        }
    }

    /**
     * Looks up a fixed id and remote thumbnail and video locations by exact video name, downloads
     * the thumbnail and then the video, records the result in the video database and hands it to
     * the completion handler.
     */
    public void setupVideoCall(String videoName, VideoCompletionHandler videoCompletionHandler) {

        RowItems rowItems = new RowItems();

        // Only four exact names are matched. For a null or any other name, rowItems keeps its
        // defaults and the downloads start with those.
        if (videoName != null && videoName.equals("Jethalal")) {
            rowItems.setId(1);
            rowItems.setVideoType(1);
            rowItems.setName(videoName);
            rowItems.setPath("https://media.example/challenges/20230413104955.jpeg");
            rowItems.setVideoUrl("https://media.example/challenges/20230413104955.mp4");
        } else if (videoName != null && videoName.equals("Mr Bean")) {
            rowItems.setId(2);
            rowItems.setVideoType(1);
            rowItems.setName(videoName);
            rowItems.setPath("https://media.example/challenges/20230413105056.jpeg");
            rowItems.setVideoUrl("https://media.example/challenges/20230413105056.mp4");
        } else if (videoName != null && videoName.equals("Cristiano Ronaldo")) {
            rowItems.setId(3);
            rowItems.setVideoType(1);
            rowItems.setName(videoName);
            rowItems.setPath("https://media.example/challenges/20230413104809.jpeg");
            rowItems.setVideoUrl("https://media.example/challenges/20230413104809.mp4");
        } else if (videoName != null && videoName.equals("Scary Clown")) {
            rowItems.setId(4);
            rowItems.setVideoType(1);
            rowItems.setName(videoName);
            rowItems.setPath("https://media.example/challenges/20230413105142.jpeg");
            rowItems.setVideoUrl("https://media.example/challenges/20230413105142.mp4");
        }


        try {
            // One progress dialog fragment is shared by both download tasks, so the image and the
            // video progress appear in the same popup.
            final DialogFragment progressDialogFragment = new ProgressViewPopup();
            // The video download is created only inside the image task's completion, so the
            // thumbnail always finishes before the video starts.
            DownloadImageTask downloadImageTask = new DownloadImageTask(activity, progressDialogFragment, activity, new CompletionHandler() {
                @Override
                public void onCompletion(String thumbnailPath) {
                    DownloadVideoTask downloadVideoTask = new DownloadVideoTask(context, progressDialogFragment, activity, new CompletionHandler() {
                        @Override
                        public void onCompletion(String videoPath) {
                            //Call CompletionHandler
                            RowItems rowItem = new RowItems();

                            // Every downloaded entry is recorded with id 1 and video type 1,
                            // whichever name was matched.
                            rowItem.setId(1);
                            rowItem.setDownloaded(true);
                            rowItem.setPath(thumbnailPath);
                            rowItem.setVideoUrl(videoPath);
                            rowItem.setVideoType(1);
                            // The row is written to the video database before the handler runs, so
                            // the new data is stored by the time scheduling begins.
                            videoDatabaseHandler.interVideoData(rowItem);
                            videoCompletionHandler.onCompletionVideoData(rowItem);
                        }
                    });
                    // Arguments are the remote video location, the matched name and an empty third
                    // value.
                    downloadVideoTask.execute(rowItems.videoUrl, rowItems.name, "");
                }
            });
            // Starts the chain; everything after this runs asynchronously on task completion.
            downloadImageTask.execute(rowItems.path, rowItems.name, "");
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here; any other exception from building or
            // starting the task passes to the caller.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // The count includes the null placeholder while loading, which is what lets the progress
        // row appear.
        return itemList.size();
    }
}
