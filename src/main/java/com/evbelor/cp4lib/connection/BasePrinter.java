/*
 * Turns bytes received from a printer into listener callbacks and shared device state.
 * processBuffer hands receiveQueue to parsePackets, which accepts either a 126-prefixed packet
 * carrying its own length or a fixed 24-byte status frame, then dispatches on the command code to
 * handlers. The handlers update fields such as serialNumber, deviceId, checkResult, initialized,
 * printStatus and workState, and notify whichever listeners are set; a null listener just skips
 * its callback. Most results are also sent to ResultListener as ResultData, tagged with the
 * command code or with a negative code for status parts (-64 electricity, -63 version, -62, -61
 * error list, -60 ack bytes). readFromStream gives subclasses a timed read from an input stream.
 */
package com.evbelor.cp4lib.connection;

import android.content.Context;

import com.evbelor.cp4lib.R;
import com.evbelor.cp4lib.config.ErrorCode;
import com.evbelor.cp4lib.data.ErrStatus;
import com.evbelor.cp4lib.data.ResultData;
import com.evbelor.cp4lib.listener.ActiveListener;
import com.evbelor.cp4lib.listener.ApprovalListener;
import com.evbelor.cp4lib.listener.AuthCountListener;
import com.evbelor.cp4lib.listener.AuthorizationListener;
import com.evbelor.cp4lib.listener.ConnectListener;
import com.evbelor.cp4lib.listener.DeviceInfoListener;
import com.evbelor.cp4lib.listener.ErrorListener;
import com.evbelor.cp4lib.listener.ModelListener;
import com.evbelor.cp4lib.listener.PrintListener;
import com.evbelor.cp4lib.listener.ResultListener;
import com.evbelor.cp4lib.listener.SnListener;
import com.evbelor.cp4lib.listener.UpdateProgressListener;
import com.evbelor.cp4lib.utils.LogUtil;
import com.evbelor.cp4lib.utils.MyUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Keeps connection settings, parsed device data and listener references for subclasses, plus the
 * parser that fills them from receiveQueue.
 */
public abstract class BasePrinter implements Printer {
    protected String host="";
    protected int port=9100;
    protected int secondaryPort=9901;
    /**
     * Set to true only when a code 23 packet is parsed.
     */
    protected boolean initialized=false;
    /**
     * Reset to 0 by a code 23 packet.
     */
    protected int printStatus=0;
    /**
     * Set to 1 by a code 23 packet.
     */
    protected int workState=0;
    /**
     * Expected ack bytes compared with status bytes 18 and 19 in resolveStatus; the comparison is
     * skipped while either byte is 0.
     */
    byte[] authResult=new byte[2];

    protected ConnectListener connectListener;
    protected ErrorListener errorListener;
    protected DeviceInfoListener deviceInfoListener;
    protected AuthorizationListener authorizationListener;
    protected ApprovalListener approvalListener;
    protected PrintListener printListener;
    protected SnListener snListener;
    protected ActiveListener activeListener;
    protected ModelListener modelListener;
    protected ResultListener resultListener;
    protected AuthCountListener authCountListener;
    protected UpdateProgressListener updateProgressListener;

    /**
     * Used to load error and status strings, so it must be non-null before any status bit reaches
     * a handler.
     */
    protected Context context = null;
    /**
     * Filled from a code 7 packet, keeping only letters, digits and . & ^ - characters.
     */
    protected String deviceId = "";
    /**
     * Filled from a code 1 packet with the same character filter as deviceId.
     */
    protected String serialNumber="";
    /**
     * True when the first payload byte of the last code 10 packet was 1.
     */
    protected boolean checkResult = false;

    /**
     * received bytes waiting to be parsed
     */
    protected LinkedBlockingDeque<Byte> receiveQueue = new LinkedBlockingDeque<>();


    public BasePrinter(Context context){
        this.context=context;
    }

    /**
     * 解析接收到的数据包
     */
    private void parsePackets(LinkedBlockingDeque<Byte> buffer) {
        // Handles at most one packet per call, then recurses only while more than 23 bytes remain.
        if (buffer == null || buffer.isEmpty())
            return;
        try {

                // Nothing is removed until the whole packet is queued; a partial packet stays in
                // the buffer for the next call.
                Byte[] queued = buffer.toArray(new Byte[0]);
                // Four bytes are needed to read the marker, both length bytes and the command
                // code.
                if (queued.length < 4)
                    return;
                // A first byte of 126 marks a packet carrying its own length; any other first byte
                // is read as a fixed 24-byte status frame.
                if (queued[0] == 126) {
                    // The little-endian length in bytes 1 and 2 counts the command byte plus
                    // payload, so the packet is length + 3 bytes long; for 7E 05 00 01 plus four
                    // bytes, 8 bytes must be queued.
                    if (queued.length < (queued[1] & 0xff) + (queued[2] & 0xff) * 256 + 3)
                        return;
                } else if (queued.length < 24) {
                    return;
                }
                byte[] bytes = new byte[4];
                // Polling is done only after the length check, so these reads and the loop below
                // find enough bytes.
                bytes[0] = buffer.poll();
                bytes[1] = buffer.poll();
                bytes[2] = buffer.poll();
                bytes[3] = buffer.poll();
                //读取到了包头
                if (bytes[0] == 126) {
                    //数据包的有效数据个数
                    int dataLen = (bytes[1] & 0xff) + (bytes[2] & 0xff) * 256;
                    //数据包总长
                    int sumLen = dataLen + 3;
                    byte[] packetBytes = new byte[sumLen];
                    //复制前4个字节
                    packetBytes[0] = bytes[0];
                    packetBytes[1] = bytes[1];
                    packetBytes[2] = bytes[2];
                    packetBytes[3] = bytes[3];
                    //命令码
                    byte code = packetBytes[3];
                    int k = 0;
                    // The command byte was already taken with the first four, so dataLen - 1 bytes
                    // remain; with dataLen 5 this fills indexes 4 to 7.
                    for (int j = 0; j < dataLen - 1; j++) {
                        packetBytes[4 + k] = buffer.poll();
                        k++;
                    }

                    //解析数据
                    switch (code) {
                        //sn
                        case 1:
                            if (packetBytes.length > 4) {
                                byte[] tempbyte = new byte[packetBytes.length - 4];
                                System.arraycopy(packetBytes, 4, tempbyte, 0, tempbyte.length);
                                // The filter drops every other character, so "SN-01" followed by a
                                // zero byte is stored as "SN-01".
                                serialNumber = new String(tempbyte).replaceAll("[^A-Za-z0-9.&^-]+", "");
                            } else {
                                serialNumber = "";
                            }
                            if (snListener != null) {
                                snListener.getSn(serialNumber);
                            }
                            if(resultListener!=null){
                                ResultData<String> data=new ResultData<>();
                                data.setCode((byte) 1);
                                data.setData(serialNumber);
                                resultListener.onResult(data);
                            }
                            break;
                        // Device ID
                        case 7:
                            if (packetBytes.length > 4) {
                                byte[] tempbyte = new byte[packetBytes.length - 4];
                                System.arraycopy(packetBytes, 4, tempbyte, 0, tempbyte.length);
                                deviceId = new String(tempbyte).replaceAll("[^A-Za-z0-9.&^-]+", "");
                            } else {
                                deviceId = "";
                            }
                            if(resultListener!=null){
                                ResultData<String> data=new ResultData<>();
                                data.setCode((byte) 7);
                                data.setData(deviceId);
                                resultListener.onResult(data);
                            }
                            break;
                        //authorization count
                        case 9:
                            if (packetBytes.length > 4) {
                                // Only a flag of 1 carries a count, read from bytes 5 to 8, so
                                // such a packet needs at least nine bytes.
                                byte flag = packetBytes[4];
                                if (flag == 1) {
                                    byte[] num = new byte[4];
                                    num[0] = packetBytes[5];
                                    num[1] = packetBytes[6];
                                    num[2] = packetBytes[7];
                                    num[3] = packetBytes[8];
                                    int count = MyUtil.bytesToInt(num, 0);
                                    if (authCountListener != null)
                                        authCountListener.onCount(count);
                                }
                            }
                            break;
                        //auth
                        case 10:
                            // Only the stored flag changes; no listener is called for this code.
                            checkResult = checkFlag(packetBytes);
                            break;
                        case 11:
                            handleStatusByte(packetBytes);
                            break;
                        case 14:
                            //upgrade progress
                            if (packetBytes.length > 0 && packetBytes[0] == 126 && packetBytes[3] == 14) {
                                int l = MyUtil.bytes2ToInt_l(packetBytes, 1);
                                if (packetBytes[4] == 1 && l == 6) {
                                    int progress = MyUtil.bytesToInt(packetBytes, 5);
                                    if (updateProgressListener != null) {
                                        updateProgressListener.getProgress(progress);
                                    }
                                }
                            }

                            // The raw payload is forwarded for every code 14 packet, whether or
                            // not it held a progress value.
                            if(resultListener!=null){
                                byte[] dst = new byte[packetBytes.length - 4];
                                System.arraycopy(packetBytes, 4, dst, 0, dst.length);
                                ResultData<byte[]> data=new ResultData<>();
                                data.setCode((byte) 14);
                                data.setData(dst);
                                resultListener.onResult(data);
                            }

                            break;
                        case 23:
                            // Marks the printer ready: initialized, print status 0, work state 1,
                            // with no callback.
                            initialized = true;
                            printStatus = 0;
                            workState = 1;
                            break;
                        //model
                        case 15:
                            handleModel(packetBytes);
                            break;
                        //active device result data packet
                        case 18:
                            handleActiveState(packetBytes);
                            break;
                        //status packet
                        case 5:
                            // The payload starts at the electricity byte, the same layout
                            // readFrame passes as a whole frame.
                            resolveStatus(getPayload(packetBytes));
                            break;
                        //machine status
                        case 19:
                            // A payload shorter than three bytes makes handleMachineStatus throw,
                            // and the catch below then clears the buffer.
                            handleMachineStatus(getPayload(packetBytes));
                            break;
                        //print status
                        case 20:
                            handlePrintStatus(getPayload(packetBytes));
                            break;
                        //forward the payload to the result listener
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                            if(resultListener!=null){
                                byte[] dst = new byte[packetBytes.length - 4];
                                System.arraycopy(packetBytes, 4, dst, 0, dst.length);
                                ResultData<byte[]> data=new ResultData<>();
                                data.setCode(code);
                                data.setData(dst);
                                resultListener.onResult(data);
                            }
                            break;
                        // Unknown codes are consumed and dropped.
                        default:
                            break;
                    }

                } else {
                    readFrame(bytes, buffer);
                }

                if (!buffer.isEmpty()) {
                    //more data left: parse the next packet
                    if (buffer.size() > 23) {
                        LogUtil.logFile("--------------------出现粘包----------------------");
                        parsePackets(buffer);
                    }
                }


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards every queued byte, so parsing restarts from whatever arrives
            // next.
            buffer.clear();
        }
    }

    /**
     * Reads a fixed 24-byte status frame whose first four bytes have already been polled.
     */
    private void readFrame(byte[] temp, LinkedBlockingDeque<Byte> buffer){
        try{
            byte first = temp[0];
            byte second = temp[1];
            //read a packet
            int sumlen=24;
            byte[] packetBytes=new byte[sumlen];
            //copy the first 4 bytes
            packetBytes[0] = temp[0];
            packetBytes[1] = temp[1];
            packetBytes[2] = temp[2];
            packetBytes[3] = temp[3];
            // Takes the remaining 20 bytes; parsePackets already checked that 24 were queued.
            for (int j = 0; j < sumlen - 4; j++) {
                packetBytes[4  + j] = buffer.poll();
            }
            // The whole frame goes to resolveStatus, so electricity is at byte 0 here, not after a
            // header.
            resolveStatus(packetBytes);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Maps three bytes of bit flags to ErrorCode values and reports them through ErrorListener and
     * ResultListener; packetBytes needs at least three bytes.
     */
    private void handleErrorStatus(byte[] packetBytes) {
        LogUtil.logFile("异常状态-------"+MyUtil.bytetohex(packetBytes));
        ArrayList<ErrorCode> errors = new ArrayList<>();
        StringBuffer retbuf=new StringBuffer();
        // Byte 0 covers paper, ribbon, data, jam, print, ribbon error and low power, from bit 0 up
        // to bit 7.
        byte statusByte = packetBytes[0];
        if ((statusByte & 1) == 1) {
            retbuf.append(context.getResources().getString(R.string.paper_not_ready2));
            errors.add(ErrorCode.BOX_UNMOUNT);
        }
        if ((statusByte & 2) == 2) {
            retbuf.append(context.getResources().getString(R.string.paper_missing));
            errors.add(ErrorCode.MISS_PAPER);
        }
        if ((statusByte & 4) == 4) {
            retbuf.append(context.getResources().getString(R.string.ribbon_missing));
            errors.add(ErrorCode.MISS_RIBBON);
        }
        if ((statusByte & 8) == 8) {
            retbuf.append(context.getResources().getString(R.string.data_error));
            errors.add(ErrorCode.TRANS_ERR);
        }
        if ((statusByte & 16) == 16) {
            retbuf.append(context.getResources().getString(R.string.paper_error));
            errors.add(ErrorCode.PAPER_JAM);
        }
        if ((statusByte & 32) == 32) {
            retbuf.append(context.getResources().getString(R.string.printer_err));
            errors.add(ErrorCode.PRINT_FAILED);
        }
        if ((statusByte & 64) == 64) {
            retbuf.append(context.getResources().getString(R.string.ribbon_error));
            errors.add(ErrorCode.RIBBON_ERROR);
        }
        if ((statusByte & 128) == 128) {
            retbuf.append(context.getResources().getString(R.string.power_low));
            errors.add(ErrorCode.POWER_LOW);
        }
        // Byte 1 covers memory, head and battery temperature, ribbon match and the remaining
        // flags, bit 0 up to bit 7.
        statusByte = packetBytes[1];
        if ((statusByte & 1) == 1) {
            retbuf.append(context.getResources().getString(R.string.printer_err));
            errors.add(ErrorCode.MEM_ERROR);
        }
        if ((statusByte & 2) == 2) { 
            retbuf.append(context.getResources().getString(R.string.headpiece_temperature_high));
            errors.add(ErrorCode.TPH_OVER_TEMP);
        }
        if ((statusByte & 4) == 4) {
            retbuf.append(context.getResources().getString(R.string.battery_temperature_high));
            errors.add(ErrorCode.BATTERY_OVER_TEMP);
        }
        if ((statusByte & 8) == 8) {
            retbuf.append(context.getResources().getString(R.string.carbon_not_match));
            errors.add(ErrorCode.RIBBON_NOT_MATCH);
        }
        if ((statusByte & 16) == 16) {
            retbuf.append(context.getResources().getString(R.string.airprint_display));
            errors.add(ErrorCode.AIRPRINT_DISPLAY);
        }
        if ((statusByte & 32) == 32) {
            retbuf.append(context.getResources().getString(R.string.airprint_flash));
            errors.add(ErrorCode.AIRPRINT_FLASH);
        }
        if ((statusByte & 64) == 64) {
            retbuf.append(context.getResources().getString(R.string.ribbon_type_c));
            errors.add(ErrorCode.RIBBON_TYPE_C);
        }
        if ((statusByte & 128) == 128) {
            retbuf.append(context.getResources().getString(R.string.ribbon_type_l));
            errors.add(ErrorCode.RIBBON_TYPE_L);
        }

        // Only bits 0 to 4 of byte 2 are checked.
        statusByte = packetBytes[2];
        if ((statusByte & 1) == 1) {
            retbuf.append(context.getResources().getString(R.string.ribbon_type_c));
            errors.add(ErrorCode.RIBBON_TYPE_C);
        }
        if ((statusByte & 2) == 2) {
            retbuf.append(context.getResources().getString(R.string.auth_ribbon_end));
            errors.add(ErrorCode.AUTH_RIBBON_END);
        }
        if ((statusByte & 4) == 4) {
            retbuf.append(context.getResources().getString(R.string.paper_nomatch_error));
            errors.add(ErrorCode.PAPER_NOT_MATCH);
        }
        if ((statusByte & 8) == 8) {
            retbuf.append(context.getResources().getString(R.string.paper_sensor_cover));
            errors.add(ErrorCode.PAPER_SENSOR_COVER);
        }
        if ((statusByte & 16) == 16) {
            retbuf.append(context.getResources().getString(R.string.paper_paperin_jam));
            errors.add(ErrorCode.PAPER_IN_JAM);
        }
        // A -62 result with no data is sent every time, before the error list.
        if(resultListener!=null){
            ResultData<String> data=new ResultData<>();
            data.setCode((byte) -62);
            resultListener.onResult(data);
        }

        if(errorListener!=null){
            if(!errors.isEmpty()){
                // The second argument is 1 when any flag was set and 0 when none was.
                errorListener.onErrorV2(errors,1);
            }else{
                errorListener.onErrorV2(errors,0);
            }
        }

        // The -61 list is sent only when at least one flag was set.
        if(resultListener!=null&&!errors.isEmpty()){
            ResultData<ArrayList<ErrorCode>> data=new ResultData<>();
            data.setCode((byte) -61);
            data.setData(errors);
            resultListener.onResult(data);
        }
    }

    /**
     * Reads a status block: electricity at 0, version at 1 to 3, machine status at 4 to 7, print
     * status at 8 to 11, ack bytes at 18 and 19; any exception is logged and the callbacks after
     * it are skipped.
     */
    private void resolveStatus(byte[] packetBytes) {
        try{
            byte electricity = packetBytes[0];
            byte versionLow = packetBytes[1];
            byte versionMid = packetBytes[2];
            byte versionHigh = packetBytes[3];
            if(deviceInfoListener!=null){
                // Bytes are printed as signed decimals, high first, so bytes 3, 2, 1 at offsets 1
                // to 3 give "1.2.3".
                deviceInfoListener.onVersion(""+versionHigh+"."+versionMid+"."+versionLow);
                deviceInfoListener.onElectricity(""+electricity);
            }

            if(resultListener!=null){
                ResultData<Integer> data=new ResultData<>();
                data.setCode((byte) -64);
                data.setData((int)electricity);
                resultListener.onResult(data);

                ResultData<String> data1=new ResultData<>();
                data1.setCode((byte) -63);
                data1.setData(""+versionHigh+"."+versionMid+"."+versionLow);
                resultListener.onResult(data1);
            }

            //machine status
            byte[] temp = new byte[4];
            temp[0] = packetBytes[4];
            temp[1] = packetBytes[5];
            temp[2] = packetBytes[6];
            temp[3] = packetBytes[7];
            // Passes four bytes, which covers the three that handleMachineStatus reads.
            handleMachineStatus(temp);

            //print status
            byte[] temp3 = new byte[4];
            temp3[0] = packetBytes[8];
            temp3[1] = packetBytes[9];
            temp3[2] = packetBytes[10];
            temp3[3] = packetBytes[11];
            int tempstate = MyUtil.bytesToInt(temp3, 0);
            LogUtil.logFile("打印状态-------"+MyUtil.bytetohex(temp3));
            //ack
            byte[] check = new byte[2];
            // Ack bytes are reported only for print states 0, 7 and 15; any other state reports
            // -1, -1.
            if (tempstate == 0 || tempstate == 15 || tempstate == 7) {
                check[0] = packetBytes[18];
                check[1] = packetBytes[19];
            } else {
                check[0] = -1;
                check[1] = -1;
            }

            if(resultListener!=null){
                ResultData<byte[]> data=new ResultData<>();
                data.setCode((byte) -60);
                data.setData(check);
                resultListener.onResult(data);
            }


            //compare auth code
            if (authResult[0] != 0 && authResult[1] != 0) {
                if (authorizationListener != null) {
                    if (authResult[0] == packetBytes[18]
                            && authResult[1] == packetBytes[19]) {
                        authorizationListener.onAuthorize(0);
                    } else {
                        authorizationListener.onAuthorize(1);
                    }
                }
            }

            if(approvalListener!=null){
                // Gets the same check array sent with code -60, so it may be -1, -1.
                approvalListener.onApproval(check);
            }


            if(printListener!=null){
                // Gets the raw print state, including values for which the ack was masked.
                printListener.onPrintStatus(tempstate);
            }
        }catch(Exception e){
            LogUtil.logFile("---resolveStatus ---"+e.getMessage());
        }
    }


    /**
     * Reports the first payload byte as a signed int, or -1 when the packet has no payload.
     */
    private void handleStatusByte(byte[] packetBytes) {
        int checkStatus=-1;
        if (packetBytes.length > 4) {
            byte[] temp = new byte[packetBytes.length - 4];
            System.arraycopy(packetBytes, 4, temp, 0, temp.length);
            if (temp.length > 0) {
                // Sign extension makes a byte of 0xFF arrive as -1, the same as the no-payload
                // value.
                checkStatus = temp[0];
            }
        }

        if(resultListener!=null){
            ResultData<Integer> data=new ResultData<>();
            data.setCode((byte) 11);
            data.setData(checkStatus);
            resultListener.onResult(data);
        }
    }

    /**
     * Sends the payload as a model string to both listeners; an empty payload sends nothing.
     */
    private void handleModel(byte[] packetBytes) {
        byte[] temp = new byte[packetBytes.length - 4];
        System.arraycopy(packetBytes, 4,temp, 0, temp.length);
        if ( temp.length > 0 && modelListener != null) {
            // The bytes are decoded with the platform default charset, and no characters are
            // filtered.
            String modelstr = new String(temp);
            modelListener.getModel(modelstr);
        }
        if(resultListener!=null&& temp.length>0){
            ResultData<String> data=new ResultData<>();
            data.setCode((byte) 15);
            data.setData(new String(temp));
            resultListener.onResult(data);
        }
    }

    /**
     * Reads the state from the second payload byte (index 5); -1 means the packet was too short.
     */
    private void handleActiveState(byte[] packetBytes) {
        byte state=-1;
        if(packetBytes.length>5){
            state=packetBytes[5];
        }
        if(activeListener!=null){
            // Any state other than 1, including -1, is reported as inactive.
            activeListener.getActive(state==1);
        }
        if(resultListener!=null){
            ResultData<Integer> data=new ResultData<>();
            data.setCode((byte) 18);
            data.setData((int)state);
            resultListener.onResult(data);
        }
    }

    /**
     * Returns true only when the first payload byte is 1; a packet with no payload gives false.
     */
    private boolean checkFlag(byte[] packetBytes) {
        boolean result=false;
        if (packetBytes.length > 4) {
            byte[] temp = new byte[packetBytes.length - 4];
            System.arraycopy(packetBytes, 4, temp, 0, temp.length);
            if (temp[0] == 1) {
                result=true;
            }
        }
        return result;
    }

    /**
     * the bytes after the 4-byte packet header, or an empty array
     */
    private byte[] getPayload(byte[] packetBytes) {
        // A packet of four or fewer bytes gives an empty array, which handlers that index it
        // cannot use.
        if (packetBytes.length > 4) {
            byte[] payload = new byte[packetBytes.length - 4];
            System.arraycopy(packetBytes, 4, payload, 0, payload.length);
            return payload;
        }
        return new byte[0];
    }



    public void setAuthCountListener(AuthCountListener authCountListener) {
        this.authCountListener = authCountListener;
    }

    @Override
    public void setAuthCountListener2(AuthCountListener listener) {
        // Same as setAuthCountListener.
        setAuthCountListener(listener);
    }

    public void setApprovalListener(ApprovalListener approvalListener) {
        this.approvalListener = approvalListener;
    }

    public void setAuthorizationListener(AuthorizationListener authorizationListener) {
        this.authorizationListener = authorizationListener;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setDeviceInfoListener(DeviceInfoListener deviceInfoListener) {
        this.deviceInfoListener = deviceInfoListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPrintListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    public void setResultListener( ResultListener resultListener) {
        this.resultListener = resultListener;
    }


    /**
     * Waits up to timeout milliseconds for data and returns what one read gets, or an empty array
     * on timeout, a zero timeout or an exception.
     */
    protected byte[] readFromStream(InputStream stream, long timeout) {
        byte[] receiveBuf = new byte[0];
        // Locks on this printer so two callers cannot read the stream at once.
        synchronized (this) {
            if (stream == null) {
                // A null stream fails at once instead of waiting out the timeout.
                throw new RuntimeException("u must do OpenPort first!");
            }
            long runTime = 0;
            // Polls in tenths of the timeout; with 1000 ms it sleeps 100 ms up to ten times before
            // giving up.
            while (runTime < timeout) {
                try {

                    int sum = stream.available();
                    if (sum > 0) {
                        receiveBuf = new byte[sum];
                        stream.read(receiveBuf);
                        // Forces the loop to end after the first read that got data.
                        runTime = timeout + 1;
                    } else {
                        Thread.sleep(timeout / 10);
                        runTime += timeout / 10;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On an exception the loop stops, returning whatever was read so far.
                    break;
                }
            }
            if (receiveBuf.length > 0) {
                LogUtil.logFile("recv2----------" + MyUtil.bytetohex(receiveBuf));
            } else {
                LogUtil.logFile("recv2----------" + "timeout =" + timeout);
            }
            return receiveBuf;
        }
    }

    /**
     * parse machine status bytes
     */
    protected void handleMachineStatus( byte[] machineStatus){
        // Reads three bytes of bit flags into ErrStatus entries whose ids run 0-7 for byte 0, 8-11
        // for byte 1 and 18-20 for byte 2.
        if (machineStatus.length > 0)
            LogUtil.logFile("机器状态--->" + MyUtil.bytetohex(machineStatus));
        byte statusByte = 0;
        StringBuffer retbuf=new StringBuffer();
        ArrayList<ErrStatus> errors = new ArrayList<>();
        // For example, a byte 0 of 0x06 sets bits 1 and 2 and adds ids 1 (paper missing) and 2
        // (ribbon missing).
        statusByte = machineStatus[0];
        if ((statusByte & 1) == 1) {
            retbuf.append(context.getResources().getString(R.string.paper_not_ready2));
            errors.add(new ErrStatus(0, context.getResources().getString(R.string.paper_not_ready2)));
        }
        if ((statusByte & 2) == 2) {
            retbuf.append(context.getResources().getString(R.string.paper_missing));
            errors.add(new ErrStatus(1, context.getResources().getString(R.string.paper_missing)));
        }
        if ((statusByte & 4) == 4) {
            retbuf.append(context.getResources().getString(R.string.ribbon_missing));
            errors.add(new ErrStatus(2, context.getResources().getString(R.string.ribbon_missing)));
        }
        if ((statusByte & 8) == 8) {
            retbuf.append(context.getResources().getString(R.string.data_error));
            errors.add(new ErrStatus(3, context.getResources().getString(R.string.data_error)));
        }
        if ((statusByte & 16) == 16) {
            retbuf.append(context.getResources().getString(R.string.paper_error));
            errors.add(new ErrStatus(4, context.getResources().getString(R.string.paper_error)));
        }
        if ((statusByte & 32) == 32) {
            retbuf.append(context.getResources().getString(R.string.printer_err));
            errors.add(new ErrStatus(5, context.getResources().getString(R.string.printer_err)));
        }
        if ((statusByte & 64) == 64) {
            retbuf.append(context.getResources().getString(R.string.ribbon_error));
            errors.add(new ErrStatus(6, context.getResources().getString(R.string.ribbon_error)));
        }
        if ((statusByte & 128) == 128) {
            retbuf.append(context.getResources().getString(R.string.power_low));
            errors.add(new ErrStatus(7, context.getResources().getString(R.string.power_low)));
        }


        statusByte = machineStatus[1];
        if ((statusByte & 1) == 1) {
            retbuf.append(context.getResources().getString(R.string.printer_err));
            // The text appends the printer error string, while the ErrStatus entry uses the memory
            // error string.
            errors.add(new ErrStatus(8, context.getResources().getString(R.string.memory_error)));
        }
        if ((statusByte & 2) == 2) {
            retbuf.append(context.getResources().getString(R.string.headpiece_temperature_high));
            errors.add(new ErrStatus(9, context.getResources().getString(R.string.headpiece_temperature_high)));
        }
        if ((statusByte & 4) == 4) {
            retbuf.append(context.getResources().getString(R.string.battery_temperature_high));
            errors.add(new ErrStatus(10, context.getResources().getString(R.string.battery_temperature_high)));
        }
        if ((statusByte & 8) == 8) {
            retbuf.append(context.getResources().getString(R.string.carbon_not_match));
            errors.add(new ErrStatus(11, context.getResources().getString(R.string.carbon_not_match)));
        }
        // Bits 4 and 5 of byte 1 only add text; no ErrStatus is created for them.
        if ((statusByte & 16) == 16) {
            retbuf.append(context.getResources().getString(R.string.airprint_display));
        }
        if ((statusByte & 32) == 32) {
            retbuf.append(context.getResources().getString(R.string.airprint_flash));
        }

        // Bits 2 to 4 are checked first; bit 1 then decides which result is sent.
        statusByte = machineStatus[2];
        if((statusByte & 4)==4){
            retbuf.append(context.getResources().getString(R.string.paper_nomatch_error));
            errors.add(new ErrStatus(18, context.getResources().getString(R.string.paper_nomatch_error)));
        }
        if((statusByte & 8)==8){
            retbuf.append(context.getResources().getString(R.string.paper_sensor_cover));
            errors.add(new ErrStatus(19, context.getResources().getString(R.string.paper_sensor_cover)));
        }
        if((statusByte & 16)==16){
            retbuf.append(context.getResources().getString(R.string.paper_paperin_jam));
            errors.add(new ErrStatus(20, context.getResources().getString(R.string.paper_paperin_jam)));
        }
        // With bit 1 set, only a -62 result without data is sent, and the gathered error list is
        // not reported.
        if ((statusByte & 2) == 2) {
            retbuf.append(context.getResources().getString(R.string.auth_ribbon_end));
            if(resultListener!=null){
                ResultData<String> data=new ResultData<>();
                data.setCode((byte) -62);
                resultListener.onResult(data);
            }
        }else{
            // Otherwise the -61 list is always sent, empty when no bit was set.
            if(resultListener!=null){
                ResultData<ArrayList<ErrStatus>> data=new ResultData<>();
                data.setCode((byte) -61);
                data.setData(errors);
                resultListener.onResult(data);
            }
        }
    }


    /**
     * Turns the first four bytes into an int with MyUtil.bytesToInt and passes it to
     * PrintListener; it needs at least four bytes.
     */
    protected void handlePrintStatus( byte[] printStatus){
        if (printStatus.length > 0)
            LogUtil.logFile("打印状态--->" + MyUtil.bytetohex(printStatus));
        int status = MyUtil.bytesToInt(printStatus, 0);
        if(printListener!=null){
            printListener.onPrintStatus(status);
        }
    }

    /**
     * Bytes placed in receiveQueue are only parsed when this runs, and each call may parse several
     * packets.
     */
    protected void processBuffer(){
        if (!receiveQueue.isEmpty()) {
            parsePackets(receiveQueue);
        }
    }
}
