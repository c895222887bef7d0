/*
 * Checks a permission directly, or asks the system for permissions by registering a one-off
 * launcher on the activity's result registry and launching it at once. The callback unregisters
 * that launcher, sorts each asked permission into granted or refused, and hands both lists to the
 * action with the requested behavior. Each registration takes a fresh key from a shared counter,
 * so requests made before earlier answers arrive do not collide.
 */
package com.ralnodex.laya;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ralnodex.laya.permission.PermissionParam;
import com.ralnodex.laya.permission.api.IAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the system for permissions through the activity's result registry, which hands the answer
 * straight back here.
 */
public class JYPermissionHelper {
    /**
     * The behavior given to the action: the system was asked.
     */
    private static final int BEHAVIOR_REQUESTED = 1;
    /**
     * Makes each registry key distinct, such as jy_permission_1 and then jy_permission_2; being
     * atomic, concurrent callers do not draw the same number.
     */
    private static final AtomicInteger _nextKey = new AtomicInteger();

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context must be the hosting activity.
     */
    public static void requestReadExternalStoragePermission(Context context, IAction action) {
        // The cast throws ClassCastException when the context is not a ComponentActivity.
        requestPermissions((ComponentActivity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, action);
    }

    private static void requestPermissions(ComponentActivity activity, String[] permissions, IAction action) {
        // Holds the launcher so the callback, which is created before register returns, can still
        // reach it to unregister.
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("jy_permission_" + _nextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Unregistering comes first, so the key is freed even if the action throws.
                    launcher.get().unregister();
                    List<PermissionParam> successItems = new ArrayList<>();
                    List<PermissionParam> failItems = new ArrayList<>();
                    for (String permission : permissions) {
                        // A permission that is missing from the result map counts as refused, just
                        // as false does.
                        if (Boolean.TRUE.equals(result.get(permission))) {
                            successItems.add(new PermissionParam(permission));
                        } else {
                            failItems.add(new PermissionParam(permission));
                        }
                    }
                    action.onAction(BEHAVIOR_REQUESTED, successItems, failItems);
                }));
        launcher.get().launch(permissions);
    }
}
