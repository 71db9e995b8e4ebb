/*
 * Backs the deep-clean expandable list: each JunkGroup is a header row, and its children are junk
 * items of several kinds, some of which open nested sub-items. The group list is shared with the
 * caller and with the package-private listener classes, which reach it through the static
 * accessors and edit it directly; each edit ends in refreshGroups, which can prune emptied groups
 * and caches before notifyDataSetChanged. Selection has three states (none, all, partial) kept on
 * groups, children and sub-items. Clicks push states downwards, and getGroupView recomputes each
 * group's state from its children on every bind. Selection changes also post message 257 to the
 * caller's handler.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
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

import com.melrevik.libclean.ITEMTYPE;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildPic;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkChildWx;
import com.melrevik.libclean.mode.JunkGroup;
import com.lorvono.ARouterUtils;
import com.lorvono.IgnoreStore;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ImageLoader;
import com.lorvono.FileDeleter;
import com.lorvono.ActivityUtils;
import com.lorvono.AppContext;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.FileDetailsActivityPaths;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.widget.MarketDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeepCleanExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * The same list object the caller passed in, so removals made here are visible to its owner;
     * positions used by the views and listeners are indices into it.
     */
    private List<JunkGroup> groups;
    private LayoutInflater inflater;
    /**
     * Receives message 257 from sendRefreshMessage after selection changes made through the check
     * boxes and onChildClick.
     */
    private Handler handler;

    /**
     * Notified when a child or a whole group is checked in either of the two groups whose names
     * are compared in createGroupClickListener; may stay null.
     */
    private OnSensitiveFileListener sensitiveFileListener;
    /**
     * The names of groups the user has collapsed.
     * expandRememberedGroups expands every group whose name is not in here.
     */
    private ArrayList<String> collapsedGroupNames = new ArrayList<>();
    /**
     * Keys from mapGroupNameToKey for groups whose header was bound after their scan finished;
     * each key is stored once, and groups without a key are never added.
     */
    private List<String> scannedGroupKeys = new ArrayList<>();

    private Activity activity;
    /**
     * Store written by the ignore-list buttons. Residual and apk rows leave the list only when
     * insert returns true; cache sub-items are removed after their inserts whatever the result.
     */
    private IgnoreStore ignoreStore;
    /**
     * Three-state selection values. Single rows use 1 and 0, which match STATE_ALL and STATE_NONE
     * in every comparison below.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ALL = 1;
    private static final int STATE_PARTIAL = 2;
    private static final String KEY_PACKAGE = "package";

    /**
     * The handler must be non-null, because sendRefreshMessage posts to it without a check; the
     * activity hosts every dialog and intent started here.
     */
    public DeepCleanExpandableListViewAdapter(Activity activity,
                                              List<JunkGroup> groups,
                                              Handler handler) {
        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity);
        this.handler = handler;
        ignoreStore = new IgnoreStore(activity);
    }

    /**
     * The static accessors give the package-private listener classes the adapter's live objects,
     * so any change they make through them acts on this adapter's data.
     */
    static List<JunkGroup> getGroups(DeepCleanExpandableListViewAdapter adapter) {
        return adapter.groups;
    }

    static Activity getActivity(DeepCleanExpandableListViewAdapter adapter) {
        return adapter.activity;
    }

    static JunkChildCache findCache(DeepCleanExpandableListViewAdapter adapter, int groupPosition, String packageName) {
        return adapter.findCache(groupPosition, packageName);
    }

    /**
     * Delegates to the private removeApksInDirectory; the group index must be valid for the
     * current list.
     */
    static void removeApksInDirectory(DeepCleanExpandableListViewAdapter adapter, String dir, int position) {
        adapter.removeApksInDirectory(dir, position);
    }

    /**
     * A new listener is made on each bind, capturing the row and its group index as they were at
     * that bind.
     */
    private View.OnClickListener createChildClickListener(JunkChild child, int groupPosition) {
        return view -> onChildClick(child, groupPosition, view);
    }

    /**
     * Expands or collapses a cache row by inserting its sub-items into the group's child list
     * right after it, or by removing them again.
     */
    private View.OnClickListener createCacheClickListener(JunkChildCache cache, int groupPosition, int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cache == null) {
                    return;
                }
                // The row is looked up again from the positions captured at bind time; a group
                // index past the end, or a row that is no longer a cache, makes the click do
                // nothing.
                if (groupPosition >= groups.size()) {
                    return;
                }
                JunkChild junkChild = null;
                List childrenItems = groups.get(groupPosition).getChildrenItems();
                if (position < childrenItems.size()) {
                    junkChild = (JunkChild) childrenItems.get(position);
                }
                if (!(junkChild instanceof JunkChildCache)) {
                    return;
                }
                List<JunkChild> childCacheOfChild = ((JunkChildCache) junkChild).childCacheOfChild;
                if (cache.isExpanded) {
                    view.findViewById(R.id.junk_child_subscript).setVisibility(View.GONE);
                    cache.isExpanded = false;
                    childrenItems.removeAll(childCacheOfChild);
                } else {
                    view.findViewById(R.id.junk_child_subscript).setVisibility(View.VISIBLE);
                    cache.isExpanded = true;
                    // Example: a cache at position 2 with three sub-items puts them at positions
                    // 3, 4 and 5 and pushes later rows down by three; collapsing removes those
                    // same objects by equality.
                    childrenItems.addAll(position + 1, childCacheOfChild);
                }
                // false only notifies the list; nothing is pruned while rows are merely shown or
                // hidden.
                refreshGroups(false);
            }
        };
    }

    private View.OnClickListener createCacheChildClickListener(JunkChildCacheOfChild cacheOfChild, int groupPosition) {
        return new CacheChildClickListener(this, cacheOfChild, groupPosition);
    }

    private View.OnClickListener createVideoClickListener(JunkChildVideo video) {
        if (video == null) {
            return null;
        }
        return view -> showVideoTipDialog(video, view);
    }

    private View.OnClickListener createTencentClickListener(JunkChildTencent tencent) {
        if (tencent == null) {
            return null;
        }
        return view -> showTencentTipDialog(tencent, view);
    }

    /**
     * A null item or a null mode gives no listener; getChildView then passes null to
     * setOnClickListener, which also clears any listener left on a recycled row.
     */
    private View.OnClickListener createWxClickListener(JunkChildWx junkWx) {
        if (junkWx == null || junkWx.mode == null) {
            return null;
        }
        return view -> openWxDetail(junkWx, view);
    }

    private View.OnClickListener createPicClickListener(JunkChildPic junkPic) {
        if (junkPic == null || junkPic.mPicFile == null) {
            return null;
        }
        return view -> openPicDetail(junkPic, view);
    }

    /**
     * Pushes the new header state down to every child through setGroupChildrenSelect, then posts
     * the refresh message and notifies the list; getGroupView derives the header state from the
     * children again on rebind.
     */
    private View.OnClickListener createGroupClickListener(JunkGroup group) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (group == null) {
                    return;
                }
                try {
                    int selectState = group.getSelect();
                    int newSelectState = STATE_NONE;
                    // NONE/PARTIAL -> ALL, ALL -> NONE
                    if (STATE_NONE == selectState || STATE_PARTIAL == selectState) {
                        newSelectState = STATE_ALL;
                        // Checking either of these two named groups also calls the sensitive-file
                        // listener; unchecking does not.
                        if ("微信垃圾".equals(group.getName()) || "垃圾图片".equals(group.getName())) {
                            if (sensitiveFileListener != null) {
                                sensitiveFileListener.onSelect();
                            }
                        }
                    }
                    group.setSelect(newSelectState);
                    setGroupChildrenSelect(newSelectState, group);
                    sendRefreshMessage();
                    refreshGroups(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private View.OnLongClickListener createCacheLongClickListener(JunkChildCache cache, int groupPosition) {
        return new CacheLongClickListener(this, cache, groupPosition);
    }

    /**
     * A long press on a residual row offers to add it to the ignore list; the listener returns
     * false, so the long press is not consumed, unlike the RAM and apk listeners.
     */
    private View.OnLongClickListener createResidualLongClickListener(JunkChildResidual residual, int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (residual == null) {
                    return false;
                }
                final MarketDialog dialog = new MarketDialog(getActivity(DeepCleanExpandableListViewAdapter.this));
                dialog
                        .setContentLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                            @Override
                            public void onCustomViewAdd(View view) {
                                if (view == null) {
                                    return;
                                }
                                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                                TextView tv_name = view.findViewById(R.id.tv_name);
                                iv_icon.setImageResource(R.drawable.big_file_folder);
                                tv_name.setText(residual.name);
                            }
                        });
                dialog
                        .setSingleButton(R.string.join_ignore_list,
                                new View.OnClickListener() {

                                    public void onClick(View v) {
                                        dialog.cancel();
                                        ContentValues values = new ContentValues();
                                        // The residual's name goes into file_name and its
                                        // packageName into file_path; the type is the ordinal of
                                        // ITEMTYPE.REMAIN.
                                        values.put("file_name", residual.name);
                                        values.put("file_path", residual.packageName);
                                        values.put("file_size", residual.size);
                                        values.put("file_type", ITEMTYPE.REMAIN.ordinal());

                                        // The row and its size are removed only after a successful
                                        // insert. Example: a group of 500 with a 120 residual
                                        // drops to 380, and refreshGroups(true) drops the group if
                                        // it has no rows left.
                                        if (ignoreStore.insert(values)) {
                                            groups.get(position).getChildrenItems().remove(residual);
                                            groups.get(position).setSize(groups.get(position).getSize() - residual.size);
                                            refreshGroups(true);
                                        }
                                    }
                                });
                // No dialog is shown once the activity is finishing.
                if (!activity.isFinishing()) {
                    dialog.show();
                }

                return false;
            }
        };
    }

    private View.OnClickListener createResidualClickListener(final JunkChildResidual residual, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResidualDialog(residual, position);
            }
        };
    }

    private View.OnClickListener createRamClickListener(InstalledAppAndRAM appAndRAM, int groupPosition) {
        return new RamItemClickListener(this, appAndRAM, groupPosition);
    }

    /**
     * Offers to flip a running app's check state; the button reads not_checked when the app is
     * selected (1) and check otherwise.
     */
    private View.OnLongClickListener createRamLongClickListener(InstalledAppAndRAM appAndRAM) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (appAndRAM == null) {
                    // The long press is consumed even when there is no item.
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(getActivity(DeepCleanExpandableListViewAdapter.this));

                dialog
                        .setContentLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                            @Override
                            public void onCustomViewAdd(View view) {
                                if (view == null) {
                                    return;
                                }
                                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                                TextView tv_name = view.findViewById(R.id.tv_name);
                                ImageLoader.loadImage(AppContext.getContext(), iv_icon, "app://" + appAndRAM.getApp().packageName, R.drawable.big_file_folder, false);
                                tv_name.setText(appAndRAM.name);
                            }
                        })
                        .setSingleButtonText(appAndRAM.getSelect() == 1 ? getActivity(DeepCleanExpandableListViewAdapter.this).getString(R.string.not_checked) : getActivity(DeepCleanExpandableListViewAdapter.this).getString(R.string.check),
                                new View.OnClickListener() {

                                    public void onClick(View v) {
                                        dialog.cancel();
                                        // XOR with 1 turns 1 into 0 and 0 into 1;
                                        // refreshGroups(false) redraws without pruning, and no
                                        // refresh message is posted here.
                                        appAndRAM.setSelect(1 ^ appAndRAM.getSelect());
                                        refreshGroups(false);
                                    }
                                });
                if (!getActivity(DeepCleanExpandableListViewAdapter.this).isFinishing()) {
                    dialog.show();
                }

                return true;
            }
        };
    }

    /**
     * A long press on an apk row offers the ignore list; the apk path is stored as both file_name
     * and file_path, with the APKFILE ordinal as the type.
     */
    private View.OnLongClickListener createApkLongClickListener(JunkChildApk apk, int groupPosition) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (apk == null || apk.mApkData == null) {
                    return true;
                }
                final MarketDialog dialog = new MarketDialog(getActivity(DeepCleanExpandableListViewAdapter.this));
                dialog
                        .setContentLayout(R.layout.dia_add_trust2)
                        .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                            @Override
                            public void onCustomViewAdd(View view) {
                                if (view == null) {
                                    return;
                                }
                                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                                TextView tv_name = view.findViewById(R.id.tv_name);
                                ImageLoader.loadImage(AppContext.getContext(), iv_icon, apk.mApkData.mIconUri, R.drawable.big_file_folder, false);
                                tv_name.setText(apk.name);
                            }
                        });
                dialog
                        .setSingleButton(R.string.join_ignore_list,
                                new View.OnClickListener() {

                                    public void onClick(View v) {
                                        dialog.cancel();
                                        ContentValues values = new ContentValues();
                                        values.put("file_name", apk.mApkData.mApkPath);
                                        values.put("file_path", apk.mApkData.mApkPath);
                                        values.put("file_size", apk.size);
                                        values.put("file_type", ITEMTYPE.APKFILE.ordinal());

                                        // The row is removed and its size subtracted only when the
                                        // insert returns true.
                                        if (ignoreStore.insert(values)) {
                                            groups.get(groupPosition).getChildrenItems().remove(apk);
                                            groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - apk.size);
                                            refreshGroups(true);
                                        }
                                    }
                                });
                if (!getActivity(DeepCleanExpandableListViewAdapter.this).isFinishing()) {
                    dialog.show();
                }

                return true;
            }
        };
    }

    private View.OnClickListener createApkClickListener(final JunkChildApk apk, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showApkDialog(apk, position);
            }
        };
    }

    /**
     * Ignore-list dialog for a cache sub-item. Each of its paths becomes one store row, named
     * appName plus name and carrying the sub-item's full size. The sub-item is then removed from
     * the group and from its parent cache, whatever the insert results.
     */
    private boolean onCacheChildLongClick(final JunkChildCacheOfChild child, final int groupPosition, View v) {
        if (child == null) {
            return false;
        }
        final MarketDialog dialog = new MarketDialog(activity);
        dialog
                .setContentLayout(R.layout.dia_add_trust2)
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                    @Override
                    public void onCustomViewAdd(View view) {
                        if (view == null) {
                            return;
                        }
                        ImageView iv_icon = view.findViewById(R.id.iv_icon);
                        TextView tv_name = view.findViewById(R.id.tv_name);
                        ImageLoader.loadImage(AppContext.getContext(), iv_icon, "app://" + child.packageName, R.drawable.big_file_folder, false);
                        tv_name.setText(child.name);
                    }
                });
        dialog
                .setSingleButton(R.string.join_ignore_list,
                        new View.OnClickListener() {

                            public void onClick(View v) {
                                dialog.cancel();
                                // Without paths nothing is stored or removed, and the dialog is
                                // already closed.
                                if (child.paths == null) {
                                    return;
                                }
                                String name = child.appName + child.name;

                                for (String path : child.paths) {
                                    ContentValues values = new ContentValues();
                                    values.put("file_name", name);
                                    values.put("file_path", path);
                                    values.put("file_size", child.size);
                                    values.put("file_type", ITEMTYPE.CACHE.ordinal());

                                    ignoreStore.insert(values);
                                }
                                groups.get(groupPosition).getChildrenItems().remove(child);

                                // The parent cache is found by package name in the same group; if
                                // it is missing, only the group total changes.
                                JunkChildCache cache = findCache(groupPosition, child.packageName);
                                if (cache != null) {
                                    cache.childCacheOfChild.remove(child);
                                    cache.size -= child.size;
                                }
                                // Example: a sub-item of 30 in a cache of 100 and a group of 400
                                // leaves 70 and 370; refreshGroups(true) then drops a cache left
                                // with no sub-items.
                                groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - child.size);
                                refreshGroups(true);

                            }
                        });
        if (!activity.isFinishing()) {
            dialog.show();
        }

        return false;
    }

    /**
     * Toggles a row's check. Unchecking also clears the group's state and, for a cache, all its
     * sub-items; checking a cache checks all its sub-items. Only checking a row that is not a
     * cache, in one of the two named groups, notifies the sensitive-file listener.
     */
    private void onChildClick(JunkChild junkChild, int groupPosition, View view) {
        if (junkChild == null) {
            return;
        }
        if (junkChild.getSelect() == 1) {
            // Setting the group to 0 is provisional; getGroupView recomputes the group's state
            // from its children on the next bind.
            groups.get(groupPosition).setSelect(0);
            if (junkChild instanceof JunkChildCache) {
                junkChild.setSelect(0);
                List<JunkChild> childList = ((JunkChildCache) junkChild).childCacheOfChild;
                for (JunkChild child : childList) {
                    child.setSelect(0);
                }
            } else {
                junkChild.setSelect(0);
            }
        } else {
            if (junkChild instanceof JunkChildCache) {
                junkChild.setSelect(1);
                List<JunkChild> childList = ((JunkChildCache) junkChild).childCacheOfChild;
                for (JunkChild child : childList) {
                    child.setSelect(1);
                }
            } else {
                junkChild.setSelect(1);
                if (groups != null && groups.get(groupPosition) != null) {
                    String groupName = groups.get(groupPosition).getName();
                    if ("微信垃圾".equals(groupName) || "垃圾图片".equals(groupName)) {
                        if (sensitiveFileListener != null) {
                            sensitiveFileListener.onSelect();
                        }
                    }
                }
            }
        }
        refreshGroups(false);
        sendRefreshMessage();
    }

    /**
     * Starts TencentDetailActivity with the deep_clean action, deletion hidden and mDeepCleanPos
     * as wechat_position, the same intent openWxDetail builds; nothing starts once the activity is
     * destroyed.
     */
    private void openPicDetail(JunkChildPic junkPic, View v) {

        if (!ActivityUtils.isActivityDestroyed(activity)) {
            Intent intent = new Intent(activity, com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity.class);
            intent.setAction("deep_clean");
            intent.putExtra("extra_hide_delete", true);
            intent.putExtra("wechat_position", junkPic.mDeepCleanPos);
            activity.startActivity(intent);
        }
    }

    /**
     * An information-only dialog whose single button just closes it; the two texts are filled only
     * when both views are found in the layout.
     */
    private void showTencentTipDialog(final JunkChildTencent tencent, View v) {
        final MarketDialog dialog = new MarketDialog(activity);
        dialog
                .setContentLayout(R.layout.dialog_clean_tip)
                .setTitleText(tencent.name)
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                    @Override
                    public void onCustomViewAdd(View view) {
                        if (view == null) {
                            return;
                        }
                        TextView descText = view.findViewById(R.id.tv_clean_dialog_tip_des);
                        TextView sizeText = view.findViewById(R.id.tv_clean_dialog_tip_size);

                        if (descText != null && sizeText != null) {
                            descText.setText(AppContext.getContext().getString(R.string.clean_dialog_tencent_tip, tencent.appName, tencent.name));
                            sizeText.setText(AppContext.getContext().getString(R.string.clean_dialog_tip_size) + FileSizeFormatter.format(tencent.size));
                        }
                    }
                });
        dialog
                .setSingleButton(R.string.clean_dialog_tip_txt,
                        button -> cancelDialog(dialog, button));
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

    }

    /**
     * The same information dialog for a video row, with a title made of the video name plus a
     * fixed suffix.
     */
    private void showVideoTipDialog(final JunkChildVideo video, View v) {
        final MarketDialog dialog = new MarketDialog(activity);
        dialog
                .setContentLayout(R.layout.dialog_clean_tip)
                .setTitleText(video.name + "缓存")
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                    @Override
                    public void onCustomViewAdd(View view) {
                        if (view == null) {
                            return;
                        }
                        TextView descText = view.findViewById(R.id.tv_clean_dialog_tip_des);
                        TextView sizeText = view.findViewById(R.id.tv_clean_dialog_tip_size);

                        if (descText != null && sizeText != null) {
                            descText.setText(AppContext.getContext().getString(R.string.clean_dialog_video_tip, video.name));
                            sizeText.setText(AppContext.getContext().getString(R.string.clean_dialog_tip_size) + FileSizeFormatter.format(video.size));
                        }
                    }
                });
        dialog
                .setSingleButton(R.string.clean_dialog_tip_txt,
                        new View.OnClickListener() {

                            public void onClick(View v) {
                                dialog.cancel();

                            }
                        });
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

    }

    /**
     * Method-reference target for the Tencent tip dialog's single button.
     */
    private static void cancelDialog(MarketDialog dialog, View v) {
        dialog.cancel();
    }

    private void openWxDetail(JunkChildWx junkWx, View v) {
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            Intent intent = new Intent(activity, TencentDetailActivity.class);
            intent.setAction("deep_clean");
            intent.putExtra("extra_hide_delete", true);
            intent.putExtra("wechat_position", junkWx.mDeepCleanPos);
            activity.startActivity(intent);
        }
    }

    /**
     * Posts what = 257 to the caller's handler; Message.obtain takes a message from the shared
     * pool instead of allocating one.
     */
    private void sendRefreshMessage() {
        Message message = Message.obtain();
        message.what = 257;
        handler.sendMessage(message);
    }

    /**
     * Removes from the group every apk row whose file lies under the parent folder of dir. It
     * returns with no change when dir is empty or no longer exists on disk.
     */
    private void removeApksInDirectory(String dir, int position) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        if (!file.exists()) {
            return;
        }
        // Example: for dir /sdcard/a/x.apk the parent is /sdcard/a, which matches /sdcard/a/y.apk
        // and also /sdcard/a/b/z.apk in a subfolder.
        String parentDir = file.getParent();
        List<JunkChild> children = groups.get(position).getChildrenItems();
        List<JunkChildApk> childrenToRemove = new ArrayList<>();
        for (JunkChild junkChild : children) {
            if (junkChild instanceof JunkChildApk) {
                ApkData apkData = ((JunkChildApk) junkChild).mApkData;
                if (apkData == null) {
                    continue;
                }
                // The folder and a separator, so a sibling folder whose name starts alike is spared.
                if (apkData.mApkPath.startsWith(parentDir + File.separator)) {
                    childrenToRemove.add((JunkChildApk) junkChild);
                }
            }
        }
        // Rows are gathered first and removed after the loop; removing inside the for-each would,
        // with the usual list types, throw ConcurrentModificationException.
        children.removeAll(childrenToRemove);
    }

    /**
     * Applies one state to every child. A cache row takes the state, together with its sub-items,
     * only when it has at least one sub-item, so an empty cache keeps its old state.
     */
    private void setGroupChildrenSelect(int selectState, JunkGroup group) {
        if (group == null) {
            return;
        }
        List<JunkChild> children = group.getChildrenItems();
        if (children != null && children.size() > 0) {
            for (JunkChild junkChild : children) {
                if (junkChild instanceof JunkChildCache) {
                    List<JunkChild> childrenCache = ((JunkChildCache) junkChild).childCacheOfChild;
                    if (childrenCache != null && childrenCache.size() > 0) {
                        for (JunkChild child : childrenCache) {
                            child.setSelect(selectState);
                        }
                        junkChild.setSelect(selectState);
                    }
                } else {
                    junkChild.setSelect(selectState);
                }

            }
        }
    }

    /**
     * The first child's state sets the expectation, and any child that differs makes the result
     * PARTIAL. Example: [1,1,1] gives ALL, [0,0] gives NONE, [1,0,1] and [0,1] give PARTIAL, and
     * no children gives NONE. A first child that is itself PARTIAL, such as a partly checked
     * cache, gives PARTIAL at once.
     */
    private int computeGroupSelectState(JunkGroup group) {
        if (group == null) {
            return STATE_NONE;
        }
        List<JunkChild> children = group.getChildrenItems();
        if (children == null || children.size() == 0) {
            return STATE_NONE;
        }
        JunkChild child = children.get(0);
        if (STATE_ALL == child.getSelect()) {
            for (JunkChild junkChild : children) {
                if (STATE_ALL != junkChild.getSelect()) {
                    return STATE_PARTIAL;
                }
            }
            return STATE_ALL;
        } else if (child.getSelect() == STATE_NONE) {
            for (JunkChild junkChild : children) {
                if (STATE_NONE != junkChild.getSelect()) {
                    return STATE_PARTIAL;
                }
            }
            return STATE_NONE;
        } else if (STATE_PARTIAL == child.getSelect()) {
            return STATE_PARTIAL;
        }
        return STATE_NONE;
    }


    /**
     * Applies the same rule to a cache's sub-items. Example: sub-items [1,0] make the cache
     * PARTIAL, and that value in turn makes its group PARTIAL on the next header bind.
     */
    private int computeCacheSelectState(JunkChildCache cache) {
        if (cache == null) {
            return STATE_NONE;
        }
        List<JunkChild> children = cache.childCacheOfChild;
        if (children == null || children.size() == 0) {
            return STATE_NONE;
        }
        JunkChild firstChild = children.get(0);
        if (STATE_ALL == firstChild.getSelect()) {
            for (JunkChild junkChild : children) {
                if (STATE_ALL != junkChild.getSelect()) {
                    return STATE_PARTIAL;
                }
            }
            return STATE_ALL;
        } else if (firstChild.getSelect() == STATE_NONE) {
            for (JunkChild junkChild : children) {
                if (STATE_NONE != junkChild.getSelect()) {
                    return STATE_PARTIAL;
                }
            }
            return STATE_NONE;
        } else if (STATE_PARTIAL == firstChild.getSelect()) {
            return STATE_PARTIAL;
        }
        return STATE_NONE;
    }


    /**
     * Apk details dialog. "clear" deletes the file only after ARouterUtils.checkVipSimple reports
     * success.
     */
    private void showApkDialog(final JunkChildApk apk, final int groupPosition) {
        // These checks also protect ApkDetailViewAdder, which reads mApkData without its own
        // check.
        if (apk == null || apk.mApkData == null) {
            return;
        }
        // The path is read once here, so the clear callback deletes the same file the dialog
        // shows.
        final String path = apk.mApkData.mApkPath;
        final MarketDialog dialog = new MarketDialog(activity);
        dialog
                .setContentLayout(R.layout.dialog_clean2)
                .setTitleRes(R.string.apk_file)
                .setOnCustomViewAddListener(new ApkDetailViewAdder(this, dialog, path, groupPosition, apk))
                .setButtons(R.string.no_zh,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        },
                        R.string.clear,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                ARouterUtils.checkVipSimple(getActivity(DeepCleanExpandableListViewAdapter.this), this.getClass().getSimpleName(), isSuccess -> removeApk(groupPosition, apk, path, isSuccess));
                            }

                            // On success the row leaves the group, the list is pruned and redrawn,
                            // and only then is the file deleted. Example: an apk of 25 in a group
                            // of 200 leaves 175.
                            private void removeApk(int groupPosition, JunkChildApk apk, String path, Boolean isSuccess) {
                                if (isSuccess == Boolean.TRUE) {
                                    groups.get(groupPosition).getChildrenItems().remove(apk);
                                    groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - apk.size);
                                    refreshGroups(true);
                                    FileDeleter.delete(new File(path));
                                }
                            }
                        });

        if (!activity.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Residual details dialog. The check text, built from HTML with the path count, opens
     * FileDetailsActivityPaths with the residual's name and paths. Clear removes the row and
     * deletes every path at once, with no ARouterUtils.checkVipSimple step.
     */
    private void showResidualDialog(final JunkChildResidual residual, final int position) {
        if (residual == null) {
            return;
        }
        final MarketDialog dialog = new MarketDialog(activity);
        dialog
                .setContentLayout(R.layout.dialog_clean2)
                .setTitleRes(R.string.header_residual)
                .setOnCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {

                    @Override
                    public void onCustomViewAdd(View view) {
                        if (view == null) {
                            return;
                        }
                        view.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.ll).setVisibility(View.GONE);
                        TextView message = view.findViewById(R.id.dialog_message);
                        TextView size = view.findViewById(R.id.dialog_size);
                        TextView check = view.findViewById(R.id.dialogcheckbox);
                        check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(DeepCleanExpandableListViewAdapter.this), FileDetailsActivityPaths.class);
                                intent.putExtra("title_name", residual.name);
                                // paths must be an ArrayList at run time, or this cast throws
                                // ClassCastException.
                                intent.putStringArrayListExtra("dirs", (ArrayList<String>) residual.paths);
                                getActivity(DeepCleanExpandableListViewAdapter.this).startActivity(intent);

                            }
                        });
                        // The residual's name is used as the message; a null or empty name falls
                        // back to clean_suggest_default.
                        String suggestInfo = residual.name;
                        if (!TextUtils.isEmpty(suggestInfo)) {
                            message.setText(suggestInfo);
                        } else {
                            message.setText(getActivity(DeepCleanExpandableListViewAdapter.this).getString(R.string.clean_suggest_default));
                        }
                        size.setText(getActivity(DeepCleanExpandableListViewAdapter.this).getString(R.string.size_format, FileSizeFormatter.format(residual.size)));
                        check.setText(Html.fromHtml(getActivity(DeepCleanExpandableListViewAdapter.this).getString(R.string.contain_number_file, residual.paths.size())));
                    }

                })
                .setButtons(R.string.no_zh,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        },
                        R.string.clear,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                groups.get(position).getChildrenItems().remove(residual);
                                groups.get(position).setSize(groups.get(position).getSize() - residual.size);
                                refreshGroups(true);
                                FileDeleter.deleteAll(residual.paths);
                            }
                        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Expands every group whose name is not in collapsedGroupNames, so groups the user collapsed
     * stay collapsed after a reload.
     */
    public void expandRememberedGroups(FloatingGroupExpandableListView expandListView) {
        // Runs only when both the data and the view exist; the indices passed to expandGroup are
        // positions in the current groups list.
        if (this.groups == null || expandListView == null) {
            return;
        }
        for (int j = 0; j < groups.size(); j++) {
            JunkGroup group = groups.get(j);
            if (group == null) {
                continue;
            }
            boolean isCollapsed = false;
            // A linear scan with TextUtils.equals, so a null group name matches a stored null.
            for (String name : collapsedGroupNames) {
                if (TextUtils.equals(name, group.getName())) {
                    isCollapsed = true;
                    break;
                }
            }
            if (!isCollapsed) {
                expandListView.expandGroup(j);
            }
        }
    }

    /**
     * Type 1 (Tencent rows and cache sub-items) uses the three-level layout, and every other row
     * uses type 0; an out-of-range group gives 0.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<JunkChild> children = null;
        if (groups != null && groupPosition < groups.size() && groupPosition > -1) {
            children = groups.get(groupPosition).getChildrenItems();
        }
        return (children != null && children.size() > 0 && (children.get(childPosition) instanceof JunkChildTencent || children.get(childPosition) instanceof JunkChildCacheOfChild)) ? 1 : 0;

    }

    @Override
    public int getChildTypeCount() {
        // Must match the two layouts in getChildView, so that ListView recycles a view only into a
        // row of the same type.
        return 2;
    }

    /**
     * Holds views for either layout: type 0 sets name through layout, type 1 sets threeLevelLayout
     * and the type fields, and the rest stay null.
     */
    @SuppressLint("NewApi")
    static final class ChildViewHolder {
        FrameLayout subscript;
        TextView name;
        TextView label;
        TextView size;
        ImageView check;
        ImageView icon;
        LinearLayout threeLevelLayout;
        TextView typeName;
        TextView typeSize;
        ImageView typeIcon;
        ImageView typeCheck;
        LinearLayout layout;

        /**
         * ALL shows the view as selected and NONE as unselected; PARTIAL only sets activated and
         * leaves selected as it was.
         */
        public void setCheckState(int state) {
            if (state == STATE_ALL) {
                check.setActivated(false);
                check.setSelected(true);
            } else if (state == STATE_NONE) {
                check.setActivated(false);
                check.setSelected(false);
            } else if (state == STATE_PARTIAL) {
                check.setActivated(true);
            }
        }
    }

    /**
     * Maps the three listed group names to fixed keys; a null, empty or unlisted name gives the
     * empty string.
     */
    public String mapGroupNameToKey(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String result = "";
        switch (name) {
            case "无用安装包":
                result = "app";
                break;
            case "垃圾图片":
                result = "photo";
                break;
            case "微信垃圾":
                result = "weixin";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Only names that have a key are recorded, and each key only once.
     */
    private void recordGroupName(JunkGroup group) {
        if (group == null) {
            return;
        }
        String key = mapGroupNameToKey(group.getName());
        if (!TextUtils.isEmpty(key)) {
            if (!scannedGroupKeys.contains(key)) {
                scannedGroupKeys.add(key);
            }
        }
    }

    /**
     * Binds one child row. A view is inflated only when convertView is null, its layout follows
     * getChildType, and the holder is kept as the tag for reuse. Each item branch sets the
     * subscript and the row listeners again, because a recycled view still carries the previous
     * row's settings.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View result = convertView;
        int type = getChildType(groupPosition, childPosition);
        ChildViewHolder holder;
        if (result == null) {
            holder = new ChildViewHolder();
            switch (type) {
                case 0:
                    result = inflater.inflate(R.layout.junk_item_child,
                            parent, false);
                    holder.name = result
                            .findViewById(R.id.junk_name);
                    holder.label = result
                            .findViewById(R.id.junk_label);
                    holder.size = result
                            .findViewById(R.id.file_size);
                    holder.check = result
                            .findViewById(R.id.junk_child_check);
                    holder.icon = result
                            .findViewById(R.id.junk_icon);
                    holder.subscript = result
                            .findViewById(R.id.junk_child_subscript);
                    holder.layout = result.findViewById(R.id.junk_layout);
                    break;
                case 1:
                    result = LayoutInflater.from(activity).inflate(
                            R.layout.junk_item_three_level, parent, false);
                    holder.threeLevelLayout = result.findViewById(R.id.ll_three);
                    holder.typeName = result
                            .findViewById(R.id.cache_type_name);
                    holder.typeSize = result
                            .findViewById(R.id.cache_type_size);
                    holder.typeIcon = result
                            .findViewById(R.id.cache_type_icon);
                    holder.typeCheck = result
                            .findViewById(R.id.cache_type_check);
                    break;
                default:
                    break;
            }
            // The default branch leaves result null, so the tag is set only on a view that was
            // inflated.
            if (result != null) {
                result.setTag(holder);
            }

        } else {
            // getChildTypeCount ensures the recycled view came from the same layout, so the stored
            // holder has the fields this type needs.
            holder = (ChildViewHolder) result.getTag();
        }
        Object item = getChild(groupPosition, childPosition);
        // A missing child leaves the view unbound.
        if (item == null) {
            return result;
        }
        // All of these kinds use the type 0 layout.
        if (item instanceof JunkChildCache || item instanceof JunkChildResidual
                || item instanceof JunkChildApk
                || item instanceof InstalledAppAndRAM
                || item instanceof JunkChildVideo
                || item instanceof JunkChildPic
                || item instanceof JunkChildWx) {
            JunkChild child = (JunkChild) item;
            holder.name.setText(child.name);
            holder.size.setText(FileSizeFormatter.format(child
                    .size));
            holder.setCheckState(child.getSelect());
            // The check box changes selection through onChildClick, while the rest of the row
            // opens a dialog or a screen.
            holder.check
                    .setOnClickListener(createChildClickListener((JunkChild) item, groupPosition));
            if (child instanceof JunkChildCache) {
                JunkChildCache cache = (JunkChildCache) child;
                if (!cache.isExpanded) {
                    holder.subscript.setVisibility(View.VISIBLE);
                } else {
                    holder.subscript.setVisibility(View.GONE);
                }
                // The system cache row gets a fixed suggestion label and its own icon; the adsdk
                // row gets the folder icon; any other package loads its app icon.
                if ("com.android.system.cache".equals(cache.packageName)) {
                    holder.label.setText(R.string.junk_suggest_title);
                } else {
                    holder.size.setText(FileSizeFormatter.format(child.size));
                    holder.label.setText(cache.tip);
                }
                if ("com.android.system.cache".equals(cache.packageName)) {
                    holder.icon.setImageResource(R.drawable.system_cache_icon);
                } else if ("adsdk".equals(cache.packageName)) {
                    holder.icon.setImageResource(R.drawable.big_file_folder);
                } else {
                    ImageLoader.loadImage(AppContext.getContext(), holder.icon, "app://" + cache.packageName, R.drawable.big_file_folder, false);
                }
                // childPosition is captured so that the click can read back the row at that index.
                holder.layout.setOnClickListener(createCacheClickListener((JunkChildCache) item,
                        groupPosition, childPosition));
                holder.layout.setOnLongClickListener(createCacheLongClickListener(cache, groupPosition));
            } else if (item instanceof JunkChildResidual) {
                JunkChildResidual residual = (JunkChildResidual) item;
                holder.icon.setImageResource(R.drawable.big_file_folder);
                holder.subscript.setVisibility(View.GONE);
                holder.label.setText(R.string.junk_suggest_title);
                holder.layout.setOnClickListener(createResidualClickListener(residual, groupPosition));
                holder.layout.setOnLongClickListener(createResidualLongClickListener(residual, groupPosition));
            } else if (item instanceof JunkChildApk && ((JunkChildApk) item).mApkData != null) {
                JunkChildApk apk = (JunkChildApk) item;
                ImageLoader.loadImage(AppContext.getContext(), holder.icon, apk.mApkData.mIconUri, R.drawable.big_file_folder, false);
                holder.subscript.setVisibility(View.GONE);
                String appVersion = apk.mApkData.mAppVersion;
                // The label is the apk's tips in square brackets followed by its version; for
                // example, tips old and version 1.2 give [old]1.2.
                String tips = "[" + apk.mApkData.mTips + "]" + appVersion;
                holder.label.setText(tips);
                holder.layout.setOnClickListener(createApkClickListener(apk, groupPosition));
                holder.layout.setOnLongClickListener(createApkLongClickListener(apk, groupPosition));
            } else if (item instanceof InstalledAppAndRAM) {
                InstalledAppAndRAM appAndRAM = (InstalledAppAndRAM) item;
                holder.subscript.setVisibility(View.GONE);
                // flag 0 and flag 1 pick one of two labels; RamItemClickListener uses flag 0 to
                // choose check-toggle mode.
                if (appAndRAM.getApp().flag == 0) {
                    holder.label.setText(R.string.system_app_enable_clean);
                } else if (appAndRAM.getApp().flag == 1) {
                    holder.label.setText(R.string.use_app_suggest_clean);
                }
                holder.layout.setOnClickListener(createRamClickListener(appAndRAM, groupPosition));
                holder.layout.setOnLongClickListener(createRamLongClickListener(appAndRAM));

                ImageLoader.loadImage(AppContext.getContext(), holder.icon, "app://" + appAndRAM.getApp().packageName, R.drawable.big_file_folder, false);
            } else if (item instanceof JunkChildVideo) {
                JunkChildVideo video = (JunkChildVideo) item;
                holder.subscript.setVisibility(View.GONE);
                if (video.mIconUri != null) {
                    ImageLoader.loadImage(AppContext.getContext(), holder.icon, video.mIconUri, R.drawable.big_file_folder, false);
                } else {
                    holder.icon.setImageResource(R.drawable.clear_ic_shortvideo_file);
                }
                holder.label.setText(R.string.junk_suggest_title);
                // The long-press listener is cleared because these rows have no ignore option and
                // the view may be recycled from a row that had one.
                holder.layout.setOnLongClickListener(null);
                holder.layout.setOnClickListener(createVideoClickListener(video));
            } else if (item instanceof JunkChildWx) {
                JunkChildWx junkWx = (JunkChildWx) item;
                holder.subscript.setVisibility(View.GONE);
                ImageLoader.loadImage(AppContext.getContext(), holder.icon, "app://com.tencent.mm", R.drawable.big_file_folder, false);
                holder.label.setText(R.string.junk_careful);
                holder.layout.setOnLongClickListener(null);
                holder.layout.setOnClickListener(createWxClickListener(junkWx));
            } else if (item instanceof JunkChildPic) {
                JunkChildPic junkPic = (JunkChildPic) item;
                holder.subscript.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.clear_ic_shortvideo_file);
                holder.label.setText(R.string.junk_careful);
                holder.layout.setOnLongClickListener(null);
                holder.layout.setOnClickListener(createPicClickListener(junkPic));
            }
        } else if (item instanceof JunkChildTencent) {
            JunkChildTencent tencent = (JunkChildTencent) item;
            holder.typeName.setText(tencent.name);
            holder.typeSize.setText(FileSizeFormatter.format(tencent.size));
            holder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
            holder.typeCheck.setVisibility(View.VISIBLE);
            // Three-level rows show only checked or unchecked; any value other than 1 is shown
            // unchecked.
            holder.typeCheck.setSelected(tencent.getSelect() == 1);
            holder.threeLevelLayout.setOnClickListener(createTencentClickListener(tencent));
            holder.threeLevelLayout.setOnLongClickListener(null);
            holder.typeCheck.setOnClickListener(createCacheChildSelectListener(tencent, groupPosition, childPosition));
        } else if (item instanceof JunkChildCacheOfChild) {
            JunkChildCacheOfChild cacheOfChild = (JunkChildCacheOfChild) item;
            holder.typeName.setText(cacheOfChild.name);
            holder.typeSize.setText(FileSizeFormatter.format(cacheOfChild.size));
            // Type 0 sub-items are display-only: no check box, no click or long press, and an app
            // icon loaded by package name. Other types can be selected and open the sub-item
            // dialog or the ignore-list dialog.
            if (cacheOfChild.type == 0) {
                holder.typeCheck.setVisibility(View.INVISIBLE);
                holder.threeLevelLayout.setOnClickListener(null);
                holder.threeLevelLayout.setOnLongClickListener(null);
                ImageLoader.loadImage(AppContext.getContext(), holder.typeIcon, "app://" + cacheOfChild.packageName, R.drawable.junk_app_logo_cache, false);
            } else {
                holder.typeCheck.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
                holder.typeCheck.setSelected(cacheOfChild.getSelect() == 1);
                holder.threeLevelLayout.setOnClickListener(createCacheChildClickListener(cacheOfChild, groupPosition));
                holder.threeLevelLayout.setOnLongClickListener(createCacheChildLongClickListener(cacheOfChild, groupPosition));
                holder.typeCheck.setOnClickListener(createCacheChildSelectListener(cacheOfChild, groupPosition, childPosition));
            }
        }
        return result;
    }

    /**
     * Returns the first cache row in the group whose packageName equals the given one, or null;
     * every cache row must have a non-null packageName for the comparison.
     */
    private JunkChildCache findCache(int groupPosition, String packageName) {
        List<JunkChild> children = groups.get(groupPosition).getChildrenItems();
        for (JunkChild child : children) {
            if (child instanceof JunkChildCache) {
                JunkChildCache cache = ((JunkChildCache) child);
                if (cache.packageName.equals(packageName)) {
                    return cache;
                }
            }
        }
        return null;
    }

    private View.OnLongClickListener createCacheChildLongClickListener(final JunkChildCacheOfChild child, final int groupPosition) {
        return (View v) -> onCacheChildLongClick(child, groupPosition, v);
    }

    /**
     * Toggles a sub-item's check, then sets its parent cache's state from all of its sub-items.
     * Example: a cache whose sub-items are [1,1] is ALL; unchecking one gives [0,1] and makes the
     * cache PARTIAL.
     */
    private View.OnClickListener createCacheChildSelectListener(final JunkChildCacheOfChild child, final int groupPosition, final int childPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (child == null) {
                    return;
                }

                List<JunkChild> childrenItems = groups.get(groupPosition).getChildrenItems();
                if (child.getSelect() == 1) {
                    child.setSelect(0);
                    for (JunkChild item : childrenItems) {
                        if (item instanceof JunkChildCache) {
                            JunkChildCache itemCache = (JunkChildCache) item;
                            if (itemCache.packageName.equals(child.packageName)) {
                                // Stops at the first cache with the same package name, the same
                                // one findCache would return.
                                item.setSelect(computeCacheSelectState(itemCache));
                                break;
                            }
                        }
                    }
                } else {
                    child.setSelect(1);
                    // The parent cache must be in the same group, because the result is used
                    // without a null check.
                    JunkChildCache childCache = findCache(groupPosition, child.packageName);
                    childCache.setSelect(computeCacheSelectState(childCache));
                }
                // Posts message 257 before notifying the list, in the same order as the group
                // listener.
                sendRefreshMessage();
                refreshGroups(false);
            }
        };
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows never take list selection; taps are handled by the listeners set in getChildView.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when rows are added or removed.
        return false;
    }

    @SuppressLint("NewApi")
    static final class GroupViewHolder {
        View topLine;
        View bottomLine;
        TextView headerName;
        TextView count;
        TextView subtitle;
        ImageView icon;
        ImageView check;
        LoadingAnimImageView progress;

        /**
         * Same three-state mapping as ChildViewHolder.setCheckState.
         */
        public void setCheckState(int state) {
            if (state == STATE_ALL) {
                check.setActivated(false);
                check.setSelected(true);
            } else if (state == STATE_NONE) {
                check.setActivated(false);
                check.setSelected(false);
            } else if (state == STATE_PARTIAL) {
                check.setActivated(true);
            }
        }
    }

    /**
     * Remembers a collapsed group's name, once, so that expandRememberedGroups leaves it
     * collapsed; names are never taken out of the list here.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

        if (groupPosition < 0 || groupPosition > groups.size()) {
            return;

        }
        JunkGroup group = groups.get(groupPosition);
        if (group == null) {
            return;
        }
        String name = group.getName();
        boolean isCollapsed = false;
        for (String collapsedName : collapsedGroupNames) {
            if (TextUtils.equals(collapsedName, name)) {
                isCollapsed = true;
                break;
            }
        }
        if (!isCollapsed) {
            collapsedGroupNames.add(name);
        }
    }

    /**
     * 若数据发生改变 需调用此接口
     */
    public void refreshGroups(boolean isRemove) {
        // isRemove prunes before notifying: a group with no children is dropped, and in each other
        // group the first cache with no sub-items is removed. Example: a group whose only child is
        // an emptied cache loses that cache but itself stays until the next pruning call.
        if (isRemove) {
            Iterator<JunkGroup> iterator = groups.iterator();
            while (iterator.hasNext()) {
                JunkGroup group = iterator.next();
                if (group.getChildrenItems() == null || group.getChildrenItems().size() == 0) {
                    iterator.remove();
                    continue;
                }
                List<JunkChild> children = group.getChildrenItems();
                for (JunkChild child : children) {
                    if (child instanceof JunkChildCache) {
                        List<JunkChild> cacheChildren = ((JunkChildCache) child).childCacheOfChild;
                        if (cacheChildren == null || cacheChildren.size() == 0) {
                            children.remove(child);
                            // The break ends the for-each right after the removal, before the
                            // changed list is iterated again; a second empty cache waits for a
                            // later call.
                            break;
                        }
                    }
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 设置敏感删除监听器
     */
    public void setSensitiveFileListener(OnSensitiveFileListener sensitiveFileListener) {
        this.sensitiveFileListener = sensitiveFileListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group or child index past the end gives null.
        if (groupPosition < groups.size()) {
            JunkGroup group = groups.get(groupPosition);
            if (group != null && group.getChildrenItems() != null) {
                List<JunkChild> children = group.getChildrenItems();
                if (childPosition < children.size()) {
                    return children.get(childPosition);
                }
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position of -1 is answered directly with 0.
        if (groupPosition == -1) {
            return 0;
        }
        try {
            if (groups == null || groups.size() == 0 || groups.get(groupPosition).getChildrenItems() == null || groups.get(groupPosition).getChildrenItems().size() == 0) {
                return 0;
            }
            // While its scan is running, or when it cannot expand, a group reports no children, so
            // only its header is shown.
            if (!groups.get(groupPosition).isCanExpand() || !groups.get(groupPosition).isScanCompleted()) {
                return 0;
            }
        } catch (Exception e) {
            // Any failure, such as an index past the end, is logged and counted as no children.
            Log.i("wdh", e.toString());
            return 0;
        }
        return groups.get(groupPosition).getChildrenItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View result = convertView;
        try {
            GroupViewHolder holder;
            JunkGroup group = groups.get(groupPosition);
            if (convertView == null) {
                holder = new GroupViewHolder();
                // Inflated with a null parent, so the layout params on the XML root are not
                // applied.
                result = inflater.inflate(R.layout.junk_item_group_deep_clean, null);
                holder.headerName = result
                        .findViewById(R.id.header_name);
                holder.count = result
                        .findViewById(R.id.header_count);
                holder.icon = result
                        .findViewById(R.id.header_icon);
                holder.check = result
                        .findViewById(R.id.header_check);
                holder.bottomLine = result
                        .findViewById(R.id.view_line_bottom);
                holder.subtitle = result.findViewById(R.id.header_subtitle);
                holder.topLine = result.findViewById(R.id.view_line_top);
                holder.progress = result
                        .findViewById(R.id.junk_sort_item_ram_progress);

                result.setTag(holder);
            } else {
                holder = (GroupViewHolder) result.getTag();
            }

            // A new listener is made on each bind, capturing the group at this position.
            holder.check.setOnClickListener(createGroupClickListener(group));
            holder.count
                    .setText(FileSizeFormatter.format(
                            group.getSize()));
            // The group with this fixed name gets a fixed header text, its own icon and a subtitle
            // in place of the expand arrow.
            if (TextUtils.equals("运行缓存", group.getName())) {
                holder.headerName.setText("放心清理");
                holder.icon
                        .setImageResource(R.drawable.ic_fangxin);
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.headerName.setText(group.getName());
                holder.subtitle.setVisibility(View.GONE);

                if (isExpanded) {
                    holder.icon
                            .setImageResource(R.drawable.junk_group_arrow_up);
                } else {
                    holder.icon
                            .setImageResource(R.drawable.junk_group_arrow_down);
                }
            }
            // While scanning, the check box and size are hidden and the progress animates; once
            // the scan is complete, the group's key is recorded.
            if (group.isScanCompleted()) {
                holder.progress.setVisibility(View.GONE);
                // stopAnim runs on every bind of a finished group, including recycled views that
                // were animating for another group.
                holder.progress.stopAnim();
                holder.check.setVisibility(View.VISIBLE);
                holder.count.setVisibility(View.VISIBLE);
                recordGroupName(group);
            } else {
                holder.check.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.startAnim();
                holder.count.setVisibility(View.GONE);
            }

            // The first header never has a top line, and has a bottom line only when it is the
            // sole group and is collapsed; the last header has both lines; middle headers have
            // only a top line.
            int maxPos = groups == null ? 0 : groups.size() - 1;
            if (groupPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
                if (isExpanded) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    if (maxPos == 0) {
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottomLine.setVisibility(View.GONE);
                    }
                }
            } else if (groupPosition == maxPos) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }

            // The stored group state is overwritten from the children on each bind, which settles
            // the provisional values set by the click listeners.
            int selectState = computeGroupSelectState(group);
            group.setSelect(selectState);
            holder.setCheckState(selectState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Callback for selections in the two named groups.
     */
    public interface OnSensitiveFileListener {
        void onSelect();
    }
}
