/*
 * Settings screen with three on/off switches for the floating window: show position, show tip and
 * open float. The stored values are loaded into fields before the views are bound. A tap on a row
 * or on its icon flips the field, redraws the icon, saves the new value and sends a click
 * statistic naming that switch. If the window permission or the float check fails, a permission
 * dialog appears, and closing it ends the screen.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvono.FloatPermissionChecker;
import com.lorvono.FloatWindowConfig;
import com.lorvono.PrefUtil;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.floatwindow.FloatPermissionDialog;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class FloatWindowSetActivity extends ImmersiveActivity implements View.OnClickListener {

    private RelativeLayout floatShowPosLayout;
    private ImageView floatShowPosIcon;
    private RelativeLayout floatShowTipLayout;
    private ImageView floatShowTipIcon;
    private RelativeLayout openFloatLayout;
    private ImageView openFloatIcon;

    /**
     * In-memory copies of the stored switch states. loadSettings replaces these defaults before
     * any icon is drawn.
     */
    private boolean showPos = true;
    private boolean showTip = true;
    private boolean openFloat = true;

    /**
     * Decoded once in onCreate and shared by all three icons.
     */
    private Bitmap openBitmap;
    private Bitmap closeBitmap;

    /**
     * A null context does nothing. NEW_TASK lets a caller outside an activity start the screen,
     * and each call also records a click event.
     */
    public static void start(Context context){
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FloatWindowSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("floatset")
                .setPageName("set")
                .build());
    }

    /**
     * Picks the open or closed bitmap. Both must already be decoded, which onCreate does before
     * initViews.
     */
    private void setToggleIcon(boolean isOpen, ImageView iconView) {
        if (iconView == null) {
            return;
        }
        if (isOpen) {
            iconView.setImageBitmap(openBitmap);
        } else {
            iconView.setImageBitmap(closeBitmap);
        }
    }

    /**
     * The same event as the launch click, with column1 naming the switch that changed: "show",
     * "tip" or "open".
     */
    private void sendClickStatistic(String column) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("floatset")
                .setPageName("set")
                .setColumn1(column)
                .build());
    }

    /**
     * Show position is read from FloatWindowConfig, while the other two are preference keys that
     * default to true when never saved.
     */
    private void loadSettings() {
        showPos = FloatWindowConfig.isShowPosition();
        showTip = PrefUtil.getBoolean(this, "float_window_show_tip", true);
        openFloat = PrefUtil.getBoolean(this, "float_window_open", true);
    }

    private void initViews() {
        floatShowPosLayout = findViewById(R.id.rlFloatShowPos);
        floatShowPosIcon = findViewById(R.id.ivFloatShowPos);
        setToggleIcon(showPos, floatShowPosIcon);
        // The row and the icon both get this listener, and onClick sends both ids to the same
        // toggle, so a tap on either flips the switch once.
        floatShowPosLayout.setOnClickListener(this);
        floatShowPosIcon.setOnClickListener(this);

        floatShowTipLayout = findViewById(R.id.rlFloatShowTip);
        floatShowTipIcon = findViewById(R.id.ivFloatShowTip);
        setToggleIcon(showTip, floatShowTipIcon);
        floatShowTipLayout.setOnClickListener(this);
        floatShowTipIcon.setOnClickListener(this);

        openFloatLayout = findViewById(R.id.rlOpenFloat);
        openFloatIcon = findViewById(R.id.ivOpenFloat);
        setToggleIcon(openFloat, openFloatIcon);
        openFloatLayout.setOnClickListener(this);
        openFloatIcon.setOnClickListener(this);
    }

    private void toggleShowPos(){
        // The field, the icon and the stored value are all updated here, so they stay in step
        // after every tap.
        showPos = ! showPos;
        setToggleIcon(showPos, floatShowPosIcon);

        FloatWindowConfig.setShowPosition(showPos);

        sendClickStatistic("show");
    }

    private void toggleShowTip(){
        showTip = ! showTip;
        setToggleIcon(showTip, floatShowTipIcon);

        PrefUtil.putBoolean(this, "float_window_show_tip", showTip);

        sendClickStatistic("tip");
    }

    private void toggleOpenFloat(){
        openFloat = !openFloat;
        setToggleIcon(openFloat, openFloatIcon);

        PrefUtil.putBoolean(this, "float_window_open", openFloat);

        sendClickStatistic("open");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlFloatShowPos:
            case R.id.ivFloatShowPos:
                toggleShowPos();
                break;

            case R.id.rlFloatShowTip:
            case R.id.ivFloatShowTip:
                toggleShowTip();
                break;

            case R.id.rlOpenFloat:
            case R.id.ivOpenFloat:
                toggleOpenFloat();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_window_setting);

        // Bitmaps come first, then saved values, then views, because setToggleIcon in initViews
        // needs both the bitmaps and the loaded states.
        openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_open);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_close);

        loadSettings();
        initViews();

        // Either a missing window permission or a failed float check is enough to show the dialog.
        // Its close listener finishes this screen.
        if (!PermissionHelper.hasWindowPermission(this) || !FloatPermissionChecker.isFloatWindowAllowed()) {
            FloatPermissionDialog dialog = FloatPermissionDialog.newInstance("set");
            dialog.setOnCloseListener(this::finish);
            dialog.show(getSupportFragmentManager(), "floatPermissionDialog");
        }

        // The show event is sent on every creation, whether or not the permission dialog appears.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("floatset")
                .setPageName("set")
                .build());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
