/*
 * Gson-mapped game launch data (token, H5 game info, mid, Cocos game info) that also travels
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must handle
 * the four fields in one fixed order, because a Parcel is read back by position.
 */
package com.norvarel.game.words.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qu.open.cocos.request.model.CocosGameInfo;

public class GameInfoNew implements Parcelable {
    @SerializedName("g_token")
    public String gameToken;
    @SerializedName("h5_game_info")
    public GameEntityModel h5GameInfo;
    @SerializedName("mid")
    public String mid;
    @SerializedName("cocos_game_info")
    public CocosGameInfo cocosGameInfo;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Each nested model is read
     * with its own class loader so that its CREATOR can be found.
     */
    protected GameInfoNew(Parcel in) {
        gameToken = in.readString();
        h5GameInfo = in.readParcelable(GameEntityModel.class.getClassLoader());
        mid = in.readString();
        cocosGameInfo = in.readParcelable(CocosGameInfo.class.getClassLoader());
    }

    public String getToken() {
        return gameToken;
    }

    public GameEntityModel getH5GameInfo() {
        return h5GameInfo;
    }

    public CocosGameInfo getCocosGameInfo() {
        return cocosGameInfo;
    }

    /**
     * Android looks up this static field by name to rebuild instances, and it only delegates to
     * the parcel constructor.
     */
    public static final Creator<GameInfoNew> CREATOR = new Creator<GameInfoNew>() {
        @Override
        public GameInfoNew createFromParcel(Parcel in) {
            return new GameInfoNew(in);
        }

        @Override
        public GameInfoNew[] newArray(int size) {
            return new GameInfoNew[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameToken);
        dest.writeParcelable(h5GameInfo, flags);
        dest.writeString(mid);
        dest.writeParcelable(cocosGameInfo, flags);
    }
}
