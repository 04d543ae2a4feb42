/*
 * Builds TranslateAnimation objects for three cases. Two are fixed 500 ms slides that hide a view
 * downward or bring it back up. The third is a looping linear shuttle between absolute offsets.
 */
package com.alvetix.design.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    private static final String TAG = AnimationUtil.class.getSimpleName();

    //向下隐藏布局的动画
    public static TranslateAnimation moveToViewBottom() {
        // Y moves from 0 to 1.0 times the view's own height, so a 200 px tall view ends 200 px
        // lower.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500L);
        return mHiddenAction;

    }

    //从底部显示布局的动画
    public static TranslateAnimation moveToViewLocation() {
        // The mirror of moveToViewBottom: it starts one own height below and ends at the view's
        // place.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500L);
        return mShowAction;
    }

    public static TranslateAnimation makeToAnimation(long startX, long endX, long startY, long endY,
                                                     Animation.AnimationListener animationListener) {
        // This constructor takes absolute pixel deltas, and the long arguments widen to float.
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // -1 equals Animation.INFINITE. With REVERSE, the view shuttles from start to end and
        // back, 500 ms per leg, until cancelled.
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setFillAfter(true);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(animationListener);
        return translateAnimation;
    }

}
