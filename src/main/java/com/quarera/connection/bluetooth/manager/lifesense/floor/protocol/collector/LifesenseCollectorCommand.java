/*
 * Base for outgoing commands whose wire form is one id byte followed by an optional payload.
 * Subclasses pass the id to the constructor and fill data, and getBytes joins the two.
 */
package com.quarera.connection.bluetooth.manager.lifesense.floor.protocol.collector;

import com.quarera.connection.interfaces.Command;
import com.quarera.connection.interfaces.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Command has a header and data.
 */
public abstract class LifesenseCollectorCommand implements Command {

    private final byte mId;
    protected byte[] data;

    public LifesenseCollectorCommand(byte id) {
        this.mId= id;
    }

    @Override
    public byte[] getBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(mId);

        // When data is left null, the result is only the id byte.
        if (data != null)
            try {
                baos.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }

        return baos.toByteArray();
    }

    @Override
    public byte getPackageID() {
        return mId;
    }

    @Override
    public Response parseAnswer(byte[] answer) {
        // No reply is parsed here, so callers get null.
        return null;
    }

    @Override
    public void sendAnswer(byte[] answer) {

    }

}
