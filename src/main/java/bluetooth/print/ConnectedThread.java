/*
 * Runs one open Bluetooth connection for the print driver. The constructor takes the socket's
 * streams. run() registers this thread with the driver singleton and then loops, forwarding
 * received bytes to the driver's Handler. writeBytes() sends data on the caller's thread. The
 * socket, state and connectedThread are shared with BluetoothPrintDriver, and either side may call
 * closeStreams().
 */
package bluetooth.print;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This thread runs during a connection with a remote device.
 * It handles all incoming and outgoing transmissions.
 */
class ConnectedThread extends Thread {
    private final String tag = "BLE-ConnectedThread";

    private BluetoothSocket socket;
    private InputStream inStream;
    private OutputStream outStream;
    private boolean cancelled = false;
    private boolean debug = false;

    /**
     * If getInputStream or getOutputStream throws, the failed stream and any after it stay null.
     */
    protected ConnectedThread(BluetoothSocket socket) {
        this.socket = socket;
        // Also publishes the socket through the driver's static field.
        BluetoothPrintDriver.socket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            if (debug) {
                Log.e(tag, "temp sockets not created", e);
            }
        }

        inStream = tmpIn;
        outStream = tmpOut;
    }

    /**
     * 关闭各种连接
     */
    protected void closeStreams() {
        // Each resource is closed in its own try, so one failure doesn't stop the others. A field
        // is nulled only after its close succeeds, so repeated calls skip it. A null socket ends
        // the run loop.
        try {
            if (inStream != null) {
                inStream.close();
                inStream = null;
            }
        } catch (IOException e2) {
            if (debug) {
                Log.e(tag, "close() of connect mmInStream failed", e2);
            }
        } catch (Exception e) {
        }
        try {
            if (outStream != null) {
                outStream.close();
                outStream = null;
            }
        } catch (IOException e2) {
            if (debug) {
                Log.e(tag, "close() of connect mmOutStream failed", e2);
            }
        } catch (Exception e) {
        }
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e2) {
            if (debug) {
                Log.e(tag, "close() of connect mmSocket failed", e2);
            }
        } catch (Exception e) {
        }
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    protected void write(byte[] buffer) {
        writeBytes(buffer, buffer.length);
    }


    protected void writeBytes(byte[] buffer, int length) {
        try {
            String str = new String(buffer);

            // A literal backslash-n pair becomes a real newline, and the text is re-encoded with
            // the platform default charset. The passed length is then replaced by the new byte
            // count, so the four bytes a, backslash, n, b become three.
            if (str.contains("\\n")) {
                str = str.replace("\\n", "\n");
                buffer = str.getBytes();
                length = buffer.length;
            }

            for (int i = 0; i < length; i++) {
                if (isCancelled()) {
                    outStream.write("CANCEL\r\n".getBytes());
                    Log.e("xxx", i + "");
                    return;
                }
                outStream.write(buffer[i]);
            }
        } catch (IOException e) {
            if (debug) {
                Log.e(tag, "Exception during write", e);
            }

            // A failed write reports a connection failure and sets STATE_NONE, so later driver
            // writes return early.
            BluetoothPrintDriver.getInstance().notifyFlag(BluetoothPrintDriver.FLAG_REPORT_CONN_FAIL);
            BluetoothPrintDriver.getInstance().setState(BluetoothPrintDriver.STATE_NONE);
        }
    }

    @Override
    public void run() {
        super.run();
        // The driver's writeBytes needs both STATE_CONNECTED and a set connectedThread, so writes
        // are refused until this registration finishes.
        BluetoothPrintDriver.getInstance().notifyFlag(BluetoothPrintDriver.FLAG_REPORT_CONNECTED);
        BluetoothPrintDriver.getInstance().setState(BluetoothPrintDriver.STATE_CONNECTED);
        BluetoothPrintDriver.getInstance().setConnectedThread(this);

        // Exits once closeStreams() nulls the socket. That happens here, or from the driver's
        // connect().
        while (socket != null) {
            byte[] buffer = new byte[1024];
            int bytes;
            // Keep listening to the InputStream while connected
            try {
                System.out.println("waitting for instream");
                bytes = inStream.read(buffer);
                if (bytes != -1) {
                    if (BluetoothPrintDriver.getInstance()
                            .getHandler() != null) {
                        Message message = BluetoothPrintDriver.getInstance()
                                .getHandler().obtainMessage();
                        Bundle bundle = message.getData();
                        bundle.putInt("flag", 0x98);
                        // The hex round trip copies exactly the bytes read. For example, 01 AB FF
                        // becomes "01ABFF" and then a 3-byte array.
                        message.obj = HexUtil.hexToBytes(HexUtil.bytesToHex(buffer, 0, bytes));

                        Log.e("", "ble receive:" + HexUtil.bytesToHex(buffer, 0, bytes));

                        BluetoothPrintDriver.getInstance().getHandler()
                                .sendMessage(message);
                    }
                } else {
                    // End of stream: the printer closed the connection
                    BluetoothPrintDriver.getInstance().setState(BluetoothPrintDriver.STATE_NONE);
                    closeStreams();
                }
                sleep(200);
            } catch (IOException e) {
                e.printStackTrace();
                // If closeStreams() already nulled the socket, the failed read follows that close
                // and the loop just ends.
                if (socket != null) {
                    BluetoothPrintDriver.getInstance().setState(BluetoothPrintDriver.STATE_NONE);
                    closeStreams();
                }
            } catch (InterruptedException e) {
                BluetoothPrintDriver.getInstance().setState(BluetoothPrintDriver.STATE_NONE);
                closeStreams();
                e.printStackTrace();
            }

        }
    }
}
