/*
 * Keeps job properties keyed by 16-bit job id and reconciles them with an incoming list of ids,
 * reporting which jobs were dropped and which were created. setJobIds stores a separate list of
 * ids widened to int, and that list is not linked to the map.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RemoteJobsCache {

	private final Map<Short, JobProperty> mMap = new HashMap<>();
	private List<Integer> jobIds;

	public JobProperty addJob(short jobId) {
		JobProperty job = new JobProperty(jobId);
		return addOrUpdateJob(job);
	}

	/**
	 * An existing entry with the same id is replaced by the passed object.
	 */
	public JobProperty addOrUpdateJob(JobProperty job) {
		mMap.put(job.getJobID(), job);
		return job;
	}

	public JobProperty getJob(short jobId) {
		if (mMap.containsKey(jobId)) {
			return mMap.get(jobId);
		}

		return null;
	}

	/**
	 * Returns the map's live values view, so later changes to the cache show through it.
	 */
	public Collection<JobProperty> allJobs() {
		return mMap.values();
	}

	public void removeJob(short jobId) {
		mMap.remove(jobId);
	}

	public void clear() {
		mMap.clear();
	}

	/**
	 * Removed jobs are collected first and deleted in a second pass, because removing from a
	 * HashMap while iterating its values view throws ConcurrentModificationException. Example: the
	 * cache holds 1 and 2 and the list is [2, 3]; 1 is removed, 3 is added and 2 is kept
	 * unchanged. An id repeated in the list is added once.
	 */
	public UpdateResult updateJobList(List<Short> jobs) {
		UpdateResult res = new UpdateResult();
		for (JobProperty job : allJobs()) {
			if (!jobs.contains(job.getJobID())) {
				res.getRemovedJobs().add(job);
			}
		}
		
		for (JobProperty removedJob : res.getRemovedJobs()) {
			this.removeJob(removedJob.getJobID());
		}

		for (Short jobId : jobs) {
			if (this.getJob(jobId) == null) {
				JobProperty newJob = this.addJob(jobId);
				res.getAddedJobs().add(newJob);
			}
		}

		return res;

	}

	@Override
	public String toString() {
		StringWriter sw = new StringWriter();
		sw.append(String.format(Locale.ENGLISH, "Jobs cache with %d jobs:\n",
				mMap.size()));
		Collection<JobProperty> jobs = allJobs();
		for (JobProperty jp : jobs) {
			sw.append(String
					.format(Locale.ENGLISH,
							"-- %04x: name:%s, color: %s, copies:%d, timestamp:%d, url:%s\n",
							jp.getJobID(),
							jp.getJobName(),
							RgbColor.hexString(jp.getRgbColor()),
							jp.getNumCopies(),
							jp.getTimestamp(),
							jp.getAuxiliaryURL()));
		}

		return sw.toString();
	}

	public static class UpdateResult {
		private final List<JobProperty> mRemovedJobs = new ArrayList<>();
		private final List<JobProperty> mAddedJobs = new ArrayList<>();

		public List<JobProperty> getRemovedJobs() {
			return mRemovedJobs;
		}

		public List<JobProperty> getAddedJobs() {
			return mAddedJobs;
		}

	}

	public List<Integer> getJobIds() {
		return jobIds;
	}

	public void setJobIds(List<Short> jobIds) {
		this.jobIds = new ArrayList<>();
		for (Short jobId : jobIds) {
			this.jobIds.add((int)jobId);
		}
	}

}
