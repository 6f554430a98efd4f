/*
 * Handles the end of a download by unzipping the downloaded file into its own folder under the VPN
 * folder, then reporting the outcome to the importing screen. The activity is passed to
 * ZipExtractor as its listener, and the result goes out through the extractor's callback:
 * onImportSuccess with the folder path, or onImportFailed. If the file is null or missing, an
 * error toast is shown and the loading dialog is dismissed.
 */
package app.vpn.action

import android.util.Log
import app.callback.AppUtils
import app.ui.dialog.CustomToast
import app.ui.dialog.LoadingDialog
import app.vpn.download.DownloadHelper
import app.vpn.download.ZipExtractor
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.vpn.activties.ImportVpnActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ImportDownloadListener(val activity: ImportVpnActivity): DownloadHelper.DownloadCallback {
    override fun onDownloadCompleted(file: File?) {
        Log.i("main","file download completed")
        if(file!=null && file.exists()) {
            val onFileExtractListener = activity
            val zipExtractor = ZipExtractor(activity, file, onFileExtractListener)
            try {
                // The target folder is the VPN folder plus the extractor's folderName, and it is
                // created before any entry is read.
                val destinationFolder = "${AppUtils.getVpnFolder()}/${zipExtractor.folderName}"
                zipExtractor.createFolder(destinationFolder)
                Log.i(zipExtractor.tag, "Starting to unzip")
                val fileInputStream = FileInputStream(zipExtractor.zipFile)
                val zipInputStream = ZipInputStream(fileInputStream)
                try {
                // The canonical path gets a trailing separator so the prefix check below rejects
                // sibling folders. For example, "/vpn/abc2/x" does not start with "/vpn/abc/".
                val destinationPath = File(destinationFolder).canonicalPath + File.separator
                var zipEntry: ZipEntry?
                while (zipInputStream.nextEntry.also { zipEntry = it } != null) {
                    Log.v(zipExtractor.tag, "Unzipping " + zipEntry!!.name)
                    // Directory entries are skipped because parent folders are made on demand for
                    // each file entry below.
                    if (zipEntry!!.isDirectory) {
                        continue
                    }
                    // The entry name is resolved against the destination, so a name like "../x"
                    // canonicalises to a path outside it.
                    val outputFile = File(destinationFolder, zipEntry!!.name)
                    // Skip entries whose path would leave the destination folder
                    if (!outputFile.canonicalPath.startsWith(destinationPath)) {
                        zipInputStream.closeEntry()
                        continue
                    }
                    outputFile.parentFile?.mkdirs()
                    val fileOutputStream = FileOutputStream(outputFile)
                    try {
                    // Bytes are copied in chunks of up to 1024. The buffer stream is reset after
                    // each write, so only the bytes just read reach the file.
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val buffer = ByteArray(1024)
                    while (true) {
                        val read = zipInputStream.read(buffer)
                        if (read == -1) break
                        byteArrayOutputStream.write(buffer, 0, read)
                        fileOutputStream.write(byteArrayOutputStream.toByteArray())
                        byteArrayOutputStream.reset()
                    }
                    } catch (e: Exception) {
                        // On a write error, the partial file is closed and deleted, and the error
                        // is rethrown so the outer catch reports onImportFailed.
                        fileOutputStream.close()
                        outputFile.delete()
                        throw e
                    }
                    fileOutputStream.close()
                    zipInputStream.closeEntry()
                }
                } finally {
                    // Closing the zip stream also closes the file stream under it, whether the
                    // loop finishes or throws.
                    zipInputStream.close()
                }
                // Success is reported only after every entry has been processed without an
                // exception.
                zipExtractor.callback!!.onImportSuccess(destinationFolder)
                Log.i(zipExtractor.tag, "Finished unzip")
            } catch (e: Exception) {
                Log.e(zipExtractor.tag, "Unzip Error", e)
                zipExtractor.callback!!.onImportFailed("failed to Extract zip file ")
            }
        }
        else
        {
            val text = activity.getString(R.string.url_file_downloading_error)
            val toast = CustomToast.makeCustomToast(
                AppActivity.appContext,
                text, 3000, 3
            )
            toast.show()
            LoadingDialog.dismiss()
        }
        // This is logged on every path, including failures and a missing file.
        Log.i("main","file unzip completed")
    }
}
