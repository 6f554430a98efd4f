/*
 * Stateless helpers that format byte sizes, millisecond durations and file modification dates, and
 * sum a directory's size recursively.
 */
package app.files

import android.annotation.SuppressLint
import app.ui.dialog.parseIntOrZero
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object FileUtils {



    /**
     * This method formats the file size
     */
    @JvmStatic
    fun formatSize(size: Float): String {
        val formattedSize: Float

        // Now comparing, whether the size is MB or GB
        val sizeInMb = size / 1024f / 1024f
        var finalString: String
        if (sizeInMb > 1024) {
            // Rounding x * 100 and dividing by 100 keeps two decimals, e.g. 1610612736 bytes is
            // 1536 MB, shown as "1.5 GB", while 5242880 bytes is shown as "5.0 MB".
            formattedSize = (Math.round(sizeInMb / 1024 * 100.0) / 100.0).toFloat()
            finalString = "$formattedSize GB"
        }

        // Otherwise it is MB
        else {
            formattedSize = (Math.round(sizeInMb * 100.0) / 100.0).toFloat()
            finalString = "$formattedSize MB"
        }
        return finalString
    }

    /**
     * This method gives total size of the folder
     */
    @JvmStatic
    fun folderSize(directory: File): Long {
        var length: Long = 0
        if (directory.exists()) {
            // Subdirectories add their own recursive totals; a directory that does not exist
            // contributes 0.
            for (file in directory.listFiles()) {
                length +=
                    if (file.isDirectory)
                        folderSize(
                            file
                        )
                    else
                        file.length()
            }
        }
        return length
    }

    /**
     * Formats a duration in milliseconds as hh:mm:ss
     */
    @SuppressLint("DefaultLocale")
    fun formatDuration(duration: String?): String {
        return if (duration.isNullOrEmpty()) ""
        else {
            val millis = duration.parseIntOrZero()
            // Each field subtracts the whole larger units, e.g. 3725000 ms gives 1 h, 62 - 60 = 2
            // min and 3725 - 3720 = 5 s, which prints "01:02:05".
            String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis.toLong()),
                TimeUnit.MILLISECONDS.toMinutes(millis.toLong()) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(millis.toLong())
                ),
                TimeUnit.MILLISECONDS.toSeconds(millis.toLong()) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millis.toLong())
                )
            )
        }
    }


    /**
     * This will return the formatted last modified date
     */
    @JvmStatic
    fun formatModifiedDate(filePath: String?): String {
        // A null path makes File throw, which is caught and returns ""; a path that does not exist
        // has lastModified 0, so it is formatted as the epoch.
        return try {
            val lastModDate = File(filePath).lastModified()
            SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault()).format(lastModDate)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
