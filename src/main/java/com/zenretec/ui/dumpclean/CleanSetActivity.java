/*
 * Reads the ignore list once in onCreate, keeps only each entry's name, and shows the names in a
 * plain list, with tv_empty shown instead when there are none. The list is not reloaded while the
 * page stays open, and a tap on the title just finishes the page.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvono.IgnoreStore;
import com.lorvono.JunkItemInfo;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/** The junk clean's settings: the ignore list (white list) that the scan leaves out. */
public class CleanSetActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_set);
        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleClickListener(v -> finish());
        List<String> names = new ArrayList<>();
        // Loaded on the main thread while the page is created.
        for (JunkItemInfo info : new IgnoreStore(this).loadIgnoreList()) {
            names.add(info.name);
        }
        findViewById(R.id.tv_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.lv_ignore)).setAdapter(new ArrayAdapter<>(this, R.layout.textview, R.id.textview, names));
    }
}
