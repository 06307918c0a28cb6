/*
 * Reads the server's line-based protocol from the socket input and turns each line into a call on
 * a ReceiverListener, made on this thread. Each line is split at its first colon into a command
 * and its data. CRYPT data is decrypted with the AES instance and split again into a command, a
 * sequence number and fields. The loop ends on end of stream, interrupt or any thrown error. After
 * it ends, the thread reports a socket exception unless it was interrupted.
 */
package com.quarera.connection.network.core;

import android.text.TextUtils;

import com.quarera.connection.network.core.crypt.AES;
import com.quarera.connection.network.core.model.data.DeviceData;
import com.quarera.connection.network.core.model.data.GatewayCommand;
import com.quarera.connection.network.core.model.data.ListData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;

public class ReceiverThread extends Thread
{
    private static final String TAG = "NET: ReceiverThread";

    private ReceiverListener mReceiverListener;
    private InputStream mInputStream;
    private AES mAes;

    public ReceiverThread(InputStream os, ReceiverListener eventListener)
    {
        mInputStream = os;
        mReceiverListener = eventListener;
        mAes = AES.getInstance();
        setName(TAG);
    }

    @Override
    public void run()
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream));

            String networkString;
            // The interrupt check runs only between lines; a readLine blocked on the socket
            // returns when closeConnection closes the stream.
            while (!isInterrupted() && (networkString = reader.readLine()) != null)
            {
                // Only the first colon splits. "VERSION:1.5" gives command "VERSION" and data
                // "1.5", while "HELLO" gives data "".
                int i = networkString.indexOf(":");

                String command = i == -1
                        ? networkString
                        : networkString.substring(0, i);

                String data = i == -1
                        ? ""
                        : networkString.substring(i + 1);

                // Unknown commands are skipped without a callback.
                switch (command)
                {
                    case "HELLO":
                        mReceiverListener.onHello();
                        break;
                    case "VERSION":
                        // Double.valueOf throws on a non-numeric version, which ends the loop
                        // through the outer catch.
                        mReceiverListener.onVersion(Double.valueOf(data));
                        break;
                    case "MODE":
                        mReceiverListener.onMode(data);
                        break;
                    case "OK":
                        mReceiverListener.onAuthFinished();
                        break;
                    case "BYE":
                        mReceiverListener.onBye(data);
                        break;
                    case "CRYPT":
                    {
                        // The decrypted text is split at every colon, so "PONG:3" gives parts
                        // ["PONG", "3"] and sequence 3.
                        data = new String(mAes.decrypt(data.getBytes()));
                        String[] parts = data.split(":");
                        String cryptoCommand = parts[0];
                        // -1 stands for a missing or non-numeric sequence. DATA requires 0 or
                        // more, and OK and PONG reject -1.
                        int sequence = -1;
                        if (parts.length > 1)
                        {
                            try
                            {
                                sequence = Integer.parseInt(parts[1]);
                            }
                            catch (NumberFormatException ex)
                            {
                                ex.printStackTrace();
                            }
                        }

                        switch (cryptoCommand)
                        {
                            case "DATA":
                            {
                                // DATA needs four non-empty parts, such as
                                // "DATA:7:<address>:<command>". parts[2] is a base64 address and
                                // parts[3] an encoded GatewayCommand; a malformed message is
                                // reported as a socket exception.
                                if (sequence >= 0 && parts.length >= 4 && !TextUtils.isEmpty(parts[2]) && !TextUtils.isEmpty(parts[3]))
                                {
                                    try
                                    {
                                        GatewayCommand gatewayCommand = GatewayCommand.fromEncodeByteArray(parts[3].getBytes());
                                        String address = new String(AES.base64decode(parts[2].getBytes()));
                                        mReceiverListener.onData(new DeviceData(sequence, address, gatewayCommand));
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        // The loop keeps reading after this report. The service
                                        // then closes the connection, which interrupts this thread
                                        // and ends the loop.
                                        notifySocketException();
                                    }
                                }
                                else
                                {
                                    notifySocketException();
                                }
                                break;
                            }
                            case "LIST":
                            {
                                if (TextUtils.isEmpty(parts[2]))
                                {
                                    notifySocketException();
                                    break;
                                }

                                try
                                {
                                    // Because of the colon split, parts[2] holds only the text up
                                    // to the next colon.
                                    ListData listData = ListData.fromEncodeByteArray(parts[2].getBytes());
                                    mReceiverListener.onList(listData);
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    notifySocketException();
                                }

                                break;
                            }
                            case "OK":
                                if (sequence == -1)
                                {
                                    notifySocketException();
                                }
                                else
                                {
                                    mReceiverListener.onOk(sequence);
                                }
                                break;
                            case "PONG":
                                if (sequence == -1)
                                {
                                    notifySocketException();
                                }
                                else
                                {
                                    mReceiverListener.onPong(sequence);
                                }
                                break;
                            case "REKEY":
                                // REKEY carries no sequence.
                                mReceiverListener.onReKey();
                                break;
                        }
                        break;
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Any error here, including a closed stream, a bad number or a decryption failure,
            // ends the loop instead of escaping the thread.
            e.printStackTrace();
        }
        // Also runs after a normal end of stream, so a server that closes the socket is reported
        // the same way as an error.
        notifySocketException();
    }

    private void notifySocketException()
    {
        // Skipped when interrupted; this is how closeConnection suppresses a second report for a
        // shutdown it started.
        if (!isInterrupted())
            mReceiverListener.onSocketException();
    }


}
