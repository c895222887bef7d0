// Replacement for the account SDK's client info (com.jolo), which no registry serves: the host
// program sets the package name when it starts the SDK.
package com.jolo.account.beans;

public class ClientInfo {
    public static String packageName;
}
