package com.zenretec.ui.dumpclean.deepclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.ImageLoader;
import com.lorvono.AppContext;
import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

class CacheDialogViewAdder implements MarketDialog.OnCustomViewAddListener {

    final CacheLongClickListener listener;

    CacheDialogViewAdder(CacheLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCustomViewAdd(View view) {
        if (view == null) {
            return;
        }
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(listener.cache.name);
        ImageLoader.loadImage(AppContext.getContext(), iv_icon, "app://" + listener.cache.packageName, R.drawable.big_file_folder, false);
    }
}
