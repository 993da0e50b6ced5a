/*
 * Lists the two refer-a-friend program kinds. toString returns the report value instead of the
 * constant name, so ActiveProgram gives active_program.
 */
package com.cyvotia.analytics.predifined.raf;

/**
 * Which refer-a-friend program a screen or tap belongs to; reported by its lower-case name.
 */
public enum RafProgramType {
    ActiveProgram("active_program"),
    Altruistic("altruistic");

    private final String mReportValue;

    RafProgramType(String reportValue) {
        mReportValue = reportValue;
    }

    @Override
    public String toString() {
        return mReportValue;
    }
}
