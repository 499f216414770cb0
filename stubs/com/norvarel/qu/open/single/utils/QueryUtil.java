/* Stand-in for the maker's game SDK (not available here): URL query parsing. */
package com.norvarel.qu.open.single.utils;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads the query of a URL.
 */
public class QueryUtil {
    private final String query;

    private QueryUtil(String query) {
        this.query = query;
    }

    /**
     * Takes the part after the first '?' and before any '#'.
     */
    public static QueryUtil parse(String url) {
        String query = null;
        if (url != null) {
            int start = url.indexOf('?');
            if (start != -1) {
                int end = url.indexOf('#', start);
                query = end == -1 ? url.substring(start + 1) : url.substring(start + 1, end);
            }
        }
        return new QueryUtil(query);
    }

    /**
     * The query's parameters as decoded strings ("a=1&b" gives a="1", b=""), or null when the
     * URL has no query. A repeated name keeps its last value.
     */
    public Bundle getBundle() {
        if (query == null || query.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq == -1 ? pair : pair.substring(0, eq);
            String value = eq == -1 ? "" : pair.substring(eq + 1);
            bundle.putString(decode(name), decode(value));
        }
        return bundle;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
