package com.hp.impulse.sprocket.services.metar.model;

/**
 * Marks a printed frame as taken from a video; the service needs nothing more about it.
 */
public class Video {
}
