/*
 * Holds the game-info payload. Gson fills its five fields from the snake_case keys named in
 * @SerializedName, and it can travel between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them: game app info, runtime
 * core info, SDK version, SDK URL, then jump info. Changing one order without the other shifts
 * every later field.
 */
package com.norvarel.qu.open.cocos.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qu.open.cocos.data.GameAppInfo;
import com.norvarel.qu.open.cocos.data.RuntimeCoreInfo;

public class CocosGameInfo implements Parcelable {

    protected CocosGameInfo(Parcel in) {
        // Each nested Parcelable is read with its own class's loader so readParcelable can create
        // that type.
        gameAppInfo = in.readParcelable(GameAppInfo.class.getClassLoader());
        cocosCoreInfo = in.readParcelable(RuntimeCoreInfo.class.getClassLoader());
        gameSdkVersion = in.readString();
        gameSdkUrl = in.readString();
        jumpGameInfo = in.readParcelable(JumpGameInfo.class.getClassLoader());
    }


    public static final Creator<CocosGameInfo> CREATOR = new Creator<CocosGameInfo>() {
        @Override
        public CocosGameInfo createFromParcel(Parcel in) {
            return new CocosGameInfo(in);
        }

        @Override
        public CocosGameInfo[] newArray(int size) {
            return new CocosGameInfo[size];
        }
    };

    /**
     * These strings must match the JSON reply's keys; Java field names can change freely, these
     * cannot.
     */
    @SerializedName("game_info")
    private GameAppInfo gameAppInfo;
    @SerializedName("cocos_core_info")
    private RuntimeCoreInfo cocosCoreInfo;
    @SerializedName("game_sdk_version")
    private String gameSdkVersion;
    @SerializedName("game_sdk_url")
    private String gameSdkUrl;
    @SerializedName("jump_page_game_info")
    private JumpGameInfo jumpGameInfo;

    public GameAppInfo getGameAppInfo() {
        return gameAppInfo;
    }

    public RuntimeCoreInfo getCocosCoreInfo() {
        return cocosCoreInfo;
    }

    public String getGameSdkVersion() {
        return gameSdkVersion;
    }

    public String getGameSdkUrl() {
        return gameSdkUrl;
    }

    public JumpGameInfo getJumpGameInfo() {
        return jumpGameInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gameAppInfo, flags);
        dest.writeParcelable(cocosCoreInfo, flags);
        dest.writeString(gameSdkVersion);
        dest.writeString(gameSdkUrl);
        dest.writeParcelable(jumpGameInfo, flags);

    }

}
