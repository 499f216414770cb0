/*
 * Parcelable holder of an H5 game's URL, filled from the answer's "url" field, so it can travel in
 * an Intent or a Bundle.
 */
package com.norvarel.game.words.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The H5 game of a game info answer: the page that runs it.
 */
public class GameEntityModel implements Parcelable {
    @SerializedName("url")
    public String url;

    /**
     * Reads fields in the order writeToParcel writes them; a field added to one must be added to
     * the other at the same place.
     */
    protected GameEntityModel(Parcel in) {
        url = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<GameEntityModel> CREATOR = new Creator<GameEntityModel>() {
        @Override
        public GameEntityModel createFromParcel(Parcel in) {
            return new GameEntityModel(in);
        }

        @Override
        public GameEntityModel[] newArray(int size) {
            return new GameEntityModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
