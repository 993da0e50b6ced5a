package com.cyvotia.thing.model.enums

/**
 * The error of fetchThings(), by its older name: [FetchThingsError].
 */
typealias FetchThingError = FetchThingsError
