/*
 * Plays a Lottie finish animation and, once it is 60% through, fades it out and then slides the
 * result content up from below. onViewCreated looks up both views, adds a PicCleanResultFragment
 * into ll_content as a child fragment, and only then starts playback. The contentShown flag makes
 * the exit sequence start once per fragment, and onDestroy cancels the animation and drops its
 * listeners.
 */
package com.zenretec.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.ScreenUtils;
import com.lorvono.AppContext;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

public class PicCleanOverFragment extends BaseFragment {

    /**
     * Same tag text as in PicCleanOverActivity, but looked up in the child fragment manager, so
     * the two do not clash.
     */
    private static final String FRAGMENT_TAG = "PicCleanOverFragment";
    private LottieAnimationView endAnimView;
    private FrameLayout contentLayout;
    private boolean contentShown;

    public static PicCleanOverFragment newInstance() {
        return new PicCleanOverFragment();
    }

    /**
     * An existing child under the tag is removed in the same transaction before a new result
     * fragment is added.
     */
    private void showOverFragment(){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.add(R.id.ll_content,PicCleanResultFragment.newInstance(0L),FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_clean_finish_anim,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view just passed in; the null check stops setup if there is none.
        View root = getView();
        if(root == null){
            return;
        }
        contentLayout = root.findViewById(R.id.ll_content);
        endAnimView = root.findViewById(R.id.lottie_end_view);
        showOverFragment();
        playEndAnimation();
    }

    private void playEndAnimation() {

        // Without an animation view the content is shown at once.
        if (endAnimView == null) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        // 显示页面的提前量
        endAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded() || contentLayout == null) {
                    return;
                }

                // The listener runs on every frame, and the flag makes the 0.6 threshold fire
                // once; with frames at 0.58 and 0.61, only 0.61 starts the exit.
                if (!contentShown && animation.getAnimatedFraction() >= 0.6f) {
                    contentShown = true;

                    // The content is pushed a full screen height down so the slide animator can
                    // bring it up; if starting the exit throws, the offset is reset to 0 so the
                    // content stays on screen.
                    final int offset = ScreenUtils.getScreenHeight();
                    contentLayout.setTranslationY(offset);

                    try {
                        startExitAnimation();
                    } catch (Exception e) {
                        //防止动画执行Fail 导致界面不展示
                        contentLayout.setTranslationY(0);
                    }

                }
            }
        });
        endAnimView.playAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and removing the listeners stops update callbacks from reaching this fragment
        // after it is destroyed.
        if (endAnimView != null) {
            endAnimView.cancelAnimation();
            endAnimView.removeAllAnimatorListeners();
            endAnimView.removeAllUpdateListeners();
        }
    }

    private void startExitAnimation() {
        if (endAnimView == null || contentLayout == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // The fade runs 400 ms on the animation view, then the slide from from_buttom_to_top runs
        // 400 ms on the content, since play(slide).after(alpha) starts the slide only when the
        // fade ends, for 800 ms in total.
        Animator alphaAnimator = ObjectAnimator.ofFloat(endAnimView, "alpha", 0f);
        Animator slideAnimator =
                AnimatorInflater.loadAnimator(AppContext.getContext(), R.animator.from_buttom_to_top);

        alphaAnimator.setDuration(400);
        slideAnimator.setDuration(400);
        slideAnimator.setTarget(contentLayout);

        alphaAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the fade ends the content becomes VISIBLE, just before the slide starts,
                // unless the fragment is no longer added.
                if (!isAdded() || contentLayout == null) {
                    return;
                }
                contentLayout.setVisibility(View.VISIBLE);
            }

        });

        set.play(slideAnimator).after(alphaAnimator);
        set.start();
    }


}
