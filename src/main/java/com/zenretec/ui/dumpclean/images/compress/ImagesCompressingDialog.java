/*
 * Modal dialog that plays a progress animation while compression runs and then shows success or
 * failure. Callers feed counts through setTotalCount and increaseDoneCount, then finish with
 * setFailed, setFailCount and setResultSize. The result appears only once setResultSize has been
 * called and the progress animation has looped at least once, whichever happens later. The action
 * button stays disabled until then, and dismiss stops both animations.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.ToastUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ScreenUtils;
import com.lorvono.AppContext;
import com.zenretec.R;

public class ImagesCompressingDialog extends Dialog {

    private LottieAnimationView progressAnimView;
    private LottieAnimationView doneAnimView;
    private ImageView failImage;
    private TextView actionButton;
    private TextView descText;
    private TextView progressText;

    /**
     * These defaults fit a single image, so the count reads 0 of 1 until it is changed.
     */
    private int totalCount = 1;
    private int doneCount = 0;
    /**
     * 进度动画是否已至少循环一次，结果需等到此时才显示
     */
    private boolean animationRepeated;
    /**
     * Set by setResultSize and paired with animationRepeated, so whichever becomes true second
     * calls showResult.
     */
    private boolean resultReady;
    /**
     * The size passed to setResultSize; only the success branch formats and shows it.
     */
    private long compressedSize;
    private boolean failed;
    private int failCount;

    public ImagesCompressingDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ImagesCompressingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Not cancelable, so back presses and outside taps do nothing; only the close and action
        // buttons close it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_images_compress);

        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            // Width is 86% of the screen width, cast down: 1080 px gives 928.
            window.getAttributes().width = (int) (ScreenUtils.getScreenWidth() * 0.86f);
        }

        initViews();
    }

    private void initViews() {
        findViewById(R.id.img_close).setOnClickListener(this::onCloseClick);
        failImage = findViewById(R.id.img_fail);
        actionButton = findViewById(R.id.tv_action);
        descText = findViewById(R.id.tv_desc);
        progressText = findViewById(R.id.tv_progress);
        progressAnimView = findViewById(R.id.lottie_anim_view_ing);
        doneAnimView = findViewById(R.id.lottie_anim_view_done);
        progressAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                animationRepeated = true;
                if (resultReady) {
                    showResult();
                }
            }
        });
        // Stays disabled until showResult enables it, so the close icon is the only way out until
        // then.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(this::onActionClick);

        // Uses counts set before show, because the setters skip the label while the views are
        // still null.
        Spanned countProgress = Html.fromHtml(getContext().getString(R.string.count_progress, String.valueOf(doneCount), String.valueOf(totalCount)));
        progressText.setText(countProgress);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onActionClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Cancelling the animations and removing the listeners stops a later repeat from calling
        // showResult on a closed dialog.
        super.dismiss();
        if (null != progressAnimView) {
            progressAnimView.cancelAnimation();
            progressAnimView.removeAllAnimatorListeners();
        }
        if (null != doneAnimView) {
            doneAnimView.cancelAnimation();
            doneAnimView.removeAllAnimatorListeners();
        }
    }

    public void increaseDoneCount() {
        ++doneCount;
        if (null != progressText) {
            Spanned countProgress = Html.fromHtml(getContext().getString(R.string.count_progress, String.valueOf(doneCount), String.valueOf(totalCount)));
            progressText.setText(countProgress);
        }
    }

    /**
     * Marks the result ready: if the animation has already looped, showResult runs now, otherwise
     * it runs at the next repeat. Call setFailed first.
     */
    public void setResultSize(long size) {
        compressedSize = size;
        resultReady = true;
        if (animationRepeated) {
            showResult();
        }
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        if (null != progressText) {
            Spanned countProgress = Html.fromHtml(getContext().getString(R.string.count_progress, String.valueOf(doneCount), String.valueOf(totalCount)));
            progressText.setText(countProgress);
        }
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    private void showResult() {
        // On failure, both animations and the count text are hidden and the fail image is shown;
        // on success, the progress animation gives way to the done animation.
        if (failed) {
            ToastUtils.show(("瘦身失败"));
            if (null != progressText) {
                progressText.setVisibility(View.GONE);
            }
            if (null != descText) {
                descText.setText("瘦身失败");
            }
            if (null != failImage) {
                failImage.setVisibility(View.VISIBLE);
            }
            if (null != progressAnimView) {
                progressAnimView.cancelAnimation();
                progressAnimView.setVisibility(View.INVISIBLE);
            }
            if (null != doneAnimView) {
                doneAnimView.setVisibility(View.INVISIBLE);
                doneAnimView.cancelAnimation();
            }
            if (null != actionButton) {
                actionButton.setEnabled(true);
                actionButton.setBackgroundResource(R.drawable.shape_but_3);
                actionButton.setText("确定");
                actionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        } else {
            ToastUtils.show(("瘦身成功"));
            if (null != actionButton) {
                actionButton.setEnabled(true);
                actionButton.setBackgroundResource(R.drawable.shape_but_3);
                actionButton.setText("确定");
                actionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            if (null != descText) {
                descText.setText("瘦身成功");
            }
            if (null != progressText) {
                String[] outSize = FileSizeFormatter.formatSizeParts(compressedSize);
                String size = outSize[0] + outSize[1];
                // The count shown is total minus failures, floored at 0: a total of 5 with 2
                // failed gives 3, and the single-image success path gives 1.
                String compressResult = AppContext.getContext().getString(R.string.compress_result, String.valueOf(Math.max(totalCount - failCount, 0)), size);
                Spanned fromHtml = Html.fromHtml(compressResult);
                progressText.setText(fromHtml);
            }
            if (null != progressAnimView) {
                progressAnimView.cancelAnimation();
                progressAnimView.setVisibility(View.INVISIBLE);
            }
            if (null != doneAnimView) {
                doneAnimView.setVisibility(View.VISIBLE);
                doneAnimView.playAnimation();
            }
        }
    }
}
