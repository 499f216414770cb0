/*
 * Describes a game package. Gson fills it from snake_case JSON keys, and as a Parcelable it
 * crosses Android component boundaries. Its six strings are written and read in the same fixed
 * order.
 */
package com.norvarel.qu.open.cocos.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameAppInfo implements Parcelable {
    @SerializedName("app_id")
    public String appId;

    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon;

    @SerializedName("url")
    public String url;

    @SerializedName("version")
    public String version;

    @SerializedName("hash")
    public String hash;

    /**
     * Leaves every field null until it is set directly or by Gson.
     */
    public GameAppInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Null strings survive the
     * round trip.
     */
    protected GameAppInfo(Parcel in) {
        appId = in.readString();
        name = in.readString();
        icon = in.readString();
        url = in.readString();
        version = in.readString();
        hash = in.readString();
    }

    /**
     * Shows only the id, name and version; icon, url and hash are left out.
     */
    @Override
    public String toString() {
        return "GameAppInfo{" +
                "appId='" + appId + '\'' +
                ", name='" + name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(version);
        dest.writeString(hash);
    }

    /**
     * Android uses CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<GameAppInfo> CREATOR = new Creator<GameAppInfo>() {
        @Override
        public GameAppInfo createFromParcel(Parcel in) {
            return new GameAppInfo(in);
        }

        @Override
        public GameAppInfo[] newArray(int size) {
            return new GameAppInfo[size];
        }
    };
}
