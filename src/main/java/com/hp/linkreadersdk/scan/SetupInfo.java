/*
 * Maps one setup record to a row through the reactiveandroid Model base class. id is the primary
 * key, and the other four fields are columns. equals and hashCode are built only from the four
 * column values, so two records with the same values are equal whatever their ids.
 */
package com.hp.linkreadersdk.scan;

import com.hp.linkreadersdk.AppDatabase;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

/**
 * How the SDK was set up for the scans that follow: icon repository version and request time,
 * detector version, and the setup error if any. Stored in the setup_info table of AppDatabase.
 */
@Table(name = "setup_info", database = AppDatabase.class)
public class SetupInfo extends Model {
    /**
     * Boxed Long, so the id can be null. It takes no part in equals or hashCode.
     */
    @PrimaryKey
    private Long id;

    @Column(name = "request_time")
    private long requestTime;

    @Column(name = "repository_version")
    private int repositoryVersion;

    @Column(name = "detector_version")
    private String detectorVersion;

    @Column(name = "error")
    private String error;

    /**
     * Empty constructor: every field starts at 0 or null until it is set.
     */
    public SetupInfo() {
    }

    public long getRequestTime() { return requestTime; }
    public void setRequestTime(long requestTime) { this.requestTime = requestTime; }
    public int getRepositoryVersion() { return repositoryVersion; }
    public void setRepositoryVersion(int repositoryVersion) { this.repositoryVersion = repositoryVersion; }
    public String getDetectorVersion() { return detectorVersion; }
    public void setDetectorVersion(String detectorVersion) { this.detectorVersion = detectorVersion; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SetupInfo)) return false;
        SetupInfo s = (SetupInfo) o;
        // The strings are compared in a null-safe way. Two null versions or two null errors are
        // equal, but a null and a non-null value are not.
        return requestTime == s.requestTime && repositoryVersion == s.repositoryVersion
                && (detectorVersion == null ? s.detectorVersion == null : detectorVersion.equals(s.detectorVersion))
                && (error == null ? s.error == null : error.equals(s.error));
    }

    @Override
    public int hashCode() {
        // Folds the long into an int by XOR of its high and low 32 bits, as Long.hashCode does. It
        // then combines each field with the usual multiplier of 31, and a null string counts as 0.
        int h = (int) (requestTime ^ (requestTime >>> 32));
        h = 31 * h + repositoryVersion;
        h = 31 * h + (detectorVersion != null ? detectorVersion.hashCode() : 0);
        return 31 * h + (error != null ? error.hashCode() : 0);
    }
}
