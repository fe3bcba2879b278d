/*
 * Gives Robolectric shadows for device parts it does not play, plus two registries that StartHost
 * drains. AdvertisingId and FusedLocation answer Play services calls from device state. Printers
 * makes sockets to any address but HostDevice.PRINTER_MAC fail. LoadedUrls queues every URL loaded
 * into a WebView. FileInput and FileChooserResult play both ends of a page's file chooser, and
 * Starters maps each started intent to its starting context. StartHost.report polls LOADED and
 * StartHost.open removes STARTERS entries, so both hold only what those calls have not yet
 * consumed.
 */
package com.evlatia.kelontongapp.start;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * What Robolectric does not play on the start's host device: Play services' advertising id and
 * fused location provider, Bluetooth devices that are not there, a WebView that keeps every URL
 * it is asked to load and reads a file chooser's result, and which activity started each activity
 * (where its result goes).
 */
public final class HostShadows {
    /**
     * Never instantiated; the class only groups the nested shadows.
     */
    private HostShadows() {
    }

    /** The device's advertising id, one for the run. */
    @Implements(AdvertisingIdClient.class)
    public static class AdvertisingId {
        /**
         * Generated once when the class loads, so every call in a run returns the same id.
         */
        private static final String ID = UUID.randomUUID().toString();

        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            // The false flag leaves limit-ad-tracking off.
            return new AdvertisingIdClient.Info(ID, false);
        }
    }

    /**
     * The fused provider of the device: its last location is the device's last fix (see
     * HostDevice.location); the other calls are accepted and do nothing.
     */
    @Implements(LocationServices.class)
    public static class FusedLocation {
        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // Both overloads give a new proxy client over the given context's LocationManager.
            return client(activity);
        }

        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return client(context);
        }

        private static FusedLocationProviderClient client(Context context) {
            LocationManager manager = context.getSystemService(LocationManager.class);
            // Each client gets its own identity object.
            Object identity = new Object();
            return (FusedLocationProviderClient) Proxy.newProxyInstance(
                    FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class},
                    (proxy, method, args) -> {
                        // Methods declared by Object, such as hashCode and toString, run on the
                        // identity object rather than on the location logic below.
                        if (method.getDeclaringClass() == Object.class) return method.invoke(identity, args);
                        // Every other call returns an already completed Task. getLastLocation
                        // carries the GPS provider's last known location, which is the latest fix
                        // HostDevice.location simulated (null if none), and every other method
                        // completes with null.
                        return Tasks.forResult(method.getName().equals("getLastLocation")
                                ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null);
                    });
        }
    }

    /** The devices in Bluetooth's reach: only the paired printer answers, a socket to another address fails to connect. */
    @Implements(BluetoothDevice.class)
    public static class Printers extends ShadowBluetoothDevice {
        /**
         * The BluetoothDevice this shadow belongs to, whose address decides the socket.
         */
        @RealObject private BluetoothDevice device;

        @Override
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // The printer gets Robolectric's usual socket, whose output StartHost reads and prints
            // as printer bytes.
            if (device.getAddress().equals(HostDevice.PRINTER_MAC)) return super.createRfcommSocketToServiceRecord(uuid);
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            // Robolectric's socket throws this exception on connect once it is closed.
            ((ShadowBluetoothSocket) Shadow.extract(socket)).setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
            socket.close();
            return socket;
        }
    }

    /** Every URL the app's WebViews load, in order, javascript: callbacks included. */
    @Implements(WebView.class)
    public static class LoadedUrls extends ShadowWebView {
        /**
         * A concurrent queue, so adds and polls may come from different threads; StartHost.report
         * polls it empty on each pass, printing and replaying each URL.
         */
        public static final Queue<String> LOADED = new ConcurrentLinkedQueue<>();

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            LOADED.add(url);
            super.loadUrl(url, headers);
        }
    }

    /** A page's {@code <input type=file>}, as the WebView describes it: one file of any type. */
    public static class FileInput extends WebChromeClient.FileChooserParams {
        /**
         * MODE_OPEN picks a single existing file.
         */
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {""}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }

        @Override
        public Intent createIntent() {
            // ACTION_GET_CONTENT with the openable category and any MIME type; StartHost.open
            // shows every GET_CONTENT intent as its file picker.
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        }
    }

    /** The WebView's reading of a file chooser's result: the picked file, none when cancelled. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class FileChooserResult {
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            // Only RESULT_OK with an intent that carries a data URI gives one URI. A cancel, a
            // missing intent or an intent without data gives null, which StartHost's chooser
            // callback prints as no file.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] {data.getData()} : null;
        }
    }

    /** Each started intent with the context that started it. */
    @Implements(Instrumentation.class)
    public static class Starters extends ShadowInstrumentation {
        /**
         * Keyed by identity, so an entry is found only through the same Intent instance. It is
         * synchronized so that starts and lookups on different threads stay consistent.
         */
        public static final Map<Intent, Context> STARTERS = Collections.synchronizedMap(new IdentityHashMap<>());

        @Override
        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            // Both overloads record before delegating, so every start leaves its starter. A start
            // from a non-activity context maps to that context, which StartHost.open treats as no
            // starter.
            STARTERS.put(intent, who);
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }

        @Override
        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
                String target, Intent intent, int requestCode, Bundle options) {
            STARTERS.put(intent, who);
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }
}
