package com.ralnodex.laya.permission;

/**
 * One permission of a request, as the action gets it back.
 */
public class PermissionParam {
    private final String _permission;

    public PermissionParam(String permission) {
        _permission = permission;
    }

    public String getPermission() {
        return _permission;
    }
}
