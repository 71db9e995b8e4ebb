/*
 * Hosts the compress fragment in fl_content. Its result is marked OK with flag_change true from
 * the start, so a caller that started it for a result sees a change however the page is left.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.content.Intent;
import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;

/** The picture compression page: hosts ImagesCompressFragment; the picture hub reloads on return. */
public class ImagesCompressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_compress);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, ImagesCompressFragment.newInstance()).commit();
        }
        setResult(RESULT_OK, new Intent().putExtra("flag_change", true));
    }
}
