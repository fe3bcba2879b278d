/*
 * Prepares the simulated phone that the start host runs the app on, and carries the device
 * commands the host offers. HostApplication calls setUp before the app's own onCreate, so the app
 * starts with permissions granted, a bonded printer, NFC, two cameras, a validated Wi-Fi network,
 * a GPS fix, a secure lock screen, apps for common intents and a contacts provider. StartHost then
 * calls location, permission, bluetooth and sms to change that device while the app runs. All of
 * them except bluetooth need the app that setUp stores.
 */
package com.evlatia.kelontongapp.start

import android.Manifest
import android.app.Application
import android.app.KeyguardManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.hardware.Camera
import android.location.Location
import android.media.CamcorderProfile
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Environment
import android.os.SystemClock
import android.provider.BaseColumns
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.Settings
import com.evlatia.kelontongapp.TestKelontongMainApplication
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File

/** The app of the start, as Robolectric creates it from the manifest, on a device set up before the app starts. */
class HostApplication : TestKelontongMainApplication() {
    override fun onCreate() {
        HostDevice.setUp(this)
        super.onCreate()
    }
}

/**
 * The start's host device: its clock, Bluetooth with a paired receipt printer, NFC, cameras, a
 * validated network, a location fix, a screen lock, the apps a phone has and an address book.
 */
object HostDevice {
    /**
     * The bonded printer's address; HostShadows.Printers lets only a socket to this address
     * connect.
     */
    const val PRINTER_MAC = "00:11:22:33:44:55"

    /** The consent screen of Play services' SMS user consent, as the host plays it. */
    const val SMS_CONSENT = "com.google.android.gms.auth.api.phone.USER_CONSENT"

    /** The address book: id, name, number. */
    val contacts = listOf(
        Triple(1L, "Ani Lestari", "081234567890"),
        Triple(2L, "Budi Santoso", "085712345678"),
        Triple(3L, "Toko Sinar Jaya", "0215550123")
    )

    /** Files in the device's Documents folder, for a page's file input. */
    val files get() = listOf("stok.csv", "nota.txt").map { File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), it) }

    /**
     * Set by setUp; location, permission and sms throw UninitializedPropertyAccessException if
     * called before it.
     */
    private lateinit var app: Application

    fun setUp(app: Application) {
        this.app = app
        // The device's clock is the real one (code that Robolectric instruments reads it); `wait` moves it on.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA,
            Manifest.permission.NFC, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
            // Held by Play services, which sends the SMS consent broadcast.
            SmsRetriever.SEND_PERMISSION
        )
        // The printer is created, named and classed, then made the adapter's only bonded device
        // once Bluetooth is on.
        val printer = ShadowBluetoothDevice.newInstance(PRINTER_MAC)
        shadowOf(printer).setName("RPP02N")
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.java, 0x0680)))
        bluetooth(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(printer))
        // NFC is set at three levels: the package manager's feature, the hardware flag and the
        // adapter's enabled state.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        // forEachIndexed makes the camera ids 0 for the back camera and 1 for the front, and both
        // get the same three camcorder profiles.
        listOf(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT).forEachIndexed { id, facing ->
            ShadowCamera.addCameraInfo(id, Camera.CameraInfo().also { it.facing = facing })
            listOf(CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_480P).forEach {
                ShadowCamcorderProfile.addProfile(id, it, ShadowCamcorderProfile.createProfile(30, it, 2, 2, 2_000_000, 30, 640, 480, 3, 96_000, 44_100, 1))
            }
        }
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // Goes through the same path as the `location` command, so the device starts with a GPS
        // fix.
        location(listOf("-6.2088", "106.8456"))
        // Each install adds an activity named <package>.Main with one filter, so tel, mailto,
        // app-details and image-view intents resolve to another app.
        install("com.android.dialer", filter("tel", Intent.ACTION_CALL, Intent.ACTION_DIAL))
        install("com.android.email", filter("mailto", Intent.ACTION_SENDTO))
        install("com.android.settings", filter("package", Settings.ACTION_APPLICATION_DETAILS_SETTINGS))
        install("com.android.gallery", IntentFilter(Intent.ACTION_VIEW, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // The files getter builds new File objects on each read, in a fixed order that StartHost's
        // file picker numbers from 1. Each file holds its own name and a newline; for example,
        // stok.csv contains "stok.csv\n".
        files.forEach { it.parentFile!!.mkdirs(); it.writeText("${it.name}\n") }
        // Registers AddressBook under the contacts authority, so queries on ContactsContract URIs
        // reach it.
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
    }

    /** `location <latitude> <longitude>` gives the device a fix; `location off` and `location on` switch location. */
    fun location(args: List<String>) {
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        // One argument switches location: "on" enables it and any other word disables it. An empty
        // list throws on args[0].
        if (args.size < 2) {
            // Location and its GPS provider switch together; the device then sends PROVIDERS_CHANGED.
            manager.setLocationEnabled(args[0] == "on")
            return manager.setProviderEnabled(LocationManager.GPS_PROVIDER, args[0] == "on")
        }
        // Two arguments are a fix: GPS is enabled first, then a location stamped with the current
        // wall clock and elapsed-realtime clock is fed in. Non-numeric coordinates throw
        // NumberFormatException, and arguments after the second are ignored.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = args[0].toDouble()
            longitude = args[1].toDouble()
            accuracy = 10f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** `grant <permission>` and `revoke <permission>` (android.permission.<name> for a short name), as in the app's settings. */
    fun permission(name: String, grant: Boolean): String {
        // A name with a dot is taken as full, and any other name is prefixed: "CAMERA" becomes
        // android.permission.CAMERA.
        val permission = if ('.' in name) name else "android.permission.$name"
        if (grant) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
        // The rationale flag is reset to false either way. The full name is returned so StartHost
        // can drop its denial count for it.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, false)
        return permission
    }

    /** `bluetooth off` and `bluetooth on` switch Bluetooth. */
    fun bluetooth(on: Boolean) = shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)

    /** Play services' SMS user consent: a message arrived, and its consent screen is handed to the app. */
    fun sms(text: String) {
        // The consent intent carries the message text; StartHost shows it as a dialog and, when
        // allowed, hands the text back as the result.
        val consent = Intent(SMS_CONSENT).setPackage("com.google.android.gms").putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text)
        // Addressed only to the app's package, with a success status and the consent intent
        // attached.
        app.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.packageName)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent)
        )
    }

    /**
     * Builds one filter with every given action, the default category and a single data scheme.
     */
    private fun filter(scheme: String, vararg actions: String) = IntentFilter().apply {
        actions.forEach { addAction(it) }
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme(scheme)
    }

    private fun install(packageName: String, filter: IntentFilter) {
        // addActivityIfNotPresent keeps a second install of the same package from adding the
        // activity twice, though its filter is still added.
        val component = ComponentName(packageName, "$packageName.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, filter)
    }

    /** The device's contacts provider: its phone entries, all or one by id. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true

        /**
         * Without a projection the cursor has the id, display-name and number columns.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            (projection ?: arrayOf(BaseColumns._ID, Phone.DISPLAY_NAME, Phone.NUMBER)).let { columns ->
                MatrixCursor(columns).apply {
                    // A numeric last path segment selects that contact: a URI ending in /2 gives
                    // only the row with id 2, and an unknown id gives an empty cursor. Any other
                    // URI lists every contact. Selection, its arguments and the sort order are
                    // ignored.
                    val id = uri.lastPathSegment?.toLongOrNull()
                    contacts.filter { id == null || it.first == id }.forEach { (rowId, name, number) ->
                        addRow(columns.map { mapOf(BaseColumns._ID to rowId, Phone.DISPLAY_NAME to name, Phone.NUMBER to number)[it] })
                    }
                }
            }

        /**
         * The provider only reads: it gives no type and no inserted URI, and reports zero rows
         * deleted or updated.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
