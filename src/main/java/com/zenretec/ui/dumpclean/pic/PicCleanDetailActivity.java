/*
 * Lists the pictures of one category from the picture scan result, lets the user select some or
 * all of them, and moves the selection to the recycle bin after ARouterUtils.checkVipSimple
 * reports true and a confirmation dialog is accepted. The category name arrives as an intent
 * extra; readIntentData finds the matching PicCategory, which the adapter is built from. The
 * adapter's selection drives the clean button text, its enabled state and the select-all icon
 * through updateCleanButton, which runs after every change. When deletions here, or in another
 * screen reporting back under REQUEST_CODE_DETAIL, leave the category empty, PicCleanOverActivity
 * opens and this one finishes, and every finish returns flag_change=true to the caller.
 */
package com.zenretec.ui.dumpclean.pic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.libclean.recyclebin.RecycleBin;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.lorvono.ARouterUtils;
import com.lorvono.PicCategory;
import com.lorvono.ToastUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.PictureCleanManager;
import com.lorvono.CleanLogger;
import com.lorvono.CategoryItem;
import com.lorvono.AppContext;
import com.lorvono.ScanItem;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanDetailAdapter;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class PicCleanDetailActivity extends ImmersiveActivity implements DelConfirmDialog.OnDeleteListener {

    /**
     * Intent extra holding the category display name; it becomes the title and is matched against
     * the names of the scan result's categories.
     */
    public static final String EXTRA_SCAN_NAME = "pic_scan_name";
    /**
     * Results arriving with this request code are read for deleted picture paths in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_DETAIL = 2;
    private PicCleanDetailAdapter adapter;
    private PicCategory picCategory;
    private FrameLayout bottomLayout;
    private CapsuleButton cleanButton;
    private TextView selectAllText;
    private View divider;
    private ImageView selectAllIcon;
    private String scanType;
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_detail);
        // Order matters: readIntentData sets picCategory before initRecyclerView builds the
        // adapter from it, and initTitleBar and initCleanButton create the views that
        // updateCleanButton and setBottomVisible touch.
        readIntentData();
        initTitleBar();
        initCleanButton();
        initRecyclerView();
        updateCleanButton();
        // The category name is compared with localized strings; for example a name equal to the
        // pic_screen_shot string gives "screenshot", and any other name leaves scanType null.
        if (!TextUtils.isEmpty(categoryName)) {
            if (categoryName.equals(AppContext.getContext().getString(R.string.pic_wx))) {
                scanType = "wechatpic";
            } else if (categoryName.equals(AppContext.getContext().getString(R.string.pic_screen_shot))) {
                scanType = "screenshot";
            } else if (categoryName.equals(getString(R.string.fuzzy_images))) {
                scanType = "vaguePic";
            }
        }

    }

    private void readIntentData() {
        // Without an intent, categoryName stays null, so the title keeps its layout text and
        // setEmptyText does nothing.
        if (getIntent() == null) {
            return;
        }
        categoryName = getIntent().getStringExtra(EXTRA_SCAN_NAME);
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(categoryName);
        TencentContent pictureResult = PictureCleanManager.getInstance().getPictureResult();
        if (pictureResult != null && pictureResult.getItems() != null) {
            // The first PicCategory whose name equals the extra becomes the category. With no
            // match, picCategory stays null and the adapter is built with null.
            for (CategoryItem item : pictureResult.getItems()) {
                if (item instanceof PicCategory) {
                    if (categoryName.equals(item.getName())) {
                        picCategory = (PicCategory) item;
                        break;
                    }
                }
            }
        }
    }

    private void initCleanButton() {
        cleanButton = findViewById(R.id.tv_clean_btn);
        // Taps go to onCleanClick, which starts the check before any confirmation dialog.
        cleanButton.setOnClickListener(this::onCleanClick);
        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.fl_bottom);
    }

    private void initTitleBar() {
        findViewById(R.id.ll_title).setBackgroundResource(R.color.white);
        ((ImageView) findViewById(R.id.iv_top_back)).setImageResource(R.drawable.titlebar_back);
        findViewById(R.id.ib_top_back).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title)).setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_text1));
        selectAllText = findViewById(R.id.tv_right);
        selectAllText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_text1));
        selectAllText.setText("全选");
        selectAllText.setVisibility(View.VISIBLE);
        selectAllIcon = findViewById(R.id.iv_top_right);
        selectAllIcon.setBackgroundResource(R.drawable.checkbox_bg_2);
        selectAllIcon.setSelected(false);
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the icon and the whole adapter selection together; updateCleanButton then
                // sets the icon again from adapter.isAllSelected, so the adapter's answer decides
                // the final state.
                if (selectAllIcon == null || adapter == null) {
                    return;
                }
                if (selectAllIcon.isSelected()) {
                    selectAllIcon.setSelected(false);
                    adapter.selectAll(false);
                } else {
                    selectAllIcon.setSelected(true);
                    adapter.selectAll(true);
                }
                updateCleanButton();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerViewPlus recyclerView = findViewById(R.id.rv_list);
        View emptyView = super.findViewById(R.id.v_empty);
        // The category-specific empty message is set before the view is attached as the list's
        // empty view.
        setEmptyText(emptyView);
        recyclerView.setEmptyView(emptyView);
        // The list reports whether it is empty, and setBottomVisible hides or shows the bottom bar
        // and the select-all controls to match.
        recyclerView.setOnDataChangeListener(this::setBottomVisible);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // picCategory can still be null here when no category matched the extra.
        adapter = new PicCleanDetailAdapter(this, picCategory);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemCheckChangeListener(this::onAdapterChanged);
        adapter.notifyDataSetChanged();
    }

    private void onCleanClick(View view) {
        // The callback passes a Boolean on to showDeleteConfirm, which acts only on Boolean.TRUE.
        ARouterUtils.checkVipSimple(this, getClass().getSimpleName(),
                value -> showDeleteConfirm(value));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showDeleteConfirm(Boolean value) {
        // FALSE or null does nothing, and neither does an empty selection, so the dialog only
        // appears with at least one item selected.
        if (value == Boolean.TRUE) {
            if (adapter == null || adapter.getSelectedCount() <= 0) {
                return;
            }
            DelConfirmDialog dialog = new DelConfirmDialog(this);
            int selectedCount = adapter.getSelectedCount();
            // The selected count is formatted into the delete_alert_2 string and parsed with
            // Html.fromHtml so markup in that string is rendered.
            dialog.setMessage(Html.fromHtml(AppContext.getContext()
                    .getString(R.string.delete_alert_2, String.valueOf(selectedCount))));
            dialog.setOnDeleteListener(this);
            dialog.show();
        }
    }

    private void setResultChanged() {
        // The launching intent is reused as the result, so the caller receives its original extras
        // plus flag_change.
        final Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
    }

    private void onAdapterChanged() {
        updateCleanButton();
    }

    private void updateCleanButton() {
        if (null != adapter) {
            int count = adapter.getSelectedCount();
            long memorySize = adapter.getSelectedSize();
            // With nothing selected the button reads "删除" and is disabled; otherwise, for example
            // 3 items, the count and the size from FileSizeFormatter.format are filled into
            // pic_clean_detail_clean and the button is enabled.
            if (count == 0) {
                cleanButton.setText("删除");
                if (selectAllIcon != null) {
                    selectAllIcon.setSelected(false);
                }
                cleanButton.setEnabled(false);
            } else {
                String countText = "" + count;
                String memoryText = FileSizeFormatter.format(memorySize);
                cleanButton.setText(AppContext.getContext().getString(R.string.pic_clean_detail_clean, memoryText, countText));
                cleanButton.setEnabled(true);
            }
            // The select-all icon is checked exactly while all items are selected, also when they
            // were ticked or unticked one by one.
            if (selectAllIcon != null) {
                selectAllIcon.setSelected(adapter.isAllSelected());
            }
        }
    }

    @Override
    public void finish() {
        // The result is set on every finish, including the back button and finishIfEmpty, so the
        // caller always sees flag_change as true.
        setResultChanged();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with isDelete=true and deleted_file_path removes items from the list: each
        // picture that the viewer deleted.
        if (requestCode == REQUEST_CODE_DETAIL && data != null && adapter != null) {
            boolean isChanged = data.getBooleanExtra("isDelete", false);
            List<String> paths = data.getStringArrayListExtra("deleted_file_path");
            if (isChanged && paths != null && !paths.isEmpty()) {
                for (String path : paths) {
                    adapter.removeItemByPath(path);
                }
                updateCleanButton();
                finishIfEmpty();
            }
        }
    }

    private void finishIfEmpty() {
        // A null category or a getSize() of zero or less counts as empty; the finish screen opens
        // and this activity closes, which also sets the result through finish().
        if (picCategory == null || picCategory.getSize() <= 0) {
            startActivity(new Intent(this, PicCleanOverActivity.class));
            finish();
        }
    }

    private void setEmptyText(View emptyView) {
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }
        if (emptyView != null) {
            // Picks the empty message with the same name comparison as scanType; other names keep
            // the layout's default text.
            if (categoryName.equals(AppContext.getContext().getString(R.string.pic_wx))) {
                ((TextView) emptyView.findViewById(R.id.tv_empty_pic)).setText(AppContext.getContext().getString(R.string.wx_pic_empty));
            } else if (categoryName.equals(AppContext.getContext().getString(R.string.pic_screen_shot))) {
                ((TextView) emptyView.findViewById(R.id.tv_empty_pic)).setText(AppContext.getContext().getString(R.string.screen_shot_pic_empty));

            } else if (categoryName.equals(getString(R.string.fuzzy_images))) {
                ((TextView) emptyView.findViewById(R.id.tv_empty_pic)).setText(AppContext.getContext().getString(R.string.fuzzy_images_empty));
            }
        }
    }

    private void setBottomVisible(boolean isEmpty) {
        // The divider, the bottom bar and both select-all views are hidden or shown together.
        if (isEmpty) {
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            selectAllIcon.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            selectAllIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelete() {
        // The selected items are read first, a copy of that list goes to RecycleBin, and the same
        // items are then removed from the adapter before the button and the empty check are
        // refreshed.
        List<ScanItem> deletedList = adapter.getSelectedItems();
        RecycleBin.getInstance(0).doRecyclingFile(new ArrayList<>(deletedList), null);

        ToastUtils.show(getString(R.string.deleted));
        if (adapter != null) {
            adapter.removeItems(deletedList);
        }

        updateCleanButton();
        finishIfEmpty();
        CleanLogger.logPicDelete();
    }
}
