/*
 * Eases animations as 1 − e^(−t/amplitude)·cos(frequency·t), which starts at 0, overshoots 1 and
 * settles near it.
 */
package com.brironix.ergedd.util.ad

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.pow

class AdAnimationInterpolator(private val amplitude: Double = 1.0,
                              private val frequency: Double = 10.0) : Interpolator {

    /**
     * With 0.2 and 8, t ≈ 0.39 gives about 1.14, and t = 1 gives 1 − e^−5·cos 8 ≈ 1.001.
     */
    override fun getInterpolation(time: Float): Float {
        return (-1 * Math.E.pow(-time / amplitude) *
                cos(frequency * time) + 1.0).toFloat()
    }
}
