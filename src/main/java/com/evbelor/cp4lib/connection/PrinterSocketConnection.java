/*
 * Talks to a network printer over two TCP sockets and frames its commands and replies. Short
 * commands are framed by sendStringCommand or sendByteCommand and written on recvSocket (port
 * secondaryPort) by a send executor; a read loop on that same socket feeds receiveQueue and keeps
 * the heartbeat's liveness fields current. Print data, firmware and handleActiveState frames go on
 * sendSocket (port), and replies read from it collect in mIn until parsePackets can take a whole
 * packet. checkModel must run first: it clears disconnected, opens both sockets, starts the
 * heartbeat and read loop, and sets host, without which no reconnect path runs. Queries send a
 * command, then poll an inherited field for up to 2000 ms.
 */
package com.evbelor.cp4lib.connection;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.StringUtils;
import com.evbelor.cp4lib.config.Constant;
import com.evbelor.cp4lib.listener.ActiveListener;
import com.evbelor.cp4lib.listener.AuthCountListener;
import com.evbelor.cp4lib.listener.ModelListener;
import com.evbelor.cp4lib.listener.UpdateProgressListener;
import com.evbelor.cp4lib.utils.LanguageUtil;
import com.evbelor.cp4lib.utils.LogUtil;
import com.evbelor.cp4lib.utils.MyUtil;
import com.evbelor.cp4lib.utils.ThreadExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class PrinterSocketConnection extends BasePrinter {

    /**
     * Connected to secondaryPort; carries outgoing command frames in sendAndCheck and is also the
     * socket the read loop reads. It is replaced or set to null when a read or write fails.
     */
    Socket recvSocket;
    /**
     * Connected to port; carries print data, firmware and pre-framed requests, and its replies go
     * into mIn.
     */
    Socket sendSocket;
    /**
     * Cleared while firmware is being sent and set back before upgradeFirmware returns.
     */
    private boolean ready = true;
    /**
     * Read window in ms for readResponse; polling in tenths, 3000 gives up to ten sleeps of 300
     * ms.
     */
    private int mTimeout = 3000;
    /**
     * Bytes received on the send channel; a partial packet stays here between reads until
     * parsePackets sees it complete.
     */
    protected LinkedBlockingDeque<Byte> mIn = new LinkedBlockingDeque<>();
    /**
     * Limit in ms for Socket.connect in connectSocket.
     */
    private int connectTimeout = 2000;
    private Context context;
    /**
     * Set by disconnect and cleared by checkModel; the read loop and the heartbeat stop once they
     * see it set.
     */
    boolean disconnected = false;
    /**
     * Latest upgrade progress from a 0x2F reply; upgradeFirmware polls this field to know when to
     * stop.
     */
    private int progress = 0;

    public PrinterSocketConnection(Context context) {
        super(context);
        this.context = context;
    }

    //组包：0x7E + 长度(2字节) + 命令 + 字符串内容
    private void sendStringCommand(byte command, String content) {
        // The length field counts the command byte plus the encoded payload, so "AB" gives length
        // 3 and a 6-byte frame 0x7E, len, len, cmd, 'A', 'B'. getBytes uses the default charset,
        // so non-ASCII text counts bytes, not characters. Errors here are only printed, and since
        // sendData is asynchronous a failed write never reaches the caller.
        try {
            byte[] head = {126};
            byte[] cmd = {command};
            byte[] emptyLen = new byte[2];
            byte[] packet;
            if (content != null && content.length() > 0) {
                byte[] contentBytes = content.getBytes();
                packet = MyUtil.byteMergerAll(head, MyUtil.intTo2Bytes(contentBytes.length + 1), cmd, contentBytes);
            } else {
                // A command with no payload has length 1, written directly as {1, 0} rather than
                // through intTo2Bytes.
                emptyLen[0] = 1;
                emptyLen[1] = 0;
                packet = MyUtil.byteMergerAll(head, emptyLen, cmd);
            }
            sendData(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //组包：0x7E + 长度(2字节) + 命令 + 字节内容
    private void sendByteCommand(byte command, byte[] content) {
        // Same framing as sendStringCommand but with raw bytes; setEnabled(true), for example,
        // sends 0x7E, the length for 2 bytes, 17, then 1.
        try {
            byte[] head = {126};
            byte[] cmd = {command};
            byte[] emptyLen = new byte[2];
            byte[] packet;
            if (content != null && content.length > 0) {
                packet = MyUtil.byteMergerAll(head, MyUtil.intTo2Bytes(content.length + 1), cmd, content);
            } else {
                emptyLen[0] = 1;
                emptyLen[1] = 0;
                packet = MyUtil.byteMergerAll(head, emptyLen, cmd);
            }
            sendData(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //命令描述，用于日志
    private String getCommandDesc(byte command) {
        // Only used to label send logs; sendAndCheck passes bytes[3], the command byte after 0x7E
        // and the two length bytes. Codes without a case give an empty label.
        String desc;
        switch (command) {
            case 1:
                desc = " 读SN ";
                break;
            case 2:
                desc = " 发送条码信息 ";
                break;
            case 3:
                desc = " 发送授权 ";
                break;
            case 4:
                desc = " 云升级 ";
                break;
            case 5:
                desc = " 查询打印机状态 ";
                break;
            case 6:
                desc = " 查询预授权 ";
                break;
            case 7:
                desc = " 查询客户代码 ";
                break;
            case 8:
                desc = " 发送公钥 ";
                break;
            case 9:
                desc = " 查询可用授权数量 ";
                break;
            case 10:
                desc = " 写入可用的碳带数量 ";
                break;
            default:
                desc = "";
                break;
        }
        return desc;
    }


    /**
     * The loop calls receiveAndDistribute back to back; each call can wait up to mTimeout in
     * readResponse, which paces it. The flag is checked only between calls, so one more read can
     * finish after disconnect.
     */
    private void startReadLoop() {
        try {
            ThreadExecutors.readExecutorService.execute(() -> {
                for (; ; ) {
                    if (disconnected) {
                        return;
                    }
                    receiveAndDistribute();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送命令到打印机
    @Override
    public void sendData(byte[] bytes) {

        // Queued on the send executor so the caller never blocks on the socket; the boolean from
        // sendAndCheck is dropped, so callers get no failure signal.
        ThreadExecutors.sendExecutorService.execute(() -> {
            sendAndCheck(bytes);
        });

    }

    /**
     * Sends command 6 with no payload.
     */
    @Override
    public void openPort() {
        sendStringCommand((byte) 6, null);
    }

    /**
     * Sends command 11 with the one byte as payload.
     */
    @Override
    public void sendByte(byte type) {
        LogUtil.logFile("设置打印效果----------" + type);
        sendByteCommand((byte) 11, new byte[]{type});
    }

    /**
     * The listener is stored before command 18 goes out so the reply, handled outside this class,
     * finds it set; the same order holds for the next two setters.
     */
    @Override
    public void setActiveListener(ActiveListener activeListener) {
        this.activeListener = activeListener;
        sendStringCommand((byte) 18, null);

    }

    @Override
    public void setAuthCountListener(AuthCountListener authCountListener) {
        this.authCountListener = authCountListener;
        sendStringCommand((byte) 9, null);
    }

    @Override
    public void setModelListener(ModelListener modelListener) {
        this.modelListener = modelListener;
        sendStringCommand((byte) 15, null);

    }

    /**
     * Sends command 2 with the address text as payload.
     */
    @Override
    public void setAddress(String address) {
        sendStringCommand((byte) 2, address);
    }

    /**
     * Used by checkModel when the sockets come from a Network's socket factory.
     */
    public void setRecvSocket(Socket socket) {
        recvSocket = socket;
    }

    public void setSendSocket(Socket socket) {
        sendSocket = socket;
    }

    public Socket getRecvSocket() {
        return recvSocket;
    }

    public Socket getSendSocket() {
        return sendSocket;
    }


    /**
     * Reports the initialized flag, which receiveAndDistribute sets on any received bytes and the
     * heartbeat or disconnect clears, so it reflects recent traffic rather than socket state.
     */
    @Override
    public boolean isConnect() {
        return initialized;
    }

    /**
     * Packet layout as read here: 4-byte head, function code, 4-byte id, 4-byte sender id, one
     * skipped byte, 4-byte data length, 4 bytes before the data, the data, 4 bytes after it, and
     * end byte 0x45, which is 27 fixed bytes plus data. Fewer than 27 bytes cannot hold even an
     * empty packet, so it returns and waits for more.
     */
    public void parsePackets(LinkedBlockingDeque<Byte> mIn) {
        if (mIn == null || mIn.isEmpty() || mIn.size() < 27) {
            return;
        }
        // Returns early while the packet at the front is still arriving, leaving its bytes queued.
        if (!isPacketComplete(mIn)) {
            return;
        }
        try {
            int headLength;
            byte[] cmdheader = new byte[4];
            headLength = 4;
            // The four head bytes are taken even when they do not match, so a bad head discards
            // four bytes and the next call starts just after them.
            for (int i = 0; i < headLength; i++) {
                byte b = mIn.poll().byteValue();
                cmdheader[i] = b;
            }
            if (Constant.CommandByte.CMD_HEAD[0] == cmdheader[0] && Constant.CommandByte.CMD_HEAD[1] == cmdheader[1] && Constant.CommandByte.CMD_HEAD[2] == cmdheader[2] && Constant.CommandByte.CMD_HEAD[3] == cmdheader[3]) {

                byte funcode = mIn.poll().byteValue();

                byte[] data;
                switch (funcode) {

                    // The 0x01 payload is consumed and not used.
                    case 0x01:
                        data = readPacketPayload(mIn);
                        break;

                    case 0x0C:
                        data = readPacketPayload(mIn);
                        handleMachineStatus(data);
                        break;
                    //固件升级回复的进度
                    case 0x2F:
                        // Only a 4-byte payload counts: byte 0 becomes progress and a non-zero
                        // byte 1 is passed to onVerification. Bytes are signed, so values over 127
                        // would read as negative.
                        data = readPacketPayload(mIn);
                        if (data.length == 4) {
                            progress = data[0];
                            LogUtil.logFile("---progress=" + progress);
                            if (updateProgressListener != null) {
                                updateProgressListener.getProgress(progress);
                                if ((data[1] & 0xff) > 0) {
                                    updateProgressListener.onVerification(data[1]);
                                }
                            }
                        }
                        break;
                    //打印回复
                    case 0x00:
                        data = readPacketPayload(mIn);
                        LogUtil.logFile("-----打印回复=" + MyUtil.bytetohex(data));
                        break;
                    //未知功能码，继续解析
                    default:
                        parsePackets(mIn);
                        break;
                }
            }
            // Recursion handles several packets from one read; each level returns at once when the
            // remainder is short or incomplete.
            if (!mIn.isEmpty()) {
                //还有剩余数据
                parsePackets(mIn);
            }
        } catch (Exception e) {
            // Clearing the queue after any error, such as poll returning null on a short queue,
            // drops the partial frame so later bytes start fresh.
            e.printStackTrace();
            mIn.clear();
        }
    }

    //判断队首的包是否已完整接收
    private boolean isPacketComplete(LinkedBlockingDeque<Byte> mIn) {
        // Works on a snapshot of the deque. A bad head or unknown function code returns true so
        // parsePackets consumes and drops those bytes instead of waiting forever. For known codes
        // the data length sits at offsets 14 to 17, and the packet is complete when bytes beyond
        // the fixed 27 reach it: a length of 4 needs at least 31 queued bytes. A negative length
        // also returns true so readPacketPayload can reject it.
        Byte[] q = mIn.toArray(new Byte[0]);
        if (q.length < 27) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (Constant.CommandByte.CMD_HEAD[i] != q[i].byteValue()) {
                return true;
            }
        }
        byte f = q[4].byteValue();
        if (f != 0x01 && f != 0x0C && f != 0x2F && f != 0x00) {
            return true;
        }
        int dataLenInt = MyUtil.bytesToInt(new byte[]{q[14], q[15], q[16], q[17]}, 0);
        return dataLenInt < 0 || q.length - 27 >= dataLenInt;
    }

    //解析包
    private synchronized byte[] readPacketPayload(LinkedBlockingDeque<Byte> mIn) {
        // takeFirst blocks on an empty deque, which isPacketComplete guards against by checking
        // the whole length first. Synchronized so threads started by handleActiveState and the
        // upgrade loop do not interleave their reads of mIn within one packet.
        byte[] data = new byte[0];
        try {
            int len;
            byte[] id = new byte[4];//ID
            len = 4;
            for (int i = 0; i < len; i++) {
                byte b = mIn.takeFirst().byteValue();
                id[i] = b;
            }

            byte[] sendId = new byte[4];
            len = 4;
            for (int i = 0; i < len; i++) {
                byte b = mIn.takeFirst().byteValue();
                sendId[i] = b;
            }
            //跳过一个字节
            mIn.takeFirst();

            byte[] dataLen = new byte[4];
            len = 4;
            for (int i = 0; i < len; i++) {
                byte b = mIn.takeFirst().byteValue();
                dataLen[i] = b;
            }
            int dataLenInt = MyUtil.bytesToInt(dataLen, 0);

            byte[] xorize = new byte[4];//读校验和

            len = 4;
            for (int i = 0; i < len; i++) {
                byte b = mIn.takeFirst().byteValue();
                xorize[i] = b;
            }

            //数据长度 + 校验(4字节) + 包尾(1字节) 不能超过已接收的数据
            if (dataLenInt < 0 || dataLenInt > mIn.size() - 5) {
                LogUtil.logFile("---------------------------数据长度错误 len=" + dataLenInt + "-------------------------");
                mIn.clear();
                return new byte[0];
            }


            data = new byte[dataLenInt];//读数据
            for (int i = 0; i < dataLenInt; i++) {
                byte b = mIn.takeFirst().byteValue();
                data[i] = b;
            }

            //校验
            byte[] check = new byte[4];
            // These four trailing bytes are taken only to reach the end byte; no comparison is
            // made with them.
            for (int i = 0; i < 4; i++) {
                byte b = mIn.takeFirst().byteValue();
                check[i] = b;
            }

            //验证包尾校验码
            byte endCode = mIn.takeFirst().byteValue();
            // An end byte other than 0x45 is only logged; the data is still returned.
            if (endCode != 0x45) {
                //异常
                LogUtil.logFile("---------------------------数据错误-------------------------");
            }
            LogUtil.logFile("data == " + MyUtil.bytetohex(data));
        } catch (Exception e) {
            // An empty array on error lets callers that check the length, such as the 0x2F case,
            // ignore the packet.
            e.printStackTrace();
            return new byte[0];
        }
        return data;
    }

    /**
     * Each round sets workState to 0, sends command 23 and waits up to 3500 ms in 350 ms steps for
     * receiveAndDistribute to set workState on any incoming bytes, not only a reply to 23. With no
     * bytes, initialized is cleared and up to three more probes follow, so a silent printer is
     * reported lost after about 14000 ms. Data resets printStatus to 0; once it reaches 3 the
     * retry loop is skipped, so onLost fires once until data arrives again.
     */
    private void startHeartbeat() {
        ThreadExecutors.cachedThreadPool.execute(() -> {
            try {
                LogUtil.log("---心跳开始  connectStatus=" + initialized + " heartTimes=" + printStatus);
                while (!disconnected) {
                    workState = 0;
                    sendStringCommand((byte) 23, null);
                    long sendTime = 0;
                    while (sendTime < 3500) {
                        if (workState > 0) {
                            // Pushing sendTime past 3500 ends the wait at once, and the continue
                            // skips the sleep.
                            sendTime = 3501;
                            continue;
                        }
                        Thread.sleep(350);
                        sendTime = sendTime + 350;
                    }

                    if (workState == 0) {
                        initialized = false;
                    } else {
                        // A live link waits 3500 ms before the next probe, so probes go out about
                        // every 3.5 to 7 seconds.
                        Thread.sleep(3500);
                    }

                    while (printStatus < 3 && !initialized) {
                        printStatus += 1;
                        LogUtil.logFile("---重试 heartTimes =" + printStatus);
                        workState = 0;
                        sendStringCommand((byte) 23, null);
                        sendTime = 0;
                        while (sendTime < 3500 * 1) {
                            if (workState > 0) {
                                sendTime = 3501;
                                continue;
                            }
                            Thread.sleep(350);
                            sendTime = sendTime + 350;
                        }

                        LogUtil.logFile("----connectStatus=" + initialized + " heartTimes=" + printStatus);
                        if (!initialized && printStatus >= 3) {
                            if (connectListener != null) {
                                connectListener.onLost();
                                LogUtil.logFile("----上报设备丢失");
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends command 17 with payload 1 for true and 0 for false.
     */
    @Override
    public void setEnabled(boolean type) {
        byte[] bytes = new byte[1];
        if (type) {
            bytes[0] = 1;
        } else {
            bytes[0] = 0;
        }
        sendByteCommand((byte) 17, bytes);
    }

    /**
     * Keeps the payload in authResult before sending it as command 5.
     */
    @Override
    public void write2(byte[] et) {
        authResult = et;
        LogUtil.logFile("申请打印----------" + MyUtil.bytetohex(et));
        sendByteCommand((byte) 5, et);
    }

    /**
     * checkResult is cleared first so only a reply to this command can end the wait; it is set by
     * reply handling outside this class. The method polls every 100 ms for up to 2000 ms and then
     * returns the flag's last value. The command is sent asynchronously, so part of the window can
     * pass before it is even written.
     */
    @Override
    public boolean setMode(int mode) {
        checkResult = false;
        try {
            sendByteCommand((byte) 10, MyUtil.intTo4Bytes(mode));
            long sendTime = System.currentTimeMillis();
            while ((System.currentTimeMillis() - sendTime) < 2000) {
                if (checkResult) {
                    return true;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkResult;
    }

    //socket连接不支持USB
    @Override
    public boolean connectUsb(UsbDevice usbDevice) {

        // Always false: this connection works only over sockets.
        return false;
    }

    /**
     * 固件升级：发送固件数据后持续读取进度直到100
     * Returns false when no new progress value arrives for 30000 ms.
     */
    @Override
    public boolean upgradeFirmware(InputStream input, UpdateProgressListener updateProgressListener) {
        // The whole image is read into memory and wrapped by getSendDataV2 with code 0x01 before
        // sending on sendSocket. Progress is reset to 0 first so a 100 left from an earlier run
        // cannot end the wait at once. After the send, each receiveFromSendChannel call reads for
        // up to mTimeout and lets parsePackets update progress from 0x2F replies. The result is
        // true only when progress reaches 100, and false when the send socket is not connected,
        // the send fails or an exception occurs.
        boolean sent = false;
        try {
            LogUtil.logFile("-----------固件升级---------");
            ready = false;
            progress = 0;
            this.updateProgressListener = updateProgressListener;

            byte[] sendData = MyUtil.inputStreamToByte(input);
            sendData = MyUtil.getSendDataV2(sendData, (byte) 0x01);

            if (isSendSocketConnected()) {
                LogUtil.logFile("-----------开始发送固件---------");
                sent = sendFirmware(sendData);
                if (sent) {
                    LogUtil.logFile("-----------固件发送完成---------");
                    ready = true;
                    //持续监听进度
                    // The wait ends after 30000 ms without a new progress value (the read timeout
                    // of the receive socket), so a dropped link or a printer that stops reporting
                    // ends the upgrade as failed.
                    long reportTime = System.currentTimeMillis();
                    int reported = progress;
                    // With progress at 40 at 10 s, reportTime resets; if the value is still 40 at
                    // 40 s the loop exits and false is returned.
                    while (progress < 100 && (System.currentTimeMillis() - reportTime) < 30000) {
                        receiveFromSendChannel(mTimeout);
                        if (progress != reported) {
                            reported = progress;
                            reportTime = System.currentTimeMillis();
                        }
                        Thread.sleep(100);
                    }
                    return progress >= 100;
                } else {
                    LogUtil.logFile("-----------固件发送出错---------");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ready = true;
        return sent;
    }

    /**
     * A null socket gets a new local Socket, but only the boolean comes back, so callers pass
     * their own. Keep-alive is set after connecting, failures are logged and give false, and
     * connect waits at most connectTimeout.
     */
    public boolean connectSocket(Socket socket, String ip, int targetPort) {
        try {
            if (socket == null) {
                socket = new Socket();
            }
            SocketAddress localSocketAddress = new InetSocketAddress(ip, targetPort);
            socket.connect(localSocketAddress, connectTimeout);
            socket.setKeepAlive(true);
            return true;
        } catch (Exception ex) {
            LogUtil.logFile("socket连接失败---" + ex.getMessage());
        }
        return false;
    }

    /**
     * 读取服务器返回的数据
     */
    @Override
    public byte[] readBytes(long readTime) {
        // On any exception recvSocket is closed and set to null, so the next receiveAndDistribute
        // creates and reconnects a fresh socket if host is known.
        try {
            if (recvSocket != null
                    && recvSocket.isConnected()
                    && !recvSocket.isClosed()) {
                return readResponse(recvSocket.getInputStream(), readTime);
            }
        } catch (Exception e) {
            LogUtil.logFile("readData exception---" + e.getMessage());
            if (recvSocket != null) {
                try {
                    recvSocket.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                recvSocket = null;
            }
        }
        return new byte[0];
    }

    /**
     * Polls available() instead of blocking in read, sleeping a tenth of readTime per step, and
     * returns the first non-empty chunk at once. A reply split across several reads is rebuilt
     * later by the byte queues. readTime below 10 makes the step 0, so the loop keeps polling
     * until data arrives or an exception breaks it.
     */
    public byte[] readResponse(InputStream inputStream, long readTime) {
        byte[] response = new byte[0];
        long totalTime = 0;
        while (totalTime < readTime) {
            try {
                int size = inputStream.available();
                if (size > 0) {
                    response = new byte[size];
                    inputStream.read(response);
                    totalTime = readTime + 1;
                } else {
                    Thread.sleep(readTime / 10);
                    totalTime = totalTime + readTime / 10;
                }
            } catch (Exception e) {
                LogUtil.logFile("readData exception---" + e.getMessage());
                break;
            }
        }
        return response;
    }

    /**
     * Stores two zero bytes in authResult and sends them as the command 5 payload, through
     * sendStringCommand.
     */
    @Override
    public void reset() {
        authResult = new byte[]{0x00, 0x00};
        sendStringCommand((byte) 5, new String(new byte[]{0x00, 0x00}));

    }

    /**
     * Creates the socket if missing and reconnects to host and port when it is not connected and
     * host is known. It reads for up to recvTime, appends to mIn and parses whatever is queued, so
     * partial packets left earlier finish here.
     */
    public void receiveFromSendChannel(long recvTime) {
        if (sendSocket == null) {
            sendSocket = new Socket();
        }
        if (!sendSocket.isConnected() && !host.isEmpty()) {
            //重连
            LogUtil.logFile("recvBySendChannel---->sendSocket reconnect");
            connectSocket(sendSocket, host, port);
        }
        if (sendSocket != null && sendSocket.isConnected()) {
            byte[] buffer = null;
            try {
                buffer = readResponse(sendSocket.getInputStream(), recvTime);
                if (buffer.length > 0) {
                    LogUtil.logFile("----recv 9100 ==" + MyUtil.bytetohex(buffer));
                    for (int i = 0; i < buffer.length; i++) {
                        mIn.add(buffer[i]);
                    }
                }
                if (!mIn.isEmpty()) {
                    parsePackets(mIn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //云升级
    @Override
    public void connectTo(String url) {
        // Sends command 4 with the URL as payload.
        sendStringCommand((byte) 4, url);
    }


    //通过发送通道发送打印数据
    @Override
    public boolean checkResponse(byte[] bytes) {
        // Print data is wrapped by getSendDataV2 with code 0 and written on sendSocket, then the
        // reply is read into mIn. True means the bytes were written, not that the printer accepted
        // them. After an IOException the socket is closed, replaced, reconnected and the data
        // written once more; that retry path does not read a reply.
        byte[] sendData = MyUtil.getSendDataV2(bytes, (byte) 0);

        try {
            LogUtil.logFile("send---->print data");
            if (sendSocket == null) {
                sendSocket = new Socket();
            }
            if (!sendSocket.isConnected()&& !host.isEmpty()) {
                //重连
                LogUtil.logFile("---->sendSocket reconnect");
                connectSocket(sendSocket, host, port);
            }
            if (sendSocket != null) {

                OutputStream outputStream = sendSocket.getOutputStream();
                outputStream.write(sendData);
                outputStream.flush();
                LogUtil.logFile("send---->print data success");
                receiveFromSendChannel(mTimeout);
                return true;
            }

            LogUtil.logFile("send---->print data fail");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logFile("send---->print data fail， reason=" + e.getMessage());
            try {
                if (sendSocket != null && !host.isEmpty()) {
                    sendSocket.close();
                    //重连
                    sendSocket = new Socket();
                    if (connectSocket(sendSocket, host, port)) {

                        OutputStream outputStream = sendSocket.getOutputStream();
                        outputStream.write(sendData);
                        outputStream.flush();
                        LogUtil.logFile("retry send---->print data success");
                        return true;
                    }

                    LogUtil.logFile("retry send----> print data fail");
                    return false;
                }
                return false;
            } catch (Exception ex) {
                LogUtil.logFile("retry print fail------>" + ex.getMessage());
                return false;
            }
        }
    }


    //查询客户代码
    @Override
    public String getDeviceName() {
        // Sends command 7 and polls deviceId every 100 ms for up to 2000 ms, returning "" on
        // timeout. deviceId is not cleared first, so an earlier non-blank value is returned on the
        // first check.
        try {
            sendStringCommand((byte) 7, null);
            long sendTime = System.currentTimeMillis();
            while ((System.currentTimeMillis() - sendTime) < 2000) {
                if (!StringUtils.isTrimEmpty(deviceId)) {
                    return deviceId;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * disconnected is cleared first so the heartbeat and read loop started here run. On Lollipop
     * and later, a connected Wi-Fi network gets both sockets from its socket factory, which binds
     * them to that network; the receive socket gets a 30000 ms read timeout. An IOException on the
     * first such network returns false without trying others. With no networks listed, plain
     * sockets with connectTimeout are used, and the same plain path serves older releases. host is
     * set only on success, which lets the reconnect paths run.
     */
    @Override
    public boolean checkModel(String ip) {
        disconnected = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean sendStatus = false;
            boolean recvStatus = false;

            ConnectivityManager connectivity = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                if (connectivity.getAllNetworks().length > 0) {
                    for (Network network : connectivity.getAllNetworks()) {
                        NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                && networkInfo.isConnected()) {
                            Socket socket;
                            try {
                                socket = network.getSocketFactory().createSocket(ip, port);
                                socket.setKeepAlive(true);
                                setSendSocket(socket);

                                Socket socket1 = network.getSocketFactory().createSocket(ip, secondaryPort);
                                socket1.setKeepAlive(true);
                                socket1.setSoTimeout(30000);
                                setRecvSocket(socket1);
                                // The heartbeat starts once the receive socket is up, even if the
                                // send socket fails afterwards.
                                if (socket1.isConnected()) {
                                    startHeartbeat();//启动心跳
                                }

                                //监听
                                if (socket.isConnected() && socket1.isConnected()) {
                                    if (receiveQueue != null && !receiveQueue.isEmpty()) {
                                        receiveQueue.clear();
                                    }
                                    if (connectListener != null) {
                                        connectListener.onConnectSuccess();
                                    }
                                    startReadLoop();
                                    host = ip;

                                    LogUtil.logFile("---connect success Build.VERSION =" + Build.VERSION.SDK_INT +
                                            " networkInfo=" + networkInfo.toString());
                                    return true;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (connectListener != null) {
                                    connectListener.onConnectFail(new ConnectException());
                                }
                                return false;
                            }
                        }
                    }
                } else {
                    //采用普通的方式连接
                    sendSocket = new Socket();
                    sendStatus = connectSocket(sendSocket, ip, port);

                    //监听
                    recvSocket = new Socket();
                    recvStatus = connectSocket(recvSocket, ip, secondaryPort);

                    if (recvStatus) {
                        startHeartbeat();//启动心跳
                    }

                    if (sendStatus && recvStatus) {
                        if (receiveQueue != null && !receiveQueue.isEmpty()) {
                            receiveQueue.clear();
                        }
                        if (connectListener != null) {
                            connectListener.onConnectSuccess();
                        }
                        startReadLoop();
                        host = ip;
                        LogUtil.logFile("---connectivity.getAllNetworks is empty, connect success, " + " Build.VERSION =" + Build.VERSION.SDK_INT);
                        return true;
                    }
                }
            }
        } else {
            //采用普通的方式连接
            sendSocket = new Socket();
            boolean sendStatus = connectSocket(sendSocket, ip, port);

            //监听
            recvSocket = new Socket();
            boolean isRecvConnect = connectSocket(recvSocket, ip, secondaryPort);

            if (isRecvConnect) {
                startHeartbeat();//启动心跳
            }

            if (sendStatus && isRecvConnect) {
                if (receiveQueue != null && !receiveQueue.isEmpty()) {
                    receiveQueue.clear();
                }
                if (connectListener != null) {
                    connectListener.onConnectSuccess();
                }
                startReadLoop();
                host = ip;
                LogUtil.logFile("---new Socket connect success Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
                return true;
            }
        }

        if (connectListener != null) {
            connectListener.onConnectFail(new ConnectException());
        }
        return false;
    }

    /**
     * Writes a ready frame on recvSocket and logs frames of 3 to 99 bytes with the label for
     * bytes[3]. On failure, when host is known, recvSocket is closed, replaced, reconnected to
     * secondaryPort and the frame written once more. Replacing the field also changes the socket
     * the read loop uses.
     */
    @Override
    public boolean sendAndCheck(byte[] bytes) {
        try {
            if (recvSocket != null && recvSocket.isConnected()) {
                OutputStream outputStream = recvSocket.getOutputStream();
                outputStream.write(bytes);
                outputStream.flush();

                if (bytes.length < 100 && bytes.length > 2) {
                    LogUtil.logFile("发送成功------>" + getCommandDesc(bytes[3]) + MyUtil.bytetohex(bytes));
                }

                return true;
            }
        } catch (Exception e) {
            LogUtil.logFile("发送出错---" + e.getMessage());
            if (bytes.length < 100 && bytes.length > 2) {
                LogUtil.logFile("发送出错------>" + getCommandDesc(bytes[3]) + MyUtil.bytetohex(bytes));
            }

            try {
                if (recvSocket != null && !host.isEmpty()) {
                    recvSocket.close();
                    recvSocket = new Socket();
                    if (connectSocket(recvSocket, host, secondaryPort)) {
                        OutputStream outputStream = recvSocket.getOutputStream();
                        outputStream.write(bytes);
                        if (bytes.length < 100 && bytes.length > 2) {
                            LogUtil.logFile("retry success------>" + getCommandDesc(bytes[3]) + MyUtil.bytetohex(bytes));
                        }

                        return true;
                    }
                }
            } catch (Exception ex) {
                LogUtil.logFile("retry fail------>" + ex.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Sends command 14 with no payload.
     */
    @Override
    public void cancelPrint() {
        sendStringCommand((byte) 14, null);
    }

    //切换应用语言
    @Override
    public void setDeviceName(String name) {
        // Sends nothing to the printer: a non-empty name is passed to LanguageUtil to change the
        // app language.
        if (TextUtils.isEmpty(name)) return;

        LanguageUtil.changeAppLanguage(context, name);
    }

    /**
     * The flag is set first so the loops stop at their next check. printStatus 5 keeps the
     * heartbeat's retry loop, which needs a value below 3, from running and reporting a loss.
     */
    @Override
    public void disconnect() {
        disconnected = true;
        try {
            if (recvSocket != null) {
                recvSocket.close();
                recvSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (sendSocket != null) {
                sendSocket.close();
                sendSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        receiveQueue.clear();
        initialized = false;
        printStatus = 5;
    }

    //获取序列号
    @Override
    public String getSerialNumber() {
        // Sends command 1 and polls serialNumber the same way getDeviceName polls deviceId,
        // including returning an earlier non-blank value at once.
        try {
            sendStringCommand((byte) 1, null);
            long sendTime = System.currentTimeMillis();
            while ((System.currentTimeMillis() - sendTime) < 2000) {
                if (!StringUtils.isTrimEmpty(serialNumber)) {
                    return serialNumber;
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setSerialNumber(String serialnum) {
        // Decoding happens outside the try, so invalid Base64 throws to the caller. The frame is
        // built as in sendByteCommand with command 3; an empty result gives length 1 and only
        // 0x7E, the length and 3.
        byte[] sendDatas = Base64.decode(serialnum, Base64.NO_WRAP);
        try {
            byte[] head = {126};
            byte[] header = {3};
            int length = sendDatas.length;
            byte[] len = MyUtil.intTo2Bytes(length + 1);
            byte[] sendData = MyUtil.byteMergerAll(head, len, header, sendDatas);
            sendData(sendData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通过发送socket管道发送数据，然后读取回复
     */
    public synchronized void handleActiveState(byte[] data) {
        //发数据
        Executors.newCachedThreadPool().execute(new Runnable() {
            // The synchronized method guards only the hand-off; the write and the reply read run
            // on a new pool thread per call, after the method has returned.
            @Override
            public void run() {
                try {
                    if (sendSocket != null && !sendSocket.isClosed()) {
                        if (data.length < 100) {
                            LogUtil.logFile("sendV2--------------" + MyUtil.bytetohex(data));
                        }
                        //写数据
                        OutputStream outputStream = sendSocket.getOutputStream();
                        outputStream.write(data);
                        outputStream.flush();

                        receiveFromSendChannel(mTimeout);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //请求进度
    public void requestProgress() {
        // A one-byte zero payload wrapped with code 0x2F; the reply, parsed as a 0x2F packet,
        // updates progress.
        byte[] data = new byte[]{0x00};
        data = MyUtil.getSendDataV2(data, (byte) 0x2F);
        handleActiveState(data);
    }

    /**
     * Writes the buffer in 8192-byte chunks copied from offset length minus size, reporting
     * sendProgress when the integer percent changes. num is rounded down, so 20000 bytes gives num
     * 2 and three chunks reported as 50, 100 and 150; under 8192 bytes num is 0 and the float
     * division gives Infinity, cast to Integer.MAX_VALUE. This local progress is separate from the
     * field upgradeFirmware waits on. After an IOException the whole buffer is written again in
     * one piece on a fresh socket, without progress reports.
     */
    public boolean sendFirmware(byte[] buff) {
        try {

            if (sendSocket == null || !sendSocket.isConnected()) {
                return false;
            }
            OutputStream out = sendSocket.getOutputStream();
            final int BUFFER_SIZE = 8192;
            byte[] chunk = new byte[BUFFER_SIZE];
            int count = 0 ;
            int num = buff.length / BUFFER_SIZE;
            int size = buff.length;
            int preProgress = 0;
            int progress = 0;
            while (size > 0) {
                count++;
                int minBytes = Math.min(size, BUFFER_SIZE);
                System.arraycopy(buff, buff.length - size, chunk, 0, minBytes);
                out.write(chunk, 0, minBytes);
                out.flush();
                size -= minBytes;
                if (updateProgressListener != null) {
                    progress = (int) (count * 1.0f / num * 100);
                    if (progress != preProgress) {
                        LogUtil.logFile("-----progress=" + progress);
                        updateProgressListener.sendProgress(progress);
                        preProgress = progress;
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.logFile("----固件升级发送异常---" + e.getMessage());
            try {
                if (sendSocket != null && !host.isEmpty()) {
                    sendSocket.close();
                    //重连
                    sendSocket = new Socket();
                    if (connectSocket(sendSocket, host, port)) {

                        OutputStream outputStream = sendSocket.getOutputStream();
                        outputStream.write(buff);
                        outputStream.flush();
                        LogUtil.logFile("retry send---->firmware data success");
                        return true;
                    }

                    LogUtil.logFile("retry send----> firmware data fail");
                    return false;
                }
            } catch (Exception ex) {
                LogUtil.logFile("retry firmware fail------>" + ex.getMessage());
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Socket.isConnected stays true after close, so these two checks tell whether the current
     * object ever connected, not whether it is still open.
     */
    public boolean isRecvSocketConnected() {
        return recvSocket != null && recvSocket.isConnected();
    }

    public boolean isSendSocketConnected() {
        return sendSocket != null && sendSocket.isConnected();
    }

    /**
     * One read-loop step: ensure recvSocket exists, reconnect to host and secondaryPort when not
     * connected, then read for up to mTimeout. Any received bytes mark the link alive by setting
     * initialized, resetting printStatus and setting workState, which the heartbeat watches.
     * processBuffer runs after every read, even an empty one. On an exception the socket is closed
     * and set to null, and the next call starts over with a new one.
     */
    public void receiveAndDistribute() {
        try {
            if (recvSocket == null) {
                //不存在 该channel socket, 自动add
                recvSocket = new Socket();
            }
            //断开重连
            if (!recvSocket.isConnected() && !host.isEmpty()) {
                //重连
                connectSocket(recvSocket, host, secondaryPort);
            }
            // The isClosed check matters because a closed socket still reports isConnected, and
            // reading its stream would throw.
            if (recvSocket != null
                    && recvSocket.isConnected()
                    && !recvSocket.isClosed()) {
                //接收数据,放入消息队列
                byte[] resp = readResponse(recvSocket.getInputStream(), mTimeout);
                if (resp.length > 0) {
                    initialized = true;
                    printStatus = 0;
                    workState = 1;
                }
                for (int i = 0; i < resp.length; i++) {
                    receiveQueue.add(resp[i]);
                }
                //消息分发
                processBuffer();
            }
        } catch (Exception e) {
            LogUtil.logFile("recvAndDistribute exception---" + e.getMessage());
            if (recvSocket != null) {
                try {
                    recvSocket.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                recvSocket = null;
            }
        }
    }
}
