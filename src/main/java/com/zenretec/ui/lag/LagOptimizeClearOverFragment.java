package com.zenretec.ui.lag;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.RecommendItem;
import com.lorvono.CollectionUtils;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

/**
 * Result fragment for lag optimization. It shows the optimized count in bold, highlighted text.
 */
public class LagOptimizeClearOverFragment extends DefaultCleanOverFragment {
   private LinearLayout headRootView;
   private boolean showHead = true;

   public static LagOptimizeClearOverFragment newInstance(int count) {
      LagOptimizeClearOverFragment fragment = new LagOptimizeClearOverFragment();
      // The count is passed as cleanCount. The deleted size is fixed at 0.
      fragment.setArguments(fragment.createArguments(0L, count));
      return fragment;
   }

   @Override
   protected View inflateCleanOverView() {
      View rootView = LayoutInflater.from(this.getActivity()).inflate(R.layout.common_clean_over_result, container, false);
      this.headRootView = rootView.findViewById(R.id.head_root_view);
      // showHead is read only here. hideHeadRoot must run before the view is created to have effect,
      // and after that only showHeadRoot changes visibility.
      this.headRootView.setVisibility(this.showHead ? View.VISIBLE : View.GONE);
      View cornerView = rootView.findViewById(R.id.fl_corner_decorate);
      if (cornerView != null) {
         cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
      }

      TextView tvDesc = rootView.findViewById(R.id.tv_clean_desc);
      tvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      // prefixLen is the digit count of cleanCount. For example, cleanCount 12 gives prefixLen 2,
      // so both spans cover offsets 3 to 5.
      int prefixLen = ("" + cleanCount).length();
      String msg = getString(R.string.lag_optimize_completed, "" + cleanCount);
      // -1 is 0xFFFFFFFF, which is opaque white.
      ForegroundColorSpan highlightColor = new ForegroundColorSpan(-1);
      SpannableStringBuilder span = new SpannableStringBuilder(msg);
      // Highlight the count, which starts at offset 3 of the message
      span.setSpan(highlightColor, 3, 3 + prefixLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      span.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + prefixLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      tvDesc.setText(span);
      return rootView;
   }

   @Override
   protected String getPageType() {
      return "slowOptimize";
   }

   @Override
   protected String getTitle() {
      return "卡慢优化";
   }

   /**
    * Removes at most one item: the first non-null item whose type is 18. A null or empty list is
    * left untouched.
    */
   @Override
   protected void removeHiddenItems(List<RecommendItem> items) {
      if (CollectionUtils.isEmpty(items)) {
         return;
      }

      Iterator<RecommendItem> iterator = items.iterator();
      while (iterator.hasNext()) {
         RecommendItem item = iterator.next();
         if (item != null && 18 == item.type) {
            iterator.remove();
            break;
         }
      }

   }

   @Override
   public void hideHeadRoot() {
      this.showHead = false;
   }

   @Override
   public void showHeadRoot() {
      // Does nothing if the fragment is detached or its view was never created. In that case
      // refreshHeadView is not called.
      if (!this.isAdded()) return;
      if (this.headRootView != null) {
         this.headRootView.setVisibility(View.VISIBLE);
         this.refreshHeadView();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }
}
