/* Stand-in for the maker's game SDK (not available here): base of bridge API objects. */
package com.norvarel.qu.open.web.bridge;

import com.norvarel.qu.open.web.HybridContext;

/**
 * Base of bridge API objects; holds the page they serve.
 */
public abstract class AbstractApiHandler {
    private HybridContext hybridContext;

    public HybridContext getHybridContext() {
        return hybridContext;
    }

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }
}
