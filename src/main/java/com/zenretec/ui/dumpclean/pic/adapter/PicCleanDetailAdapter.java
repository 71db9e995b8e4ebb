/*
 * Shows one image group from a scan result as a grid of rows, with up to three ScanItems in each
 * row. The constructor picks a group name from the category type, takes that group's item list and
 * clears every item's selected flag. Tapping a cell's tick view toggles that item's selected flag
 * and updates the running checked count and size, which the getters and isAllSelected read.
 * Tapping the image frame opens a full-image activity for a result. The remove methods drop items
 * from the list, lower the category's item count and total size, adjust the checked totals, then
 * refresh.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.lorvono.PicCategory;
import com.lorvono.UriUtils;
import com.lorvono.CollectionUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ImageLoader;
import com.lorvono.AppContext;
import com.lorvono.ScanItem;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.dumpclean.pic.PicCleanDetailActivity;
import com.zenretec.ui.filebrowser.FileBigImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 照片清理详情列表适配器，每行展示三张图片
 */

public class PicCleanDetailAdapter
    extends RecyclerViewPlus.HeaderFooterItemAdapter implements View.OnClickListener {

    /**
     * Used as the context for image loading and to start the viewer activity for a result.
     */
    private Activity activity;
    /**
     * Flat list of the group's items; row r shows indices 3r to 3r+2. Stays null when there is no
     * category or no matching group.
     */
    private List<ScanItem> items;
    /**
     * Category whose itemCount and total size the remove methods lower as items are dropped.
     */
    private PicCategory scanResult;
    /**
     * Notified only by tick toggles in onClick, not by selectAll or by the remove methods.
     */
    private OnItemCheckChangeListener changeListener;
    /**
     * Running count of selected items, changed by onClick, selectAll and removeItemByPath and
     * reset by removeItems.
     */
    private int checkedCount;
    /**
     * Running sum of the sizes of selected items, kept in step with checkedCount.
     */
    private long checkedSize;
    /**
     * Group name chosen in the constructor; also sent to the viewer as key_mode_name.
     */
    private String modeName;

    public PicCleanDetailAdapter(Activity activity, PicCategory scanResult) {
        this.activity = activity;
        this.scanResult = scanResult;
        if (this.scanResult != null) {
            ListDataMode mode;
            // Type 5 selects the "FuzzyImagesScanner" group, and any other type selects
            // "SinglePathsPicScan".
            if (this.scanResult.getType() == 5) {
                modeName = "FuzzyImagesScanner";
            } else {
                modeName = "SinglePathsPicScan";
            }
            mode = this.scanResult.getGroup(modeName);
            if (mode != null) {
                this.items = mode.getItems();
            }
        }
        // Totals start at zero, and the loop below clears every item's flag so the zero totals
        // match the items.
        checkedCount = 0;
        checkedSize = 0;
        if (items == null) {
            return;
        }
        for (ScanItem item : items) {
            if (item == null) {
                continue;
            }
            item.selected = false;
        }
    }

    /**
     * Returns a new lambda on each call, so each bind installs a fresh listener on the frame.
     */
    private View.OnClickListener createItemClickListener() {
        return v -> onItemClick(v);
    }

    /**
     * Reads the item and position tags set during binding. Only the path is checked, so an item
     * with an empty path, or whose file no longer exists, opens nothing even if it has a uri.
     */
    private void onItemClick(View view) {
        if (view == null || scanResult == null) {
            return;
        }
        final Object scanItemObject = view.getTag(R.id.item_index);
        final Object positionObject = view.getTag(R.id.position);

        if (scanItemObject instanceof ScanItem) {
            ScanItem scanItem = (ScanItem) scanItemObject;
            String path = scanItem.path;
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return;
            }
            Intent intent = new Intent(activity, FileBigImageActivity.class);
            intent.putExtra("key_file_type", scanResult.getType());
            intent.putExtra("key_mode_name", modeName);
            // The position is the index into the flat list; for example, the third cell of row 2
            // carries 2*3+2 = 8.
            if (positionObject instanceof Integer) {
                intent.putExtra(
                    "position",
                    ((Integer) positionObject).intValue());
            }
            intent.putExtra("key_from", FileBigImageActivity.FROM_IMAGE_SCAN);
            // The result returns to the activity under REQUEST_CODE_DETAIL.
            activity.startActivityForResult(intent, PicCleanDetailActivity.REQUEST_CODE_DETAIL);
        }
    }

    @Override
    public int getRowCount() {
        int rowCount = 0;
        try {
            if (items != null) {
                // Rounds up so a partial last row still counts; for example, 7 items give
                // ceil(2.33) = 3 rows, the last one holding a single image. A null list gives 0
                // rows.
                rowCount = (int) Math.ceil((items.size()) / 3.00);
            }
        } catch (Exception e) {

        }
        return rowCount;
    }

    @Override
    public void bindContentViewHolder(
        @NonNull ContentViewHolder holder,
        int rowIndex
    ) {
        // Holders of any other type are left unbound.
        PicCleanViewHolder viewHolder = holder instanceof PicCleanViewHolder ? (PicCleanViewHolder) holder
            : null;
        if (viewHolder == null) {
            return;
        }
        // Slots past the end of the list, or holding null entries, stay null, so their cells are
        // set INVISIBLE and still keep their grid space.
        ScanItem[] scanItems = new ScanItem[]{null, null, null};
        int[] positions = new int[]{0, 0, 0};
        boolean gray = false;
        int index = 0;
        // For example, with 7 items, row 2 starts at pos 6, and the loop runs once, giving
        // [items[6], null, null].
        int pos = rowIndex * 3;
        int itemsSize = items.size();
        for (; pos < itemsSize && index < 3; index++, pos++) {
            positions[index] = pos;
            scanItems[index] = items.get(pos);
        }

        if (scanItems[0] != null) {
            viewHolder.frameOne.setVisibility(View.VISIBLE);
            viewHolder.sizeOne.setText(
                FileSizeFormatter
                    .format(scanItems[0].size));
            // The tick view carries its item so that onClick can toggle it.
            viewHolder.selectedOne.setTag(R.id.item_index, scanItems[0]);
            viewHolder.selectedOne.setOnClickListener(this);
            Uri uri = null;
            if (scanItems[0].isUri()) {
                uri = scanItems[0].uri;
            }
            uri = uri == null ? UriUtils.parseUri("file://" + scanItems[0].path) : uri;
            ImageLoader.loadImage(this.activity, viewHolder.imageOne, uri, 5F, gray);
            // Both branches set the tick state and alpha because holders are reused; selected
            // images are dimmed to 0.6.
            if (scanItems[0].selected) {
                viewHolder.selectedOne.setSelected(true);
                viewHolder.imageOne.setAlpha(0.6f);
            } else {
                viewHolder.selectedOne.setSelected(false);
                viewHolder.imageOne.setAlpha(1f);
            }
            // These frame tags are what onItemClick reads to open the viewer.
            viewHolder.frameOne.setTag(R.id.position, positions[0]);
            viewHolder.frameOne.setTag(R.id.item_index, scanItems[0]);
            viewHolder.frameOne.setOnClickListener(createItemClickListener());
        } else {
            viewHolder.frameOne.setVisibility(View.INVISIBLE);
        }
        // The second cell repeats the steps of the first cell with slot 1.
        if (scanItems[1] != null) {
            viewHolder.frameTwo.setVisibility(View.VISIBLE);
            viewHolder.sizeTwo.setText(
                FileSizeFormatter
                    .format(scanItems[1].size));
            Uri uri = null;
            if (scanItems[1].isUri()) {
                uri = scanItems[1].uri;
            }
            uri = uri == null ? UriUtils.parseUri("file://" + scanItems[1].path) : uri;
            ImageLoader.loadImage(this.activity, viewHolder.imageTwo, uri, 5F, gray);
            viewHolder.selectedTwo.setTag(R.id.item_index, scanItems[1]);
            viewHolder.selectedTwo.setOnClickListener(this);
            if (scanItems[1].selected) {
                viewHolder.selectedTwo.setSelected(true);
                viewHolder.imageTwo.setAlpha(0.6f);
            } else {
                viewHolder.selectedTwo.setSelected(false);
                viewHolder.imageTwo.setAlpha(1f);
            }
            viewHolder.frameTwo.setTag(R.id.position, positions[1]);
            viewHolder.frameTwo.setTag(R.id.item_index, scanItems[1]);
            viewHolder.frameTwo.setOnClickListener(createItemClickListener());
        } else {
            viewHolder.frameTwo.setVisibility(View.INVISIBLE);
        }
        // The third cell repeats the same steps with slot 2.
        if (scanItems[2] != null) {
            viewHolder.frameThree.setVisibility(View.VISIBLE);
            viewHolder.sizeThree.setText(
                FileSizeFormatter
                    .format(scanItems[2].size));
            Uri uri = null;
            if (scanItems[2].isUri()) {
                uri = scanItems[2].uri;
            }
            uri = uri == null ? UriUtils.parseUri("file://" + scanItems[2].path) : uri;
            ImageLoader.loadImage(this.activity, viewHolder.imageThree, uri, 5F, gray);
            viewHolder.selectedThree.setTag(R.id.item_index, scanItems[2]);
            viewHolder.selectedThree.setOnClickListener(this);
            if (scanItems[2].selected) {
                viewHolder.selectedThree.setSelected(true);
                viewHolder.imageThree.setAlpha(0.6f);
            } else {
                viewHolder.selectedThree.setSelected(false);
                viewHolder.imageThree.setAlpha(1f);
            }
            viewHolder.frameThree.setTag(R.id.position, positions[2]);
            viewHolder.frameThree.setTag(R.id.item_index, scanItems[2]);
            viewHolder.frameThree.setOnClickListener(createItemClickListener());
        } else {
            viewHolder.frameThree.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public ContentViewHolder createContentViewHolder(
        @NonNull ViewGroup parent,
        int viewType
    ) {
        // Inflates with the application context, and passes false so the RecyclerView attaches the
        // view itself.
        View itemView = LayoutInflater
            .from(AppContext.getContext())
            .inflate(R.layout.item_pic_clean_detail, parent, false);
        return new PicCleanViewHolder(itemView);
    }

    /**
     * Returns null, not an empty list, when there are no items; otherwise it returns a new list of
     * the flagged items, which may be empty.
     */
    public List<ScanItem> getSelectedItems() {
        if (items != null && items.size() > 0) {
            List<ScanItem> selectedItems = new ArrayList<>();
            for (ScanItem item : items) {
                if (item == null || !item.selected) {
                    continue;
                }
                selectedItems.add(item);
            }
            return selectedItems;
        }
        return null;
    }

    public int getSelectedCount() {
        return checkedCount;
    }

    /**
     * Recomputes both totals from scratch while it sets every non-null flag. It does nothing on an
     * empty list and does not notify changeListener.
     */
    public void selectAll(boolean check) {
        if (items != null && items.size() > 0) {
            checkedCount = 0;
            checkedSize = 0;
            for (ScanItem item : items) {
                if (item == null) {
                    continue;
                }
                item.selected = check;
                if (check) {
                    checkedCount++;
                    checkedSize += item.size;
                }
            }
            this.notifyDataSetChanged();
        }
    }

    public long getSelectedSize() {
        return checkedSize;
    }

    /**
     * Removes only the first item whose path equals the given path, and returns without changes
     * when none matches.
     */
    public void removeItemByPath(String path) {
        if (TextUtils.isEmpty(path) || CollectionUtils.isEmpty(items)) {
            return;
        }
        Iterator<ScanItem> iterator = items.iterator();
        ScanItem deleteItem = null;
        while (iterator.hasNext()) {
            ScanItem item = iterator.next();
            if (item == null) {
                continue;
            }
            if (!TextUtils.equals(path, item.path)) {
                continue;
            }
            deleteItem = item;
            iterator.remove();
            break;
        }
        if (deleteItem == null) {
            return;
        }
        if (this.scanResult != null) {
            // Both the count and the total size are clamped at zero so they cannot go negative.
            this.scanResult.itemCount = Math.max(0, this.scanResult.itemCount - 1);
            long totalSize = this.scanResult.getTotalSize();
            totalSize = Math.max(0L, totalSize - deleteItem.size);
            this.scanResult.updateTotalSize(totalSize);
        }
        // Checked totals drop only if the removed item was counted as selected.
        if (deleteItem.selected) {
            this.checkedSize = Math.max(0L, this.checkedSize - deleteItem.size);
            this.checkedCount = Math.max(0, --this.checkedCount);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches items with contains, so ScanItem equality decides which items go, and every match is
     * removed rather than only the first.
     */
    public void removeItems(List<ScanItem> deleteItems) {
        if (deleteItems == null || deleteItems.size() <= 0
            || items == null || items.size() <= 0) {
            return;
        }
        int removeCount = 0;
        long removeSize = 0;
        Iterator<ScanItem> iterator = items.iterator();
        ScanItem removeItem = null;

        while (iterator.hasNext()) {
            removeItem = iterator.next();
            if (removeItem == null) {
                continue;
            }
            if (deleteItems.contains(removeItem)) {
                removeCount++;
                removeSize += removeItem.size;
                iterator.remove();
            }
        }
        // Empties the caller's list after use.
        deleteItems.clear();
        if (this.scanResult != null) {
            int itemCount = this.scanResult.itemCount - removeCount;
            if (itemCount <= 0) {
                itemCount = 0;
            }
            this.scanResult.itemCount = itemCount;
            long totalSize = this.scanResult.getTotalSize() - removeSize;
            totalSize = totalSize < 0 ? 0L : totalSize;
            this.scanResult.updateTotalSize(totalSize);
        }
        // Totals are reset rather than reduced, which matches the flags only when every selected
        // item was in deleteItems.
        this.checkedSize = 0;
        this.checkedCount = 0;
        notifyDataSetChanged();
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public boolean isAllSelected() {
        // Compares against the full list size, including null entries; an empty list with a zero
        // count returns true.
        return items != null && checkedCount == items.size();
    }

    /**
     * Toggles the tagged item. For example, selecting an unselected 2 MB item adds 1 to the count
     * and 2 MB to the size. The listener runs before the grid refreshes.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        Object object = view.getTag(R.id.item_index);

        if (object instanceof ScanItem) {
            ScanItem item = (ScanItem) object;
            boolean selected = item.selected;
            selected = !selected;
            if (selected) {
                checkedCount++;
                checkedSize += item.size;
            } else {
                checkedCount--;
                checkedSize -= item.size;
            }
            item.selected = selected;
            if (changeListener != null) {
                changeListener.onChange();
            }
            this.notifyDataSetChanged();
        }

    }

    /**
     * Callback fired after each tick toggle so the host can re-read the selection totals.
     */
    public interface OnItemCheckChangeListener {

        void onChange();
    }

    /**
     * Holds three sets of image, tick, size label and frame, one set for each column of a row.
     */
    public static class PicCleanViewHolder extends ContentViewHolder {

        public ImageView imageOne;
        public ImageView imageTwo;
        public ImageView imageThree;
        public ImageView selectedOne;
        public ImageView selectedTwo;
        public ImageView selectedThree;

        public TextView sizeOne;
        public TextView sizeTwo;
        public TextView sizeThree;

        public FrameLayout frameOne;
        public FrameLayout frameTwo;
        public FrameLayout frameThree;

        public PicCleanViewHolder(@NonNull View itemView) {
            super(itemView);
            imageOne = itemView
                .findViewById(R.id.sdv0);
            imageTwo = itemView
                .findViewById(R.id.sdv1);
            imageThree = itemView
                .findViewById(R.id.sdv2);
            selectedOne = itemView.findViewById(R.id.iv_selected_one);
            selectedTwo = itemView.findViewById(R.id.iv_selected_two);
            selectedThree = itemView.findViewById(R.id.iv_selected_three);

            sizeOne = itemView.findViewById(R.id.tv_size_one);
            sizeTwo = itemView.findViewById(R.id.tv_size_two);
            sizeThree = itemView.findViewById(R.id.tv_size_three);

            frameOne = itemView.findViewById(R.id.fl0);
            frameTwo = itemView.findViewById(R.id.fl1);
            frameThree = itemView.findViewById(R.id.fl2);
        }
    }
}
