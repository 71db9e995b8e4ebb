/*
 * Hosts the picture-clean finish screen: it sets the title, hides the title bar's right-side area,
 * sends the back button to onBackPressed and adds a PicCleanOverFragment into ll_content. The
 * status bar uses main_blue.
 */
package com.zenretec.ui.dumpclean.pic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class PicCleanOverActivity extends ImmersiveActivity {

    private static final String FRAGMENT_TAG = "PicCleanOverFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_over);
        initViews();
        showOverFragment();
    }

    private void initViews() {
        ((TextView) findView(R.id.tv_title)).setText(R.string.pic_clean);
        findView(R.id.prl_right).setVisibility(View.GONE);
        findViewWithClick(R.id.ib_top_back, this::onBackClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void showOverFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment already present under the tag, for example one restored after recreation, is
        // removed in the same transaction, so only one copy is shown.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the price that this transaction can be lost if that state is restored.
        transaction.add(R.id.ll_content, PicCleanOverFragment.newInstance(),FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.main_blue;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
