/*
 * Saves Base64 image data to shared storage or to the app cache, and reports the result through a
 * notification. saveImage asks for a permission through PermissionHelper. Only inside the granted
 * callback does it write the bytes, fill the notification with a view intent, start a media scan
 * and post the notification. writeBase64Image picks the destination: a MediaStore insert under
 * DCIM/Mitra on Q and later, otherwise a file in Downloads or in a given folder, with a counter
 * added on a name clash. saveBase64ToCache asks for no permission, posts nothing, and prunes old
 * cache files first.
 */
package com.evlatia.kelontongapp.imagesave

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.evlatia.kelontongapp.KelontongMainApplication
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.notification.sender.NotificationSender
import com.evlatia.kelontongapp.notification.NotificationBuilder
import com.evlatia.kelontongapp.memory.PermissionHelper
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object ImageSaver {

    /**
     * Starts an asynchronous scan so the file appears in media listings. Any exception thrown
     * while creating the connection is printed and not passed on.
     */
    private fun scanMediaFile(file: File, context: Context){
        try {
            MediaScanConnector(context, file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteStaleFiles(path: String) {
        val currentTime = Date(System.currentTimeMillis())

        // walkTopDown also yields path itself, which is deleted too once it is stale and empty.
        File(path).walkTopDown().forEach {
            /**
             * Files last modified two or more days ago are deleted now: an app's process is
             * killed, not exited, so deletion at VM exit would never come.
             */
            val durationStaleDate = abs(currentTime.time - it.lastModified())
            // DAYS.convert truncates. A file 47 hours old counts as 1 day and stays, while one 49
            // hours old counts as 2 and is deleted. Because of abs, timestamps in the future also
            // count by their distance.
            if (TimeUnit.DAYS.convert(durationStaleDate, TimeUnit.MILLISECONDS) >= 2) {
                it.delete()
            }
        }
    }

    /**
     * Builds the row for a MediaStore insert. The name becomes fileName.extension and the MIME
     * type image/extension, and the file lands under DCIM/Mitra, the folder that
     * findSavedFileByName searches.
     */
    private fun buildImageValues(
        fileName: String,
        extension: String
    ): ContentValues {
        val imageValues = ContentValues()
        imageValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "$fileName.$extension")
        imageValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/$extension")
        imageValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Mitra")
        return imageValues
    }

    /**
     * Fills the shared builder in place. On success it sets the text and a tap intent that opens
     * the image, then starts a media scan. Otherwise it sets only the error text, and the caller
     * posts the notification afterwards.
     */
    private fun showSaveResult(
        context: Context,
        requestCode: Int,
        file: File?,
        notificationBuilder: NotificationBuilder
    ) {
        if (file != null && file.exists()) {
            notificationBuilder.setContentText(context.getString(R.string.success_saving_file))
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Below Q the image is shared as a FileProvider content URI for this authority, which
            // the read-grant flag lets the viewing app open.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val uri = FileProvider.getUriForFile(
                    context,
                    "com.evlatia.kelontongapp.provider",
                    file
                )
                intent.setDataAndType(uri, "image/*")
            } else {
                intent.type = "image/*"
                // The saved image's MediaStore row gives the content URI that the viewer opens.
                context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID),
                    MediaStore.MediaColumns.DATA + " = ?", arrayOf(file.absolutePath), null
                )?.use {
                    // If no MediaStore row has this path, the intent keeps only its type and
                    // carries no data.
                    if (it.moveToFirst()) intent.setDataAndType(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0)), "image/*"
                    )
                }
            }
            // When targeting S or later, a PendingIntent must state FLAG_MUTABLE or
            // FLAG_IMMUTABLE, or creating it throws. Nothing fills in the view intent, so it is
            // immutable.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT
                )
            }
            // Because of FLAG_ONE_SHOT, the tap intent can be used once only.
            notificationBuilder.setContentIntent(pendingIntent)
            scanMediaFile(file, context)
        } else {
            notificationBuilder.setContentText(context.getString(R.string.error_saving_file))
        }
    }

    /**
     * Matches by substring, so "a" also matches "abc.png". The newest row (highest _ID) is read
     * first, so the image just inserted wins over an older one whose name also matches.
     */
    private fun findSavedFileByName(context: Context, fileName: String): File {
        // The Files collection covers all media types, so the row inserted through the Images
        // collection is visible here.
        val collection = MediaStore.Files.getContentUri("external")

        val cursor = context.contentResolver.query(
            collection,
            null,
            MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?",
            arrayOf("%DCIM/Mitra%"),
            MediaStore.MediaColumns._ID + " DESC"
        )

        var savedDirPath = ""

        // A null or empty cursor leaves savedDirPath at its initial value. Otherwise the loop
        // stops at the first display name that contains fileName and takes that row's DATA column
        // as the absolute path.
        if (cursor != null && cursor.count != 0) {
            while (cursor.moveToNext()) {
                val displayName = cursor.getString(
                    cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                )
                if (displayName.contains(fileName)) {
                    savedDirPath = cursor.getString(
                        cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    )
                    break
                }
            }
        }
        cursor?.close()
        return File(savedDirPath)
    }

    /**
     * With no dir given, writeBase64Image uses MediaStore on Q and later, and Downloads below Q.
     */
    private fun saveBase64ToDefaultDir(
        context: Context,
        base64File: String,
        filename: String
    ): File {
        return writeBase64Image(base64File, filename, context)
    }

    private fun writeBase64Image(
        base64File: String,
        filename: String,
        context: Context,
        dir: String? = null
    ): File {
        // Only the direct-file branch uses lowerFilename. The MediaStore branch passes filename
        // unchanged, so its display name keeps its case.
        var lowerFilename = filename.lowercase(Locale.getDefault())
        lowerFilename = lowerFilename.replace("/", "-")
        // For input such as data:image/png;base64,AAAA, the part before the comma picks the
        // extension and the part after it is decoded. Text with no comma is decoded whole and
        // saved as png.
        val imageData = base64File.split(",")
        var extension = "png"
        val pureBase64Encoded: String = if (imageData.size > 1) {
            // Any other header falls to jpg. So data:image/jpeg;base64 is saved as .jpg, while
            // base64:image/jpeg;base64 gives .jpeg.
            extension = when (imageData[0]) {
                "data:image/png;base64",
                "base64:image/png;base64" -> "png"
                "base64:image/jpeg;base64" -> "jpeg"
                else -> "jpg"
            }
            imageData[1]
        } else {
            imageData[0]
        }
        var stream: OutputStream? = null
        val file: File

        // A non-empty dir always takes the direct-file branch, even on Q and later. This is how
        // the cache save avoids MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (dir.isNullOrEmpty())) {
            val imageUri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, buildImageValues(
                    fileName = filename,
                    extension = extension
            ))
            // If the insert returns null, stream stays null and nothing is written, but the name
            // lookup below still yields a File.
            stream = if (imageUri == null) null else
                context.contentResolver.openOutputStream(imageUri)

            // The lookup runs before the bytes are written and relies only on the row created by
            // the insert.
            file = findSavedFileByName(context, filename)
        } else {
            val directory = if (dir.isNullOrEmpty()) {
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ).absolutePath
            } else {
                dir
            }

            val folder =
                File(directory)
            if (!folder.exists()) {
                folder.mkdir() // create the folder if it does not exist
            }
            // write file
            var filenameSource = File(folder, "$lowerFilename.$extension")
            if (filenameSource.exists()) {
                // if filename same, increment number to its name
                var append = 1
                filenameSource = File(folder, "$lowerFilename ($append).$extension")

                // find the first number that is not taken yet
                while (filenameSource.exists()) {
                    append += 1
                    filenameSource = File(folder, "$lowerFilename ($append).$extension")
                }
                filenameSource.createNewFile()
            } else {
                filenameSource.createNewFile()
            }

            file = filenameSource
            // The stream writes from the start of the empty file just created.
            stream = FileOutputStream(filenameSource)
        }

        // Invalid base64 throws IllegalArgumentException here, after the file or MediaStore row
        // already exists; the stream is closed either way.
        stream?.use {
            it.write(Base64.decode(pureBase64Encoded, Base64.NO_WRAP))
        }
        return file
    }

    /**
     * Sets the fields common to every save notification, with the saved file's name as tag, and
     * posts it under requestCode.
     */
    private fun postSavedNotification(
        context: Context,
        builder: NotificationBuilder,
        requestCode: Int,
        filename: String
    ) {
        builder.priority = Notification.PRIORITY_HIGH
        builder.channelId = KelontongMainApplication.CHANNEL_ID
        builder.tag = filename
        NotificationSender.send(
            context = context,
            builder = builder,
            requestCode = requestCode,
        )
    }

    /**
     * Used on Tiramisu and later, where the save already ran inside a POST_NOTIFICATIONS grant. It
     * asks again, then posts as postSavedNotification does, or shows the error toast if denied.
     * The context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    private fun requestPermissionThenNotify(
        context: Context,
        notificationBuilder: NotificationBuilder,
        requestCode: Int,
        filename: String,
        permissionHelper: PermissionHelper
    ) {
        permissionHelper.requestWithActivityCallbacks(
            activity = (context as FragmentActivity),
            permission = arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            granted = {
                notificationBuilder.priority = Notification.PRIORITY_HIGH
                notificationBuilder.channelId = KelontongMainApplication.CHANNEL_ID
                notificationBuilder.tag = filename
                NotificationSender.send(
                    context = context,
                    builder = notificationBuilder,
                    requestCode = requestCode,
                )
            },
            denied = {
                Toast.makeText(
                    context,
                    context.getString(R.string.error_saving_file),
                    Toast.LENGTH_SHORT
                ).show()
            }
        )
    }

    // Asks for the permission needed on this API level, then saves the image. Returns true only when
    // the image was saved before returning; the answer to a prompt comes through the callbacks.
    @SuppressLint("UnspecifiedImmutableFlag")
    fun saveImage(
        fileName: String,
        base64File: String,
        context: Context,
        permissionHelper: PermissionHelper,
        onSuccessCallback: (() -> Unit)? = null,
        onDeniedCallback: (() -> Unit)? = null
    ): Boolean {
        // The millisecond time is cut to its low 32 bits, so it may be negative. The same value
        // serves as both the PendingIntent and the notification request code.
        val requestCode = System.currentTimeMillis().toInt()
        // One builder is shared by both steps. showSaveResult adds the text and tap intent, then
        // the notify step adds priority, channel and tag and posts it.
        val notificationBuilder = NotificationBuilder()
        // Written inside the permission callbacks and read at the return.
        var isGranted = false

        // On Tiramisu and later the save waits on the notification permission. Older levels ask
        // for WRITE_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // In granted, every / in the name becomes _ before the write, so the later / to - step
            // in writeBase64Image changes nothing on this path.
            permissionHelper.requestWithActivityCallbacks(
                activity = (context as FragmentActivity),
                permission = arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                granted = {
                    val savedFile = saveBase64ToDefaultDir(
                        context = context,
                        base64File = base64File,
                        filename = fileName.replace("/", "_", true)
                    )
                    showSaveResult(
                        context = context,
                        requestCode = requestCode,
                        file = savedFile,
                        notificationBuilder = notificationBuilder
                    )
                    savedFile?.let {
                        requestPermissionThenNotify(
                            context = context,
                            notificationBuilder = notificationBuilder,
                            requestCode = requestCode,
                            filename = it.name,
                            permissionHelper = permissionHelper
                        )
                        // Here isGranted reports whether the file exists on disk, not the
                        // permission answer. The success or denied callback is chosen from it.
                        isGranted = it.exists()
                        if (isGranted) onSuccessCallback?.invoke() else onDeniedCallback?.invoke()
                    }
                },
                denied = {
                    isGranted = false
                    if (onDeniedCallback == null) {
                        // The toast is shown only when no onDeniedCallback was passed.
                        Toast.makeText(
                            context,
                            context.getString(R.string.error_saving_file),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        onDeniedCallback.invoke()
                    }
                }
            )
        } else {
            // Below Tiramisu the storage permission gates the save, and the notification is posted
            // right after, with no second prompt.
            permissionHelper.requestWithActivityCallbacks(
                activity = (context as FragmentActivity),
                permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                denied = {
                    isGranted = false
                    if (onDeniedCallback == null) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.error_saving_file),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        onDeniedCallback.invoke()
                    }
                },
                granted = {
                    val savedFile = saveBase64ToDefaultDir(
                        context = context,
                        base64File = base64File,
                        filename = fileName.replace("/", "_", true)
                    )
                    showSaveResult(
                        context = context,
                        requestCode = requestCode,
                        file = savedFile,
                        notificationBuilder = notificationBuilder
                    )
                    savedFile?.let {
                        postSavedNotification(
                            context = context,
                            builder = notificationBuilder,
                            requestCode = requestCode,
                            filename = it.name
                        )
                        isGranted = it.exists()
                        if (isGranted) onSuccessCallback?.invoke() else onDeniedCallback?.invoke()
                    }
                }
            )
        }

        return isGranted
    }

    /**
     * Needs no permission and posts nothing. Entries under cacheDir/mitra that are two or more
     * days old are deleted before writing.
     */
    fun saveBase64ToCache(
        context: Context,
        base64: String,
        fileName: String
    ): File {
        // Passing dir makes writeBase64Image take the direct-file branch on every API level, so
        // clashing names get a counter here too.
        val directory = File(context.cacheDir, "/mitra")
        deleteStaleFiles(directory.absolutePath)
        return writeBase64Image(
            base64File = base64,
            filename = fileName,
            context = context,
            dir = directory.absolutePath
        )
    }
}
