/* Stand-in for the maker's game SDK (not available here): the bridge to host-side pages. */
package com.norvarel.qu.open;

import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;

/**
 * Lets a page ask the host app to open its own pages.
 */
public interface IH5LocaleBridge {

    /**
     * Opens the host's web page for {@code request.url}; the callback hears the opened page.
     */
    void openHostWebview(HybridContext context, ApiRequest.OpenHostWebViewItem request,
                         ActionCallback<ApiResponse.OpenNativePageInfo> callback);
}
