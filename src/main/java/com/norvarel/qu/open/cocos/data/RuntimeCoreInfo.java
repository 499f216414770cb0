/*
 * Holds the description of a runtime core, read from JSON through Gson keys and passed between
 * Android components as a Parcelable. It can also check whether an SDK version falls inside its
 * sdk_min to sdk_max range. The Parcel write order and read order must match field for field.
 */
package com.norvarel.qu.open.cocos.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class RuntimeCoreInfo implements Parcelable {

    private static final String TAG = RuntimeCoreInfo.class.getSimpleName();

    @SerializedName("name")
    public String name;
    @SerializedName("sign")
    public String sign;
    @SerializedName("key")
    public String key;
    @SerializedName("desc")
    public String desc;
    @SerializedName("version")
    public String version;
    @SerializedName("sdk_min")
    public String sdkMin;
    @SerializedName("sdk_max")
    public String sdkMax;

    public RuntimeCoreInfo() {}

    /**
     * Returns true only when sdkVersion is at least sdkMin and, if sdkMax is set, at most sdkMax,
     * so both ends are inclusive. An empty sdkVersion or sdkMin gives false, and an empty sdkMax
     * means there is no upper bound. Example: "2.1" with min "2.0" and max "2.0.5" passes the
     * minimum. It then exceeds the maximum at the second part, because 1 > 0, so the result is
     * false.
     */
    boolean checkSdkVersion(String sdkVersion) {
        if (TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(sdkMin)) {
            return false;
        }

        boolean inRange = true;
        // Versions compare number by number, so "1.10.0" lies above "1.9.0".
        if (compareVersion(sdkVersion, sdkMin) < 0) {
            inRange = false;
        }

        if (!TextUtils.isEmpty(sdkMax)) {
            if (compareVersion(sdkVersion, sdkMax) > 0) {
                inRange = false;
            }
        }

        return inRange;
    }

    /**
     * Compares dotted versions part by part as whole numbers; a missing part counts as 0, so "1.9"
     * equals "1.9.0". A part that is not a number throws NumberFormatException.
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // The loop runs to the longer part count. For example, "3" against "3.0.1" stays equal
        // until the third part, where 0 < 1 gives -1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side without the other swaps
     * field values.
     */
    protected RuntimeCoreInfo(Parcel in) {
        name = in.readString();
        sign = in.readString();
        key = in.readString();
        desc = in.readString();
        version = in.readString();
        sdkMin = in.readString();
        sdkMax = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sign);
        dest.writeString(key);
        dest.writeString(desc);
        dest.writeString(version);
        dest.writeString(sdkMin);
        dest.writeString(sdkMax);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<RuntimeCoreInfo> CREATOR = new Creator<RuntimeCoreInfo>() {
        @Override
        public RuntimeCoreInfo createFromParcel(Parcel in) {
            return new RuntimeCoreInfo(in);
        }

        @Override
        public RuntimeCoreInfo[] newArray(int size) {
            return new RuntimeCoreInfo[size];
        }
    };


}
