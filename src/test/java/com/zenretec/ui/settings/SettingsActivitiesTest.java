/*
 * Checks the settings screens. Each row on the main page starts its own screen, and each switch
 * flips and stays flipped in a new instance. The float window page stores its two switches and
 * closes when the permission dialog is dismissed. The licence page loads the agreement URL with
 * mixed content blocked, and the diagnostic page builds a report from a local address server and
 * copies it.
 */
package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvono.ApiClient;
import com.lorvono.PreferenceStore;
import com.zenretec.R;
import com.zenretec.server.AddressServer;
import com.zenretec.ui.about.AboutActivity;
import com.zenretec.ui.dumpclean.FloatWindowSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivitiesTest {

    /** Taps the row, then checks that a new page reads the switch back in its new state. */
    private void flips(Class<? extends Activity> type, int row, int icon) {
        // The starting state is read from a fresh page, so the check works whatever value is
        // stored. The third page shows the new value was saved, not just displayed.
        boolean before = Robolectric.setupActivity(type).findViewById(icon).isSelected();
        Activity page = Robolectric.setupActivity(type);
        page.findViewById(row).performClick();
        assertEquals(!before, page.findViewById(icon).isSelected());
        assertEquals(!before, Robolectric.setupActivity(type).findViewById(icon).isSelected());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity page = Robolectric.setupActivity(SettingActivity.class);
        // rows and screens are parallel arrays: entry i of one must match entry i of the other.
        int[] rows = {R.id.setting_auto_clean, R.id.setting_album_recycle_bin, R.id.setting_association_start,
                R.id.setting_recommend, R.id.setting_float_window, R.id.setting_diagnostic, R.id.setting_license, R.id.setting_about};
        Class<?>[] screens = {AutoCleanSettingActivity.class, AlbumRecycleBinSettingActivity.class, AssociationStartSettingActivity.class,
                RecommendSettingActivity.class, FloatWindowSetActivity.class, DiagnosticActivity.class, LicenseActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchesPersist() {
        flips(AutoCleanSettingActivity.class, R.id.layout_content, R.id.iv_check);
        // On this page the check icon is itself the clickable view.
        flips(AlbumRecycleBinSettingActivity.class, R.id.iv_check, R.id.iv_check);
        flips(AssociationStartSettingActivity.class, R.id.layout_content, R.id.iv_check);
        flips(RecommendSettingActivity.class, R.id.ll_recommend_ads_content, R.id.iv_recommend_ads);
    }

    @Test
    public void floatWindowSwitchesPersistAndClosingThePermissionDialogFinishes() {
        // With overlay permission granted, no dialog appears. One tap on each row then stores
        // false for both switches.
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowSetActivity page = Robolectric.setupActivity(FloatWindowSetActivity.class);
        page.findViewById(R.id.rlFloatShowTip).performClick();
        page.findViewById(R.id.ivOpenFloat).performClick();
        assertFalse(PreferenceStore.getBoolean("float_window_show_tip", true));
        assertFalse(PreferenceStore.getBoolean("float_window_open", true));

        // Without the permission, the page shows its dialog once the main looper runs. Closing the
        // dialog finishes the page.
        ShadowSettings.setCanDrawOverlays(false);
        FragmentActivity denied = Robolectric.setupActivity(FloatWindowSetActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((androidx.fragment.app.DialogFragment) denied.getSupportFragmentManager()
                .findFragmentByTag("floatPermissionDialog")).requireView();
        dialog.findViewById(R.id.btn_close).performClick();
        assertTrue(denied.isFinishing());
    }

    @Test
    public void licenseLoadsTheAgreementWithoutMixedContent() {
        LicenseActivity page = Robolectric.setupActivity(LicenseActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(page.getString(R.string.agree_url), shadowOf(web).getLastLoadedUrl());
        // MIXED_CONTENT_NEVER_ALLOW stops the page from loading http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void diagnosticReportIncludesTheServersAnswer() throws Exception {
        // The API base URL points at the local address server before the page is built.
        PreferenceStore.putString(ApiClient.KEY_BASE_URL, AddressServer.start(0));
        DiagnosticActivity page = Robolectric.setupActivity(DiagnosticActivity.class);
        // The action area stays hidden until a report exists.
        assertEquals(View.GONE, page.findViewById(R.id.action_area).getVisibility());
        page.findViewById(R.id.btn_start).performClick();
        // The start button is disabled while the diagnosis runs.
        assertFalse(page.findViewById(R.id.btn_start).isEnabled());
        TextView result = page.findViewById(R.id.tv_result);
        // Polls up to 300 times, 100 ms apart, until report text appears.
        for (int i = 0; i < 300 && result.length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String report = result.getText().toString();
        // The report must hold a failed check of primary.example and an address section built from
        // the local server's answer.
        assertTrue(report, report.contains("primary.example --> failed"));
        assertTrue(report, report.contains("[--Address info--]\nip:127.0.0.1\naddress:localhost\nchannel:zhushou_xqlm_zbdh"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.action_area).getVisibility());
        // Copying puts the report on the clipboard as its primary clip.
        page.findViewById(R.id.btn_copy).performClick();
        assertNotNull(page.getSystemService(android.content.ClipboardManager.class).getPrimaryClip());
    }
}
