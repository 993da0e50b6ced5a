/*
 * Builds the request that opens a print job and maps this command's reject codes to errors. After
 * the base class header it writes a file-type byte and then the file length. Result codes 8 and 12
 * become a job-refused error, and every other code goes to the superclass mapping.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;

public class PrintStartRequestMessage extends RequestMessage<PrintStartResponseMessage> {

    /**
     * Starts at 0x01, and setFileType stores that same value again.
     */
    private byte fileType = 0x01;
    private int fileLength;

    public PrintStartRequestMessage() {
        super(CommandCode.PRINT_START_REQ);
    }

    public void setFileType() {
        this.fileType = 0x01;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        // Fields are read by position, so the order must stay as written: the header first, then
        // the type byte, then the int length.
        buffer.writeByte(fileType);
        buffer.writeInt(fileLength);
    }

    @Override
    public HPLPPException createErrorResponse(byte hplppResultCode) {

        HPLPPException ex;

        switch (hplppResultCode) {
            // Result codes for a rejected job or a busy remote queue
            case 8:
            case 12: {
                // ErrorState is given ErrorCantAcceptJob, so callers see these two codes as the
                // device refusing the job rather than as a generic failure.
                final ErrorState reject = new ErrorState(SprocketError.ErrorCantAcceptJob, true);
                ex = new HPLPPException(reject, "Remote queue busy error", hplppResultCode);
                break;
            }
            default:
                ex = super.createErrorResponse(hplppResultCode);
                break;
        }
        return ex;
    }
}
