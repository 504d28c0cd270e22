/*
 * Mutable holder for one scheduled fake call: contact details, media paths, ring and talk
 * settings, and recurrence and scheduling data. The call instant lives in the Calendar field.
 * getCalltime and setCalltime read and write that Calendar, and getCalendar exposes the same
 * instance, so changes made through it move the call time too. timestampCreated is the identity
 * VideoScheduler uses for this call's alarm.
 */
package com.mitetra.android.fakecallme.Model;

import java.util.Calendar;

public class CallModel {

    public static final String STATUS_DELIVERED = "DELIVERED";
    public static final String STATUS_FAILED = "FAILED";

    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_SENT = "SENT";
    /**
     * Title and recurringMode keep these defaults only with the no-argument constructor; the other
     * constructors overwrite them with whatever is passed, including null.
     */
    private String Title = "";
    /**
     * Created with the object, so a new model starts at the current instant.
     */
    private Calendar calendar = Calendar.getInstance();
    private String recurringMode = "RECURRING_NO";

    private int CallID;
    private String Name;
    private String Number;
    private String Time;
    private String CallType;
    private String Path;
    private String VideoPath;
    private String RingPath;
    private long Calltime;
    private int fakeId;
    private int ringTime;
    private int talkTime;
    private String sound;
    private String vibrate;
    private int ringFreq;
    private String flashlight;
    private String homeScreen;
    private int mediaSoundFreq;
    private long timestampCreated;
    private String photo;
    private String weekOfDay;

    /**
     * Truncates the current time to the minute with the millisecond set to 1, not 0; for example
     * 10:15:42.378 becomes 10:15:00.001.
     */
    public CallModel() {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
    }

    /**
     * Full constructor that also sets CallID; the argument order differs from the field order,
     * with title after time and callType and videoPath last.
     */
    public CallModel(int callID, String name, String number, String time,
                     String title, String path,
                     String ringPath, long callTime, int fakeId, int ringTime, int talkTime,
                     String sound, String vibrate, int ringFreq, String flashlight,
                     String homeScreen, int mediaSoundFreq, String recurringMode,
                     long timestampCreated, String photo, String weekOfDay, String callType, String videoPath) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        CallID = callID;
        Name = name;
        Number = number;
        Time = time;
        Title = title;
        Path = path;
        RingPath = ringPath;
        // setTimeInMillis replaces the whole instant, so the second and millisecond set above
        // remain only if callTime already carries them.
        calendar.setTimeInMillis(callTime);
        this.fakeId = fakeId;
        this.ringTime = ringTime;
        this.talkTime = talkTime;
        this.sound = sound;
        this.vibrate = vibrate;
        this.ringFreq = ringFreq;
        this.flashlight = flashlight;
        this.homeScreen = homeScreen;
        this.mediaSoundFreq = mediaSoundFreq;
        this.recurringMode = recurringMode;
        this.timestampCreated = timestampCreated;
        this.photo = photo;
        this.weekOfDay = weekOfDay;
        this.CallType = callType;
        this.VideoPath = videoPath;
    }

    /**
     * Same as the constructor above minus callID, so CallID stays at the int default 0 until
     * setCallID is called.
     */
    public CallModel(String name, String number, String time,
                     String title, String path,
                     String ringPath, long callTime, int fakeId, int ringTime, int talkTime,
                     String sound, String vibrate, int ringFreq, String flashlight,
                     String homeScreen, int mediaSoundFreq, String recurringMode,
                     long timestampCreated, String photo, String weekOfDay, String callType, String videoPath) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        Name = name;
        Number = number;
        Time = time;
        Title = title;
        Path = path;
        RingPath = ringPath;
        calendar.setTimeInMillis(callTime);
        this.fakeId = fakeId;
        this.ringTime = ringTime;
        this.talkTime = talkTime;
        this.sound = sound;
        this.vibrate = vibrate;
        this.ringFreq = ringFreq;
        this.flashlight = flashlight;
        this.homeScreen = homeScreen;
        this.mediaSoundFreq = mediaSoundFreq;
        this.recurringMode = recurringMode;
        this.timestampCreated = timestampCreated;
        this.photo = photo;
        this.weekOfDay = weekOfDay;
        this.CallType = callType;
        this.VideoPath = videoPath;
    }

    public String getWeekOfDay() {
        return weekOfDay;
    }

    public void setWeekOfDay(String weekOfDay) {
        this.weekOfDay = weekOfDay;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns the live Calendar rather than a copy; a caller that changes it also changes
     * getCalltime.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * VideoScheduler derives the alarm request code from this value. Changing it after scheduling
     * means unschedule with the new value no longer finds the old alarm.
     */
    public long getTimestampCreated() {
        return timestampCreated;
    }

    public void setTimestampCreated(long timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    public String getRecurringMode() {
        return recurringMode;
    }

    public void setRecurringMode(String recurringMode) {
        this.recurringMode = recurringMode;
    }

    public int getMediaSoundFreq() {
        return mediaSoundFreq;
    }

    public void setMediaSoundFreq(int mediaSoundFreq) {
        this.mediaSoundFreq = mediaSoundFreq;
    }

    public String getHomeScreen() {
        return homeScreen;
    }

    public void setHomeScreen(String homeScreen) {
        this.homeScreen = homeScreen;
    }

    public String getFlashlight() {
        return flashlight;
    }

    public void setFlashlight(String flashlight) {
        this.flashlight = flashlight;
    }

    public int getRingFreq() {
        return ringFreq;
    }

    public void setRingFreq(int ringFreq) {
        this.ringFreq = ringFreq;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getVibrate() {
        return vibrate;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    public int getRingTime() {
        return ringTime;
    }

    public void setRingTime(int ringTime) {
        this.ringTime = ringTime;
    }

    public int getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(int talkTime) {
        this.talkTime = talkTime;
    }

    public int getFakeId() {
        return fakeId;
    }

    public void setFakeId(int fakeId) {
        this.fakeId = fakeId;
    }

    /**
     * Derived from the Calendar rather than stored separately; the value is epoch milliseconds,
     * the form AlarmManager's RTC_WAKEUP expects.
     */
    public long getCalltime() {
        return calendar.getTimeInMillis();
    }

    /**
     * Moves the shared Calendar, which getCalendar callers also see.
     */
    public void setCalltime(long calltime) {
        this.calendar.setTimeInMillis(calltime);
    }

    public String getRingPath() {
        return RingPath;
    }

    public void setRingPath(String ringPath) {
        RingPath = ringPath;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getCallID() {
        return CallID;
    }

    public void setCallID(int callID) {
        CallID = callID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    /**
     * Time is a free-form string kept apart from the Calendar; nothing here keeps the two in sync.
     */
    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getCallType() {
        return CallType;
    }

    public void setCallType(String callType) {
        CallType = callType;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }
}
