/*
 * Shows a junk scan in progress: a header whose background can be set or cross-faded, a running
 * size with its unit, a progress line, and five category rows that each swap a progress view for
 * an image once that category is scanned. onCreateView inflates the layout, reads the scanning
 * prefix string and looks up every view, so the setters are meant to be called after it has run.
 * setHeadTransition and setHeadBackgroundColor skip when the header is missing, while
 * updateJunkItems, setSizeText and setProgressText use their views directly. updateJunkItems
 * fetches the current result from ScanManager itself instead of taking it as an argument.
 */
package com.zenretec.ui.dumpclean.main;

import android.annotation.TargetApi;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevik.libclean.core.base.IScanResult;
import com.lorvono.JunkScanResult;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

public class ScanningFragment extends BaseFragment {
    private FrameLayout headLayout;
    private TextView unitText;
    private String scanningText;
    private TextView progressText;
    private TextView sizeText;
    private View ramImage;
    private View ramProgress;
    private View cacheProgress;
    private View cacheImage;
    private View residualProgress;
    private View residualImage;
    private View apkProgress;
    private View apkImage;
    private View videoProgress;
    private View videoImage;

    public static ScanningFragment newInstance() {
        return new ScanningFragment();
    }

    /**
     * Caches the header, the size, unit and progress texts, and the progress/image pair of each
     * row; with a null root every field stays null.
     */
    private void initViews(View rootView){
        if(rootView == null){
            return;
        }
        headLayout = rootView.findViewById(R.id.fl_head);
        progressText = rootView.findViewById(R.id.tv_scan_progress);
        sizeText = rootView.findViewById(R.id.tv_size);
        unitText = rootView.findViewById(R.id.tv_unit);
        //内存
        ramProgress = rootView.findViewById(R.id.junk_sort_item_ram_progress);
        ramImage = rootView.findViewById(R.id.junk_sort_item_ram_image);
        //缓存
        cacheProgress = rootView.findViewById(R.id.junk_sort_item_cache_progress);
        cacheImage = rootView.findViewById(R.id.junk_sort_item_cache_image);
        //残留
        residualProgress = rootView.findViewById(R.id.junk_sort_item_residual_progress);
        residualImage = rootView.findViewById(R.id.junk_sort_item_residual_image);
        //APK
        apkProgress = rootView.findViewById(R.id.junk_sort_item_apk_progress);
        apkImage = rootView.findViewById(R.id.junk_sort_item_apk_image);
        //视频
        videoProgress = rootView.findViewById(R.id.junk_sort_item_video_progress);
        videoImage = rootView.findViewById(R.id.junk_sort_item_video_image);
    }

    /**
     * mutate() gives the drawable its own state before it is attached, so the cross-fade started
     * by startTransition, from the first layer to the second over durationMillis, does not change
     * other drawables loaded from the same resource. Nothing happens before the view exists or
     * with a null drawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setHeadTransition(TransitionDrawable drawable, int durationMillis){
        if(null != headLayout && null != drawable){
            headLayout.setBackground(drawable.mutate());
            drawable.startTransition(durationMillis);
        }
    }

    public void setHeadBackgroundColor(int color){
        if(null != headLayout ){
            headLayout.setBackgroundColor(color);
        }
    }

    public void updateJunkItems() {
        // A null result, or any type other than JunkScanResult, fails the instanceof check and
        // leaves every row as it was.
        IScanResult scanResult = ScanManager.getScanResult(SilverActivity.CLEAN_MODE);
        if (scanResult instanceof JunkScanResult) {
            JunkScanResult junkResult = (JunkScanResult) scanResult;
            // Every row follows one rule: once its type is scanned, the progress view is GONE and
            // the image VISIBLE, otherwise the reverse, so repeated calls during a scan always
            // mirror the latest state. The rows are checked as type 4 for RAM, 3 for APK, 2 for
            // cache, 6 for residual and 7 for video.
            if(junkResult.isTypeScanned(4)){
                ramProgress.setVisibility(View.GONE);
                ramImage.setVisibility(View.VISIBLE);
            }else{
                ramProgress.setVisibility(View.VISIBLE);
                ramImage.setVisibility(View.GONE);
            }
            if(junkResult.isTypeScanned(3)){
                apkProgress.setVisibility(View.GONE);
                apkImage.setVisibility(View.VISIBLE);
            }else{
                apkProgress.setVisibility(View.VISIBLE);
                apkImage.setVisibility(View.GONE);
            }
            if(junkResult.isTypeScanned(2)) {
                cacheProgress.setVisibility(View.GONE);
                cacheImage.setVisibility(View.VISIBLE);
            }else{
                cacheProgress.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.GONE);
            }
            if(junkResult.isTypeScanned(6)) {
                residualProgress.setVisibility(View.GONE);
                residualImage.setVisibility(View.VISIBLE);
            }else{
                residualProgress.setVisibility(View.VISIBLE);
                residualImage.setVisibility(View.GONE);
            }
            if(junkResult.isTypeScanned(7)) {
                videoProgress.setVisibility(View.GONE);
                videoImage.setVisibility(View.VISIBLE);
            }else{
                videoProgress.setVisibility(View.VISIBLE);
                videoImage.setVisibility(View.GONE);
            }
        }
    }

    public void setSizeText(String[] fileSize){
        // Only an array of exactly two strings, size then unit such as {"12.5", "MB"}, updates the
        // texts; null or any other length keeps what is shown.
        if(null != fileSize && 2 == fileSize.length){
            String size = fileSize[0];
            String unit = fileSize[1];
            sizeText.setText(size);
            unitText.setText(unit);
        }
    }
    public void setProgressText(String text){
        // Null or empty text is ignored; otherwise the text is shown after the scanning prefix
        // read in onCreateView.
        if(TextUtils.isEmpty(text)){
            return;
        }
        String result = scanningText + text;
        progressText.setText(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scanning,container,false);
        // The prefix is read here so that setProgressText can use it once the view exists.
        scanningText =  getResources().getString(R.string.scanning);
        initViews(rootView);
        return rootView;
    }
}
