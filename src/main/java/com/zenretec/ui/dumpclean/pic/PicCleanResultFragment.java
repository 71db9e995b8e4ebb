/*
 * Shows the picture clean's finished screen by inflating one layout and setting its description to
 * a fixed done message. Nothing is read from arguments or saved state, so every instance looks the
 * same.
 */
package com.zenretec.ui.dumpclean.pic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

/** The picture clean's result: done (its one caller knows no size). */
public class PicCleanResultFragment extends BaseFragment {

    public static PicCleanResultFragment newInstance(long size) {
        return new PicCleanResultFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_pic_clean_over, container, false);
        ((TextView) view.findViewById(R.id.tv_clean_desc)).setText(R.string.pic_clean_over);
        return view;
    }
}
