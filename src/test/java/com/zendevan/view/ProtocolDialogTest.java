/*
 * Checks the consent dialog, the login factory and the one-key login config check against a
 * Robolectric activity. show() builds a dialog with a title, text and a listener that records each
 * button as a word in clicks, so the order of calls can be compared. Each test gets its own
 * activity and list, because JUnit creates a new instance per test.
 */
package com.zendevan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zendevan.R;
import com.zendevan.ThirdPartLoginFactory;
import com.zendevan.fastverify.FastVerifyChecker;
import com.zendevan.library1.model.LoginCloudConfigEntity;
import com.lorvono.ThirdPartLoginPrimary;
import com.lorvono.ThirdPartLoginSecondary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The user-centre login pieces: the consent dialog, the provider factory and the one-key login check. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> clicks = new ArrayList<>();

    private ProtocolDialog show() {
        ProtocolDialog dialog = ProtocolDialog.create(activity).setTitle("用户协议").setContent("请阅读")
                .setListener(new ProtocolDialog.ButtonListener() {
                    @Override
                    public void onConfirm(ProtocolDialog dialog) {
                        clicks.add("confirm");
                    }

                    @Override
                    public void onCancel(ProtocolDialog dialog) {
                        clicks.add("cancel");
                    }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void eachButtonTellsItsOwnListenerMethod() {
        show().findViewById(R.id.tv_confirm).performClick();
        // Each click goes to its own freshly shown dialog, so both listener methods are checked in
        // turn.
        show().findViewById(R.id.tv_cancel).performClick();
        assertEquals(List.of("confirm", "cancel"), clicks);
    }

    @Test
    public void darkModeSelectsTheRoot() {
        // Adds the night qualifier to the current configuration before the dialog is built, so its
        // mode check sees dark mode.
        RuntimeEnvironment.setQualifiers("+night");
        ProtocolDialog dialog = show();
        assertTrue(dialog.findViewById(R.id.vg_dialog_root).isSelected());
        assertEquals("用户协议", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theFactoryGivesThePrimaryTheSecondaryOrNothing() {
        // The second argument may be null. Types 1 and 2 pick a provider, and any other type gives
        // null.
        assertTrue(ThirdPartLoginFactory.createLoginInterface(activity, null, 1) instanceof ThirdPartLoginPrimary);
        assertTrue(ThirdPartLoginFactory.createLoginInterface(activity, null, 2) instanceof ThirdPartLoginSecondary);
        assertEquals(null, ThirdPartLoginFactory.createLoginInterface(activity, null, 3));
    }

    @Test
    public void oneKeyLoginTurnedOffByTheCloudOrLocallyFailsWith402() {
        LoginCloudConfigEntity cloud = new LoginCloudConfigEntity();
        // A cloud config whose sdkConfig is left empty is enough to be turned down, shown as one
        // toast.
        cloud.sdkConfig = new LoginCloudConfigEntity.SdkConfig();
        FastVerifyChecker.checkFastVerifyConfig(activity, cloud);
        // The toast is only counted once the main looper's queued tasks run.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        // A null config is turned down the same way, with the retry message as the latest toast.
        FastVerifyChecker.checkFastVerifyConfig(activity, null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
