package com.zenretec.ui.dumpclean.pic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvono.FileSizeFormatter;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

/** The picture clean's result: done, and the bytes cleaned when they are known (above 0). */
public class PicCleanOverFragment2 extends BaseFragment {
    private static final String KEY_SIZE = "key_size";

    public static PicCleanOverFragment2 newInstance(long size) {
        PicCleanOverFragment2 fragment = new PicCleanOverFragment2();
        Bundle args = new Bundle();
        args.putLong(KEY_SIZE, size);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_clean_over, container, false);
        long size = getArguments() == null ? 0 : getArguments().getLong(KEY_SIZE);
        ((TextView) view.findViewById(R.id.tv_clean_desc)).setText(size > 0
                ? getString(R.string.pic_clean_over_size, FileSizeFormatter.format(size)) : getString(R.string.pic_clean_over));
        return view;
    }
}
