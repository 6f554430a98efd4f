/*
 * Downloads the M3U playlist whose address is stored under "url" in UserPrefs and returns its body
 * as text, with every line ending in '\n'. Any failure is logged and yields an empty string.
 * Running out of memory also shows a "Low Memory" toast on the UI thread.
 */
package app.listeners

import app.data.UserPrefs
import app.ui.dialog.LongToastTask
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.util.concurrent.Callable

class M3uUrlFetcher(private val activity: ImportM3uActivity) : Callable<String> {
    override fun call(): String {

        var m3uText = ""

        try {
            // A missing preference becomes "", and URL("") throws MalformedURLException, which the
            // generic catch turns into an empty result.
            val m3uUrl = UserPrefs.prefs?.getString("url", "") ?: ""

            val url = URL(m3uUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                // Each timeout is 80 seconds.
                connection.connectTimeout = 80000
                connection.readTimeout = 80000
                // Asks the server not to compress the body, so the stream is read as plain text.
                connection.setRequestProperty("Accept-Encoding", "identity")

                // No setChunkedStreamingMode here: it sets up a request body, and a GET has none (the JVM's
                // HttpURLConnection then refuses to read the reply: "cannot write to a URLConnection").

                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream))
                try {
                    val stringBuilder = StringBuilder()

                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        // A newline is added after each line, the last included, so "a" and "b"
                        // come back as "a\nb\n".
                        stringBuilder.append(line).append('\n')
                    }

                    m3uText = stringBuilder.toString()
                } finally {
                    reader.close()
                }
            } finally {
                connection.disconnect()
            }

        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is an Error, not an Exception, so the last catch would not take it.
            // A big playlist can fill the heap in the StringBuilder.
            e.printStackTrace()
            // Handle low memory scenario
            activity.runOnUiThread(LongToastTask(activity, "Low Memory"))
        } catch (e: ProtocolException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // m3uText is set only after the whole body is read, so a failure partway through still
        // returns "".
        return m3uText

    }

}
