package com.hp.impulse.sprocket.services.metar.model;

/**
 * Marks a media item as a video; the service fills in nothing more for it.
 */
public class Video {
}
