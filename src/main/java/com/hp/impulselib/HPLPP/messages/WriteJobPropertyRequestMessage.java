/*
 * Serializes a job's properties as the job ID followed by tag-value pairs. The copy count is
 * always sent. Color label, name, submission time and auxiliary URL are each sent only when the
 * JobProperty holds a non-null value, and always in that order. Each field is its
 * JobPropertyFields tag byte followed by the value in the buffer's matching encoding.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.JobProperty;
import com.hp.impulselib.HPLPP.messages.model.JobPropertyFields;

public class WriteJobPropertyRequestMessage extends RequestMessage<WriteJobPropertyResponseMessage> {

    private final JobProperty jobProperty;

    public WriteJobPropertyRequestMessage(JobProperty jobProperty) {
        super(CommandCode.WR_JOB_PROP_REQ);

        this.jobProperty = jobProperty;
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);

        buffer.writeShort(jobProperty.getJobID());

        // Number of Copies
        buffer.writeByte(JobPropertyFields.NUM_COPIES.getValue());
        buffer.writeByte(jobProperty.getNumCopies());

        // RGB Color
        if (jobProperty.getRgbColor() != null) {
            buffer.writeByte(JobPropertyFields.JOB_COLOR_LABEL.getValue());
            buffer.writeRgbColor(jobProperty.getRgbColor());
        }

        // Job Name
        if (jobProperty.getJobName() != null) {
            buffer.writeByte(JobPropertyFields.JOB_NAME.getValue());
            buffer.writeStringVariableLength(jobProperty.getJobName());
        }

        // Job timestamp
        if (jobProperty.getTimestamp() != null) {
            buffer.writeByte(JobPropertyFields.SUBMISSION_TIME.getValue());
            buffer.writeJavaTimestamp(jobProperty.getTimestamp());
        }

        // Auxiliary URL
        if (jobProperty.getAuxiliaryURL() != null) {
            buffer.writeByte(JobPropertyFields.AUXILIARY_URL.getValue());
            buffer.writeStringVariableLength(jobProperty.getAuxiliaryURL());
        }

    }
}
