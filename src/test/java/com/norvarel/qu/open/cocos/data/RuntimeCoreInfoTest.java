/*
 * Robolectric tests of the SDK range check in RuntimeCoreInfo and of the JSON text of CallInfo.
 */
package com.norvarel.qu.open.cocos.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RuntimeCoreInfoTest {

    /** checkSdkVersion accepts versions inside [sdkMin, sdkMax] compared number by number, with an empty sdkMax unbounded and an empty version or sdkMin refused. */
    @Test
    public void checkSdkVersionComparesNumbers() {
        RuntimeCoreInfo info = new RuntimeCoreInfo();
        info.sdkMin = "1.9.0";
        info.sdkMax = "1.10.2";
        String got = "";
        // With the range 1.9.0 to 1.10.2: 1.10.0 passes because 10 is above 9 as a number, 1.9
        // counts as not below 1.9.0, the top bound is inclusive, and 1.8.9, 1.10.3 and "" fail.
        for (String v : new String[]{"1.10.0", "1.9", "1.10.2", "1.8.9", "1.10.3", ""}) {
            got += info.checkSdkVersion(v) + " ";
        }
        info.sdkMax = "";
        got += info.checkSdkVersion("20.0") + " ";
        // A null sdkMin is refused even for a version equal to the former minimum.
        info.sdkMin = null;
        got += info.checkSdkVersion("1.9.0");
        assertEquals("true true true false false false true false", got);
    }

    /** CallInfo.toString gives method, callback id and the arguments as JSON array text, "[]" for none. */
    @Test
    public void callInfoToString() {
        // data holds the array as a string, so its inner quotes appear escaped.
        assertEquals("{\"method\":\"m\",\"callbackId\":3,\"data\":\"[\\\"a\\\",1]\"}", new CallInfo("m", 3, new Object[]{"a", 1}).toString());
        assertEquals("{\"method\":\"n\",\"callbackId\":4,\"data\":\"[]\"}", new CallInfo("n", 4, null).toString());
    }
}
