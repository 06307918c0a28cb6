/*
 * Keeps one socket connection to the server on a background HandlerThread, which other components
 * drive through startService intents and observe through broadcasts. The static helpers build
 * CONNECT, DISCONNECT and SEND intents. onStartCommand checks mState and posts work to
 * NetworkHandler, which opens the socket and does the handler-side writes through SenderHelper. A
 * ReceiverThread reads the replies and calls the ReceiverListener methods here on its own thread.
 * Those methods advance the handshake (MODE, auth OK, connect pong), keep a ping loop running and
 * turn server data into DEVICE_DATA, LIST_DATA, SERVER_CONNECTED, SERVER_DISCONNECTED and ERROR
 * broadcasts.
 */
package com.quarera.connection.network.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quarera.connection.Config;
import com.quarera.connection.network.core.crypt.AES;
import com.quarera.connection.network.core.model.data.CryptoData;
import com.quarera.connection.network.core.model.data.DeviceData;
import com.quarera.connection.network.core.model.data.ListData;
import com.quarera.connection.network.core.model.data.PingData;
import com.quarera.connection.network.core.sender.SenderHelper;
import com.quarera.network.AccountGeneral;
import com.quarera.network.model.User;
import com.quarera.network.provider.AuthenticationProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class NetworkService extends Service implements ReceiverListener
{
    public static final String TAG = "NET: NetworkService";
    public static final String ACTION_DEVICE_DATA = "com.quarera.connection.interfaces.core.action.DEVICE_DATA";
    public static final String ACTION_LIST_DATA = "com.quarera.connection.interfaces.core.action.LIST_DATA ";
    public static final String ACTION_SERVER_CONNECTED = "com.quarera.connection.interfaces.core.action.SERVER_CONNECTED";
    public static final String ACTION_SERVER_DISCONNECTED = "com.quarera.connection.interfaces.core.action.SERVER_DISCONNECTED";
    public static final String ACTION_ERROR = "com.quarera.connection.interfaces.core.action.ERROR";
    public static final String EXTRA_DATA = "com.quarera.connection.interfaces.core.extra.DATA";
    public static final String EXTRA_ERROR_CODE = "com.quarera.connection.interfaces.core.extra.ERROR_CODE";
    public static final int ERROR_CONNECT = 1;
    /**
     * Delay between a pong and the next ping. Each pong schedules only the next ping, so pings
     * stop once pongs stop arriving.
     */
    private static final long PING_DELAY = 1000;

    private static final String ACTION_CONNECT_TO_SERVER = "com.quarera.connection.interfaces.core.action.CONNECT";
    private static final String ACTION_DISCONNECT_FROM_SERVER = "com.quarera.connection.interfaces.core.action.DISCONNECT";
    private static final String ACTION_SEND = "com.quarera.connection.interfaces.core.action.SEND";

    /**
     * Socket opening and the queued writes go through this handler, so they run off the main
     * thread in the order posted.
     */
    private NetworkHandler mHandler;
    private Socket mSocket;

    private ReceiverThread mReceiver;
    private SenderHelper mSender;

    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private AES mAes = AES.getInstance();
    /**
     * Volatile because the main thread (onStartCommand), the handler thread (a failed open) and
     * the receiver thread (pong, BYE, socket error) all write it. CONNECTED_SERVER is set only by
     * the pong to the connect ping.
     */
    private volatile State mState = State.DISCONNECTED_SERVER;

    private AuthenticationProvider mAuthenticationProvider;

    private enum State
    {
        CONNECTED_SERVER,
        CONNECTING_SERVER,
        DISCONNECTING_SERVER,
        DISCONNECTED_SERVER
    }

    public NetworkService()
    {
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        mAuthenticationProvider = new AuthenticationProvider(this);

        // The thread is named after the text following ": " in TAG. For "NET: NetworkService",
        // indexOf gives 3, the substring starts at 5, and the name is "NetworkService".
        HandlerThread thread = new HandlerThread(TAG.substring(TAG.indexOf(": ") + 2));
        thread.start();

        mHandler = new NetworkHandler(thread.getLooper());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        closeConnection();

        // Pending pings and sends are dropped before the looper quits. Afterwards mHandler is
        // null, which onSocketException checks for.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.getLooper().quitSafely();
        mHandler = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A START_STICKY restart can deliver a null intent, which is ignored here.
        if (intent != null)
        {
            final String action = intent.getAction();
            if (action != null)
            {
                switch (action)
                {
                    case ACTION_CONNECT_TO_SERVER:
                    {
                        Log.d(TAG, "connect to server: ");
                        // A request while connected is answered at once. One while connecting is
                        // dropped because the running handshake will broadcast the result.
                        // Otherwise the state becomes CONNECTING_SERVER before the message is
                        // posted, so a second request cannot post another.
                        if (mState == State.CONNECTED_SERVER)
                        {
                            Log.d(TAG, "connected");
                            broadcastUpdate(ACTION_SERVER_CONNECTED);
                        }
                        else if (mState == State.CONNECTING_SERVER)
                        {
                            Log.d(TAG, "connecting");
                        }
                        else
                        {
                            Log.d(TAG, "real connect");
                            mState = State.CONNECTING_SERVER;
                            mHandler.sendMessage(mHandler.obtainMessage(NetworkHandler.WHAT_CONNECT_TO_SERVER));
                        }
                        break;
                    }
                    case ACTION_DISCONNECT_FROM_SERVER:
                    {
                        Log.d(TAG, "disconnect from server: ");
                        // Follows the connect pattern: already disconnected replies at once,
                        // disconnecting is dropped, and otherwise the handler calls sendTerm. The
                        // state returns to DISCONNECTED_SERVER only when the server answers with
                        // BYE or the socket fails.
                        if (mState == State.DISCONNECTED_SERVER)
                        {
                            Log.d(TAG, "disconnected");
                            broadcastUpdate(ACTION_SERVER_DISCONNECTED);
                        }
                        else if (mState == State.DISCONNECTING_SERVER)
                        {
                            Log.d(TAG, "disconnecting");
                        }
                        else
                        {
                            Log.d(TAG, "real disconnect");
                            mState = State.DISCONNECTING_SERVER;
                            mHandler.sendMessage(mHandler.obtainMessage(NetworkHandler.WHAT_DISCONNECT_FROM_SERVER));
                        }
                        break;
                    }
                    case ACTION_SEND:
                    {
                        CryptoData deviceData = intent.getParcelableExtra(EXTRA_DATA);
                        // Sends are accepted only after the handshake. Otherwise the caller gets
                        // ERROR_CONNECT, which NetworkScanner reports as a failed scan.
                        if (mState == State.CONNECTED_SERVER)
                            mHandler.sendCrypt(deviceData);
                        else
                            broadcastError(ERROR_CONNECT);
                        break;
                    }
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onHello()
    {
        Log.d(TAG, "onHello");
    }

    @Override
    public void onVersion(double version)
    {
        Log.d(TAG, "onVersion: " + version);
    }

    @Override
    public void onMode(String mode)
    {
        Log.d(TAG, "onMode: mode = " + mode);
        // First handshake step after the server announces its mode: the account user's name is
        // posted as the auth message.
        User user = AccountGeneral.getUser(this);
        mHandler.sendAuth(user.name);
    }

    @Override
    public void onAuthFinished()
    {
        Log.d(TAG, "onAuthFinished");
        // After the server accepts auth, a ping with CONNECT_SEQUENCE is sent, and only its pong
        // marks the connection as usable.
        mHandler.sendCrypt(new PingData(PingData.CONNECT_SEQUENCE));
    }

    @Override
    public void onPong(final int sequence)
    {
        Log.d(TAG, "onPong: " + sequence);
        // Removing before posting keeps a single pending ping; without it each pong would start
        // another ping chain.
        mHandler.removeCallbacks(mPingRunnable);
        mHandler.postDelayed(mPingRunnable, PING_DELAY);

        // Any other sequence only keeps the ping loop alive.
        switch (sequence)
        {
            case PingData.CONNECT_SEQUENCE:
                mState = State.CONNECTED_SERVER;
                Log.d(TAG, "connected");
                broadcastUpdate(ACTION_SERVER_CONNECTED);
                break;
            case PingData.REKEY_SEQUENCE:
                Log.d(TAG, "rekey");
                // The rekey flag is cleared through the handler, so this runs after any writes
                // already queued.
                mHandler.setReKey(false);
                break;
        }
    }

    @Override
    public void onOk(int sequence)
    {

    }

    @Override
    public void onData(final DeviceData data)
    {
        Log.d(TAG, "onData: " + data);
        broadcastData(data);
    }

    @Override
    public void onList(final ListData listData)
    {
        Log.d(TAG, "onList: " + listData);
        broadcastList(listData);
    }

    @Override
    public void onReKey()
    {
        Log.d(TAG, "onReKey");
        // This runs on the receiver thread, so the flag is set on the sender directly rather than
        // through the handler. It is cleared again when the REKEY pong reaches onPong.
        mSender.setReKey();

        if (refreshToken())
            mHandler.sendCrypt(new PingData(PingData.REKEY_SEQUENCE));
    }

    private boolean refreshToken()
    {
        // Hands the access token to the AES instance's doFinal, the same step openConnection takes
        // when a connection opens.
        String accessToken = mAuthenticationProvider.getOrRefreshAccessToken(
                "com.quarera.account_type", "com.quarera.auth_token_type");
        mAes.doFinal(accessToken);
        return true;
    }

    @Override
    public void onBye(String error)
    {
        Log.d(TAG, "onBye: " + error);
        // closeConnection interrupts the ReceiverThread, which is the thread running this
        // callback, so its own socket-error report after the loop is skipped.
        mState = State.DISCONNECTED_SERVER;
        mHandler.removeCallbacks(mPingRunnable);
        closeConnection();
        broadcastUpdate(ACTION_SERVER_DISCONNECTED);
        // After an auth error the token is refreshed for the next connect; no reconnect is started
        // here.
        if ("AUTHERR".equals(error))
            refreshToken();
    }

    @Override
    public void onSocketException()
    {
        Log.d(TAG, "onSocketException");
        mState = State.DISCONNECTED_SERVER;
        // mHandler is null once onDestroy has run.
        if (mHandler != null)
            mHandler.removeCallbacks(mPingRunnable);
        closeConnection();
        broadcastUpdate(ACTION_SERVER_DISCONNECTED);
    }

    /**
     * Posted on mHandler, so each ping is queued on the handler thread behind earlier writes. Each
     * run sends one ping, and onPong schedules the next.
     */
    private Runnable mPingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mHandler.sendCrypt(new PingData());
        }
    };

    private void broadcastUpdate(final String action)
    {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastError(final int errorCode)
    {
        final Intent intent = new Intent(ACTION_ERROR);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        sendBroadcast(intent);
    }

    private void broadcastData(final DeviceData data)
    {
        final Intent intent = new Intent(ACTION_DEVICE_DATA);
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    private void broadcastList(final ListData data)
    {
        final Intent intent = new Intent(ACTION_LIST_DATA);
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    /**
     * Runs on the HandlerThread created in onCreate. The handler's uses of mSender all pass
     * through these messages, so those writes happen one at a time in posting order.
     */
    private class NetworkHandler extends Handler
    {
        static final int WHAT_CONNECT_TO_SERVER = 0;
        static final int WHAT_DISCONNECT_FROM_SERVER = 1;
        static final int WHAT_SEND_CRYPT = 3;
        static final int WHAT_SEND_AUTH = 4;
        static final int WHAT_SET_REKEY = 5;

        public NetworkHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case WHAT_CONNECT_TO_SERVER:
                {
                    openConnection();
                    break;
                }
                case WHAT_DISCONNECT_FROM_SERVER:
                {
                    mSender.sendTerm();
                    break;
                }
                case WHAT_SEND_CRYPT:
                {
                    CryptoData data = (CryptoData) msg.obj;
                    mSender.sendCrypt(data);
                    break;
                }
                case WHAT_SEND_AUTH:
                {
                    String name = (String) msg.obj;
                    mSender.sendAuth(name);
                    break;
                }
                case WHAT_SET_REKEY:
                {
                    // The Boolean boxed by obtainMessage in setReKey is unboxed by this cast.
                    boolean isReKey = (boolean) msg.obj;
                    if (isReKey)
                        mSender.setReKey();
                    else
                        mSender.clearReKey();
                    break;
                }
            }
        }

        private void sendCrypt(CryptoData o)
        {
            sendMessage(obtainMessage(WHAT_SEND_CRYPT, o));
        }

        private void setReKey(boolean isReKey)
        {
            sendMessage(obtainMessage(WHAT_SET_REKEY, isReKey));
        }

        private void sendAuth(String name)
        {
            sendMessage(obtainMessage(WHAT_SEND_AUTH, name));
        }
    }

    private void openConnection()
    {
        Log.d(TAG, "openConnection");
        try
        {
            // Runs on the handler thread because the Socket constructor connects and blocks. The
            // token is passed to AES before the sender and receiver are created.
            mSocket = new Socket(Config.SERVER_URL, Config.SERVER_PORT);
            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();

            String accessToken = mAuthenticationProvider.getOrRefreshAccessToken(
                    "com.quarera.account_type", "com.quarera.auth_token_type");
            mAes.doFinal(accessToken);

            mSender = new SenderHelper(mOutputStream, this);

            // The receiver starts last, after mSender is assigned, because its callbacks such as
            // onMode post writes that use mSender.
            mReceiver = new ReceiverThread(mInputStream, this);
            mReceiver.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.d(TAG, "openConnection: error = " + e.toString());
            // A failed open sets the state back to DISCONNECTED_SERVER, so a later connect request
            // tries again, and reports ERROR_CONNECT.
            mState = State.DISCONNECTED_SERVER;
            broadcastError(ERROR_CONNECT);
        }
    }

    private void closeConnection()
    {
        Log.i(TAG, "closeConnection");

        // The receiver is interrupted before the streams are closed, so the read failure that
        // closing causes is not reported again through onSocketException.
        if (mReceiver != null)
            mReceiver.interrupt();

        if (mSender != null)
            mSender.shutdown();

        try
        {
            // Each close is null-checked because onDestroy also calls this when no connection was
            // ever opened.
            if (mOutputStream != null)
                mOutputStream.close();

            if (mInputStream != null)
                mInputStream.close();

            if (mSocket != null)
                mSocket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.d(TAG, "closeConnection: error = " + e.toString());
        }
    }

///////////////////
// PUBLIC HELPER //
//////////////////

    public static void connectToServer(Context context)
    {
        // Connect, disconnect and send all go through startService and reach onStartCommand on the
        // main thread.
        Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_CONNECT_TO_SERVER);
        context.startService(intent);
    }

    public static void disconnectFromServer(Context context)
    {
        Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_DISCONNECT_FROM_SERVER);
        context.startService(intent);
    }

    public static void send(Context context, CryptoData data)
    {
        Intent intent = new Intent(context, NetworkService.class);
        intent.setAction(ACTION_SEND);
        // The data travels as a Parcelable extra and onStartCommand reads it back with
        // getParcelableExtra.
        intent.putExtra(NetworkService.EXTRA_DATA, data);
        context.startService(intent);
    }
}
