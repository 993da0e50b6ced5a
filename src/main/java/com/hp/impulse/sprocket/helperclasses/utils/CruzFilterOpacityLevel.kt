/*
 * Buckets an opacity level from 0 to 100 into ten-point bands and builds a Cruz filter from the
 * band's three preset values through FilterOpacity.getCruzFilter. As the level rises, the first
 * value falls in steps of 0.1 and the third rises by 2.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.imageprocessors.Filter

/**
 * CruzFilterOpacityLevel.kt : Maps an opacity level to a Cruz filter.
 *
 */
object CruzFilterOpacityLevel {


    /**
     * Sets the selected opacity level.
     *
     * @param opacityLevel the opacity level
     * @return the filter
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        // Each band includes its lower bound and excludes its upper one, except that 100 joins the
        // top band. For example, 85 fails this test and matches 80..89, giving (0.1F, 1.2F, 18).
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            return FilterOpacity.getCruzFilter(0F, 1.3F, 20)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            return FilterOpacity.getCruzFilter(0.1F, 1.2F, 18)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            return FilterOpacity.getCruzFilter(0.2F, 1.1F, 16)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            return FilterOpacity.getCruzFilter(0.3F, 1F, 14)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            return FilterOpacity.getCruzFilter(0.4F, 1F, 12)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            return FilterOpacity.getCruzFilter(0.5F, 1F, 10)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            return FilterOpacity.getCruzFilter(0.6F, 1F, 8)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            return FilterOpacity.getCruzFilter(0.7F, 1F, 6)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            return FilterOpacity.getCruzFilter(0.8F, 1F, 4)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            // Levels 0 to 9 pass (1F, 1F, 0).
            return FilterOpacity.getCruzFilter(1F, 1F, 0)
        }
        // Levels below 0 or above 100 reach here, so callers must handle null.
        return null
    }
}
