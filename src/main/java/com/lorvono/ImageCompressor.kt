package com.lorvono

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import me.shouheng.compress.listener.CompressListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.Executor

/**
 * Compresses one image file with Android's Bitmap at a quality (PNG and WebP keep their format,
 * anything else becomes JPEG) into the target directory (the source's folder by default), under
 * the name the file-name factory gives. get() runs on the caller's thread; launch() runs on the
 * scheduler and tells the listener on the main thread.
 */
class ImageCompressor private constructor(private val context: Context, private val source: File) {
    private var targetDir: String? = null
    private var quality = 75
    private var fileNameFactory: ((Bitmap.CompressFormat) -> String)? = null
    private var listener: CompressListener? = null
    private var scheduler: Executor = Schedulers.getDefault()

    companion object {
        private val MAIN = Handler(Looper.getMainLooper())

        fun with(context: Context, file: File): ImageCompressor = ImageCompressor(context, file)
    }

    fun setTargetDir(dir: String): ImageCompressor = apply { targetDir = dir }

    fun setQuality(quality: Int): ImageCompressor = apply { this.quality = quality }

    fun setFileNameFactory(factory: (Bitmap.CompressFormat) -> String): ImageCompressor = apply { fileNameFactory = factory }

    fun setCompressListener(listener: CompressListener?): ImageCompressor = apply { this.listener = listener }

    fun setScheduler(scheduler: Executor): ImageCompressor = apply { this.scheduler = scheduler }

    /** The compressed file, or null when the image can't be read or written. */
    fun get(): File? {
        listener?.onStart()
        return try {
            val file = compress()
            listener?.onSuccess(file)
            file
        } catch (e: Exception) {
            listener?.onError(e)
            null
        }
    }

    fun launch() {
        MAIN.post { listener?.onStart() }
        scheduler.execute {
            try {
                val file = compress()
                MAIN.post { listener?.onSuccess(file) }
            } catch (e: Exception) {
                MAIN.post { listener?.onError(e) }
            }
        }
    }

    private fun compress(): File {
        val bitmap = FileInputStream(source).use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("not an image: $source")
        val name = source.name.lowercase()
        val format = when {
            name.endsWith(".png") -> Bitmap.CompressFormat.PNG
            name.endsWith(".webp") -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        val dir = File(targetDir ?: source.parent ?: context.cacheDir.path)
        dir.mkdirs()
        val out = File(dir, fileNameFactory?.invoke(format) ?: "${System.currentTimeMillis()}_${source.name}")
        FileOutputStream(out).use {
            if (!bitmap.compress(format, quality, it)) {
                throw IllegalStateException("compress failed: $source")
            }
        }
        bitmap.recycle()
        return out
    }
}
