package bluetooth.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * This thread runs while attempting to make an outgoing connection
 * with a device. It runs straight through; the connection either
 * succeeds or fails.
 */
class ConnectThread extends Thread {
    private final String tag = "BLE-ConnectThread";
    private BluetoothSocket socket = null;
    private final BluetoothDevice device;
    private boolean debug = false;
    private final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public ConnectThread(BluetoothDevice device) {
        this.device = device;

        try {
            socket = device.createRfcommSocketToServiceRecord(uuid);
        } catch (Exception e) {
            if (debug) {
                Log.e(tag, "create() failed", e);
            }

            BluetoothPrintDriver.getInstance().notifyFlag(BluetoothPrintDriver.FLAG_REPORT_CONN_FAIL);
        }

    }

    public void cancel() {
        // A socket that could not be created has nothing to close.
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            if (debug)
                Log.e(tag, "close() of connect socket failed", e);
        }
    }

    @Override
    public void run() {
        if (debug) {
            Log.i(tag, "BEGIN mConnectThread");
        }
        this.setName(device.getAddress());

        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

        // Make a connection to the BluetoothSocket; a socket that could not be created was reported,
        // and the driver is no longer connecting
        if (socket == null) {
            BluetoothPrintDriver.getInstance().setState(BluetoothPrintDriver.STATE_NONE);
            return;
        }
        try {
            socket.connect();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException e2) {
                if (debug) {
                    Log.e(tag, "unable to close() socket during connection failure",
                            e2);
                }
            }

            BluetoothPrintDriver.getInstance().notifyFlag(BluetoothPrintDriver.FLAG_REPORT_CONN_FAIL);
            BluetoothPrintDriver.getInstance().setState(BluetoothPrintDriver.STATE_NONE);
            return;
        }

        // Start the connected thread
        ConnectedThread connectedThread = new ConnectedThread(socket);
        connectedThread.setName(device.getAddress());
        connectedThread.start();
    }

}
