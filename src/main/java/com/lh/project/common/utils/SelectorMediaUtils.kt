/*
 * Wraps PictureSelector to pick images: multi-select from the gallery with earlier picks already
 * ticked, or one image from the camera or the gallery with an optional centred-square crop.
 * Gallery requests go through openGallery, which sets the Glide image engine, the camera tile, the
 * limit and the preselected items. The single-image path then narrows the selection mode and
 * attaches the crop engine. Results go straight to the caller's OnResultCallbackListener.
 */
package com.lh.project.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.Crop
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlin.math.min

/**
 * 图片选择（PictureSelector）
 */
object SelectorMediaUtils {

    /**
     * Opens the gallery with [data] already ticked; the listener receives the whole new selection.
     */
    @JvmName("selectMediaData")
    fun selectMedia(
        context: Context,
        data: List<LocalMedia>,
        camera: Boolean,
        maxSelectNum: Int,
        resultCallbackListener: OnResultCallbackListener<LocalMedia?>
    ) {
        // Once generics are erased, both overloads take the same parameter types, which is why the
        // JvmName gives this one the separate JVM name selectMediaData.
        openGallery(context, data, camera, maxSelectNum).forResult(resultCallbackListener)
    }

    /**
     * Same gallery request as selectMediaData, but its listener takes non-null LocalMedia; Kotlin
     * callers pick between the two by the listener's type argument.
     */
    fun selectMedia(
        context: Context,
        selectList: List<LocalMedia>,
        isCamera: Boolean,
        maxSelectNum: Int,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        openGallery(context, selectList, isCamera, maxSelectNum).forResult(listener)
    }

    /**
     * One image from the camera ([cameraMode]) or the gallery, cut to its centred square when
     * [isCrop]. The circle of [showCropCircle] is only the frame of a crop screen and the cut image
     * stays square, so this screenless crop has nothing to draw for it.
     */
    fun selectMedia(
        context: Context,
        isCrop: Boolean,
        showCropCircle: Boolean,
        cameraMode: Boolean,
        callbackListener: OnResultCallbackListener<LocalMedia>
    ) {
        // Without isCrop no crop engine is set, so the square cut below runs only when it is asked
        // for.
        val cropEngine = if (isCrop) SquareCropEngine else null
        if (cameraMode) {
            // The camera path does not use openGallery, so GlideEngine, the selection limit and
            // the preselection are not set on it.
            PictureSelector.create(context).openCamera(SelectMimeType.ofImage())
                .setCropEngine(cropEngine)
                .forResult(callbackListener)
        } else {
            // No preselection, no camera tile and a limit of one; SINGLE mode then restricts the
            // pick to one image.
            openGallery(context, emptyList(), false, 1)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCropEngine(cropEngine)
                .forResult(callbackListener)
        }
    }

    /**
     * Shared gallery setup; it returns the model so callers can add settings before forResult
     * opens the picker.
     */
    private fun openGallery(context: Context, selected: List<LocalMedia>, camera: Boolean, maxSelectNum: Int): PictureSelectionModel {
        return PictureSelector.create(context).openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .isDisplayCamera(camera)
            .setMaxSelectNum(maxSelectNum)
            .setSelectedData(selected)
    }

    /**
     * Passes PictureSelector's image callbacks to Glide; album covers and grid thumbnails are
     * centre-cropped, and the sized variant loads at maxWidth by maxHeight.
     */
    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String?, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, imageView: ImageView, url: String?, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String?, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String?, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun pauseRequests(context: Context) {
            // Pauses or resumes the Glide requests tied to this context.
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }

    /**
     * Writes the centred square of the picked image to the destination PictureSelector chose and
     * answers the picker fragment the way a crop screen does.
     */
    private object SquareCropEngine : CropFileEngine {
        override fun onStartCrop(fragment: Fragment, srcUri: Uri, destinationUri: Uri, dataSource: ArrayList<String>, requestCode: Int) {
            val resolver = fragment.requireContext().contentResolver
            // The whole image is decoded into memory at full size before it is cut.
            val source = resolver.openInputStream(srcUri).use { BitmapFactory.decodeStream(it) }
            // The side of the square is the shorter edge: for a 4000x3000 image, size is 3000, the
            // x offset is (4000 - 3000) / 2 = 500 and the y offset is 0.
            val size = min(source.width, source.height)
            val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
            // Always written as JPEG at quality 90, whatever the source format; use closes the
            // output stream.
            resolver.openOutputStream(destinationUri).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Calls onActivityResult on the fragment directly with the result a crop screen would
            // send, carrying the output URI and the square's width and height, so the picker goes
            // on as it would after a crop.
            fragment.onActivityResult(
                requestCode, Activity.RESULT_OK, Intent()
                    .putExtra(MediaStore.EXTRA_OUTPUT, destinationUri)
                    .putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, size)
                    .putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, size)
            )
        }
    }
}
