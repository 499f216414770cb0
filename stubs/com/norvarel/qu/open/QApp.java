/* Stand-in for the maker's game SDK (not available here): the SDK's entry object. */
package com.norvarel.qu.open;

import android.content.Context;

import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.utlis.AppUtils;
import com.norvarel.qu.open.web.HybridContext;

/**
 * Process-wide SDK object.
 */
public class QApp {
    private static final QApp INSTANCE = new QApp();

    private final IH5LocaleBridge localeBridge = new IH5LocaleBridge() {
        @Override
        public void openHostWebview(HybridContext context, ApiRequest.OpenHostWebViewItem request,
                                    ActionCallback<ApiResponse.OpenNativePageInfo> callback) {
            Context ctx = context.getContext();
            if (ctx == null) {
                return;
            }
            AppUtils.openActivity(ctx, request);
            callback.action(new ApiResponse.OpenNativePageInfo());
        }
    };

    public static QApp get() {
        return INSTANCE;
    }

    /**
     * The bridge that opens host pages: a host web page opens the app's WebViewActivity.
     */
    public IH5LocaleBridge getLocaleBridge() {
        return localeBridge;
    }
}
