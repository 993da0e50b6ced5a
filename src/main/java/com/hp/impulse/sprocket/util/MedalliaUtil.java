/*
 * Holds only the enum of survey form choices; the private constructor keeps the outer class from
 * being instantiated.
 */
package com.hp.impulse.sprocket.util;

/**
 * The in-app survey (Medallia) forms the app can show.
 */
public final class MedalliaUtil {

    /** A survey form and its id at the survey service; chosen in the debug features. */
    public enum MedalliaForms {
        PRODUCTION("production"),
        STAGING("staging");

        /**
         * The form id each constant carries, set once by its constructor.
         */
        public final String formId;

        MedalliaForms(String formId) {
            this.formId = formId;
        }
    }

    private MedalliaUtil() {
    }
}
