package com.hp.impulse.sprocket.helperclasses.imagesource

/**
 * Identifiers of the image sources.
 *
 * - UNKNOWN allows to handle wrong or missing data
 * - PHOTO allows to provide photos
 * - INSTAGRAM identifies photos from Instagram
 * - SHARE/Sharing allows to provide photos that are marked as "share".
 */
object ImageSourceFactory {

    /**
     * Nothing in this object reads this constant.
     */
    private const val IMAGE_SOURCE_FACTORY = "ImageSourceFactory"

    /**
     * Identifier for unknown data
     */
    const val UNKNOWN = 0

    /**
     * Identifier for photo
     */
    const val PHOTO = 1

    /**
     * Identifier for photo recommend
     */
    const val PHOTO_RECOMMEND = 8

    /**
     * Identifier for instagram
     */
    const val INSTAGRAM = 2

    /**
     * Identifier for google
     */
    const val GOOGLE = 3

    /**
     * Identifier for facebook
     */
    const val FACEBOOK = 4

    /**
     * Identifier for sharing
     */
    const val SHARE = 5

    /**
     * Identifier for QZONE
     */
    const val QZONE = 6

    /**
     * Identifier for Shared Queue
     */
    const val SHARED_QUEUE = 9999

    /**
     * Identifier for WIKIPEDIA
     */
    const val WIKIPEDIA = 7

    /**
     * Here we convert the regular source (source_id) to "regular/recommend" (source_id_recommend):
     * [PHOTO] maps to [PHOTO_RECOMMEND], every other source maps to [UNKNOWN].
     *
     * @param imageSourceTypeId regular source id
     * @return source id as integer number
     */
    fun getImageSourceIdRecommend(imageSourceTypeId: Int): Int {
        // This compares against the literal 1, the value of PHOTO, so changing PHOTO alone would
        // not change this check. For example, 1 gives 8 and 2 gives 0.
        return if (imageSourceTypeId == 1) {
            PHOTO_RECOMMEND
        } else {
            UNKNOWN
        }
    }
}
