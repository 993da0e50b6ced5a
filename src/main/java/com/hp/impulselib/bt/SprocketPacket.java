/*
 * Builds and reads fixed-size byte packets: an 8-byte header of a two-byte signature, two-byte
 * command, two flag bytes and two-byte handle, followed by a payload at offset 8. ByteBuffer
 * writes the shorts big-endian, and the accessors copy or read slices of the one shared data
 * array.
 */
package com.hp.impulselib.bt;

import java.nio.ByteBuffer;

class SprocketPacket {
  private int size = 34;
  private short signature = 0x1b2a;
  private byte flagA = 0;
  private byte flagB = 0;
  private int valueOffset = 6;
  private int payloadOffset = 8;
  private int extraOffset = 2;

  /**
   * Defaults to 34 bytes; the sized constructor replaces it, and getPayload relies on size, so the
   * two must stay in step.
   */
  byte data[] = new byte[size];

  SprocketPacket(int aHandle, short aCommand) {
    ByteBuffer aBuffer = ByteBuffer.wrap(data);
    aBuffer.clear();
    aBuffer.putShort(signature);
    aBuffer.putShort(aCommand);
    aBuffer.put(flagA);
    aBuffer.put(flagB);
    aBuffer.putShort((short) aHandle);
  }

  SprocketPacket(int aHandle, short aCommand, int aSize) {
    size = aSize;
    data = new byte[size];
    ByteBuffer aBuffer = ByteBuffer.wrap(data);
    aBuffer.clear();
    aBuffer.putShort(signature);
    aBuffer.putShort(aCommand);
    aBuffer.put(flagA);
    aBuffer.put(flagB);
    aBuffer.putShort((short) aHandle);
  }

  SprocketPacket(byte aData[]) {
    // Copies exactly size (34) bytes, so an aData shorter than that throws.
    System.arraycopy(aData, 0, data, 0, size);
  }

  public byte[] getBuffer() {
    return data;
  }

  public byte[] getPayload() {
    byte[] payload = new byte[size - payloadOffset];
    System.arraycopy(data, payloadOffset, payload, 0, size - payloadOffset);
    return payload;
  }

  public void setPayload(byte[] payload) {
    System.arraycopy(payload, 0, data, payloadOffset, payload.length);
  }

  public void setExtra(byte[] payload) {
    // Writes at offset 10, two bytes into the payload.
    System.arraycopy(payload, 0, data, payloadOffset + extraOffset, payload.length);
  }

  public int readValue() {
    // Bytes are signed, so the low byte is masked to keep its sign extension from overriding the
    // other byte.
    return data[valueOffset] << 8 | (data[valueOffset + 1] & 0xff);
  }

  public int getCommand() {
    return data[payloadOffset];
  }
}
