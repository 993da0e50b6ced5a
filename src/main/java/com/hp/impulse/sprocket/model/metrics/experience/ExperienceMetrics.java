/*
 * Fluent builder for the experience_viewed record. Each setter stores one value and returns this,
 * so calls chain in any order, and build turns whatever was set into a MetricsHelper.Event. The
 * numbers are boxed, so an unset value can be told apart from zero and left out of the record.
 */
package com.hp.impulse.sprocket.model.metrics.experience;

import com.hp.impulse.sprocket.model.metrics.Constants;
import com.hp.impulse.sprocket.model.metrics.MetricsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The record of one experience page shown after a scan: how long it loaded and was seen, how the
 * user left it and what they thought of it.
 */
public class ExperienceMetrics {

    public static final String EVENT_NAME = "experience_viewed";

    private String resourceId;
    private String scanSession;
    private String experienceName;
    /**
     * Defaults to NONE rather than null, so sentiment is written even when it is never set.
     */
    private Constants.Sentiment sentiment = Constants.Sentiment.NONE;
    private Integer timeZoneOffset;
    private Long endTime;
    private Long duration;
    private Long loadDuration;
    private String exitAction;
    private String comment;
    private Map<String, String> contextInfo;

    public ExperienceMetrics setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public ExperienceMetrics setScanSession(String scanSession) {
        this.scanSession = scanSession;
        return this;
    }

    public ExperienceMetrics setExperienceName(String experienceName) {
        this.experienceName = experienceName;
        return this;
    }

    public ExperienceMetrics setSentiment(Constants.Sentiment sentiment) {
        this.sentiment = sentiment;
        return this;
    }

    public ExperienceMetrics setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
        return this;
    }

    public ExperienceMetrics setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public ExperienceMetrics setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ExperienceMetrics setLoadDuration(long loadDuration) {
        this.loadDuration = loadDuration;
        return this;
    }

    public ExperienceMetrics setExitAction(String exitAction) {
        this.exitAction = exitAction;
        return this;
    }

    public ExperienceMetrics setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public ExperienceMetrics setContextInfo(Map<String, String> contextInfo) {
        this.contextInfo = contextInfo;
        return this;
    }

    /**
     * Each call builds a new map, so the builder can be built again after more setters.
     */
    public MetricsHelper.Event build() {
        Map<String, String> map = new HashMap<>();
        // Context fields go in first, so a record field with the same key overrides the context
        // value. For example, timezone_offset_seconds from getContextInfo is replaced when
        // setTimeZoneOffset was called.
        if (contextInfo != null) {
            map.putAll(contextInfo);
        }
        put(map, "resource_id", resourceId);
        put(map, "scan_session", scanSession);
        put(map, "experience", experienceName);
        put(map, "sentiment", sentiment);
        put(map, "timezone_offset_seconds", timeZoneOffset);
        put(map, "end_time", endTime);
        put(map, "duration", duration);
        put(map, "load_duration", loadDuration);
        put(map, "exit_action", exitAction);
        put(map, "comment", comment);
        return new MetricsHelper.Event(EVENT_NAME, map);
    }

    /**
     * Skips nulls instead of writing "null". Other values become text through String.valueOf, so a
     * duration of 1500L is stored as "1500" and the sentiment as its enum toString.
     */
    private static void put(Map<String, String> map, String key, Object value) {
        if (value != null) {
            map.put(key, String.valueOf(value));
        }
    }
}
