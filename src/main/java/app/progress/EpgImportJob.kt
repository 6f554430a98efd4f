/*
 * Downloads EPG XML from StreamLauncher's URL, SAX-parses it into a list through EpgXmlHandler,
 * then rebuilds the epg table and inserts that list in one transaction. A download or parse
 * failure posts statusLive and returns before the database is touched. Otherwise errorLive is
 * posted before the write, and statusLive is posted after the epg_api_status flag is saved.
 */
package app.progress

import android.content.ContentValues
import android.util.Log
import app.data.AppPreferences
import app.data.EpgDatabase
import app.ui.dialog.StreamLauncher
import app.ui.dialog.epg.EpgXmlHandler
import java.net.URL
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource

class EpgImportJob(val statusViewModel: ImportViewModel) {

    lateinit var xmlHandler: EpgXmlHandler


    operator fun invoke() {

        xmlHandler = EpgXmlHandler()
        val epgUrl: String? = StreamLauncher.getEpgUrl()
        xmlHandler.setUrl(epgUrl)
        try {
            // A null or empty URL skips parsing but still reaches the table rebuild below.
            if (!epgUrl.isNullOrEmpty()) {
              val xmlReader=  SAXParserFactory.newInstance().newSAXParser().xmlReader
                // Do not resolve external entities referenced by the downloaded document
                try {
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (ignored: Exception) {
                }
                xmlReader.contentHandler=xmlHandler
                // use closes the stream even if parse throws.
                URL(epgUrl).openStream().use { stream ->
                    val source = InputSource(stream)
                    xmlReader.parse(source)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(xmlHandler.getTag(), "Exception: ${e.message}")
            // A failed download or parse leaves the EPG stored before in place.
            statusViewModel.statusLive.postValue(true)
            return

        }

        val epgModelList = xmlHandler.getEpgList()
        statusViewModel.errorLive.postValue(true)
        val instance = EpgDatabase.getInstance()

        // Perform database operations
        try {



            val db = instance.writableDatabase

            instance.database = db


            try {
                // Dropping the table and then calling onCreate leaves an empty epg table, so old
                // rows never mix with new ones; a failure here is only logged.
                db?.execSQL("DROP TABLE IF EXISTS " + "epg")
                db?.let { instance.onCreate(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            instance.database?.beginTransaction()

            // One ContentValues is reused, which holds because each row overwrites all five keys.
            val cv = ContentValues()
            for (epgModel in epgModelList) {
                if (epgModel == null) continue

                cv.put("title", epgModel.getTitle())
                cv.put("start", epgModel.getStart())
                cv.put("stop", epgModel.getStop())
                cv.put("description", epgModel.getDescription())
                var chId = epgModel.getChannelId()
                // An entry with no channel id is keyed by its title; for example, title News
                // stores channel_id News.
                if (chId.isNullOrEmpty()) {
                    chId = epgModel.getTitle()
                }

                cv.put("channel_id", chId)
                instance.database?.insert("epg", null, cv)
            }

            // Without this mark, endTransaction rolls back every insert, so an exception mid-loop
            // leaves the new table empty.
            instance.database?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            instance.database?.endTransaction()
            instance.closeDatabase()
        }
        AppPreferences.getEditor()?.putBoolean("epg_api_status", true)
        AppPreferences.getEditor()?.apply()

        statusViewModel.statusLive.postValue(true)
    }
}
