package com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview

/**
 * An enum which marks the cropping mode - free or aspect.
 */


enum class AspectMode {
    /**
     * A when expression over this enum must cover both modes.
     */
    FREE,
    ASPECT
}
