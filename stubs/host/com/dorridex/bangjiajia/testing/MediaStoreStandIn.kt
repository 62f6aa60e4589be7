// Host stand-in: the device's MediaStore gallery (authority "media"), answering the picker's queries under Robolectric.
package com.dorridex.bangjiajia.testing

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import javax.imageio.ImageIO

/**
 * Stands in for the device's MediaStore (authority "media"): one camera folder of the image files it was
 * set up with, answering the gallery's queries a page at a time and opening an image by its content URI.
 */
class MediaStoreStandIn : ContentProvider() {

    private var images: List<File> = emptyList()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        rows(projection, images)

    /** A page of the gallery: its "android:query-arg-sql-limit" reads "<count> offset <start>". */
    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
        val limit = queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)?.split(" offset ")?.map { it.trim().toInt() }
            ?: return rows(projection, images)
        return rows(projection, images.drop(limit.getOrElse(1) { 0 }).take(limit[0]))
    }

    private fun rows(projection: Array<String>?, images: List<File>): Cursor {
        val columns = (projection ?: arrayOf(MediaStore.MediaColumns._ID)).map { it.substringAfterLast(" AS ") }
        val cursor = MatrixCursor(columns.toTypedArray())
        images.forEach { file ->
            val image = ImageIO.read(file)
            val row = mapOf(
                MediaStore.MediaColumns._ID to this.images.indexOf(file) + 1L, MediaStore.MediaColumns.DATA to file.path,
                MediaStore.MediaColumns.MIME_TYPE to "image/" + file.extension, MediaStore.MediaColumns.WIDTH to image.width,
                MediaStore.MediaColumns.HEIGHT to image.height, MediaStore.MediaColumns.SIZE to file.length(),
                MediaStore.MediaColumns.DISPLAY_NAME to file.name, MediaStore.MediaColumns.BUCKET_ID to 1L,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME to "Camera", MediaStore.MediaColumns.DATE_ADDED to file.lastModified() / 1000,
                MediaStore.MediaColumns.DURATION to 0L, MediaStore.MediaColumns.ORIENTATION to 0, "count" to this.images.size
            )
            cursor.addRow(columns.map { row[it] })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        /**
         * Sets up the device's media store holding [files] for the rest of the test. An image opens by its content URI
         * through the host's resolver: a provider's file descriptor fails to close on the JVM unless java.io is opened to it.
         */
        fun holding(vararg files: File) {
            Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY).images = files.toList()
            val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            files.forEachIndexed { index, file ->
                resolver.registerInputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, index + 1L)) {
                    file.inputStream()
                }
            }
        }
    }
}
