/*
 * Collects one metrics record per experience id and posts it through MetricsManager when the user
 * leaves that experience. createExperience must come first, because every other public method
 * looks up the builder for the id and does nothing if there is none. Load and display start times
 * live in separate maps, and each timer keeps its first recorded time until its matching finish
 * call consumes it. Leaving by swap, back or close posts the current builder, then stores a copy
 * built from it, so the same experience can be timed and posted again after another
 * startExperience. destroyExperience drops all state for an id.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import android.content.Context;

import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.metrics.Constants;
import com.hp.impulse.sprocket.model.metrics.ExperiencesMetricsData;
import com.hp.impulse.sprocket.model.metrics.SharedClientMetricsData;
import com.hp.impulse.sprocket.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ExperienceMetricsManager {
    private final static String logTag = ExperienceMetricsManager.class.getSimpleName();
    private static ExperienceMetricsManager instance = null;

    // Metrics builder per experience; entries are removed in destroyExperience
    private Map<String, ExperiencesMetricsData.Builder> builders = new HashMap<>();

    // Time at which loading of each experience started
    private Map<String, Long> loadStartTimes = new HashMap<>();

    // Time at which each experience started being displayed (to user)
    private Map<String, Long> experienceStartTimes = new HashMap<>();

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ExperienceMetricsManager getInstance() {
        if(instance == null) {
            instance = new ExperienceMetricsManager();
        }
        return instance;
    }

    private ExperienceMetricsManager() {
        super();
    }

    /**
     * Replaces any builder already stored for this id but leaves its timer entries untouched. The
     * offset is the zone's raw offset, which excludes daylight saving, converted from
     * milliseconds: UTC+2 gives 7200000 / 1000 = 7200 seconds. timeToContent starts at 0, so a
     * record posted without a finished load reports 0.
     */
    public void createExperience(String experienceId, String wmVisualSignature) {
        Log.d(logTag, "experienceCreated " + experienceId);

        ExperiencesMetricsData.Builder builder =
                new ExperiencesMetricsData.Builder().setPage(experienceId)
                        .setTimezoneOffsetSeconds(TimeZone.getDefault().getRawOffset() / 1000)
                        .setSentiment(Constants.Sentiment.NONE)
                        .setTimeToContent(0L).
                        setWatermarkId(wmVisualSignature);

        builders.put(experienceId, builder);
    }

    /**
     * Overwrites the watermark given to createExperience; ids without a builder are ignored.
     */
    public void setWatermark(String experienceId, String wmVisualSignature) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "experienceWatermarkFound " + experienceId);
            builder.setWatermarkId(wmVisualSignature);
        }
    }

    /**
     * The containsKey check keeps the first start time, so a second startLoad before finishLoad
     * does not restart the timer.
     */
    public void startLoad(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null && !loadStartTimes.containsKey(experienceId)) {
            Log.d(logTag, "experienceLoadStarted " + experienceId);
            loadStartTimes.put(experienceId, System.currentTimeMillis());
        }
    }

    /**
     * Time to content is elapsed wall-clock milliseconds: a start of 10000 and a current time of
     * 10450 give 450. Removing the start time lets a later startLoad begin a fresh measurement; a
     * finishLoad with no pending start changes nothing.
     */
    public void finishLoad(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        Long startTime = loadStartTimes.get(experienceId);
        if(builder != null && startTime != null) {
            Log.d(logTag, "experienceLoadFinished " + experienceId);
            builder.setTimeToContent(System.currentTimeMillis() - startTime);
            loadStartTimes.remove(experienceId);
        }
    }

    /**
     * As with startLoad, only the first call records a time; the entry is cleared by
     * swapExperience, finishByBack, finishByClose or destroyExperience.
     */
    public void startExperience(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null && !experienceStartTimes.containsKey(experienceId)) {
            Log.d(logTag, "experienceStarted " + experienceId);
            experienceStartTimes.put(experienceId, System.currentTimeMillis());
        }
    }

    /**
     * Posts only when startExperience has run since the last post, because the display start time
     * is required. Time on page is the current time minus that start, so a swap 30000 ms after the
     * start records 30000.
     */
    public void swapExperience(String previousExperienceId, String nextExperienceId, Context ctx) {
        ExperiencesMetricsData.Builder builder = builders.get(previousExperienceId);
        Long startTime = experienceStartTimes.get(previousExperienceId);
        if(builder != null && startTime != null) {
            Log.d(logTag, "experienceSwapped " + previousExperienceId + " -> " + nextExperienceId);
            builder.setTimeOnPage(System.currentTimeMillis() - startTime)
                    .setNextPage(nextExperienceId)
                    .setHashedScanSession(ClientMetricsData.getMd5DeviceId(ctx.getApplicationContext()), System.currentTimeMillis())
                    .setClientTimestamp(System.currentTimeMillis());
            ExperiencesMetricsData.Builder nextBuilder = new ExperiencesMetricsData.Builder(builder);
            // postMetrics looks the builder up by id, so calling it before the put below makes it
            // post the builder that was just filled in.
            postMetrics(previousExperienceId, ctx);

            // Keep a copy of the builder for the experience and reset its display timer
            builders.put(previousExperienceId, nextBuilder);
            // With the display start time gone, a further swap or finish posts nothing until
            // startExperience is called again.
            experienceStartTimes.remove(previousExperienceId);
        }
    }

    /**
     * Follows the same sequence as swapExperience, but records EXIT_BACK as the next page.
     */
    public void finishByBack(String previousExperienceId, Context ctx) {
        ExperiencesMetricsData.Builder builder = builders.get(previousExperienceId);
        Long startTime = experienceStartTimes.get(previousExperienceId);
        if(builder != null && startTime != null) {
            Log.d(logTag, "experienceFinishedByBack " + previousExperienceId);
            builder.setTimeOnPage(System.currentTimeMillis() - startTime)
                    .setNextPage("EXIT_BACK")
                    .setHashedScanSession(ClientMetricsData.getMd5DeviceId(ctx.getApplicationContext()), System.currentTimeMillis())
                    .setClientTimestamp(System.currentTimeMillis());
            ExperiencesMetricsData.Builder nextBuilder = new ExperiencesMetricsData.Builder(builder);
            postMetrics(previousExperienceId, ctx);

            // Keep a copy of the builder for the experience and reset its display timer
            builders.put(previousExperienceId, nextBuilder);
            experienceStartTimes.remove(previousExperienceId);
        }
    }

    /**
     * Follows the same sequence as swapExperience, but records EXIT_CLOSE as the next page.
     */
    public void finishByClose(String previousExperienceId, Context ctx) {
        ExperiencesMetricsData.Builder builder = builders.get(previousExperienceId);
        Long startTime = experienceStartTimes.get(previousExperienceId);
        if(builder != null && startTime != null) {
            Log.d(logTag, "experienceFinishedByClose " + previousExperienceId);
            builder.setTimeOnPage(System.currentTimeMillis() - startTime)
                    .setNextPage("EXIT_CLOSE")
                    .setHashedScanSession(ClientMetricsData.getMd5DeviceId(ctx.getApplicationContext()), System.currentTimeMillis())
                    .setClientTimestamp(System.currentTimeMillis());
            ExperiencesMetricsData.Builder nextBuilder = new ExperiencesMetricsData.Builder(builder);
            postMetrics(previousExperienceId, ctx);

            // Keep a copy of the builder for the experience and reset its display timer
            builders.put(previousExperienceId, nextBuilder);
            experienceStartTimes.remove(previousExperienceId);
        }
    }

    /**
     * Clears the builder and both timers for the id; unknown ids are ignored. Afterwards every
     * call for the id does nothing until createExperience runs again.
     */
    public void destroyExperience(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "experienceDestroyed " + experienceId);
            builders.remove(experienceId);
            loadStartTimes.remove(experienceId);
            experienceStartTimes.remove(experienceId);
        }
    }

    //
    // Experience event logging functions
    //

    public void recordSocialSources(String experienceId, List<String> pageLabels) {
        // Each record method below writes one field on the stored builder, so the last call before
        // a post wins: recordVideoDisplayed followed by recordVideoError leaves ERROR. Ids without
        // a builder are ignored.
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "socialSourcesDisplayed " + experienceId);
            builder.setContentSource(pageLabels);
        }
    }

    public void recordMagicFrameDisplayed(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "magicFrameDisplayed " + experienceId);
            builder.setMframePlayback(Constants.ExperienceResult.DISPLAYED);
        }
    }

    public void recordMagicFrameNotDisplayed(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "magicFrameNotDisplayed " + experienceId);
            builder.setMframePlayback(Constants.ExperienceResult.NOT_DISPLAYED);
        }
    }

    /**
     * videoLengthInSecs is passed to the builder unchanged, including a null value.
     */
    public void recordVideoLength(String experienceId, Integer videoLengthInSecs) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "videoLengthDiscovered " + experienceId);
            builder.setVideoLength(videoLengthInSecs);
        }
    }

    public void recordVideoDisplayed(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "videoDisplayed " + experienceId);
            builder.setVideoArPlayback(Constants.ExperienceResult.DISPLAYED);
        }
    }

    public void recordVideoError(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "videoError " + experienceId);
            builder.setVideoArPlayback(Constants.ExperienceResult.ERROR);
        }
    }

    /**
     * recordVideoFullscreen and recordVideoNotFullscreen set the same boolean, so only the latest
     * state is posted.
     */
    public void recordVideoFullscreen(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "videoFullscreen " + experienceId);
            builder.setVideoArFull(true);
        }
    }

    public void recordVideoNotFullscreen(String experienceId) {
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "videoNotFullscreen " + experienceId);
            builder.setVideoArFull(false);
        }
    }

    //
    // Taking builder & posting to Metrics
    //

    private void postMetrics(String experienceId, Context ctx) {
        // Sets the device id from SharedClientMetricsData on each post, then builds and posts. The
        // builder stays in the map, so the callers decide whether to replace it.
        ExperiencesMetricsData.Builder builder = builders.get(experienceId);
        if(builder != null) {
            Log.d(logTag, "postMetrics " + experienceId);
            builder.setDeviceId(SharedClientMetricsData.getMd5DeviceId(ctx));
            MetricsManager.getInstance(ctx.getApplicationContext()).post(builder.build());
        }
    }
}
