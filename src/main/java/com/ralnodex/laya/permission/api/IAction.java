package com.ralnodex.laya.permission.api;

import com.ralnodex.laya.permission.PermissionParam;

import java.util.List;

/**
 * The answer to a permission request: what the helper did, and the granted and refused
 * permissions.
 */
public interface IAction {
    void onAction(int behavior, List<PermissionParam> successItems, List<PermissionParam> failItems);
}
