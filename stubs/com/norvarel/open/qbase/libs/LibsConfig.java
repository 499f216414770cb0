/* Stand-in for the maker's qbase library (not available here): the settings of a downloadable library package. */
package com.norvarel.open.qbase.libs;

/**
 * Where a library package is downloaded from, its expected MD5 and whether it is used.
 */
public interface LibsConfig {
    String getDownloadUrl();

    String getMd5();

    boolean isEnabled();
}
