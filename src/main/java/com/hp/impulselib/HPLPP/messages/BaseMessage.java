/*
 * Base for every HPLPP message, it stores the command code that names the message and writes it as
 * the first byte of each packet. Request subclasses call super.serializeMessage first and then
 * append their own payload. Response subclasses override deserializeMessage to read the bytes
 * after the command code, which MessageFactory has already consumed. CommandCode maps between wire
 * bytes and named commands, and the two interface constants tag Bluetooth LE and Bluetooth Classic
 * in interface-level messages.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.exception.HPLPPException;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract class from which all HPLPP messages extend.
 * Contains an enum of all supported command types
 */

public abstract class BaseMessage {
    /**
     * Enum which contains all of the command codes referenced in the HPLPP Specification.
     */
    public enum CommandCode{
        UNKNOWN((byte)0x0),
        ERROR((byte)0x01),
        TARGET_EVT((byte)0x03),
        RD_SYS_ATT_REQ((byte)0x04),
        RD_SYS_ATT_RSP((byte)0x05),
        WR_SYS_ATT_REQ((byte)0x06),
        WR_SYS_ATT_RSP((byte)0x07),
        RD_STATUS_REQ((byte)0x08),
        RD_STATUS_RSP((byte)0x09),
        IF_CONFIG_REQ((byte)0x0A),
        IF_CONFIG_RSP((byte)0x0B),
        PRINT_START_REQ((byte)0x0C),
        PRINT_START_RSP((byte)0x0D),
        FILE_WRITE_REQ((byte)0x0E),
        FILE_WRITE_RSP((byte)0x0F),
        UPD_START_REQ((byte)0x10),
        UPD_START_RSP((byte)0x11),
        UPD_APPLY_REQ((byte)0x12),
        UPD_APPLY_RSP((byte)0x13),
        IF_CTRL_REQ((byte)0x16),
        IF_CTRL_RSP((byte)0x17),
        SET_TIME_REQ((byte)0x18),
        SET_TIME_RSP((byte)0x19),
        RD_SYS_CFG_REQ((byte)0x1A),
        RD_SYS_CFG_RSP((byte)0x1B),
        CONN_SETUP_REQ((byte)0x24),
        CONN_SETUP_RSP((byte)0x25),
        RD_JOB_PROP_REQ((byte)0x2E),
        RD_JOB_PROP_RSP((byte)0x2F),
        WR_JOB_PROP_REQ((byte)0x30),
        WR_JOB_PROP_RSP((byte)0x31),
        WR_SYS_CFG_REQ((byte)0x1C),
        WR_SYS_CFG_RSP((byte)0x1D),
        LIST_JOBS_REQ((byte)0x2C),
        LIST_JOBS_RSP((byte)0x2D),
        DROP_JOB_REQ((byte)0x32),
        DROP_JOB_RSP((byte)0x33),
        FILE_READ_REQ((byte)0x28),
        FILE_READ_RSP((byte)0x29),
        FEATURE_DISCOVERY_REQ((byte)0x2A),
        FEATURE_DISCOVERY_RSP((byte)0x2B),
        RES_ALLOC_REQ((byte)0x36),
        RES_ALLOC_RSP((byte)0x37),
        TRIGGER_ACTION_REQ((byte)0x38),
        TRIGGER_ACTION_RSP((byte)0x39),
        RD_METRICS_DB_REQ((byte)0x3A),
        RD_METRICS_DB_RSP((byte)0x3B);

        private final byte code;
        /**
         * Filled once in the static block and keyed by the boxed code byte; if two constants ever
         * shared a code, the later one in declaration order would replace the earlier.
         */
        private static final Map map = new HashMap<>();

        static {
            for (CommandCode CommandCode : values()) {
                map.put(CommandCode.code, CommandCode);
            }
        }

        /**
         * Looks up a constant by its wire byte rather than by name. The byte is boxed to match the
         * map keys, so 0x0B gives IF_CONFIG_RSP, while an unlisted byte such as 0x02 gives null.
         */
        public static CommandCode valueOf(byte value) {
            return (CommandCode) map.get(value);
        }

        CommandCode(byte code){
            this.code = code;
        }

        public byte getValue() {
            return code;
        }
    }

    /**
     * Constant corrisponding to the value sent in the HPLPP Interface Code field when establishing
     * a Bluetooth Classic connection.
     */
    public static final byte BTC_INTERFACE_CODE = (byte)0x02;
    /**
     * Constant corrisponding to the value sent in the HPLPP Interface Code field when establishing
     * a Bluetooth LE connection.
     */
    public static final byte BLE_INTERFACE_CODE = (byte)0x01;

    protected CommandCode commandCode;

    protected BaseMessage(CommandCode commandCode){
        this.commandCode = commandCode;
    }

    public CommandCode getCommandCode() {
        return commandCode;
    }

    public byte getCommandCodeByte(){
        return commandCode.getValue();
    }

    public void serializeMessage(SprocketByteBuffer sprocketBuffer){
        // Writes only the command byte; subclasses must call this before writing their payload so
        // that the code stays first.
        sprocketBuffer.writeByte(getCommandCodeByte());
    }

    /**
     * Reads nothing by default, which suits responses that carry no payload after the command
     * code.
     */
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {

    }

    public HPLPPException createErrorResponse(byte reason){
        // %02X prints a byte as two hex digits and adds 256 to negative values, so a reason of
        // (byte)0x8A gives "HPLPP Error Response 8A".
        return new HPLPPException(String.format("HPLPP Error Response %02X",(Object)reason),reason);
    }

    public int getHeaderByteSize(){
        // One byte for the command code; subclasses that write fixed fields before variable data
        // add the size of those fields.
        return 1;
    }
}
