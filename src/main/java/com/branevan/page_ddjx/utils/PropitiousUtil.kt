/*
 * UI helpers: a short Snackbar on a view, and a remote image loaded into an ImageView.
 */
package com.branevan.page_ddjx.utils

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import java.net.URL

object PropitiousUtil {
    fun showSnackBar(view: View, text: String) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
    }

    //子线程下载图片，主线程显示
    fun showNetworkImage(imageView: ImageView, url: String) {
        Thread {
            // use closes the stream after decoding; decodeStream yields null when the bytes are
            // not an image.
            val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            imageView.post { imageView.setImageBitmap(bitmap) }
        }.start()
    }
}
