/*
 * Decodes a status reply made of tagged entries. Each entry starts with a StatusFields byte and is
 * followed by a value whose width depends on that tag: an int for system flags, a short for the
 * current job, and one byte for the rest. Only fields present in the reply are filled in. The
 * boxed field types let each getter return null for a field the device left out, so callers must
 * check for null before unboxing.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.model.QueueStatus;
import com.hp.impulselib.HPLPP.messages.model.StatusFields;

public class ReadStatusResponseMessage extends BaseMessage {

    /**
     * Boxed so that null means the tag never appeared. For example, a reply holding only the
     * battery-level tag and its byte sets batteryLevel and leaves the other eight fields null.
     */
    private Integer systemFlags;
    private Byte printStatus;
    private Byte batteryLevel;
    private Byte printProgress;
    private Short currentJob;
    private Byte batteryStatus;
    private Byte currentJobCopyProgress;
    private QueueStatus queueStatus;
    private Integer numberOfHosts;

    public ReadStatusResponseMessage() {
        super(CommandCode.RD_STATUS_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) throws DeserializeParseException {
        // Consumes the whole buffer, and a repeated tag overwrites the earlier value.
        while (buffer.remaining() > 0) {
            byte b = buffer.readByte();
            StatusFields field = StatusFields.valueOf(b);
            switch (field) {
                case SYSTEM_FLAGS:
                    systemFlags = buffer.readInt();
                    break;
                case PRINT_STATUS:
                    printStatus = buffer.readByte();
                    break;
                case BATTERY_LEVEL:
                    batteryLevel = buffer.readByte();
                    break;
                case PRINT_PROGRESS:
                    printProgress = buffer.readByte();
                    break;
                case CURRENT_JOB:
                    currentJob = buffer.readShort();
                    break;
                case BATTERY_STATUS:
                    batteryStatus = buffer.readByte();
                    break;
                case QUEUE_STATUS:
                    // Stored as the QueueStatus enum, not as the raw byte.
                    queueStatus = QueueStatus.valueOf(buffer.readByte());
                    break;
                case CURRENT_JOB_COPY_PROGRESS:
                    currentJobCopyProgress = buffer.readByte();
                    break;
                case NUMBER_OF_HOSTS:
                    // Read through readByteAsInt and held as an Integer, while the other one-byte
                    // fields here stay Byte.
                    numberOfHosts = buffer.readByteAsInt();
                    break;
                // A tag without a case stops parsing, because its value width is unknown and the
                // following tag could not be located.
                default:
                    throw new DeserializeParseException("Invalid Argument");
            }
        }
    }


    /**
     * Each getter returns null when its tag was absent from the reply.
     */
    public Integer getSystemFlags() {
        return systemFlags;
    }

    public Byte getPrintStatus() {
        return printStatus;
    }

    public Byte getBatteryLevel() {
        return batteryLevel;
    }

    public Byte getPrintProgress() {
        return printProgress;
    }

    public Short getCurrentJob() {
        return currentJob;
    }

    public Byte getBatteryStatus() {
        return batteryStatus;
    }

    public Byte getCurrentJobCopyProgress() {
        return currentJobCopyProgress;
    }

    public QueueStatus getQueueStatus() {
        return queueStatus;
    }

    public Integer getNumberOfHosts() {
        return numberOfHosts;
    }

}
