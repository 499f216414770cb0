/*
 * Holds the list of GameAppInfo entries that Gson reads from the games key, and passes that list
 * between components as a Parcelable: it is written as a typed list and read back through
 * GameAppInfo.CREATOR.
 */
package com.norvarel.qu.open.cocos.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qu.open.cocos.data.GameAppInfo;

import java.util.List;

/**
 * The games this game can jump to, preloaded by GamePackageManager.
 */
public class JumpGameInfo implements Parcelable {

    @SerializedName("games")
    private List<GameAppInfo> games;

    /**
     * Reads exactly what writeToParcel writes, so the two must change together; a list written as
     * null comes back as null.
     */
    protected JumpGameInfo(Parcel in) {
        games = in.createTypedArrayList(GameAppInfo.CREATOR);
    }

    public static final Creator<JumpGameInfo> CREATOR = new Creator<JumpGameInfo>() {
        @Override
        public JumpGameInfo createFromParcel(Parcel in) {
            return new JumpGameInfo(in);
        }

        @Override
        public JumpGameInfo[] newArray(int size) {
            return new JumpGameInfo[size];
        }
    };

    public List<GameAppInfo> getGames() {
        return games;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(games);
    }
}
