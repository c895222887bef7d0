package com.ralnodex.laya.utils;

public class PathUtil {
    /**
     * The extension of the last path segment with its dot, such as ".js"; "" when it has none.
     */
    public static String getFileExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The path of a URL without scheme, host, leading slash, query and fragment:
     * "http://h/experiment/assets/a.png?v=1.0" and "experiment/assets/a.png?v=1.0" both give
     * "experiment/assets/a.png".
     */
    public static String extractPathFromURL(String url) {
        String path = url.split("[?#]", 2)[0];
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "" : path.substring(slash);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
