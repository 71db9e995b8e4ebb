/*
 * Turns a repeating vibration pattern and a Lottie animation on and off together from one button.
 * The button's selected state is the only record of whether vibration is running. toggle reads
 * that state, and startVibration and stopVibration set it and change the button text to match.
 * onPause always stops both the vibration and the animation.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.ARouterUtils;
import com.lorvono.AppContext;
import com.lorvono.CleanPrefs;
import com.lorvono.VibratorUtil;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class VibrationDedustActivity extends ImmersiveActivity {

    private LottieAnimationView lottieView;
    private TextView statusText;

    /**
     * granted is compared by reference with Boolean.TRUE, so null or FALSE does nothing. NEW_TASK
     * is required because the application context starts the activity.
     */
    private static void startSelfIfGranted(Boolean granted) {
        if (granted != Boolean.TRUE) return;
        Intent intent = new Intent(AppContext.getContext(), VibrationDedustActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    private void initViews() {
        CleanPrefs.fitTitleBar((TitleBar) findViewById(R.id.title_bar));
        lottieView = findViewById(R.id.lottie);
        // statusText serves as both the start/stop button and the status label, and each tap calls
        // toggle.
        statusText = (TextView) findViewWithClick(R.id.tv_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private void startVibration() {
        // The pattern array and the 0 argument go to VibratorUtil unchanged. Within this class,
        // only VibratorUtil.cancel in stopVibration ends the vibration.
        VibratorUtil.vibrate(getApplicationContext(), new long[]{100, 15000, 100, 15000}, 0);
        statusText.setSelected(true);
        statusText.setText(R.string.click_to_stop);
    }

    public static void launch() {
        ARouterUtils.checkVipSimple(AppContext.getInstance().getTopActivity(), VibrationDedustActivity.class.getSimpleName(), VibrationDedustActivity::startSelfIfGranted);
    }

    private void stopVibration() {
        VibratorUtil.cancel();
        statusText.setSelected(false);
        statusText.setText(R.string.click_to_start);
    }

    private void toggle() {
        // Selected means running, so the first tap starts vibration and the next tap stops it.
        if (!statusText.isSelected()) {
            startVibration();
            lottieView.playAnimation();
        } else {
            stopVibration();
            lottieView.cancelAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base onCreate runs;
        // the status bar mode is then applied explicitly on the next lines.
        this.autoStatusBar = false;
        super.onCreate(savedInstanceState);
        CleanPrefs.setStatusBarMode(this, true);
        setContentView(R.layout.activity_vibration_dedust);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always stops vibration and the animation and resets the button to its
        // start text, so nothing keeps vibrating in the background.
        stopVibration();
        lottieView.cancelAnimation();
    }
}
