/*
 * Carries launch options for the Cocos runtime, which are four debug switches and two optional
 * paths. As a Parcelable it can be passed between Android components. Instances come only from
 * makeDefault or from a Parcel, because the no-argument constructor is private.
 */
package com.norvarel.qu.open.cocos.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.framework.core.common.App;

public class CocosRuntimeConfig implements Parcelable {

    public boolean enableDebugger;
    public boolean enableDebugWaitter;
    public boolean enableVconsole;
    public boolean showDebugView;
    public String jsSDKEntry;
    public String cpkPath;

    /**
     * 使用默认配置
     */
    public static CocosRuntimeConfig makeDefault() {
        // All four switches follow App.debug, so they are all off when that flag is false.
        // jsSDKEntry and cpkPath stay null for the caller to fill in.
        CocosRuntimeConfig config = new CocosRuntimeConfig();
        config.enableDebugger = App.debug;
        config.enableDebugWaitter = App.debug;
        config.enableVconsole = App.debug;
        config.showDebugView = App.debug;
        config.jsSDKEntry = null;
        config.cpkPath = null;

        return config;
    }

    private CocosRuntimeConfig() {
    }

    protected CocosRuntimeConfig(Parcel in) {
        // Each flag travels as one byte, 1 for true, and any nonzero byte reads back as true. The
        // read order must match writeToParcel field for field, or the values land in the wrong
        // fields.
        enableDebugger = in.readByte() != 0;
        enableDebugWaitter = in.readByte() != 0;
        enableVconsole = in.readByte() != 0;
        showDebugView = in.readByte() != 0;
        jsSDKEntry = in.readString();
        cpkPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableDebugger ? 1 : 0));
        dest.writeByte((byte) (enableDebugWaitter ? 1 : 0));
        dest.writeByte((byte) (enableVconsole ? 1 : 0));
        dest.writeByte((byte) (showDebugView ? 1 : 0));
        dest.writeString(jsSDKEntry);
        dest.writeString(cpkPath);
    }

    /**
     * No file descriptors are carried, so the contents mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild a config, or a typed array of configs, from a Parcel.
     */
    public static final Creator<CocosRuntimeConfig> CREATOR = new Creator<CocosRuntimeConfig>() {
        @Override
        public CocosRuntimeConfig createFromParcel(Parcel in) {
            return new CocosRuntimeConfig(in);
        }

        @Override
        public CocosRuntimeConfig[] newArray(int size) {
            return new CocosRuntimeConfig[size];
        }
    };


}
