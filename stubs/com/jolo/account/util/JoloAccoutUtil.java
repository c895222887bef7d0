// Replacement for the account SDK's account settings (com.jolo), which no registry serves: the
// game code comes from the system property "jolo.game.code" (none when it is not set).
package com.jolo.account.util;

public class JoloAccoutUtil {
    public static String getGameCode() {
        return System.getProperty("jolo.game.code");
    }
}
