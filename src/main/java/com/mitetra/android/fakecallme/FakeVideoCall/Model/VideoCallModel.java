/*
 * Holds the settings of one fake video call: caller name and number, image, video and ring paths,
 * ring and talk times, sound, vibrate, flashlight and home screen options, ring and media sound
 * frequencies, recurring mode, creation timestamp and photo. The call time lives in a Calendar
 * that every constructor creates at the current time with the seconds cleared. The two
 * constructors that take arguments then set that Calendar from calltime. Every setter stores its
 * value without checks, so any value, null included, is accepted.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Model;

import java.util.Calendar;

public class VideoCallModel {

    private int CallID;
    private String Name;
    private String Number;
    private String Time;
    private String ImagePath;
    private String videoPath;
    private String RingPath;
    /**
     * Holds the call time: getCalltime and setCalltime read and write this Calendar, not the
     * Calltime field.
     */
    private Calendar calendar;
    private int ringTime;
    private int talkTime;
    private String sound;
    private String vibrate;
    private int ringFreq;
    private String flashlight;
    private String homeScreen;
    private long Calltime;
    private int mediaSoundFreq;
    /**
     * Starts as RECURRING_NO in every constructor, and only the full constructor replaces it with
     * its argument.
     */
    private String recurringMode;
    private long timestampCreated;
    private String photo;

    /**
     * Calendar field 13 is SECOND and 14 is MILLISECOND, so a new model starts at the current
     * minute with seconds 0 and milliseconds 1.
     */
    public VideoCallModel() {
        this.recurringMode = "RECURRING_NO";
        calendar = Calendar.getInstance();
        calendar.set(13, 0);
        calendar.set(14, 1);
    }

    /**
     * setTimeInMillis replaces the whole time, so calltime overwrites the seconds and milliseconds
     * set just before.
     */
    public VideoCallModel(int callID, String name, String number, String time, String path, String videoPath, String ringPath, long calltime, int ringTime, int talkTime, String sound, String vibrate, int ringFreq, String flashlight, String homeScreen, int mediaSoundFreq, String recurringMode, long timestampCreated, String photo) {
        this.recurringMode = "RECURRING_NO";
        calendar = Calendar.getInstance();
        calendar.set(13, 0);
        calendar.set(14, 1);
        this.CallID = callID;
        this.Name = name;
        this.Number = number;
        this.Time = time;
        this.ImagePath = path;
        this.videoPath = videoPath;
        this.RingPath = ringPath;
        this.calendar.setTimeInMillis(calltime);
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
    }

    /**
     * Leaves CallID, mediaSoundFreq and timestampCreated at 0, photo null and recurringMode at
     * RECURRING_NO.
     */
    public VideoCallModel(String name, String number, String time, String path, String videoPath, String ringPath, long calltime, int ringTime, int talkTime, String sound, String vibrate, int ringFreq, String flashlight, String homeScreen) {
        this.recurringMode = "RECURRING_NO";
        calendar = Calendar.getInstance();
        calendar.set(13, 0);
        calendar.set(14, 1);
        this.Name = name;
        this.Number = number;
        this.Time = time;
        this.ImagePath = path;
        this.videoPath = videoPath;
        this.RingPath = ringPath;
        this.calendar.setTimeInMillis(calltime);
        this.ringTime = ringTime;
        this.talkTime = talkTime;
        this.sound = sound;
        this.vibrate = vibrate;
        this.ringFreq = ringFreq;
        this.flashlight = flashlight;
        this.homeScreen = homeScreen;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns the model's own Calendar, so changes made through it also change what getCalltime
     * returns.
     */
    public Calendar getCalendar() {
        return this.calendar;
    }

    public long getTimestampCreated() {
        return this.timestampCreated;
    }

    public void setTimestampCreated(long timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    public String getRecurringMode() {
        return this.recurringMode;
    }

    public void setRecurringMode(String recurringMode) {
        this.recurringMode = recurringMode;
    }

    public int getMediaSoundFreq() {
        return this.mediaSoundFreq;
    }

    public void setMediaSoundFreq(int mediaSoundFreq) {
        this.mediaSoundFreq = mediaSoundFreq;
    }

    public String getHomeScreen() {
        return this.homeScreen;
    }

    public void setHomeScreen(String homeScreen) {
        this.homeScreen = homeScreen;
    }

    public String getFlashlight() {
        return this.flashlight;
    }

    public void setFlashlight(String flashlight) {
        this.flashlight = flashlight;
    }

    public int getRingFreq() {
        return this.ringFreq;
    }

    public void setRingFreq(int ringFreq) {
        this.ringFreq = ringFreq;
    }

    public String getSound() {
        return this.sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getVibrate() {
        return this.vibrate;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    public int getRingTime() {
        return this.ringTime;
    }

    public void setRingTime(int ringTime) {
        this.ringTime = ringTime;
    }

    public int getTalkTime() {
        return this.talkTime;
    }

    public void setTalkTime(int talkTime) {
        this.talkTime = talkTime;
    }

    /**
     * For example, after setCalltime(60000) this returns 60000, because both go through the same
     * Calendar.
     */
    public long getCalltime() {
        return this.calendar.getTimeInMillis();
    }

    public void setCalltime(long calltime) {
        this.calendar.setTimeInMillis(calltime);
    }

    public String getRingPath() {
        return this.RingPath;
    }

    public void setRingPath(String ringPath) {
        this.RingPath = ringPath;
    }

    /**
     * getPath and setPath use the ImagePath field.
     */
    public String getPath() {
        return this.ImagePath;
    }

    public void setPath(String path) {
        this.ImagePath = path;
    }

    public int getCallID() {
        return this.CallID;
    }

    public void setCallID(int callID) {
        this.CallID = callID;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getNumber() {
        return this.Number;
    }

    public void setNumber(String number) {
        this.Number = number;
    }

    /**
     * Time is a separate string, and it is not derived from the calendar or kept in step with it.
     */
    public String getTime() {
        return this.Time;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
