/* Stand-in for the maker's game SDK (not available here): response models of the page API. */
package com.norvarel.qu.open.api.model;

/**
 * Answers the SDK gives to a page.
 */
public class ApiResponse {

    /** Answer to opening a host page. */
    public static class OpenNativePageInfo {
    }
}
