/*
 * Reads query parameters from a URL string. getParameter scans the text after the first '?' for a
 * matching key and URL-decodes its value. getIntParameter parses that value as an int and falls
 * back to a default.
 */
package com.belbera.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {
    /**
     * 取url中的参数值（已解码），没有该参数时返回null
     */
    public static String getParameter(String url, String name) {
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' is a bare key, so x in "?x&y=1" matches and returns an empty
            // string.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // The first matching pair wins, so for "?a=1&a=2" the result is "1".
            if (key.equals(name)) {
                try {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }

    /**
     * 取url中的整数参数，没有或不是整数时返回defaultValue
     */
    public static int getIntParameter(String url, String name, int defaultValue) {
        try {
            // A missing parameter passes null to parseInt, which throws NumberFormatException, so
            // a missing parameter also yields the default.
            return Integer.parseInt(getParameter(url, name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
