package bluetooth.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * class that implements connexion + write to the bluetooth socket
 */

public class BluetoothPrintDriver extends PrintCommandBase {
    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0; // we're doing nothing
    public static final int STATE_CONNECTED = 1; // now connected to a remote


    public static final int STATE_CONNECTING = 2; // now initiating an outgoing
    // connection
    public static final int FLAG_REPORT_STATE_CHANGE = 32;
    public static final int FLAG_REPORT_CONN_FAIL = 33;
    public static final int FLAG_REPORT_CONNECTED = 34;
    private static BluetoothPrintDriver instance;
    private final String tag = "HsBluetoothPrintDriver";
    private final String serviceName = "BluetoothChatService";
    private final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter adapter;
    private Handler handler;

    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    protected static BluetoothSocket socket;

    public BluetoothPrintDriver() {
        state = STATE_NONE;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static BluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new BluetoothPrintDriver();
        }

        return instance;
    }

    /**
     * send a flag and state message to the handler
     */
    private void notifyStateChange(int flag, int state) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", flag);
            bundle.putInt("state", state);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void write(byte[] buffer) {
        writeBytes(buffer);
    }

    public void writeString(final String str) {
        byte[] tmpBuffer = null;

        if (state != STATE_CONNECTED || connectedThread == null)
            return;

        try {
            tmpBuffer = str.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        connectedThread.write(tmpBuffer);
    }

    public void writeBytes(byte[] buffer) {
        if (state != STATE_CONNECTED || connectedThread == null)
            return;

        connectedThread.write(buffer);
    }


    /**
     * connect
     *
     * @param device The BluetoothDevice to connect
     */
    public synchronized void connect(BluetoothDevice device) {
        Log.d(tag, "connect to: " + device);

        // Cancel any thread attempting to make a connection
        if (state == STATE_CONNECTING) {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.closeStreams();
            connectedThread = null;
        }

        // Start the thread to connect with the given device
        connectThread = new ConnectThread(device);
        connectThread.start();

        setState(STATE_CONNECTING);
    }

    public Handler getHandler() {
        return handler;
    }

    protected void notifyFlag(int flag) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", flag);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Set the current state of the connection
     *
     * @param state An integer defining the current connection state
     */
    protected synchronized void setState(int state) {
        Log.d(tag, "setState() " + this.state + " -> " + state);
        System.out.println("setState()= " + this.state + " -> " + state);
        this.state = state;

        // Give the new state to the Handler so the UI Activity can update
        if (state == STATE_NONE) {
            notifyStateChange(FLAG_REPORT_STATE_CHANGE, 16);
        } else if (state == STATE_CONNECTED) {
            notifyStateChange(FLAG_REPORT_STATE_CHANGE, 17);
        }
    }

    protected void setConnectedThread(ConnectedThread t) {
        connectedThread = t;
    }
}
