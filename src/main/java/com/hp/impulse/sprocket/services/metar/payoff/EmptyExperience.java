package com.hp.impulse.sprocket.services.metar.payoff;

/**
 * The payoff screen's page when a print has no experience, or its last one was removed: the
 * default experience (the phone's recent photos).
 */
public class EmptyExperience extends DefaultExperience {
}
