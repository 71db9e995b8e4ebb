/*
 * Backs an expandable list of file groups: each group row shows a name, a total size, an expand
 * arrow and an all-selected indicator, and each child row shows a file's name, formatted size,
 * type icon and checkbox. Selection changes go through the presenter, with changeSingle for one
 * item and changeList for a whole group, and the adapter then calls notifyDataSetChanged so rows
 * re-read each item's selected flag. Tapping a child row opens its file by URI or by path. The
 * group's own selected flag stores whether the group is expanded: onGroupExpanded and
 * onGroupCollapsed set it, and getGroupView reads it to pick the arrow.
 */
package com.lorvono;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.dumpclean.tencent.qq.QQConstants;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * One instance is the shared click listener for every child checkbox, and it finds the clicked
 * item through the view's item_index tag.
 */
public class TencentReceivedAdapter extends BaseExpandableListAdapter implements View.OnClickListener, TencentDetailActivity.AdapterOp {
    /**
     * Must not be null: getGroup and getChildrenCount call size() on it without a check, and
     * setData ignores null, so it stays non-null once set.
     */
    private List<ListDataMode> groups;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Read on each bind: when true, child checkboxes become GONE and group indicators become
     * INVISIBLE with a width of 1.
     */
    private boolean selectionHidden = false;
    private TencentDetailPresenter presenter;
    /**
     * Keys are hash codes of lowercase, dot-prefixed suffixes and values are drawable ids;
     * getFileIconRes looks suffixes up here by hash.
     */
    private SparseArrayCompat<Integer> iconByExtension;

    public TencentReceivedAdapter(List<ListDataMode> groups, TencentDetailPresenter presenter) {
        this.groups = groups;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(AppContext.getContext());
        this.resources = AppContext.getContext().getResources();
        // Must run before any row is bound, because getFileIconRes reads the map.
        initIconMap();
    }

    /**
     * True only for a non-empty list whose non-null items are all selected; null entries are
     * skipped, so [null, selected] gives true, while null or empty gives false.
     */
    private boolean isAllSelected(List<ScanItem> items) {
        if (items == null || items.size() == 0)
            return false;
        for (ScanItem item : items) {
            if (item == null)
                continue;
            if (!item.selected)
                return false;
        }
        return true;
    }

    /**
     * Takes the text from the last dot to the end, lowercases it and looks up its hash, e.g.
     * "/sdcard/Report.PDF" gives ".pdf"; no dot, a trailing dot or an unmapped suffix yields
     * received_unknown. Since it gets a full path, "/a.b/c" yields the suffix ".b/c".
     */
    private int getFileIconRes(String fileName) {
        int sufInd;
        if (TextUtils.isEmpty(fileName) || (sufInd = fileName.lastIndexOf(".")) == -1 || sufInd == fileName.length() - 1)
            return R.drawable.received_unknown;
        String suffix = fileName.substring(sufInd).toLowerCase(Locale.CHINA);
        Integer res = iconByExtension.get(suffix.hashCode());
        return res == null ? R.drawable.received_unknown : res;
    }

    private void initIconMap() {
        this.iconByExtension = new SparseArrayCompat<>();
        // keys are String.hashCode() of dot-prefixed lowercase suffixes, e.g. ".wps"
        iconByExtension.put(1488332, R.drawable.file_management_word_type_wps);
        iconByExtension.put(1485698, R.drawable.file_management_word_type_txt);
        iconByExtension.put(1481220, R.drawable.file_management_word_type_pdf);
        iconByExtension.put(45695193, R.drawable.file_management_word_type_html);
        iconByExtension.put(45588403, R.drawable.file_management_word_type_ebk3);
        iconByExtension.put(1469208, R.drawable.received_csv);
        iconByExtension.put(1467182, R.drawable.received_apk);
        iconByExtension.put(1471268, R.drawable.received_exe);

        // Puts made later overwrite earlier ones with the same key, so these suffix lists win over
        // the fixed entries above if they share a suffix.
        for (String suffix : QQConstants.WINDOWS_DOC) {
            iconByExtension.put(suffix.hashCode(), R.drawable.file_management_word_type_doc);
        }
        for (String suffix : QQConstants.WINDOWS_SHEET) {
            iconByExtension.put(suffix.hashCode(), R.drawable.file_management_word_type_xls);
        }
        for (String suffix : QQConstants.WINDOWS_PPT) {
            iconByExtension.put(suffix.hashCode(), R.drawable.file_management_word_type_ppt);
        }
        for (String suffix : QQConstants.PIC_SUFFIXES) {
            iconByExtension.put(suffix.hashCode(), R.drawable.received_pic);
        }
        for (String suffix : QQConstants.MUSIC_SUFFIXES) {
            iconByExtension.put(suffix.hashCode(), R.drawable.received_music);
        }
        for (String suffix : QQConstants.VIDEO_SUFFIXES) {
            iconByExtension.put(suffix.hashCode(), R.drawable.received_video);
        }
        for (String suffix : QQConstants.ARCHIVE_SUFFIXES) {
            iconByExtension.put(suffix.hashCode(), R.drawable.file_management_compress);
        }
    }

    @Override
    public ScanItem getChild(int groupPosition, int childPosition) {
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            List<ScanItem> items = group.getItems();
            // Out-of-range children and groups without an item list give null rather than an
            // exception.
            if (items != null && childPosition < items.size()) {
                return items.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public ListDataMode getGroup(int groupPosition) {
        // Only the upper bound is checked; a group position past the end yields null.
        if (groupPosition < groups.size()) {
            return groups.get(groupPosition);
        }
        return null;
    }

    public void setSelectionHidden(boolean selectionHidden) {
        this.selectionHidden = selectionHidden;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        // Holder pattern: views are looked up once when inflated and cached in the row's tag for
        // recycled rows.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.qq_received_file_item, parent, false);

            childViewHolder.checkBox = convertView.findViewById(R.id.cb_checked);
            childViewHolder.thumbnail = convertView.findViewById(R.id.iv_pic);
            childViewHolder.nameView = convertView.findViewById(R.id.tv_name);
            childViewHolder.sizeView = convertView.findViewById(R.id.tv_size);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            List<ScanItem> items = group.getItems();
            if (items != null && childPosition < items.size()) {
                ScanItem item = items.get(childPosition);
                childViewHolder.sizeView.setText(FileSizeFormatter.format(item.size));
                int sepInd;
                String name;
                // Shows the text after the last separator, e.g. "/sdcard/x.txt" shows "x.txt"; a
                // path without a separator, or ending in one, is shown whole.
                if ((sepInd = item.path.lastIndexOf(File.separator)) != -1 && sepInd != item.path.length() - 1) {
                    name = item.path.substring(sepInd + 1);
                } else {
                    name = item.path;
                }
                childViewHolder.nameView.setText(name);
                // The icon is chosen from the full path, not the display name.
                childViewHolder.thumbnail.setImageResource(getFileIconRes(item.path));
                // The item rides on the checkbox so the adapter-wide onClick knows which one to
                // toggle.
                childViewHolder.checkBox.setTag(R.id.item_index, item);
                childViewHolder.checkBox.setOnClickListener(this);
                childViewHolder.checkBox.setChecked(item.selected);
                // The row is tagged too, so the listener reads the item from the clicked view and
                // opens whatever that recycled row currently shows.
                convertView.setTag(R.id.item_index, item);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScanItem item = null;
                        if (v != null && v.getTag(R.id.item_index) instanceof ScanItem) {
                            item = (ScanItem) v.getTag(R.id.item_index);
                            // A URI item with a non-null uri opens by URI; otherwise a non-empty
                            // path opens by path; if neither holds, nothing happens.
                            if (item.isUri() && item.uri != null) {
                                FileOpener.openFile(AppContext.getContext(), item.uri, null);
                            } else if (!TextUtils.isEmpty(item.path)){
                                FileOpener.openFilePath(AppContext.getContext(), item.path, null);
                            }
                        }
                    }
                });
            }
        }
        if (selectionHidden) {
            childViewHolder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Applies the same bounds as getChild; a group whose item list is null counts as having no
        // children.
        return groups.size() > groupPosition ? groups.get(groupPosition).getItems() != null ? groups.get(groupPosition).getItems().size() : 0 : 0;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ListDataMode listGroup = getGroup(groupPosition);
        final GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            //建立视图
            convertView = inflater.inflate(R.layout.wechat_group_view, parent,false);
            //取得控件
            groupViewHolder.timeView = convertView.findViewById(R.id.tv_time);
            groupViewHolder.sizeView = convertView.findViewById(R.id.tv_size);
            groupViewHolder.statusView = convertView.findViewById(R.id.cb_status);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (listGroup != null){
            //设置组显示文字
            groupViewHolder.timeView.setText(listGroup.getName());
            groupViewHolder.sizeView.setText(FileSizeFormatter.format(listGroup.getTotalSize()));
            // Here the selected flag means expanded, since the expand and collapse callbacks set
            // it.
            if (listGroup.isSelected()){
                //箭头向下
                groupViewHolder.timeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_down), null, null, null);
            }else{
                //箭头向上
                groupViewHolder.timeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.junk_group_arrow_up), null, null, null);
            }

            // Captured at bind time, and the click requests the opposite: a fully selected group
            // is cleared, and any other group is fully selected. The refresh afterwards rebinds
            // and recomputes it.
            final boolean allSelected = isAllSelected(listGroup.getItems());

            if (allSelected){
                // The indicator is an ImageView, so its checked look comes from the selected state
                // rather than a checked state.
                groupViewHolder.statusView.setSelected(true);
            }else{
                groupViewHolder.statusView.setSelected(false);
            }
            groupViewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.changeList(listGroup.getItems(), !allSelected);
                    TencentReceivedAdapter.this.notifyDataSetChanged();
                }
            });
            if (selectionHidden){
                groupViewHolder.statusView.setVisibility(View.INVISIBLE);
                // Shrinking the width keeps the invisible indicator from taking space; the new
                // width applies at the next layout pass.
                groupViewHolder.statusView.getLayoutParams().width = 1;
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable by the list itself; each row handles its own taps with the
        // listener set in getChildView.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Object scanItem = v.getTag(R.id.item_index);
            if (scanItem instanceof ScanItem) {
                // After the presenter updates selection, the refresh redraws the checkbox and the
                // group's all-selected indicator together.
                this.presenter.changeSingle((ScanItem) scanItem);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            // Clearing the flag makes the next group bind draw the up arrow.
            group.setSelected(false);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        ListDataMode group = getGroup(groupPosition);
        if (group != null) {
            // Setting the flag makes the next group bind draw the down arrow.
            group.setSelected(true);
        }
    }

    @Override
    public void setData(List<ListDataMode> data) {
        // A null list is ignored and the previous groups stay shown.
        if (data == null) {
            return;
        }
        this.groups = data;
        super.notifyDataSetChanged();
    }

    /**
     * Cached in each child row's tag by getChildView.
     */
    private static class ChildViewHolder {

        ImageView thumbnail;
        CheckBox checkBox;
        public TextView nameView, sizeView;
    }

    private static class GroupViewHolder {
        ImageView statusView;
        public TextView timeView, sizeView;
    }
}
