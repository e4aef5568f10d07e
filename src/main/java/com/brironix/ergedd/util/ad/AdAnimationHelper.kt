/*
 * Plays entrance animations on ad views with Android view animations, using pixel offsets
 * (Animation.ABSOLUTE). A small banner fades in while sliding 50px right, then a second animation
 * slides it back. A big banner fades in while dropping from 150px above into place. When that
 * ends, the close view is made visible and slides in from 50px to the left. Each step after the
 * first is started from the previous animation's onAnimationEnd, so the steps run in order on the
 * UI thread.
 */
package com.brironix.ergedd.util.ad

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation

object AdAnimationHelper {
    /**
     * Exposed as a static method to Java callers. The alpha step runs for 500 ms and the slide for
     * 300 ms; no duration is set on the set, so each child keeps its own.
     */
    @JvmStatic
    fun play4SmallBanner(view: View) {
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.interpolator = OvershootInterpolator()
        alphaAnimation.duration = 500
        // Moves x from 0 to 50 with y unchanged. The AnticipateOvershootInterpolator first pulls
        // slightly back, then passes the target before settling.
        val transAnimation1 = TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 50f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f)
        transAnimation1.interpolator = AnticipateOvershootInterpolator()
        transAnimation1.duration = 300
        // When the first slide ends, a second slide returns the view to its laid-out spot.
        transAnimation1.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) = Unit
            override fun onAnimationEnd(animation: Animation) {
                // Starts at 50, where the first slide ended, because without fillAfter the view
                // snaps back to its layout position when an animation ends.
                val transAnimation2 = TranslateAnimation(
                        Animation.ABSOLUTE, 50f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f)
                transAnimation2.interpolator = AnticipateOvershootInterpolator()
                transAnimation2.duration = 300
                view.startAnimation(transAnimation2)
            }

            override fun onAnimationRepeat(animation: Animation) = Unit
        })
        // With false, each child keeps its own interpolator rather than sharing the set's.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(transAnimation1)
        view.startAnimation(animationSet)
    }

    /**
     * The close view is animated only after the container's animation ends, so it appears once the
     * banner has settled.
     */
    @JvmStatic
    fun play4BigBanner(adContainer: View, closeView: View) {
        val alphaAnimation = AlphaAnimation(0f, 1f)
        // Moves y from -150 to 0, so the banner drops in from above its final place.
        val transAnimation = TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -150f,
                Animation.ABSOLUTE, 0f)
        // Damped cosine easing with amplitude 0.2 and frequency 8: the drop passes its final
        // place, bounces and settles; see AdAnimationInterpolator.
        transAnimation.interpolator = AdAnimationInterpolator(0.2, 8.0)
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(transAnimation)
        // 设定时间
        animationSet.duration = 1000
        // Chains the close-view animation. The close view is played only after the full 1000 ms of
        // the banner animation.
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // 播放关闭按钮动画
                play4Close(closeView)
            }

            override fun onAnimationRepeat(animation: Animation?) = Unit
            override fun onAnimationStart(animation: Animation?) = Unit
        })
        adContainer.startAnimation(animationSet)
    }

    /**
     * Also public on its own, so a caller can animate the close view without the banner. It moves
     * x from -50 to 0 over 1000 ms with the same bouncing easing as the banner.
     */
    @JvmStatic
    fun play4Close(closeView: View) {
        val alphaAnimation = AlphaAnimation(0f, 1f)
        val transAnimation2 = TranslateAnimation(Animation.ABSOLUTE, -50f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f)
        transAnimation2.interpolator = AdAnimationInterpolator(0.2, 8.0)
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(transAnimation2)
        // 设定时间
        animationSet.duration = 1000
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            // Visibility is set when the animation starts, so a close view that was hidden only
            // appears as it begins to fade in.
            override fun onAnimationStart(animation: Animation?) {
                closeView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                val alphaAnimation2 = AlphaAnimation(0f, 1f)
                alphaAnimation2.duration = 1600
            }

            override fun onAnimationRepeat(animation: Animation?) = Unit
        })
        closeView.startAnimation(animationSet)
    }
}
