/*
 * Checks PermissionHelper's consent and permission flows against a bare FragmentActivity, with
 * Answer recording which callback was reached. Consent is shown as a CleanPrivacyDialog fragment.
 * Agreeing saves the shown flag, grants, and initialises AppContext on a later main-thread turn;
 * disagreeing finishes the screen with no callback. Storage is granted directly unless the
 * all-files app op is errored, in which case the settings screen is opened for a result. Camera
 * and audio first show a CustomPermissionWarningDialog, and only its positive button leads to the
 * system request.
 */
package com.zenretec.targetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.lorvono.AppContext;
import com.lorvono.PermissionCallback;
import com.lorvono.PreferenceStore;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /** Records which callback was reached. */
    static class Answer implements PermissionCallback {
        /**
         * Null until a callback runs; a later callback overwrites the earlier one.
         */
        String got;

        public void onGranted(List<String> granted) {
            got = "granted";
        }

        public void onDenied(List<String> deniedAlways, List<String> deniedOnce) {
            got = "denied";
        }
    }

    /**
     * JUnit makes a new test instance for each test, so each test gets its own started activity.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    private CleanPrivacyDialog consentDialog() {
        // Idles first so a pending fragment transaction has committed. Returns null when no
        // consent dialog was added.
        shadowOf(Looper.getMainLooper()).idle();
        return (CleanPrivacyDialog) activity.getSupportFragmentManager().findFragmentByTag("CleanPrivacyDialog");
    }

    @Test
    public void consentIsAskedUntilAgreedAndThenInitialises() {
        Answer answer = new Answer();
        PermissionHelper.showPrivacyDialog(activity, answer);
        consentDialog().requireView().findViewById(R.id.btn_agree).performClick();
        assertTrue(PreferenceStore.getBoolean(PermissionHelper.POLICY_DIALOG_SHOWN_KEY, false));
        // Initialisation does not happen at the click but only after 50 ms of looper time.
        assertFalse(AppContext.isInitialized());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(AppContext.isInitialized());
        assertEquals("granted", answer.got);

        Answer again = new Answer();
        PermissionHelper.showPrivacyDialog(activity, again);
        // Once consent was given, asking again shows no dialog and answers granted at once.
        assertNull(consentDialog());
        assertEquals("granted", again.got);
    }

    @Test
    public void disagreeingClosesTheScreenAndLinksOpenTheirPages() {
        Answer answer = new Answer();
        PermissionHelper.showPrivacyDialog(activity, answer);
        // The policy page's start is identified by its keytitle extra only.
        PermissionHelper.openPrivacyPolicy();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("隐私政策", page.getStringExtra("keytitle"));
        consentDialog().requireView().findViewById(R.id.btn_disagree).performClick();
        // Disagreeing finishes the host screen, reaches no callback and leaves the shown flag
        // false.
        assertTrue(activity.isFinishing());
        assertNull(answer.got);
        assertFalse(PermissionHelper.isPolicyDialogShown());
    }

    @Test
    public void storageRequestReachesGrantedAndDenied() {
        Answer granted = new Answer();
        PermissionHelper.requestStoragePermission(activity, granted);
        // With the app op at its default, the request answers granted synchronously and turns the
        // stored storage switch on.
        assertEquals("granted", granted.got);
        assertTrue(PermissionHelper.readStorageSwitch());

        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // MODE_ERRORED for MANAGE_EXTERNAL_STORAGE makes the helper open the all-files settings
        // for a result instead of answering.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        Answer denied = new Answer();
        PermissionHelper.requestStoragePermission(activity, denied);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertNull(denied.got);
        // A cancelled settings result, with the op still errored, ends in denied.
        shadowOf(activity).receiveResult(settings.intent, FragmentActivity.RESULT_CANCELED, null);
        assertEquals("denied", denied.got);
        assertFalse(PermissionHelper.isStoragePermissionEnabled(activity));
    }

    @Test
    public void cameraExplainsFirstThenAsksTheSystem() {
        Answer answer = new Answer();
        PermissionHelper.requestCameraPermission(activity, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // The explanation is the only fragment, so it is taken at index 0; the system has not been
        // asked yet.
        CustomPermissionWarningDialog explain = (CustomPermissionWarningDialog) activity.getSupportFragmentManager()
                .getFragments().get(0);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        explain.requireView().findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The grant is set before the result is delivered, and 0 is PERMISSION_GRANTED, so both
        // report granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertEquals("granted", answer.got);
    }

    @Test
    public void refusingTheExplanationDenies() {
        Answer answer = new Answer();
        PermissionHelper.requestAudioPermission(activity, answer);
        shadowOf(Looper.getMainLooper()).idle();
        CustomPermissionWarningDialog explain = (CustomPermissionWarningDialog) activity.getSupportFragmentManager()
                .getFragments().get(0);
        // The explanation also adds a view to the activity, which refusing must remove again.
        assertTrue(activity.findViewById(R.id.fl_permission_add_view) != null);
        explain.requireView().findViewById(R.id.btn_negative).performClick();
        assertEquals("denied", answer.got);
        assertNull(activity.findViewById(R.id.fl_permission_add_view));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
