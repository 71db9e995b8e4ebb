/*
 * Shows one image and a compressed copy of it as two pages in a pager, and on request replaces the
 * image with that copy. onCreate reads the path from the intent and builds the pager. Once storage
 * permission is granted, it compresses the image in the background to a temporary file. The
 * success callback records that file's path, fills the before/after size labels and appends the
 * file as page 1. The compress button runs a VIP check, then copies the temporary file over the
 * original on a background thread while a result dialog shows, and posts events and statistics
 * back on the main thread. Dismissing the dialog finishes the activity, and onStop then deletes
 * the temporary file.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvono.ARouterUtils;
import com.lorvono.FileUtil;
import com.lorvono.ToastUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.CompressRepository;
import com.lorvono.CompressEvent;
import com.lorvono.ImageLoader;
import com.lorvono.Logger;
import com.lorvono.ImageCompressor;
import com.lorvono.ActivityUtils;
import com.lorvono.AppContext;
import com.lorvono.Schedulers;
import com.lorvono.PermissionCallback;
import com.lorvono.ThreadUtils;
import com.lorvono.UriUtils;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CircularProgress;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.filebrowser.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shouheng.compress.listener.CompressListener;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ImagesCompressPreviewActivity extends BaseActivity {

    private static final String TAG = "ImagesCompressPreviewActivity_tag";

    /**
     * Labels that show both sizes and also act as the before/after tab switch; the highlighted one
     * marks the current page.
     */
    private TextView beforeText;
    private TextView afterText;
    private ViewPager viewPager;
    private View topLayout;
    private View buttonLayout;
    /**
     * Path of the temporary compressed file; it stays empty until compression succeeds and gates
     * both the compress action and the temp-file cleanup.
     */
    private String compressedPath;
    /**
     * Original size minus compressed size in bytes, set in refreshSizeLabels; zero or less means
     * compression saved nothing.
     */
    private long sizeDiff;

    private String previewPath;
    /**
     * Shared by reference with the adapter: index 0 is the original and index 1 is the compressed
     * copy once it is added.
     */
    private List<String>        pathList = new ArrayList<>(2);
    private InnerAdapter        adapter;
    private View                loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_compress_preview);
        // The path extra is required; if it is missing or empty, the activity closes before views
        // are bound or permission is requested.
        if (getIntent() != null && getIntent().hasExtra("need_preview_path")) {
            previewPath = getIntent().getStringExtra("need_preview_path");
        }
        if (TextUtils.isEmpty(previewPath)) {
            finish();
            return;
        }
        pathList.add(previewPath);

        // Views and the adapter must exist before compression can start, because the success
        // callback writes into them.
        initViews();
        PermissionHelper.requestStoragePermission(ImagesCompressPreviewActivity.this, new PermissionCallback() {
            @Override
            public void onDenied(List<String> granted, List<String> deniedPermissions) {
                finish();
            }

            @Override
            public void onGranted(List<String> granted) {
                compressImage();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the activity is leaving for good, so pages can keep showing the temp file
        // while it is merely in the background. The path goes into a local so the background task
        // deletes the file named at this moment.
        if (isFinishing() && !TextUtils.isEmpty(compressedPath)) {
            String tempPath = compressedPath;
            ThreadUtils.runOnBackground(() -> deleteTempFile(tempPath));
        }
    }

    private void compressImage() {
        if (TextUtils.isEmpty(previewPath)) {
            return;
        }
        File file = new File(previewPath);
        if (!file.isFile() || !file.exists()) {
            return;
        }
        try {
            ImageCompressor compressor = ImageCompressor.Companion.with(ImagesCompressPreviewActivity.this, file);

            // Without storage permission the output goes to the app's private compressor_cache
            // directory; otherwise the compressor keeps its own target directory.
            if (!PermissionHelper.isStoragePermissionEnabled(AppContext.getContext())) {
                File dir = AppContext.getContext().getDir("compressor_cache", Context.MODE_PRIVATE);
                compressor.setTargetDir(dir.getAbsolutePath());
            }

            // Quality 90 with a time-based name; the listener below drives the UI, so an error
            // closes the activity and success enables the comparison.
            compressor.setQuality(90)
                    .setFileNameFactory((format) -> createTempFileName(format))
                    .setCompressListener(new CompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            Logger.d(TAG, "CompressListener>>>onSuccess()");
                            if (file == null) return;

                            // Set before refreshSizeLabels, which returns early while this is
                            // empty.
                            compressedPath = file.getPath();
                            refreshSizeLabels();
                            if (ImagesCompressPreviewActivity.this.adapter != null
                                    && ImagesCompressPreviewActivity.this.pathList != null
                                    && ImagesCompressPreviewActivity.this.viewPager != null
                            ) {
                                // Appending to the shared list and notifying gives the pager its
                                // page 1.
                                ImagesCompressPreviewActivity.this.pathList.add(file.getPath());
                                ImagesCompressPreviewActivity.this.adapter.notifyDataSetChanged();
                            }
                            if (ImagesCompressPreviewActivity.this.loadingView != null){
                                ImagesCompressPreviewActivity.this.loadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            Logger.d(TAG, "CompressListener>>>onError()---" + (null == e ? "" : e.getMessage()));
                            finish();
                        }
                        @Override
                        public void onStart() {
                            Logger.d(TAG, "CompressListener>>>onStart()");
                        }
                    })
                    .setScheduler(Schedulers.Companion.getDefault())
                    .launch();

        } catch (Exception e) {
            // A setup exception is only printed and no callback fires, so compressedPath stays
            // empty and the compress button reports failure.
            e.printStackTrace();
        }
    }

    private void initViews() {
        loadingView = findView(R.id.loading);
        viewPager = findViewById(R.id.vp_viewpager);
        topLayout = findView(R.id.ll_top_layout);
        buttonLayout = findView(R.id.ll_but_layout);
        // The visible window frame is read once here, and its width and height become the decode
        // size for every page's image.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        adapter = new InnerAdapter(this, pathList, rect);
        // A tap on the photo shows or hides the top and bottom bars.
        adapter.setOnShowHideListener(() -> {
            int visibility = topLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            topLayout.setVisibility(visibility);
            buttonLayout.setVisibility(visibility);
        });
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps both pages alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);

        findViewWithClick(R.id.prl_top_back, v -> {
            onBackClick(v);
        });

        findViewWithClick(R.id.tv_compress, v -> {
            onCompressClick(v);
        });

        afterText = (TextView) findViewWithClick(R.id.tv_after, v -> {
            onAfterClick(v);
        });

        beforeText = (TextView) findViewWithClick(R.id.tv_before, v -> {
            onBeforeClick(v);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the tabs in step: page 0 highlights before, page 1 highlights
                // after.
                if (position == 0) {
                    showBeforePage();
                } else if (position == 1) {
                    showAfterPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCompressClick(View v) {
        // The check result arrives through the callback, and only a TRUE result goes on to start
        // compression.
        ARouterUtils.checkVipSimple(this, this.getClass().getSimpleName(), b -> onVipCheckResult(b));
    }

    private void onVipCheckResult(Boolean grantedVip) {
        // A null or false result takes the other branch, which only logs the click with position
        // VIP.
        if (grantedVip == Boolean.TRUE) {
            startCompress();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("compress")
                    .build());
        } else {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("compress")
                    .setPosition("VIP")
                    .build());
        }
    }

    private void onAfterClick(View v) {
        showAfterPage();
    }

    private void onBeforeClick(View v) {
        showBeforePage();
    }


    private void showBeforePage() {
        if (afterText == null || beforeText == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        // The page index and tab styles change together: the chosen tab gets the selected
        // background and white text, and the other turns transparent and faded.
        viewPager.setCurrentItem(0, true);
        beforeText.setBackgroundResource(R.drawable.shpe_switch_check_bg);
        beforeText.setTextColor(ContextCompat.getColor(this, R.color.white));
        afterText.setBackgroundResource(R.color.transparent_100);
        afterText.setTextColor(ContextCompat.getColor(this, R.color.transparent_50));
    }

    private void showAfterPage() {
        if (afterText == null || beforeText == null) {
            return;
        }
        // Until the compressed page is added there is no page 1 to show.
        if (viewPager == null || adapter.getCount() < 2) {
            return;
        }
        viewPager.setCurrentItem(1, true);
        afterText.setBackgroundResource(R.drawable.shpe_switch_check_bg);
        afterText.setTextColor(ContextCompat.getColor(this, R.color.white));
        beforeText.setBackgroundResource(R.color.transparent_100);
        beforeText.setTextColor(ContextCompat.getColor(this, R.color.transparent_50));
    }

    @SuppressLint("SetTextI18n")
    private void refreshSizeLabels() {
        // Reads both file lengths from disk, so it must run after the compressed file exists; for
        // example, 2,000,000 and 1,200,000 bytes give a sizeDiff of 800,000.
        if (TextUtils.isEmpty(previewPath) || TextUtils.isEmpty(compressedPath)) {
            return;
        }
        if (afterText == null || beforeText == null) {
            return;
        }
        File origin = new File(previewPath);
        File compressed = new File(compressedPath);
        long originSize = origin.length();
        long compressedSize = compressed.length();
        // 保存压缩大小参数用于后面UI使用; a result no smaller than the original gives 0 or less.
        sizeDiff = originSize - compressedSize;

        // formatSizeParts returns value and unit as separate strings, which are joined directly
        // after the label.
        String[] beforeSizeInfo = FileSizeFormatter.formatSizeParts(originSize);
        String[] afterSizeInfo = FileSizeFormatter.formatSizeParts(compressedSize);

        beforeText.setText("瘦身前 " + beforeSizeInfo[0] + beforeSizeInfo[1]);
        afterText.setText("瘦身后 " + afterSizeInfo[0] + afterSizeInfo[1]);
    }

    private static void deleteTempFile(String compressedPath) {
        File file = new File(compressedPath);
        // The delete result is ignored; a missing path or a directory at the path is left alone.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    private static String createTempFileName(Bitmap.CompressFormat format) {
        // The format is ignored, so every output gets the .temp_zs suffix whatever its encoding,
        // and the name depends only on the current millisecond.
        return String.valueOf(System.currentTimeMillis()).concat(".temp_zs");
    }

    private void startCompress() {
        // compressedPath is set only when background compression succeeds, so pressing compress
        // before that reports failure, as does a result no smaller than the original, which is kept.
        if (TextUtils.isEmpty(compressedPath) || TextUtils.isEmpty(previewPath) || sizeDiff <= 0) {
            ToastUtils.show("瘦身失败");
            return;
        }
        ImagesCompressingDialog resultDialog = new ImagesCompressingDialog(this);
        // Dismissing the dialog finishes the activity, which in turn deletes the temp file in
        // onStop.
        resultDialog.setOnDismissListener(this::onDialogDismissed);
        resultDialog.show();

        ThreadUtils.runOnBackground(() -> runCompression(resultDialog));
    }

    private void runCompression(ImagesCompressingDialog resultDialog) {
        // Copies the temp file onto the original path off the main thread; an empty returned path
        // counts as failure.
        String targetPath = FileUtil.copyFile(compressedPath, previewPath, false, true);
        if (!TextUtils.isEmpty(targetPath)) {
            // Records the original and resulting paths, then asks the media scanner to pick up the
            // changed file.
            CompressRepository repository = new CompressRepository(AppContext.getContext());
            repository.save(previewPath, targetPath);

            File targetFile = new File(targetPath);
            FileUtil.notifyMediaScanner(targetFile, AppContext.getContext());

            // Results go to the main thread only while the activity still exists; otherwise the
            // dialog is left as it is.
            if (!ActivityUtils.isActivityDestroyed(this)) {
                ThreadUtils.runOnMain(() -> {
                    onCompressSucceeded(resultDialog);
                });
            }
        } else {
            if (!ActivityUtils.isActivityDestroyed(this)) {
                ThreadUtils.runOnMain(() -> {
                    onCompressFailed(resultDialog);
                });
            }
        }
    }

    private void onCompressFailed(ImagesCompressingDialog resultDialog) {
        if (!ActivityUtils.isActivityDestroyed(this)) {
            if (resultDialog != null) {
                // setFailed must come before setResultSize, because setResultSize may show the
                // result at once and reads the failed flag at that point.
                resultDialog.setFailed(true);
                resultDialog.setFailCount(1);
                resultDialog.setResultSize(sizeDiff);
            }
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("fail")
                    .setPageName("compress")
                    .build());
        }
    }

    private void onCompressSucceeded(ImagesCompressingDialog resultDialog) {
        if (!ActivityUtils.isActivityDestroyed(this)) {
            // Event 3 carries the original path and its size before compression, as the batch
            // reports it.
            EventBus.getDefault().post(new CompressEvent(1));

            CompressEvent event = new CompressEvent(3);
            ArrayList<String> paths = new ArrayList<>(1);
            paths.add(previewPath);
            event.paths = paths;
            // The file now at the original path is the compressed one, sizeDiff smaller.
            event.size = new File(previewPath).length() + sizeDiff;
            EventBus.getDefault().post(event);

            if (resultDialog != null) {
                // Worked example: original 2,000,000 bytes and copy 1,200,000, so sizeDiff is
                // 800,000; after the copy the file reads 1,200,000, so event.size is 2,000,000,
                // and the dialog shows that size.
                resultDialog.setResultSize(event.size);
            }
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("success")
                    .setPageName("compress")
                    .setPosition("single")
                    .build());
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // The dialog is not cancelable and closes only through its buttons, so every outcome ends
        // the activity here.
        finish();
    }

    /**
     * Pager adapter over the activity's path list, one zoomable photo page per path; a tap on any
     * photo calls the show/hide listener.
     */
    private static class InnerAdapter extends PagerAdapter {
        private List<String> paths;
        private Context context;
        private Resources resources;
        private Rect visibleFrame;

        public InnerAdapter(Context context, List<String> paths, Rect visibleFrame) {
            this.context = context;
            this.paths = paths;
            this.resources = context.getResources();
            this.visibleFrame = visibleFrame;
        }

        private void onPhotoClick(View v) {
            if (listener != null) {
                listener.onChange();
            }
        }

        private void loadPhoto(PhotoView imageView, String path, CircularProgress progressBar) {
            if (imageView == null || progressBar == null || TextUtils.isEmpty(path)) {
                return;
            }

            // The page's progress view is hidden at once rather than after loading; the image is
            // decoded at the visible frame size, with break_bg as placeholder.
            progressBar.setVisibility(View.GONE);
            imageView.setZoomable(true);
            ImageLoader.loadImage(AppContext.getContext(), imageView, UriUtils.parseUri("file://" + path),
                    R.drawable.break_bg, visibleFrame.width(), visibleFrame.height(), false);

            imageView.setOnClickListener(this::onPhotoClick);
        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so
            // page 0 is rebuilt when page 1 arrives.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.scroll_page_view, null);
            PhotoView imageView = view.findViewById(R.id.photoview);
            final CircularProgress loading = view.findViewById(R.id.loading);
            String realPath = null;
            // An out-of-range position leaves realPath null, and loadPhoto then returns without
            // loading, so the page stays blank.
            if (position < paths.size() && position >= 0) {
                realPath = paths.get(position);
            }
            loadPhoto(imageView, realPath, loading);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        private OnShowHideListener listener;

        public void setOnShowHideListener(OnShowHideListener listener) {
            this.listener = listener;
        }


        public interface OnShowHideListener {
            void onChange();
        }

    }

    public static void start(Context context, String path) {
        // Does nothing for a null context or an empty path; the new-task flag lets a non-activity
        // context start the screen.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }

        Intent intent = new Intent(context, ImagesCompressPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("need_preview_path", path);
        context.startActivity(intent);
    }

}
