/*
 * Decodes a job-property reply into one JobProperty. The job id comes first, followed by a run of
 * tagged entries. Each entry is a field byte followed by a value whose form depends on that field:
 * strings for the name and auxiliary URL, a color, a copy-count byte or a timestamp. Fields
 * missing from the reply are never set on the JobProperty.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.model.JobProperty;
import com.hp.impulselib.HPLPP.messages.model.JobPropertyFields;

public class ReadJobPropertyResponseMessage extends BaseMessage {

    private final JobProperty mProperties;

    public ReadJobPropertyResponseMessage() {
        super(CommandCode.RD_JOB_PROP_RSP);
        mProperties = new JobProperty();
    }


    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) throws DeserializeParseException {

        // The job id is not tagged and is always the first short, so it must be read before the
        // loop.
        mProperties.setJobID(buffer.readShort());

        // Reads tag and value pairs until the buffer is empty. For example, a NUM_COPIES tag
        // followed by one byte sets numCopies and moves on to the next tag.
        while (buffer.hasRemaining()) {
            byte b = buffer.readByte();
            JobPropertyFields field = JobPropertyFields.valueOf(b);
            switch (field) {
                case JOB_NAME:
                    mProperties.setJobName(buffer.readString());
                    break;
                case JOB_COLOR_LABEL:
                    mProperties.setRgbColor(buffer.readColor());
                    break;
                case NUM_COPIES:
                    mProperties.setNumCopies(buffer.readByte());
                    break;
                case SUBMISSION_TIME:
                    mProperties.setTimestamp(buffer.readJavaTimestamp());
                    break;
                case AUXILIARY_URL:
                    mProperties.setAuxiliaryURL(buffer.readString());
                    break;
                // A field with no case here throws, because the width of its value is unknown and
                // the next tag could not be found.
                default:
                    throw new DeserializeParseException("Invalid Argument");
            }

        }
    }

    public JobProperty getProperties() {
        return mProperties;
    }
}
