/*
 * Takes one list from NotifyCleanManager and uses it for the rows, the button's count and the
 * clean, so all three see the same notifications. A tap hands that list to
 * NotificationCleanService.clean and passes the number cleared to the host
 * NotifyCleanDetailActivity's animateToCleanFinish. With auto clean, the same happens in a posted
 * call once the view exists.
 */
package com.zenretec.ui.notifyclean;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorvono.NotifyCleanManager;
import com.zenretec.R;

import java.util.List;

/** The caught notifications and a button that clears them all (at once with auto clean). */
public class NotifyCleanDetailFragment extends Fragment {
    private static final String KEY_AUTO_CLEAN = "key_auto_clean";

    public static NotifyCleanDetailFragment newInstance(boolean isAutoClean) {
        NotifyCleanDetailFragment fragment = new NotifyCleanDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_AUTO_CLEAN, isAutoClean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notify_clean_detail, parent, false);
        List<StatusBarNotification> notifications = NotifyCleanManager.getInstance().getNotifications();
        ((ListView) root.findViewById(R.id.lv_notify)).setAdapter(new ArrayAdapter<StatusBarNotification>(
                requireContext(), R.layout.item_notify_clean, R.id.tv_title, notifications) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup group) {
                // The base adapter inflates item_notify_clean and fills tv_title with the item's
                // toString, which the lines below overwrite.
                View row = super.getView(position, convertView, group);
                Bundle extras = getItem(position).getNotification().extras;
                // The package name is shown instead when the notification has no title.
                CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                ((TextView) row.findViewById(R.id.tv_title)).setText(title != null ? title : getItem(position).getPackageName());
                ((TextView) row.findViewById(R.id.tv_text)).setText(extras.getCharSequence(Notification.EXTRA_TEXT));
                return row;
            }
        });
        TextView clean = root.findViewById(R.id.tv_clean);
        // The count is read once, when the view is created.
        clean.setText(getString(R.string.notification_clean_all, notifications.size()));
        clean.setOnClickListener(v -> clean(notifications));
        if (getArguments() != null && getArguments().getBoolean(KEY_AUTO_CLEAN)) {
            // Posted rather than called directly, so the clean runs after onCreateView has
            // returned and the view is in place.
            root.post(() -> clean(notifications));
        }
        return root;
    }

    private void clean(List<StatusBarNotification> notifications) {
        // Skips the clean when the fragment is no longer attached, e.g. when the posted auto clean
        // runs after the user has left; the host must be a NotifyCleanDetailActivity or the cast
        // fails.
        if (isAdded()) {
            ((NotifyCleanDetailActivity) requireActivity()).animateToCleanFinish(NotificationCleanService.clean(notifications));
        }
    }
}
