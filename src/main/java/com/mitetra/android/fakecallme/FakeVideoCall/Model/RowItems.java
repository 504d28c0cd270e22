/*
 * Holds one contact entry for the fake video call list: id, name, phone number, thumbnail path,
 * video URL, video type and a downloaded flag. Its SerializedName keys map it to JSON through
 * Gson. VideoDatabaseHandler reads and writes it one row at a time. ContactListAdapter binds it to
 * a list row and uses isDownloaded to choose between opening the details screen and the download
 * action.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Model;

import com.google.gson.annotations.SerializedName;

public class RowItems {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("phone_number")
    public String phoneNumber;
    @SerializedName("video_ thumbnail")
    public String path;
    @SerializedName("video_url")
    public String videoUrl;
    /**
     * videoType and isDownloaded have no SerializedName, so Gson matches them by field name. They
     * default to 0 and false.
     */
    public int videoType=0;
    public boolean isDownloaded=false;
    public RowItems(){

    }

    /**
     * The constructors that take fewer arguments leave id at 0, videoUrl null and videoType at 0
     * unless they set them.
     */
    public RowItems(String name, String number, String path) {
        this.name = name;
        this.phoneNumber = number;
        this.path = path;
    }

    public RowItems(String name, String number, String path,String videoUrl) {
        this.name = name;
        this.phoneNumber = number;
        this.path = path;
        this.videoUrl = videoUrl;
    }
    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
    public RowItems(int id,String name, String number, String path, String videoUrl,int videoType) {
        this.id = id;
        this.name = name;
        this.phoneNumber = number;
        this.path = path;
        this.videoUrl = videoUrl;
        this.videoType = videoType;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return phoneNumber;
    }

    public String getPath() {
        return path;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.phoneNumber = number;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
}
