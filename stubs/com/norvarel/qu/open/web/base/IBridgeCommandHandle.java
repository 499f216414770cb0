/* Stand-in for the maker's game SDK (not available here): where bridge objects are registered. */
package com.norvarel.qu.open.web.base;

/**
 * Takes the objects whose annotated methods JavaScript may call.
 */
public interface IBridgeCommandHandle {

    /** Registers {@code object} under the default namespace. */
    void addJavascriptObject(Object object);

    /** Registers {@code object} under {@code namespace} (null is the default namespace). */
    void addJavascriptObject(Object object, String namespace);
}
