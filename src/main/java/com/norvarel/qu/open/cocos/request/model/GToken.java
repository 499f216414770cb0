/*
 * Carries the token reply, a g_token string and a mid. Gson fills it from the named keys, setters
 * change it in code, and it can be passed between components as a Parcelable.
 */
package com.norvarel.qu.open.cocos.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GToken implements Parcelable {

    @SerializedName("g_token")
    private String gToken;
    @SerializedName("mid")
    private String mid;

    /**
     * Arguments come gToken first, then mid, matching the getter pairs.
     */
    public GToken(String gToken, String mid) {
        this.mid = mid;
        this.gToken = gToken;
    }

    protected GToken(Parcel in) {
        // Reads gToken then mid, the same order writeToParcel uses; either may be null because
        // writeString accepts null.
        gToken = in.readString();
        mid = in.readString();
    }

    public static final Creator<GToken> CREATOR = new Creator<GToken>() {
        @Override
        public GToken createFromParcel(Parcel in) {
            return new GToken(in);
        }

        @Override
        public GToken[] newArray(int size) {
            return new GToken[size];
        }
    };

    public String getGToken() {
        return gToken;
    }

    public void setGToken(String gToken) {
        this.gToken = gToken;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gToken);
        dest.writeString(mid);
    }
}
