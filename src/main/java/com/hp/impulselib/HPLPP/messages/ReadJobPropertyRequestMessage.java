/*
 * Builds a request for chosen properties of one job. The job id follows the base header, and then
 * one byte per requested property field is written in the order the fields were added.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.JobPropertyFields;

import java.util.ArrayList;
import java.util.List;

public class ReadJobPropertyRequestMessage extends RequestMessage<ReadJobPropertyResponseMessage> {
	
	private final short mJobId;
	private final List<JobPropertyFields> mFields;

	public ReadJobPropertyRequestMessage(short jobId) {
		super(CommandCode.RD_JOB_PROP_REQ);
		mFields = new ArrayList<>();
		mJobId = jobId;
	}

	@Override
	public void serializeMessage(SprocketByteBuffer buffer) {
		super.serializeMessage(buffer);
		buffer.writeShort(mJobId);
		for (JobPropertyFields mField : mFields) {
			buffer.writeByte(mField.getValue());
		}
	}
	
	/**
	 * Duplicates are not filtered, so each call adds one more byte to the request.
	 */
	public void addPropertyField(JobPropertyFields propertyField) {
		mFields.add(propertyField);
	}

}
