/*
 * Backs an expandable list of junk-clean results: each JunkGroup in the shared list is a header,
 * and its children list is shown flat, where a JunkChildCache can splice its sub-rows in right
 * after itself. Selection is tri-state (0 none, 1 all, 2 mixed): a header tap pushes a state down
 * to the children, and each header bind recomputes the group state up from them. Row taps and long
 * presses open MarketDialog dialogs that delete files, add IgnoreStore entries or toggle
 * selection. Each of these edits the list in place, lowers the group size and calls refreshList.
 */
package com.lorvono;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.libclean.CleanHelper;
import com.melrevik.libclean.ITEMTYPE;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.FileDetailsActivityPaths;
import com.zenretec.ui.widget.MarketDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every listener is created during a bind and captures the group and child positions of that
 * moment. Because rows are inserted and removed in place, a captured position only matches the
 * list until the next change, and refreshList then rebinds every visible row with current
 * positions.
 */
public class JunkCleanAdapter extends BaseExpandableListAdapter {

    @SuppressLint("NewApi")
    static final class GroupViewHolder {
        TextView name, count;
        ImageView icon;
        ImageView check;
        View topLine;
        View bottomLine;

        /**
         * State 1 marks the box selected and 0 clears it, both with activated off. State 2 only
         * turns activated on and leaves the selected flag as a reused view had it. Any other value
         * changes nothing.
         */
        public void setCheckState(int state) {
            if (state == 1) {
                check.setActivated(false);
                check.setSelected(true);
            } else if (state == 0) {
                check.setActivated(false);
                check.setSelected(false);
            } else if (state == 2) {
                check.setActivated(true);
            }
        }
    }

    /**
     * Holds views for both child layouts. A holder made for the normal layout fills only name
     * through layout, and one made for the three-level layout fills only threeLevelLayout and the
     * type* views, so the row type decides which fields may be touched.
     */
    @SuppressLint("NewApi")
    static final class ChildViewHolder {
        TextView name, sizeText, label,typeName ,typeSize;
        ImageView icon,typeIcon;
        ImageView checkBox,typeCheck;
        FrameLayout subscript;
        LinearLayout layout ,threeLevelLayout;

        /**
         * Same mapping as the group holder: 1 selected, 0 cleared, 2 activated with selected left
         * as it was.
         */
        public void setCheckState(int state) {
            if (state == 1) {
                checkBox.setActivated(false);
                checkBox.setSelected(true);
            } else if (state == 0) {
                checkBox.setActivated(false);
                checkBox.setSelected(false);
            } else if (state == 2) {
                checkBox.setActivated(true);
            }
        }
    }

    private static final String TAG_PACKAGE = "package";
    /**
     * Stored as given: every removal, insertion and size change below edits the caller's list and
     * its JunkGroup objects directly.
     */
    private List<JunkGroup> mGroups;
    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * Receives the message posted by sendRefreshMessage after a selection change.
     */
    private Handler mHandler;
    /**
     * Persists ignore-list rows as ContentValues with file_name, file_path, file_type and, for
     * most kinds, file_size. insert reports success as a boolean, which some callers use to decide
     * whether to drop the row.
     */
    private IgnoreStore mIgnoreStore;
    private final int TYPE_EXTRA = 2;//额外的类型
    /**
     * TYPE_NORMAL and TYPE_THREE_LEVEL are the values getChildType returns. The list reuses a
     * convertView only for a row of the same type, and each value must stay below
     * getChildTypeCount.
     */
    private final int TYPE_NORMAL = 0;//正常类型
    private final int TYPE_THREE_LEVEL = 1;//三级目录type

    /**
     * Normal and group rows are inflated with the application context, while three-level rows are
     * inflated from the activity in getChildView. Dialogs and activity starts use the activity.
     */
    public JunkCleanAdapter(Activity activity, List<JunkGroup> groups, Handler handler) {
        this.mActivity = activity;
        this.mGroups = groups;
        this.mInflater = LayoutInflater.from(activity.getApplicationContext());
        this.mHandler = handler;
        mIgnoreStore = new IgnoreStore(activity.getApplicationContext());
    }

    /**
     * 根据所属的group选择结果来设置所有child的选择结果
     */
    private void setChildrenSelect(int state, JunkGroup group) {

        // Pushes one state down: a JunkChildCache passes it to each sub-row and then to itself,
        // and any other child just takes it. A null group or an empty child list does nothing.
        if (group == null) {
            return;
        }
        List<JunkChild> junkChilds = group.getChildrenItems();
        if (junkChilds != null && junkChilds.size() > 0) {
            for(JunkChild child : junkChilds) {
                if (child instanceof JunkChildCache) {
                    JunkChildCache junkChildCache = (JunkChildCache) child;
                    List<JunkChild> childCaches = junkChildCache.childCacheOfChild;
                    // A cache row with no sub-rows is skipped whole, so its own select value is
                    // left as it was.
                    if (childCaches == null || childCaches.size() <= 0) {
                        continue;
                    }
                    for (JunkChild cacheOfChild : childCaches) {
                        cacheOfChild.setSelect(state);
                    }
                    junkChildCache.setSelect(state);
                } else {
                    child.setSelect(state);
                }
            }
        }
    }

    /**
     * Derives a cache row's state from its sub-rows the same way computeGroupSelectState works on
     * a group's children. The result is 0 for null or no sub-rows, 1 when all are 1, 0 when all
     * are 0, and otherwise 2.
     */
    private int computeCacheSelectState(JunkChildCache junkChild) {

        if(junkChild == null){
            return 0;

        }
        List<JunkChild> children = junkChild.childCacheOfChild;
		/*
		 *
		 * 如果child的少于一，则返回默认的选择状态
		 */
        if (children == null || children.size() == 0) {
            return 0;
        }

		/*
		 * 第一个child确定选择状态
		 */
        int firstState = 0;
        // The first sub-row picks the branch, and the loop looks for any row that differs from it.
        // E.g. sub-rows [0, 0, 1] start in the 0 branch, the third breaks it, and the result is 2.
        JunkChild curChild = children.get(0);
        if (1 == curChild.getSelect()) {
            firstState = 1;
            for (JunkChild child : children) {
                if (1 != child.getSelect()) {
                    firstState = 2;
                    break;
                }
            }
            return firstState;
        } else if (curChild.getSelect() == 0) {
            firstState = 0;
            for (JunkChild child : children) {
                if (child.getSelect() != 0) {
                    firstState = 2;
                    break;
                }
            }
            return firstState;
        } else if (2 == curChild.getSelect()) {
            return 2;
        }
        return 0;
    }

    /**
     * Called from getGroupView on every bind, which stores the result back into the group, so a
     * group's state follows its children whenever it is drawn.
     */
    private int computeGroupSelectState(JunkGroup currGroup) {
        if (currGroup == null) {
            return 0;
        }
        List<JunkChild> children = currGroup.getChildrenItems();
        /*
         * 如果child的少于一，则返回默认的选择状态
         */
        if (children == null || children.size() == 0) {
            return 0;
        }

		/*
		 * 第一个child确定选择状态
		 */
        int firstState = 0;
        // E.g. children [1, 1, 0]: the first is 1, the loop reaches the 0 and returns 2. [1, 1]
        // returns 1, and an empty or null list returns 0. Sub-rows spliced into the list by an
        // expanded cache count as children here too.
        JunkChild curChild = children.get(0);
        if (1 == curChild.getSelect()) {
            firstState = 1;
            for (JunkChild child : children) {
                if (1 != child.getSelect()) {
                    firstState = 2;
                    break;
                }
            }
            return firstState;
        } else if (curChild.getSelect() == 0) {
            firstState = 0;
            for (JunkChild child : children) {
                if (child.getSelect() != 0) {
                    firstState = 2;
                    break;
                }
            }
            return firstState;
        } else if (2 == curChild.getSelect()) {
            return 2;
        }
        return 0;
    }

    /**
     * Group checkbox tap: from 0 or 2, the group and every child go to 1; from 1 (or any other
     * value) they go to 0. So a mixed group is first selected fully, not cleared.
     */
    private View.OnClickListener createGroupSelectListener(final JunkGroup currGroup) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currGroup == null) {
                    return;
                }
                // Any Throwable from the update is printed and not rethrown.
                try {
                    int changeSelectState = 0;

                    int currentState = currGroup.getSelect();
                    if (currentState == 2 || currentState == 0) {
                        changeSelectState = 1;
                    }

                    currGroup.setSelect(changeSelectState);
                    // Children must be set too, because the next getGroupView recomputes the group
                    // from them and would otherwise undo the change.
                    setChildrenSelect(changeSelectState,currGroup);

                    sendRefreshMessage();
                    refreshList(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * create child select listener
     */
    private View.OnClickListener createChildSelectListener(final JunkChild child, int groupPosition) {
        // Child checkbox tap: a row at 1 goes to 0, and a row at 0 or 2 goes to 1. For a
        // JunkChildCache the same value is copied to each of its sub-rows. The group's own state
        // is fixed later by getGroupView.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (child == null) {
                    return;
                }
                final int currentGroupPosition = groupPosition;
                if (child.getSelect() == 1) {
                    // Clearing any child means the group is no longer fully selected. It is set to
                    // 0 here and then recomputed to 0 or 2 when the header is rebound.
                    mGroups.get(currentGroupPosition).setSelect(0);
                    if (child instanceof JunkChildCache) {
                        child.setSelect(0);

                        for(JunkChild cacheOfChild :((JunkChildCache) child).childCacheOfChild) {
                            cacheOfChild.setSelect(0);
                        }
                    } else {
                        child.setSelect(0);
                    }

                } else {
                    if (child instanceof JunkChildCache) {
                        child.setSelect(1);

                        for (JunkChild cacheOfChild : ((JunkChildCache) child).childCacheOfChild) {
                            cacheOfChild.setSelect(1);
                        }
                    } else {
                        child.setSelect(1);
                    }
                }

                // notifyDataSetChanged runs first so the header and rows redraw, and then the host
                // is told through the handler.
                refreshList(false);
                sendRefreshMessage();
            }

        };
    }
    /**
     * select handler,send msg to refresh UI.
     */
    private void sendRefreshMessage(){
        // Message.obtain takes a pooled Message. Only its what code is set, so the handler can act
        // on the code alone.
        Message m = Message.obtain();
        m.what = 257;
        mHandler.sendMessage(m);
    }

    /**
     * Opens the APK detail dialog for the row, using the apk and group position held from bind
     * time.
     */
    private View.OnClickListener createApkClickListener(final JunkChildApk child, final int groupPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApkDialog(child, groupPosition);
            }
        };
    }
    /**
     * 从列表中移除指定目录中的 APK 项
     */
    private void removeApksInDirectory(String apkPath, int groupPosition) {

        // Drops from the group every APK row whose file lies under the folder of apkPath,
        // subfolders included, and lowers the group size by each removed size. It does not refresh
        // the list; the caller does.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        File file = new File(apkPath);
        // If the file is gone its parent folder is not known, so nothing is removed.
        if (!file.exists()) {
            return ;
        }
        // E.g. apkPath /a/b/x.apk gives folder /a/b. Both /a/b/y.apk and /a/b/c/z.apk then match,
        // since any deeper path keeps the prefix.
        String folderPath = file.getParent();

        List<JunkChild> junkChilds = mGroups.get(groupPosition).getChildrenItems();
        List<JunkChildApk> toRemove = new ArrayList<JunkChildApk>();
        for(JunkChild child : junkChilds) {
            if ((child instanceof JunkChildApk)) {
                JunkChildApk apk = (JunkChildApk) child;
                // The match is the folder's path and a separator as a prefix of the package path,
                // so a sibling folder whose name starts alike is not matched. Entries without
                // mApkData are never matched.
                if (apk.mApkData != null && apk.mApkData.mApkPath.startsWith(folderPath + File.separator)) {
                    toRemove.add(apk);
                }
            }
        }

        // Rows are collected first and removed after the loop, because removing from the same list
        // while iterating it would throw ConcurrentModificationException.
        junkChilds.removeAll(toRemove);
        for (JunkChildApk apk : toRemove) {
            // The group size falls once per removed row. E.g. two APKs of 3 MB and 5 MB lower it
            // by 8 MB.
            mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - apk.size);
        }
    }
    /**
     * According to JunkChildApk to show remove detail dialog.
     */
    private void showApkDialog(final JunkChildApk junkChild, final int groupPosition) {
        // Rows without mApkData have no path to show or delete, so no dialog opens.
        if (junkChild == null || junkChild.mApkData == null) {
            return;
        }
        // The path is read once, so the folder link and the delete both act on the file shown in
        // the dialog.
        final String path = junkChild.mApkData.mApkPath;
        final MarketDialog dialog = new MarketDialog(mActivity);
        dialog.setContentLayout(R.layout.dialog_clean2)
                .setTitleRes(R.string.apk_file)
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        // The shared dialog_clean2 layout holds two panes. The APK view shows ll
                        // with size, version, date and path, and hides the rl message pane that
                        // the residual dialog uses.
                        customView.findViewById(R.id.rl).setVisibility(
                                View.GONE);
                        customView.findViewById(R.id.ll).setVisibility(
                                View.VISIBLE);
                        TextView tvSize = customView
                                .findViewById(R.id.tv_file_size);
                        TextView tvVersion = customView
                                .findViewById(R.id.tv_version);
                        TextView tvData = customView
                                .findViewById(R.id.tv_date);
                        TextView tvPath = customView
                                .findViewById(R.id.tv_path);
                        TextView seeFolder = customView
                                .findViewById(R.id.tv_go_details);
                        // This link opens no folder view. It closes the dialog, stores the APK's
                        // parent folder in the ignore store as an APKFILE entry, drops every
                        // listed APK in that folder, and prunes empty groups.
                        seeFolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                File currFile = new File(path);
                                // If the APK is already gone, nothing is stored and
                                // removeApksInDirectory also returns early, so only the dialog
                                // closes.
                                if (currFile.exists()) {
                                    String currPath = currFile.getParent();
                                    ContentValues cv = new ContentValues();
                                    cv.put("file_name", currPath);
                                    cv.put("file_path", currPath);
                                    cv.put("file_type",
                                            ITEMTYPE.APKFILE.ordinal());
                                    mIgnoreStore.insert(cv);
                                }
                                removeApksInDirectory(path,groupPosition);

                                refreshList(true);
                            }
                        });
                        tvSize.setText(FileSizeFormatter
                                .format(junkChild.size));
                        tvVersion.setText(junkChild.mApkData.mAppVersion);
                        tvData.setText(DateFormatUtils
                                .formatDate(junkChild.mApkData.mLastModified));
                        tvPath.setText(path);
                    }
                }).setButtons(
                lib.common.R.string.no_zh,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                },
                R.string.clear,new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // Deletion waits on ARouterUtils.checkVipSimple. removeApk acts only when
                        // the callback value is Boolean.TRUE; otherwise the row and the file stay.
                        ARouterUtils.checkVipSimple(mActivity, JunkCleanAdapter.class.getSimpleName(), neetRatePopTest -> removeApk(groupPosition, junkChild, path,neetRatePopTest));
                    }
                    private void removeApk(int groupPosition, JunkChildApk junkChild, String path, Boolean neetRatePopTest) {
                        if (neetRatePopTest == Boolean.TRUE) {
                        // The row is removed, the group size lowered and the list redrawn before
                        // the file itself is deleted, in the same order as the residual path.
                        List<JunkChild> junks = (List) JunkCleanAdapter.this.mGroups.get(groupPosition).getChildrenItems();
                        junks.remove(junkChild);
                        JunkCleanAdapter.this.mGroups.get(groupPosition).setSize(JunkCleanAdapter.this.mGroups.get(groupPosition).getSize() - junkChild.size);
                        JunkCleanAdapter.this.refreshList(true);
                        FileDeleter.delete(new File(path));
                                               }
                    }
                });

        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * According to residual to show remove residual dialog.
     */
    private void showResidualDialog(final JunkChildResidual junkChild, final int groupPositon) {
        // Residual dialog: shows the name or a default suggestion, the total size, and how many
        // paths it covers. Tapping that count opens FileDetailsActivityPaths for the paths. Clear
        // removes the row and deletes every path without the checkVipSimple step used for APKs and
        // sub-rows.
        if (junkChild == null) {
            return;
        }
        final MarketDialog dialog = new MarketDialog(mActivity);
        dialog.setContentLayout(R.layout.dialog_clean2)
                .setTitleRes(R.string.header_residual)
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(
                            View customView) {
                        if (customView == null) {
                            return;
                        }
                        customView.findViewById(R.id.rl).setVisibility(
                                View.VISIBLE);
                        customView.findViewById(R.id.ll).setVisibility(
                                View.GONE);
                        TextView message = customView
                                .findViewById(R.id.dialog_message);
                        TextView size = customView
                                .findViewById(R.id.dialog_size);
                        TextView detail = customView.findViewById(R.id.dialogcheckbox);
                        detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, FileDetailsActivityPaths.class);
                                intent.putExtra("title_name",junkChild.name);
                                // The extra is put as a string ArrayList, so paths must be an
                                // ArrayList of strings at runtime for the cast to hold.
                                intent.putStringArrayListExtra("dirs", (ArrayList) junkChild.paths);
                                mActivity.startActivity(intent);
                            }
                        });
                        // An empty or null name falls back to clean_suggest_default.
                        String msg = junkChild.name;
                        if (!TextUtils.isEmpty(msg)) {
                            message.setText(msg);
                        } else {
                            message.setText(mActivity
                                    .getString(R.string.clean_suggest_default));
                        }
                        final String formatLeftSize = mActivity.getString(
                                R.string.size_format,
                                FileSizeFormatter.format(junkChild.size));
                        size.setText(formatLeftSize);
                        // Html.fromHtml renders markup in the contain_number_file string, which is
                        // formatted with the path count.
                        detail.setText(Html.fromHtml(mActivity.getString(R.string.contain_number_file,junkChild.paths.size())));

                    }
                })
                .setButtons(
                        lib.common.R.string.no_zh,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        },
                        R.string.clear,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();

                                // The residual row is removed and redrawn before its paths are
                                // deleted, and the group's stored size lowered.
                                List<JunkChild> junks = mGroups.get(
                                        groupPositon).getChildrenItems();
                                junks.remove(junkChild);
                                mGroups.get(groupPositon).setSize(mGroups.get(groupPositon).getSize() - junkChild.size);

                                refreshList(true);
                                FileDeleter.deleteAll(junkChild.paths);

                            }
                        });

        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    private View.OnClickListener createResidualClickListener(
            final JunkChildResidual residual, final int groupPositon) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResidualDialog(residual, groupPositon);
            }
        };
    }

    /**
     * RAM row tap. A flag of 0 makes the dialog a selection toggle: the force-stop link is hidden
     * and the button reads not_checked or check. Any other flag shows the link and a clear button
     * that goes through checkVipSimple.
     */
    private View.OnClickListener createRamClickListener(
            final InstalledAppAndRAM ram, final int groupPositon) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ram == null) {
                    return;
                }
                final MarketDialog dialog = new MarketDialog(mActivity);
                // E.g. flag 0 with select 1 gives not_checked, flag 0 with select 0 gives check,
                // and flag 1 gives clear whatever the selection.
                int clearId = ram.getApp().flag == 0 ? (1 == ram
                        .getSelect() ? R.string.not_checked
                        : R.string.check) : R.string.clear;
                dialog.setContentLayout(R.layout.dialog_clean_ram2)
                        .setTitleText(ram.name)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }

                                TextView tvRamSize = customView.findViewById(R.id.tv_ram_size);
                                TextView btnForceStop = customView.findViewById(R.id.tv_forced_stop);

                                if(ram.getApp().flag == 0){
                                    // hide force stop btn.
                                    btnForceStop.setVisibility(View.GONE);
                                }
                                tvRamSize.setText(FileSizeFormatter.format(ram.size));
                                btnForceStop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();

                                        try {
                                            // Opens the app's system details page through its
                                            // package URI. If starting it throws, the general
                                            // settings screen is tried instead, and a failure
                                            // there is ignored.
                                            Intent intent = new Intent(
                                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.fromParts("package",
                                                    ram.app.packageName, null));
                                            mActivity
                                                    .startActivityForResult(
                                                            intent,
                                                            17);
                                        } catch (Exception e) {
                                            Intent intent = new Intent(
                                                    "android.settings.SETTINGS");
                                            try {
                                                mActivity
                                                        .startActivity(intent);
                                            } catch (Exception klEx) {
                                            }
                                        }

                                    }
                                });

                            }
                        })
                        .setButtons(
                                lib.common.R.string.no_zh,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                },
                                clearId,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                            if(ram.getApp().flag == 0){
                                                // XOR with 1 flips 0 to 1 and 1 to 0.
                                                ram.setSelect(ram.getSelect() ^ 1);
                                            }else {
                                                ARouterUtils.checkVipSimple(mActivity, JunkCleanAdapter.class.getSimpleName(), neetRatePopTest -> deleteRam(groupPositon, ram,neetRatePopTest));
                                            }
                                        // deleteRam does not call refreshList itself; the list is
                                        // refreshed here once the branch returns, whichever branch
                                        // ran.
                                        refreshList(true);
                                    }
                                    private void deleteRam(int groupPositon, InstalledAppAndRAM ram, Boolean neetRatePopTest) {
                                        if (neetRatePopTest == Boolean.TRUE) {
                                        List<JunkChild> junkChildList = JunkCleanAdapter.this.mGroups.get(groupPositon).getChildrenItems();
                                        junkChildList.remove(ram);
                                        JunkCleanAdapter.this.mGroups.get(groupPositon).setSize(JunkCleanAdapter.this.mGroups.get(groupPositon).getSize() - ram.size);
                                            // Only when the callback value is Boolean.TRUE, the
                                            // row and its size leave the group before
                                            // CleanHelper.cleanRam is called for the app.
                                            CleanHelper.cleanRam(JunkCleanAdapter.this.mActivity.getApplicationContext(), ram);
                                        }
                                    }
                                });
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
            }
        };
    }

    /**
     * Ids are plain positions, which shift when cache rows expand or rows are deleted, so they
     * cannot be stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // The type is read before inflation so that a new view gets the layout matching this row.
        // Reused views already match, since the list only hands back views of the same type.
        int type = this.getChildType(groupPosition, childPosition);
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            switch (type) {
                case TYPE_THREE_LEVEL:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.junk_item_three_level, parent, false);
                    childViewHolder.threeLevelLayout = convertView.findViewById(R.id.ll_three);
                    childViewHolder.typeName = convertView.findViewById(R.id.cache_type_name);
                    childViewHolder.typeSize = convertView.findViewById(R.id.cache_type_size);
                    childViewHolder.typeIcon = convertView.findViewById(R.id.cache_type_icon);
                    childViewHolder.typeCheck = convertView.findViewById(R.id.cache_type_check);
                    break;
                default:
                    convertView = mInflater.inflate(
                            R.layout.junk_item_child, parent, false);
                    childViewHolder.name = convertView.findViewById(R.id.junk_name);
                    childViewHolder.label = convertView.findViewById(R.id.junk_label);
                    childViewHolder.sizeText = convertView.findViewById(R.id.file_size);
                    childViewHolder.checkBox = convertView.findViewById(R.id.junk_child_check);
                    childViewHolder.icon = convertView.findViewById(R.id.junk_icon);
                    childViewHolder.subscript = convertView.findViewById(R.id.junk_child_subscript);
                    childViewHolder.layout = convertView.findViewById(R.id.junk_layout);
                    break;
            }

            // The holder rides on the view's tag so a reused view skips every findViewById.
            if (convertView != null) {
                convertView.setTag(childViewHolder);
            }
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // getChild returns null for an out-of-range position, and the view is then returned
        // unbound.
        final JunkChild junkChild = (JunkChild) getChild(groupPosition,childPosition);
        if (junkChild == null) {
            return convertView;
        }
        // These five kinds use the normal layout. Listeners are set on every bind, null ones
        // included, because a reused view would otherwise keep the previous row's listeners.
        if (junkChild instanceof JunkChildCache
                || junkChild instanceof JunkChildResidual
                || junkChild instanceof JunkChildApk
                || junkChild instanceof InstalledAppAndRAM
                || junkChild instanceof JunkChildVideo) {

            childViewHolder.name.setText(junkChild.name);
            childViewHolder.sizeText
                    .setText(FileSizeFormatter.format(junkChild.size));
            childViewHolder.setCheckState(junkChild.getSelect());
            childViewHolder.checkBox.setOnClickListener(createChildSelectListener(junkChild, groupPosition));
            if(junkChild instanceof JunkChildCache){
                JunkChildCache childCache = (JunkChildCache) junkChild;
                // The subscript is shown while the cache is collapsed and hidden while its
                // sub-rows are spliced in.
                if(!childCache.isExpanded) {
                    childViewHolder.subscript.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.subscript.setVisibility(View.GONE);
                }
                // The system cache entry gets a fixed label, no long-press ignore option and a
                // built-in icon. Other caches show their tip and can be added to the ignore list
                // by long press.
                if ("com.android.system.cache".equals(childCache.packageName)) {
                    childViewHolder.label.setText(R.string.junk_suggest_title);
                    childViewHolder.layout.setOnLongClickListener(null);
                } else {
                    childViewHolder.sizeText
                            .setText(FileSizeFormatter.format(junkChild.size));
                    childViewHolder.label.setText(childCache.tip);
                    childViewHolder.layout.setOnLongClickListener(createCacheLongClickListener(childCache, groupPosition));
                }
                if ("com.android.system.cache".equals(childCache.packageName)) {
                    childViewHolder.icon.setImageResource(R.drawable.system_cache_icon);
                } else if("adsdk".equals(childCache.packageName)){
                    childViewHolder.icon.setImageResource(R.drawable.big_file_folder);
                } else {
                    ImageLoader.loadImage(AppContext.getContext(),
                            childViewHolder.icon, "app://" + childCache.packageName, R.drawable.big_file_folder,
                            false);
                }
                // Every cache row, the system one included, toggles its sub-rows on tap.
                childViewHolder.layout.setOnClickListener(createCacheExpandListener(childCache, groupPosition, childPosition));
            }else if (junkChild instanceof JunkChildResidual) {
                final JunkChildResidual child = (JunkChildResidual) junkChild;
                childViewHolder.icon.setImageResource(R.drawable.big_file_folder);
                childViewHolder.subscript.setVisibility(View.GONE);
                childViewHolder.label.setText(R.string.junk_suggest_title);
                childViewHolder.layout.setOnClickListener(createResidualClickListener(child, groupPosition));
                childViewHolder.layout.setOnLongClickListener(createResidualLongClickListener(child, groupPosition));
            } else if (junkChild instanceof JunkChildApk) {
                final JunkChildApk apk = (JunkChildApk) junkChild;
                if (apk.mApkData != null) {
                    ImageLoader.loadImage(AppContext.getContext(),
                            childViewHolder.icon, apk.mApkData.mIconUri,
                            R.drawable.big_file_folder, false);
                    childViewHolder.subscript.setVisibility(View.GONE);
                    String appVersion = apk.mApkData.mAppVersion;
                    // E.g. mTips X and version 1.2 give the label [X]1.2.
                    String apkInfo = "[" + apk.mApkData.mTips + "]" + appVersion;
                    childViewHolder.label.setText(apkInfo);
                    childViewHolder.layout.setOnClickListener(createApkClickListener(apk, groupPosition));
                    childViewHolder.layout.setOnLongClickListener(createApkLongClickListener(apk, groupPosition));
                }

            } else if (junkChild instanceof InstalledAppAndRAM) {
                final InstalledAppAndRAM ram = (InstalledAppAndRAM) junkChild;
                childViewHolder.subscript.setVisibility(View.GONE);
                // Flags 0 and 1 pick the label. The same flag decides, in the tap dialog, whether
                // the row is toggled or cleared.
                if(ram.getApp().flag == 0){
                    childViewHolder.label.setText(R.string.system_app_enable_clean);
                } else if(ram.getApp().flag == 1) {
                    childViewHolder.label.setText(R.string.use_app_suggest_clean);
                }
                childViewHolder.layout.setOnClickListener(createRamClickListener(ram, groupPosition));
                ImageLoader.loadImage(AppContext.getContext(),
                        childViewHolder.icon, "app://"
                                + ram.getApp().packageName,
                        R.drawable.big_file_folder, false);
                childViewHolder.layout.setOnLongClickListener(createRamLongClickListener(ram));
            } else if (junkChild instanceof JunkChildVideo) {
                final JunkChildVideo junkChildVideo = (JunkChildVideo) junkChild;
                childViewHolder.subscript.setVisibility(View.GONE);
                if (junkChildVideo.mIconUri != null){
                    ImageLoader.loadImage(AppContext.getContext(),
                            childViewHolder.icon, junkChildVideo.mIconUri,
                            R.drawable.big_file_folder, false);
                }else{
                    childViewHolder.icon.setImageResource(R.drawable.clear_ic_shortvideo_file);
                }
                childViewHolder.label.setText(R.string.junk_suggest_title);
                // Video rows have no long-press action, and a tap opens only an information
                // dialog.
                childViewHolder.layout.setOnLongClickListener(null);
                childViewHolder.layout.setOnClickListener(createVideoClickListener(junkChildVideo));
            }

        }else if (junkChild instanceof JunkChildTencent) {
            // Rows of this kind are passed below where a JunkChildCacheOfChild is expected, so the
            // type extends JunkChildCacheOfChild. It must be tested before the next branch, or
            // these rows would take that path.
            JunkChildTencent tencentChild = (JunkChildTencent) junkChild;
            childViewHolder.typeName.setText(tencentChild.name);
            childViewHolder.typeSize.setText(FileSizeFormatter.format(tencentChild.size));
            childViewHolder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
            childViewHolder.typeCheck.setVisibility(View.VISIBLE);
            // The three-level check uses only the selected flag, so a state of 2 shows as
            // unchecked.
            childViewHolder.typeCheck.setSelected(tencentChild.getSelect() == 1);
            childViewHolder.threeLevelLayout.setOnClickListener(createTencentClickListener(tencentChild));
            childViewHolder.threeLevelLayout.setOnLongClickListener(null);
            childViewHolder.typeCheck.setOnClickListener(createCacheOfChildSelectListener(tencentChild,groupPosition,childPosition));
        } else if (junkChild instanceof JunkChildCacheOfChild) {
            JunkChildCacheOfChild cacheOfChild = (JunkChildCacheOfChild) junkChild;
            childViewHolder.typeName.setText(cacheOfChild.name);

            childViewHolder.typeSize.setText(FileSizeFormatter.format(cacheOfChild.size));
            // Sub-rows of type 0 are display-only. The check is INVISIBLE, which keeps its space,
            // both row listeners are cleared, and the icon comes from the package.
            if (cacheOfChild.type == 0 ) {
                childViewHolder.typeCheck.setVisibility(View.INVISIBLE);
                childViewHolder.threeLevelLayout.setOnClickListener(null);
                childViewHolder.threeLevelLayout.setOnLongClickListener(null);
                ImageLoader.loadImage(AppContext
                                .getContext(), childViewHolder.typeIcon,
                            "app://"
                                    + cacheOfChild.packageName,
                            R.drawable.junk_app_logo_cache, false);
            } else {
            // Other sub-rows open a detail dialog on tap, an ignore dialog on long press, and
            // toggle selection from the check.
            childViewHolder.typeCheck.setVisibility(View.VISIBLE);
            childViewHolder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
            childViewHolder.typeCheck.setSelected(cacheOfChild.getSelect() == 1);
            childViewHolder.threeLevelLayout.setOnClickListener(createCacheOfChildClickListener(cacheOfChild,groupPosition));
            childViewHolder.threeLevelLayout.setOnLongClickListener(createCacheOfChildLongClickListener(cacheOfChild,groupPosition));
            childViewHolder.typeCheck.setOnClickListener(createCacheOfChildSelectListener(cacheOfChild,groupPosition,childPosition));
            }
        }

        return convertView;
    }

    /**
     * Long press on a sub-row adds each of its paths to the ignore store under the name appName +
     * name. It then removes the sub-row from the flat list and from its parent cache, lowering
     * both the parent's size and the group's. The row is dropped whatever insert returns.
     */
    private View.OnLongClickListener createCacheOfChildLongClickListener(final JunkChildCacheOfChild cacheOfChild, final int groupPosition) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (cacheOfChild == null) {
                    return false;
                }
                final MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2).setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                    @Override
                    public void onCustomViewAdd(View customView) {
                        if (customView == null) {
                            return;
                        }
                        ImageView icon = customView
                                .findViewById(R.id.iv_icon);

                        TextView name = customView
                                .findViewById(R.id.tv_name);
                        ImageLoader.loadImage(AppContext.getContext(), icon, "app://" + cacheOfChild.packageName, R.drawable.big_file_folder, false);
                        name.setText(cacheOfChild.name);

                    }
                });
                dialog.setSingleButton(R.string.join_ignore_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // With null paths nothing is stored or removed; only the dialog closes.
                        if (cacheOfChild.paths == null) {
                            return;
                        }
                        String fileName = cacheOfChild.appName + cacheOfChild.name;
                        for (String path : cacheOfChild.paths) {
                            ContentValues cv = new ContentValues();
                            cv.put("file_name", fileName);
                            cv.put("file_path", path);
                            cv.put("file_size", cacheOfChild.size);
                            cv.put("file_type", ITEMTYPE.CACHE.ordinal());
                            mIgnoreStore.insert(cv);
                        }

                        List<JunkChild> junks = mGroups.get(
                                groupPosition).getChildrenItems();
                        junks.remove(cacheOfChild);
                        // The parent is found by package name, since the sub-row holds no link to
                        // it. E.g. a 4 MB sub-row under a 10 MB cache leaves the cache at 6 MB and
                        // the group 4 MB smaller.
                        JunkChildCache junkChildCache = findCache(groupPosition,cacheOfChild.packageName);
                        if (junkChildCache != null) {
                            junkChildCache.childCacheOfChild.remove(cacheOfChild);
                            junkChildCache.size -= cacheOfChild.size;
                        }

                        mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - cacheOfChild.size);
                        // With removeGroup true, a parent cache whose last sub-row this was is
                        // itself dropped by refreshList, and an emptied group goes as well.
                        refreshList(true);
                    }
                });
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                // Returning true consumes the long press, so the detail dialog does not open as well.
                return true;
            }
        };
    }


    /**
     * Tap on a sub-row: the dialog shows fileTip or a default, and the size. Clear goes through
     * checkVipSimple, then removes the row, updates its parent cache and the group, refreshes the
     * list, and deletes the paths.
     */
    private View.OnClickListener createCacheOfChildClickListener(final JunkChildCacheOfChild cacheOfChild, final int groupPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheOfChild == null) {
                    return;
                }
                final MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dialog_clean2)
                        .setTitleText(cacheOfChild.name)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(
                                    View customView) {
                                if (customView == null) {
                                    return;
                                }
                                customView.findViewById(R.id.rl).setVisibility(
                                        View.VISIBLE);
                                customView.findViewById(R.id.ll).setVisibility(
                                        View.GONE);
                                TextView message = customView
                                        .findViewById(R.id.dialog_message);
                                TextView size = customView
                                        .findViewById(R.id.dialog_size);
                                TextView detail = customView.findViewById(R.id.dialogcheckbox);

                                String msg = cacheOfChild.fileTip;
                                if (!TextUtils.isEmpty(msg)) {
                                    message.setText(msg);
                                } else {
                                    message.setText(mActivity.getString(R.string.clean_suggest_default));
                                }
                                final String formatLeftSize = mActivity.getString(
                                        R.string.size_format,
                                        FileSizeFormatter.format(cacheOfChild.size));
                                size.setText(formatLeftSize);
                                // The path-count link that the residual dialog uses is hidden for
                                // sub-rows.
                                detail.setVisibility(View.GONE);

                            }
                        })
                        .setButtons(
                                lib.common.R.string.no_zh,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                },
                                R.string.clear,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        ARouterUtils.checkVipSimple(mActivity, JunkCleanAdapter.class.getSimpleName(), neetRatePopTest -> deleteCacheOfChild(groupPosition, cacheOfChild, neetRatePopTest));
                                    }
                                    private void deleteCacheOfChild(int groupPosition, JunkChildCacheOfChild cacheOfChild, Boolean neetRatePopTest) {
                                        if (neetRatePopTest == Boolean.TRUE) {
                                        List<JunkChild> junks = mGroups.get(groupPosition).getChildrenItems();
                                        junks.remove(cacheOfChild);
                                        JunkChildCache junkChildCache = findCache(groupPosition, cacheOfChild.packageName);
                                        // Catching here also covers findCache returning null, so
                                        // the group size is still lowered when no parent cache is
                                        // listed.
                                        try {
                                            junkChildCache.childCacheOfChild.remove(cacheOfChild);
                                            junkChildCache.size -= cacheOfChild.size;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - cacheOfChild.size);
                                        refreshList(true);
                                        // Files are deleted only after the list has been updated.
                                        // Null paths skip deletion.
                                        ArrayList<String> paths = cacheOfChild.paths;
                                        if (paths != null) {
                                            FileDeleter.deleteAll(paths);
                                        }
                                    }
                                    }
                                });

                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
            }
        };
    }

    /**
     * 点击弹框确认
     */
    private View.OnClickListener createTencentClickListener(final JunkChildTencent tencentChild) {
        // A null row gets a null listener, which clears any click handler a reused view still had.
        if (tencentChild == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Information only: its one button just closes the dialog, and nothing in the list
                // changes.
                final MarketDialog clearWechatTipDialog = new MarketDialog(mActivity);
                clearWechatTipDialog.setContentLayout(R.layout.dialog_clean_tip)
                        .setTitleText(tencentChild.name)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                TextView tvTip = customView.findViewById(R.id.tv_clean_dialog_tip_des);
                                TextView tvSize = customView.findViewById(R.id.tv_clean_dialog_tip_size);
                                if (tvTip != null && tvSize != null) {
                                    tvTip.setText(AppContext.getContext().getString(R.string.clean_dialog_tencent_tip, tencentChild.appName, tencentChild.name));
                                    tvSize.setText(AppContext.getContext().getString(R.string.clean_dialog_tip_size) + FileSizeFormatter.format(tencentChild.size));
                                }
                            }
                        }).setSingleButton(R.string.clean_dialog_tip_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearWechatTipDialog.cancel();
                    }
                });
                // Shown only while the activity is not destroyed, checked through ActivityUtils
                // rather than the isFinishing check the other dialogs use.
                if (!ActivityUtils.isActivityDestroyed(mActivity)) {
                    clearWechatTipDialog.show();
                }
            }
        };
    }

    /**
     * Same information dialog as the one above, for video rows, titled with the name plus a fixed
     * suffix; a null row gets a null listener.
     */
    private View.OnClickListener createVideoClickListener(final JunkChildVideo junkChildVideo) {
        if (junkChildVideo == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MarketDialog clearWechatTipDialog = new MarketDialog(mActivity);
                clearWechatTipDialog.setContentLayout(R.layout.dialog_clean_tip)
                        .setTitleText(junkChildVideo.name + "缓存")
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(View customView) {
                                if (customView == null) {
                                    return;
                                }
                                TextView tvTip = customView.findViewById(R.id.tv_clean_dialog_tip_des);
                                TextView tvSize = customView.findViewById(R.id.tv_clean_dialog_tip_size);
                                if (tvTip != null && tvSize != null) {
                                    tvTip.setText(AppContext.getContext().getString(R.string.clean_dialog_video_tip, junkChildVideo.name));
                                    tvSize.setText(AppContext.getContext().getString(R.string.clean_dialog_tip_size) + FileSizeFormatter.format(junkChildVideo.size));
                                }
                            }
                        }).setSingleButton(R.string.clean_dialog_tip_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearWechatTipDialog.cancel();
                    }
                });
                if (!ActivityUtils.isActivityDestroyed(mActivity)) {
                    clearWechatTipDialog.show();
                }
            }
        };
    }

    /**
     * Long press on a RAM row offers one button that flips its selection, labeled not_checked when
     * the row is selected and check otherwise. The refresh does not prune, since nothing is
     * removed.
     */
    private View.OnLongClickListener createRamLongClickListener(final InstalledAppAndRAM ram) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The press is consumed even for a null row, and no dialog opens.
                if (ram == null) {
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(
                                    View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView icon = customView
                                        .findViewById(R.id.iv_icon);

                                TextView name = customView
                                        .findViewById(R.id.tv_name);
                                ImageLoader.loadImage(AppContext.getContext(),
                                        icon, "app://"
                                                + ram.getApp().packageName,
                                        R.drawable.big_file_folder, false);
                                name.setText(ram.name);

                            }
                        })
                        .setSingleButtonText(ram.getSelect() == 1 ? mActivity.getString(R.string.not_checked)
                                        : mActivity.getString(R.string.check),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        ram.setSelect(ram.getSelect() ^ 1);

                                        refreshList(false);
                                    }
                                });

                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        };
    }

    /**
     * Long press on a residual row offers only the ignore-list action.
     */
    private View.OnLongClickListener createResidualLongClickListener(final JunkChildResidual residual, final int groupPosition) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (residual == null) {
                    return false;
                }
                final MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(
                                    View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView icon = customView
                                        .findViewById(R.id.iv_icon);

                                TextView name = customView
                                        .findViewById(R.id.tv_name);
                                icon.setImageResource(R.drawable.big_file_folder);
                                name.setText(residual.name);

                            }
                        })
                        .setSingleButton(R.string.join_ignore_list,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();

                                        ContentValues cv = new ContentValues();
                                        cv.put("file_name",
                                                residual.name);
                                        // The residual is stored with its packageName as
                                        // file_path, along with its name, its size and the REMAIN
                                        // type.
                                        cv.put("file_path",
                                                residual.packageName);
                                        cv.put("file_size",
                                                residual.size);
                                        cv.put("file_type",
                                                ITEMTYPE.REMAIN.ordinal());
                                        boolean success = mIgnoreStore
                                                .insert(cv);
                                        // Only a successful insert removes the residual row and
                                        // lowers the group's stored size.
                                        if (success) {

                                            List<JunkChild> junks = mGroups
                                                    .get(groupPosition)
                                                    .getChildrenItems();
                                            junks.remove(residual);
                                            mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - residual.size);
                                            refreshList(true);
                                        }
                                    }
                                });

                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                // Consumed here too, so the residual detail dialog does not open as well.
                return true;
            }
        };
    }

    /**
     * Long press on an APK row stores its file path as both file_name and file_path, with type
     * APKFILE. The row is removed and the group size lowered only on a successful insert.
     */
    private View.OnLongClickListener createApkLongClickListener(final JunkChildApk apk, final int groupPosition) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A row without mApkData has no path to store, but the press is still consumed.
                if (apk == null || apk.mApkData == null) {
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(
                                    View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView icon = customView
                                        .findViewById(R.id.iv_icon);

                                TextView name = customView
                                        .findViewById(R.id.tv_name);
                                ImageLoader.loadImage(AppContext.getContext(),
                                        icon, apk.mApkData.mIconUri,
                                        R.drawable.big_file_folder, false);
                                name.setText(apk.name);
                            }
                        })
                        .setSingleButton(R.string.join_ignore_list,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        ContentValues cv = new ContentValues();
                                        cv.put("file_name",
                                                apk.mApkData.mApkPath);
                                        cv.put("file_path",
                                                apk.mApkData.mApkPath);
                                        cv.put("file_size", apk.size);
                                        cv.put("file_type",
                                                ITEMTYPE.APKFILE.ordinal());
                                        boolean success = mIgnoreStore
                                                .insert(cv);
                                        if (success) {
                                            List<JunkChild> junks = mGroups.get(
                                                    groupPosition).getChildrenItems();
                                            junks.remove(apk);
                                            mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - apk.size);
                                            refreshList(true);
                                        }
                                    }
                                });

                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }

        };
    }

    /**
     * Long press on a cache row stores it by packageName with type CACHE. On success the row
     * leaves the group, together with any sub-rows it has spliced in.
     */
    private View.OnLongClickListener createCacheLongClickListener(final JunkChildCache childCache, final int groupPosition) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (childCache == null) {
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(mActivity);
                dialog.setContentLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
                            @Override
                            public void onCustomViewAdd(
                                    View customView) {
                                if (customView == null) {
                                    return;
                                }
                                ImageView icon = customView
                                        .findViewById(R.id.iv_icon);

                                TextView name = customView
                                        .findViewById(R.id.tv_name);
                                ImageLoader.loadImage(AppContext.getContext(),
                                        icon, "app://"
                                                + childCache.packageName,
                                        R.drawable.big_file_folder, false);
                                name.setText(childCache.name);

                            }
                        })
                        .setSingleButton(R.string.join_ignore_list,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();

                                        ContentValues cv = new ContentValues();
                                        cv.put("file_name",
                                                childCache.name);
                                        cv.put("file_path",
                                                childCache.packageName);
                                        cv.put("file_size",
                                                childCache.size);
                                        cv.put("file_type",
                                                ITEMTYPE.CACHE.ordinal());
                                        boolean success = mIgnoreStore
                                                .insert(cv);
                                        if (success) {
                                            // An expanded cache has its sub-rows in the flat list.
                                            // They are removed first, or they would stay behind as
                                            // rows without a parent.
                                            if(childCache.isExpanded){
                                                mGroups.get(
                                                        groupPosition)
                                                        .getChildrenItems()
                                                        .removeAll(childCache.childCacheOfChild);
                                            }
                                            mGroups.get(groupPosition)
                                                    .getChildrenItems()
                                                    .remove(childCache);
                                            // Only childCache.size is subtracted, not the sizes of
                                            // the sub-rows removed with it.
                                            mGroups.get(groupPosition).setSize(mGroups.get(groupPosition).getSize() - childCache.size);
                                            refreshList(true);
                                        }
                                    }
                                });

                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        };
    }


    /**
     * Tap on a cache row splices its sub-rows into the group's list right after it, or takes them
     * out again.
     */
    private View.OnClickListener createCacheExpandListener(final JunkChildCache childCache, final int groupPosition, final int childPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childCache == null) {
                    return;
                }

                // Positions were captured at bind time. The group index and the row at
                // childPosition are checked again, so a stale listener does nothing unless some
                // cache row now sits at that position.
                if(groupPosition >= mGroups.size()){
                    return;
                }
                JunkChild atPosition;
                List<JunkChild> children = mGroups.get(groupPosition).getChildrenItems();

                if (childPosition < children.size()) {
                    atPosition = children.get(childPosition);
                } else {
                    atPosition = null;
                }
                if (!(atPosition instanceof JunkChildCache)) {
                    return;
                }

                // The sub-rows come from the cache now at childPosition, while the expanded flag
                // belongs to the captured childCache. These are the same object unless rows have
                // shifted since the bind.
                List<JunkChild> childCaches = ((JunkChildCache)atPosition).childCacheOfChild;
                if (childCache.isExpanded) {
                    v.findViewById(R.id.junk_child_subscript).setVisibility(View.GONE);
                    childCache.isExpanded = false;
                    // removeAll drops every row equal to one of the sub-rows, wherever it sits in
                    // the group.
                    children.removeAll(childCaches);
                } else {
                    v.findViewById(R.id.junk_child_subscript).setVisibility(View.VISIBLE);
                    childCache.isExpanded = true;
                    // E.g. a cache at position 3 with two sub-rows puts them at 4 and 5, and the
                    // row that was at 4 moves to 6.
                    children.addAll(childPosition + 1,childCaches);
                }

                // No pruning is needed, since only sub-rows move. The rebind also redraws the
                // subscript from isExpanded.
                refreshList(false);
            }
        };
    }



    /**
     * Returns the first cache row in the group whose packageName equals the given one, or null if
     * none matches. Sub-rows find their parent this way.
     */
    private JunkChildCache findCache(int groupPosition,String packageName) {
        List<JunkChild> childCaches = mGroups.get(groupPosition).getChildrenItems();
        for (JunkChild child : childCaches) {
            if (child instanceof JunkChildCache) {
                JunkChildCache cache = (JunkChildCache) child;
                if (cache.packageName.equals(packageName)) {
                    return cache;
                }
            }
        }
        return null;
    }


    /**
     * Covers TYPE_NORMAL (0) and TYPE_THREE_LEVEL (1). The list keeps one pool of reusable views
     * for each type in this count.
     */
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<JunkChild> groups = null;
        if (mGroups != null && groupPosition < mGroups.size() && groupPosition > -1) {
            groups = mGroups.get(groupPosition).getChildrenItems();
        }
        // Sub-rows and the other three-level kind use the compact layout. Every other row, and any
        // group out of range or empty, uses the normal one.
        if (groups != null && groups.size() > 0 && (groups.get(childPosition) instanceof JunkChildTencent
                || groups.get(childPosition) instanceof JunkChildCacheOfChild)) {
            return TYPE_THREE_LEVEL;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Sub-row check tap: flips the sub-row from 1 to 0, and any other value to 1. It then
     * recomputes the parent cache from all of its sub-rows.
     */
    private View.OnClickListener createCacheOfChildSelectListener(final JunkChildCacheOfChild cache, final int groupPosition, int childPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cache == null) {
                    return;
                }
                List<JunkChild> childs = mGroups.get(groupPosition).getChildrenItems();
                if (cache.getSelect() == 1) {
                    cache.setSelect(0);
                    for (JunkChild child : childs) {
                        if(!(child instanceof JunkChildCache)){
                            continue;
                        }
                        if (((JunkChildCache) child).packageName.equals(cache.packageName)){
                            // E.g. a parent with sub-rows [1, 1] becomes 2 once this one is
                            // cleared, since they now read [0, 1].
                            int junkChildCacheSelect = computeCacheSelectState(((JunkChildCache) child));
                            child.setSelect(junkChildCacheSelect);
                            break;
                        }
                    }
                } else {
                    // E.g. selecting the last unselected sub-row turns [1, 1, 0] into [1, 1, 1],
                    // and the parent becomes 1.
                    cache.setSelect(1);
                    JunkChildCache junkChildCache = findCache(groupPosition, cache.packageName);
                    int childCacheSelect = computeCacheSelectState(junkChildCache);
                    junkChildCache.setSelect(childCacheSelect);
                }
                // Unlike the child listener, this one tells the handler before the list redraws.
                sendRefreshMessage();
                refreshList(false);
            }

        };
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Counts rows only for a group whose isCanExpand is true. Position -1, a null or empty list, a
     * group with isCanExpand false, or any exception gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        if (groupPosition == -1) {
            return childCount;
        }
        try {
            if (mGroups == null
                    || mGroups.size() == 0
                    || mGroups.get(groupPosition)
                    .getChildrenItems() == null
                    || mGroups.get(groupPosition)
                    .getChildrenItems().size() == 0) {
                return childCount;
            }
            if (mGroups.get(groupPosition)
                    .isCanExpand()) {
                childCount = mGroups.get(groupPosition)
                        .getChildrenItems().size();
            }
        } catch (Exception e) {
            // An out-of-range position lands here and yields 0 after logging.
            Log.i("dev", e.toString());
        }
        return childCount;

    }

    /**
     * Bounds-checked: returns null rather than throwing for a position past the end.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition < mGroups.size()) {
            JunkGroup currGroup = mGroups.get(groupPosition);
            if (currGroup != null) {
                List<JunkChild> childs = currGroup.getChildrenItems();
                if (childs != null && childPosition < childs.size()) {
                    return childs.get(childPosition);
                }
            }
        }
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mGroups == null) {
            return null;
        } else {
            return mGroups.get(groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as empty.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A failure during binding is printed, and the view is returned as far as it had been set
        // up.
        try {
            GroupViewHolder vh;
            JunkGroup group = mGroups.get(groupPosition);
            if (convertView == null) {
                vh = new GroupViewHolder();
                // Inflated with a null parent, so the layout parameters of the layout's root
                // element are not applied.
                convertView = mInflater.inflate(R.layout.junk_item_group, null);
                vh.name = convertView.findViewById(R.id.header_name);
                vh.count = convertView.findViewById(R.id.header_count);
                vh.icon = convertView.findViewById(R.id.header_icon);
                vh.check = convertView.findViewById(R.id.header_check);
                vh.bottomLine = convertView.findViewById(R.id.view_line_bottom);
                vh.topLine = convertView.findViewById(R.id.view_line_top);
                convertView.setTag(vh);
            } else {
                vh = (GroupViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind, so a reused header acts on the group it now
            // shows.
            vh.check.setOnClickListener(createGroupSelectListener(group));

            vh.name.setText(group.getName());
            vh.count.setText(FileSizeFormatter.format(group.getSize()));
            if (isExpanded) {
                vh.icon.setImageResource(R.drawable.junk_group_arrow_up);
            } else {
                vh.icon.setImageResource(R.drawable.junk_group_arrow_down);
            }
            // The first group never has a top line, and shows a bottom line only when it is the
            // only group and collapsed. The last group shows both lines, and groups in between
            // show only the top. E.g. with three collapsed groups: 0 none, 1 top, 2 top and
            // bottom.
            int lastPosition = mGroups == null ? 0 : (mGroups.size() - 1);
            if (groupPosition == 0) {
                vh.topLine.setVisibility(View.GONE);
                if (isExpanded) {
                    vh.bottomLine.setVisibility(View.GONE);
                } else {
                    // 如果是最后一个组，绘制底部边框
                    if (lastPosition == 0) {
                        vh.bottomLine.setVisibility(View.VISIBLE);
                    } else { // 其他情形不绘制
                        vh.bottomLine.setVisibility(View.GONE);
                    }
                }
            } else if (groupPosition == lastPosition) { // 最后一个组均绘制
                vh.topLine.setVisibility(View.VISIBLE);
                vh.bottomLine.setVisibility(View.VISIBLE);
            } else {
                vh.topLine.setVisibility(View.VISIBLE);
                vh.bottomLine.setVisibility(View.GONE);
            }
            // The header state is recomputed from the children and written back, so the next
            // header tap starts from what is drawn.
            int state = computeGroupSelectState(group);
            group.setSelect(state);
            vh.setCheckState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * No child reports itself selectable; row actions come from the listeners attached in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * With removeGroup true, groups without children are dropped. In each remaining group, the
     * first cache row with no sub-rows is removed, at most one per group per call. With false the
     * list is only redrawn.
     */
    public void refreshList(boolean removeGroup) {
        if (removeGroup) {
            // Groups are removed through the iterator, which is how an element can be dropped
            // mid-loop without ConcurrentModificationException.
            final Iterator<JunkGroup> groupIterator = mGroups.iterator();
            while (groupIterator.hasNext()) {
                JunkGroup group = groupIterator.next();
                if (group.getChildrenItems() == null
                        || group.getChildrenItems().size() == 0) {
                    groupIterator.remove();
                } else {

                    // 检查moudles里面的是否child全部删除，如果全部删除这里也删除
                    List<JunkChild> modules = group
                            .getChildrenItems();
                    for(JunkChild child : modules){
                        if (child instanceof JunkChildCache) {
                            JunkChildCache childCache = (JunkChildCache) child;
                            if (childCache.childCacheOfChild == null || childCache.childCacheOfChild.size() == 0) {
                                modules.remove(child);
                                // The break ends the for-each right after the removal, because
                                // iterating on would throw ConcurrentModificationException. This
                                // is why only one empty cache per group goes in each call.
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Redraws all visible headers and rows, which rebuilds every listener with current
        // positions.
        notifyDataSetChanged();
    }
}
