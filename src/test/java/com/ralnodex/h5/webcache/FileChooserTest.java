/*
 * These tests check the activity's file chooser path from WebChromeClient.onShowFileChooser
 * through to the ValueCallback. When READ_EXTERNAL_STORAGE is held, the activity starts an
 * ACTION_CHOOSER wrapping an openable ACTION_GET_CONTENT for result, with request code 1001. When
 * the permission is missing, the activity first requests it and starts the chooser only after a
 * grant. Each test sets the permission, shows the chooser, then answers the permission request or
 * delivers the activity result, idling the main looper after each step. Every value the callback
 * receives is appended to `answers`, so its size counts the calls.
 */
package com.ralnodex.h5.webcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralnodex.h5.MainActivity;
import com.ralnodex.h5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * A null answer is stored as a null entry, so a call made with null still counts.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private MainActivity activity;
    private WebView webView;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling 30 ms lets the load that is delayed after onCreate run before the WebView is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        webView = activity.findViewById(R.id.webview);
    }

    private void showChooser(String... acceptTypes) {
        // createIntent returns null, so the intent checked later is one the activity builds itself
        // from the mode and accept types.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return acceptTypes; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // True means the activity has taken charge of calling answers::add later.
        assertTrue(client.onShowFileChooser(webView, answers::add, params));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult assertChooserStarted(String type) {
        // Each call consumes one recorded start, so a later call returns the next one, or null
        // when none is left.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertTrue(inner.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals(type, inner.getType());
        return started;
    }

    private Uri[] pickWith(int resultCode, Intent data) {
        shadowOf(activity.getApplication()).grantPermissions(READ);
        showChooser("image/*");
        ShadowActivity.IntentForResult started = assertChooserStarted("image/*");
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call proves that the result is delivered once.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private void answerPermissionRequest(int grantResult) {
        // The system's permission dialog is itself recorded as an activity started for a result.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The request code comes from the activity's own request, so the result goes back under
        // that code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedStartsChooserWithAcceptTypesJoined() {
        shadowOf(activity.getApplication()).grantPermissions(READ);
        showChooser("image/*", "video/mp4");
        assertChooserStarted("image/*;video/mp4");
        // Starting the chooser gives no answer; the callback waits for the activity result.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void grantedWithoutAcceptTypesStartsChooserForAnyFile() {
        shadowOf(activity.getApplication()).grantPermissions(READ);
        showChooser();
        assertChooserStarted("*/*");
    }

    @Test
    public void okWithClipDataGivesEveryPickedUri() {
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");
        // Two clip items are expected back in the order they were added.
        ClipData clip = ClipData.newRawUri("files", first);
        clip.addItem(new ClipData.Item(second));
        Intent data = new Intent();
        data.setClipData(clip);
        assertArrayEquals(new Uri[]{first, second}, pickWith(Activity.RESULT_OK, data));
    }

    @Test
    public void okWithDataUriGivesThatUri() {
        Uri picked = Uri.parse("content://media/7");
        // Without clip data, the single URI comes from the intent's data.
        assertArrayEquals(new Uri[]{picked}, pickWith(Activity.RESULT_OK, new Intent().setData(picked)));
    }

    @Test
    public void cancelGivesNull() {
        // Cancelling with no data still calls the callback once, with null.
        assertNull(pickWith(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void refusedPermissionGivesNullAndNoChooser() {
        shadowOf(activity.getApplication()).denyPermissions(READ);
        showChooser("image/*");
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // The permission dialog's entry was consumed in answerPermissionRequest, so null here
        // means the chooser was never started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void permissionGrantedOnRequestStartsChooser() {
        shadowOf(activity.getApplication()).denyPermissions(READ);
        showChooser("image/*");
        assertTrue(answers.isEmpty());
        // The shadow grant matches the GRANTED result passed next, so the activity sees READ as
        // granted whether it trusts the result or checks again.
        shadowOf(activity.getApplication()).grantPermissions(READ);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertChooserStarted("image/*");
        // The chooser has started, but no answer is given until its result arrives.
        assertTrue(answers.isEmpty());
    }
}
