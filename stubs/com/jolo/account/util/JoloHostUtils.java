// Replacement for the account SDK's host settings (com.jolo), which no registry serves: the GIS
// server's address comes from the system property "jolo.gis.host".
package com.jolo.account.util;

public class JoloHostUtils {
    public static String getGisHost() {
        return System.getProperty("jolo.gis.host", "http://127.0.0.1:8091");
    }
}
