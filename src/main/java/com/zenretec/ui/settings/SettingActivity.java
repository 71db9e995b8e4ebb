/*
 * launch adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts. onCreate wires each row of
 * activity_setting to its screen through opens, which starts that screen's class with a plain
 * intent. The floating window row is the exception and goes through FloatWindowSetActivity.start.
 */
package com.zenretec.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.ui.about.AboutActivity;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.FloatWindowSetActivity;

/** The settings page: one row a settings screen, each opening its screen. */
public class SettingActivity extends ImmersiveActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        opens(R.id.setting_auto_clean, AutoCleanSettingActivity.class);
        opens(R.id.setting_album_recycle_bin, AlbumRecycleBinSettingActivity.class);
        opens(R.id.setting_association_start, AssociationStartSettingActivity.class);
        opens(R.id.setting_recommend, RecommendSettingActivity.class);
        // The floating window screen is opened through its own start method rather than through a
        // bare intent.
        findViewById(R.id.setting_float_window).setOnClickListener(v -> FloatWindowSetActivity.start(this));
        opens(R.id.setting_diagnostic, DiagnosticActivity.class);
        opens(R.id.setting_license, LicenseActivity.class);
        opens(R.id.setting_about, AboutActivity.class);
    }

    /**
     * Binds one row so that a click starts the given Activity class from this activity; each row
     * id must exist in activity_setting, or findViewById returns null and the call fails.
     */
    private void opens(int row, Class<? extends Activity> screen) {
        findViewById(row).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
