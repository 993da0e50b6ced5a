/*
 * Maps an opacity level from 0 to 100 onto one of ten fixed Metropolis presets from FilterOpacity,
 * one for each band of ten.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.imageprocessors.Filter

object MetropolisFilterOpacityLevel {

    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {

        // Each band includes its lower bound and excludes its upper one, except 90 to 100, which
        // includes both. For example, 85 gets (0.1, 1.6, 60). Negative levels and levels above 100
        // return null.
        val filter: Filter? = when {
            opacityLevel <= 100 && opacityLevel >= 90 -> FilterOpacity.getMetropolis(-1f, 1.7f, 70)

            opacityLevel < 90 && opacityLevel >= 80 -> FilterOpacity.getMetropolis(0.1f, 1.6f, 60)

            opacityLevel < 80 && opacityLevel >= 70 -> FilterOpacity.getMetropolis(0.2f, 1.5f, 50)

            opacityLevel < 70 && opacityLevel >= 60  -> FilterOpacity.getMetropolis(0.3f, 1.4f, 40)

            opacityLevel < 60 && opacityLevel >= 50  -> FilterOpacity.getMetropolis(0.4f, 1.3f, 30)

            opacityLevel < 50 && opacityLevel >= 40 -> FilterOpacity.getMetropolis(0.5f, 1.2f, 20)

            opacityLevel < 40 && opacityLevel >= 30 -> FilterOpacity.getMetropolis(0.6f, 1.1f, 10)

            opacityLevel < 30 && opacityLevel >= 20 -> FilterOpacity.getMetropolis(0.7f, 1f, 5)

            opacityLevel < 20 && opacityLevel >= 10-> FilterOpacity.getMetropolis(0.8f, 1f, 3)

            opacityLevel < 10 && opacityLevel >= 0 -> FilterOpacity.getMetropolis(1f, 1f, 0)


            else -> null
        }
        return filter
    }
}
