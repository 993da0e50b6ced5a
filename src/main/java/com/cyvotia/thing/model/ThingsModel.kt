package com.cyvotia.thing.model

/**
 * The things of the logged-in user as fetchThings() answers them: a list of [ThingModel].
 */
typealias ThingsModel = List<ThingModel>
