/*
 * Frames a command byte and an optional payload between fixed start and end bytes, matches answers
 * by package and command ID, and hands parsed answers to a listener. Subclasses fill data and
 * supply parseAnswer, which sendAnswer calls. The package ID stays 0 until setPackageID is called,
 * and getBytes and checkAnswer both use it.
 */
package com.quarera.connection.bluetooth.manager.redmond.protocol.request;

import com.quarera.connection.interfaces.Command;
import com.quarera.connection.interfaces.OnAnswerListener;
import com.quarera.connection.interfaces.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@SuppressWarnings("UnusedDeclaration")
public abstract class RedmondCommand<T extends Response> implements Command<T> {

    /**
     * Not set by either constructor, only through setPackageID. The same value is written into
     * each packet and compared against answers.
     */
    private byte packageID;
    private final byte commandID;
    /**
     * Payload filled by subclasses. When it is null, the packet holds only the start byte, the two
     * IDs and the end byte.
     */
    protected byte[] data;

    private OnAnswerListener<T> listener;

    private static final byte PACKET_START = (byte) 0x55;
    private static final byte PACKET_END = (byte) 0xAA;

    /**
     * Left at NORMAL when the constructor without a priority is used.
     */
    public Priority priority = Priority.NORMAL;

    public enum Priority {
        HIGH,
        NORMAL,
        LOW;

        @Override
        public String toString() {
            String result;
            switch (this) {
                case LOW:
                    result = "LOW";
                    break;
                case NORMAL:
                    result = "NORMAL";
                    break;
                case HIGH:
                    result = "HIGH";
                    break;
                default:
                    result = "UNKNOWN";
                    break;
            }
            return result;
        }
    }

    public RedmondCommand(byte command, Priority priority, OnAnswerListener<T> listener) {
        this.commandID = command;
        this.priority = priority;
        this.listener = listener;
    }

    public RedmondCommand(byte command, OnAnswerListener<T> listener) {
        this.commandID = command;
        this.listener = listener;
    }

    private boolean checkPackageID(byte id) {
        return packageID == id;
    }

    private boolean checkCommandID(byte commandID) {
        return this.commandID == commandID;
    }

    public boolean checkAnswer(byte[] answer) {
        // Index 1 must equal packageID and index 2 commandID. A non-null answer shorter than 3
        // bytes throws rather than returning false.
        return answer != null && checkPackageID(answer[1]) && checkCommandID(answer[2]);
    }

    @Override
    public byte[] getBytes() {
        // Package ID 3, command ID 5 and data {1, 2} give 55 03 05 01 02 AA. Without data the
        // packet is four bytes long.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(PACKET_START);
        baos.write(packageID);
        baos.write(commandID);
        if (data != null) {
            // write(byte[]) declares IOException, so it has to be caught here. The end byte is
            // still written afterwards.
            try {
                baos.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        baos.write(PACKET_END);
        return baos.toByteArray();
    }

    @Override
    public byte getPackageID() {
        return packageID;
    }

    public void setPackageID(byte packageID) {
        this.packageID = packageID;
    }

    @Override
    public void sendAnswer(byte[] answer) {
        // With no listener the answer is never parsed.
        if (listener != null) {
            listener.onAnswer(parseAnswer(answer));
        }
    }

    public byte getCommandID() {
        return commandID;
    }

    public byte[] getParameters() {
        return data;
    }
}
