/* Stand-in for the maker's framework library (not available here): a builder of request name/value pairs. */
package com.norvarel.framework.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects request parameters in the order added: {@code a()} makes a builder, {@code a(name,
 * value)} adds a pair and {@code b()} gives the list.
 */
public class NameValueUtils {
    private final List<NameValuePair> pairs = new ArrayList<>();

    public static NameValueUtils a() {
        return new NameValueUtils();
    }

    public NameValueUtils a(String name, String value) {
        pairs.add(new NameValuePair(name, value));
        return this;
    }

    public List<NameValuePair> b() {
        return new ArrayList<>(pairs);
    }

    /** One request parameter; the value may be null. */
    public static class NameValuePair {
        public final String name;
        public final String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
