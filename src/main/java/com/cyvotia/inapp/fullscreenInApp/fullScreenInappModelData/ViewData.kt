package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

/**
 * Holds no state or members; instances carry no data.
 */
class ViewData
