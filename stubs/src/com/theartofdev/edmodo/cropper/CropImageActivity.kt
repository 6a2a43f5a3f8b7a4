// Small working replacement for Android-Image-Cropper's activity (not served): with no source it
// asks for an image with ACTION_GET_CONTENT; "Crop" writes the cropped image to the cache and
// returns its Uri with RESULT_OK; back returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import java.io.File
import java.io.FileOutputStream

class CropImageActivity : Activity() {
    private lateinit var cropImageView: CropImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cropImageView = CropImageView(this)
        val crop = Button(this)
        crop.text = "Crop"
        crop.setOnClickListener { onCrop() }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(crop)
        layout.addView(cropImageView)
        setContentView(layout)
        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE)
        if (source != null) {
            show(source)
        } else if (savedInstanceState == null) {
            // Only a gallery pick through ACTION_GET_CONTENT is offered here, while the library's
            // activity offers a chooser that also includes the camera.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && picked != null) {
            show(picked)
        } else if (requestCode == PICK_IMAGE) {
            finish()
        }
    }

    private fun show(uri: Uri) {
        contentResolver.openInputStream(uri)!!.use { cropImageView.setImageBitmap(BitmapFactory.decodeStream(it)) }
    }

    private fun onCrop() {
        val cropped = cropImageView.croppedImage ?: return
        val file = File(cacheDir, "cropped_" + System.currentTimeMillis() + ".png")
        // This always writes a full-quality PNG, while the library's activity writes JPEG by
        // default.
        FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)))
        finish()
    }

    companion object {
        private const val PICK_IMAGE = 1
    }
}
