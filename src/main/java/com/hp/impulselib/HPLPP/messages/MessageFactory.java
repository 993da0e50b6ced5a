/*
 * Turns a received packet into a typed response. getMessage reads the first command byte, maps it
 * through CommandCode.valueOf, creates the matching response class and lets that object parse the
 * rest of the buffer. The IF_CONFIG_RSP and RES_ALLOC_RSP cases go through helper methods because
 * their concrete class depends on further payload. Request codes, UNKNOWN and bytes with no
 * CommandCode produce no object, so callers must handle a null return.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

/**
 * Parses the command code in the HPLP packet and instantiates the correct message object
 */

public class MessageFactory {

    /**
     * Returns null for a null buffer, for a command code with no case below, and when a helper
     * returns null.
     */
    public static BaseMessage getMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
        BaseMessage message = null;

        if(sprocketByteBuffer != null) {
            byte commandCode = sprocketByteBuffer.readByte();
            BaseMessage.CommandCode code = BaseMessage.CommandCode.valueOf(commandCode);

            // Unrecognised command codes fall through to the default branch
            switch(code == null ? BaseMessage.CommandCode.UNKNOWN : code){
                case RD_SYS_ATT_RSP:
                    message = new ReadSystemAttributeResponseMessage();
                    break;
                case WR_SYS_ATT_RSP:
                    message = new WriteSystemAttributeResponseMessage();
                    break;
                case FILE_WRITE_RSP:
                    message = new FileWriteResponseMessage();
                    break;
                case PRINT_START_RSP:
                    message = new PrintStartResponseMessage();
                    break;

                case IF_CONFIG_RSP:
                    // The helper consumes the interface byte; the object it returns still has its
                    // payload parsed by the deserializeMessage call below.
                    message = buildIFConfigResponseMessage(sprocketByteBuffer);
                    break;
                case CONN_SETUP_RSP:
                    message = new ConnSetupResponseMessage();
                    break;
                case RD_STATUS_RSP:
                    message = new ReadStatusResponseMessage();
                    break;
                case RD_SYS_CFG_RSP:
                    message = new ReadSystemConfigResponseMessage();
                    break;
                case ERROR:
                    message = new ErrorMessage();
                    break;
                case UPD_START_RSP:
                    message = new UpdateStartResponseMessage();
                    break;
                case UPD_APPLY_RSP:
                    message = new UpdateApplyResponseMessage();
                    break;
                case RD_JOB_PROP_RSP:
                    message = new ReadJobPropertyResponseMessage();
                    break;
                case WR_JOB_PROP_RSP:
                    message = new WriteJobPropertyResponseMessage();
                    break;
                case WR_SYS_CFG_RSP:
                    message = new WriteSystemConfigurationResponseMessage();
                    break;
                case IF_CTRL_RSP:
                    message = new InterfaceControlResponseMessage();
                    break;
                case TARGET_EVT:
                    message = new TargetEventMessage();
                    break;
                case LIST_JOBS_RSP:
                    message = new ListJobsResponseMessage();
                    break;
                case DROP_JOB_RSP:
                    message = new DropJobResponseMessage();
                    break;
                case FILE_READ_RSP:
                    message = new FileReadResponseMessage();
                    break;
                case FEATURE_DISCOVERY_RSP:
                    message = new FeatureDiscoveryResponseMessage();
                    break;
                case RD_METRICS_DB_RSP:
                    message = new ReadMetricsDatabaseResponse();
                    break;
                case TRIGGER_ACTION_RSP:
                    message = new TriggerActionResponseMessage();
                    break;
                case RES_ALLOC_RSP:
                    // The helper has already deserialized a ResAllocResponseMessage; the object it
                    // returns is then also passed to deserializeMessage below with whatever bytes
                    // remain.
                    message = buildResAllocResponseMessage(sprocketByteBuffer);
                    break;
                case SET_TIME_RSP:
                    message = new SetTimeResponseMessage();
                    break;
                default:
                    break;
            }

            // Make sure we have a defined response
            if(message != null) {
                // Runs after the switch for every case, so each response class sees the buffer
                // starting just past the bytes that the factory and any helper already read.
                message.deserializeMessage(sprocketByteBuffer);
            }
        }

        return message;
    }

    /**
     * Parses the generic resource-allocation reply first, then asks it through
     * createConcreteResponse for the message object that is returned.
     */
    public static BaseMessage buildResAllocResponseMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
        ResAllocResponseMessage responseMessage = new ResAllocResponseMessage();
        responseMessage.deserializeMessage(sprocketByteBuffer);

        return responseMessage.createConcreteResponse();
    }

    /**
     * Reads one interface byte to choose the class. BLE_INTERFACE_CODE (0x01) gives
     * BLEIFConfigResponseMessage and BTC_INTERFACE_CODE (0x02) gives BTCIFConfigResponseMessage.
     * Any other value gives null, which getMessage returns without parsing further.
     */
    public static BaseMessage buildIFConfigResponseMessage(SprocketByteBuffer sprocketByteBuffer){
        BaseMessage configResponse = null;
        byte interfaceIdentifier = sprocketByteBuffer.readByte();
        if(interfaceIdentifier == BaseMessage.BLE_INTERFACE_CODE){
            configResponse = new BLEIFConfigResponseMessage();
        }
        else if(interfaceIdentifier == BaseMessage.BTC_INTERFACE_CODE){
            configResponse = new BTCIFConfigResponseMessage();
        }

        return configResponse;
    }
}
