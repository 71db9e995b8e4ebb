/*
 * Binds the clean tab's grid of function cells. The host fills it with setData, and refresh
 * rebinds after consuming the static refresh flags. Each cell's tip comes from static state
 * (sShowWechatJunkTip) or from allClean, and only the function 1 cell pulses. The pulse animations
 * are tracked so onPause can stop them, and a click opens the cell's activity, records a statistic
 * and clears the function 1 tip flag.
 */
package com.zenretec.ui.home.clean;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.ClickUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.ArrayList;

/**
 * The clean tab's six cells. A cell opens its screen (with its action); the WeChat cell carries a tip while the
 * WeChat junk is over its limit, and the clean cells one while the main scan found junk. After a clean the cells
 * marked by the sNeedRefresh flags are bound anew on the next refresh.
 */
public class GridFunAdapter extends RecyclerView.Adapter<GridFunAdapter.Holder> {
    /**
     * Static and so shared by every adapter in the process; set elsewhere and read-and-reset by
     * takeRefreshFlag.
     */
    public static boolean sNeedRefreshSpeedUp, sNeedRefreshDeepClean, sNeedRefreshVideoClean, sNeedRefreshPicClean;
    /**
     * Cleared here once the function 1 cell is opened, so its tip is gone on the next bind.
     */
    public static boolean sShowWechatJunkTip;
    private final Activity activity;
    private final ArrayList<FunItem> items = new ArrayList<>();
    /**
     * Starts true, so no clean-cell tip shows until setAllClean(false) is called.
     */
    private boolean allClean = true;
    /**
     * Tip views that have a pulse running, held only so onPause can stop them.
     */
    private final ArrayList<View> animating = new ArrayList<>();

    public GridFunAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the items but does not notify; the caller must call refresh or notify itself.
     */
    public void setData(ArrayList<FunItem> data) {
        items.clear();
        items.addAll(data);
    }

    /** Whether the main scan left no junk; the clean cells drop their tip then. */
    public void setAllClean(boolean allClean) {
        // Rebinds only on a real change, so repeated calls with the same value cost nothing.
        if (this.allClean != allClean) {
            this.allClean = allClean;
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        for (FunItem item : items) {
            // Resets the flag of every listed cell; ids other than 3, 5, 6 and 7 are left alone.
            // All cells are then rebound.
            takeRefreshFlag(item.functionId);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the flag for the id and clears it in one step. For example, with
     * sNeedRefreshDeepClean true, id 5 returns true and leaves the flag false, so a second call
     * returns false.
     */
    private static boolean takeRefreshFlag(int functionId) {
        boolean flag = false;
        if (functionId == 3) {
            flag = sNeedRefreshSpeedUp;
            sNeedRefreshSpeedUp = false;
        } else if (functionId == 5) {
            flag = sNeedRefreshDeepClean;
            sNeedRefreshDeepClean = false;
        } else if (functionId == 7) {
            flag = sNeedRefreshVideoClean;
            sNeedRefreshVideoClean = false;
        } else if (functionId == 6) {
            flag = sNeedRefreshPicClean;
            sNeedRefreshPicClean = false;
        }
        return flag;
    }

    /** The tips stop moving while the tab is not shown. */
    public void onPause() {
        for (View view : animating) {
            // Clearing the animation stops the pulse; the bind that shows the tip starts it again.
            view.clearAnimation();
        }
        animating.clear();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_grid_fun, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FunItem item = items.get(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);
        // Example: with allClean false, cells 3 and 5 get a tip, cell 1 follows
        // sShowWechatJunkTip, and every other cell has none.
        boolean tip = item.functionId == 1 ? sShowWechatJunkTip : !allClean && (item.functionId == 3 || item.functionId == 5);
        holder.tip.setVisibility(tip ? View.VISIBLE : View.GONE);
        // Only the function 1 tip pulses, scaling to 1.2 about its centre and back every 600 ms
        // without end.
        if (tip && item.functionId == 1) {
            ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            pulse.setDuration(600);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            holder.tip.startAnimation(pulse);
            animating.add(holder.tip);
        }
        // The listener captures the bound item, so a recycled holder acts for its current cell.
        holder.itemView.setOnClickListener(v -> onItemClick(item));
    }

    private void onItemClick(FunItem item) {
        // A click that comes too soon after the last one is ignored, so a double tap does not open
        // two screens.
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, item.target);
        if (item.action != null) {
            intent.setAction(item.action);
        }
        activity.startActivity(intent);
        if (item.functionId == 1) {
            sShowWechatJunkTip = false;
        }
        // Cells without a statistic key open their screen without sending an event.
        if (item.statKey != null) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("cleanTab")
                    .setPageName("main").setPosition(item.statKey).build());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View tip;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_fun_icon);
            title = view.findViewById(R.id.tv_fun_title);
            tip = view.findViewById(R.id.tv_fun_tip);
        }
    }

    /** A cell: its icon, title, the screen and action it opens, its statistic key and its function id. */
    public static class FunItem {
        final int icon;
        final String title;
        final Class<?> target;
        final String action;
        final String statKey;
        int functionId;

        public FunItem(int icon, String title, Class<?> target, String action, String statKey) {
            this.icon = icon;
            this.title = title;
            this.target = target;
            this.action = action;
            this.statKey = statKey;
        }

        public FunItem setFunctionId(int functionId) {
            this.functionId = functionId;
            return this;
        }
    }
}
