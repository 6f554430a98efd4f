/*
 * When the confirmation opens, deletes the VPN row with the given id from vpntable and reloads the
 * activity's certificate list.
 */
package app.vpn.action

import app.callbacks.OpenCloseListener
import app.vpn.database.VpnDatabaseHelper
import com.zenvizo.xtreamproiptv.vpn.activties.AddedVpnCertificateActivity

class VpnDeleteListener(val activity: AddedVpnCertificateActivity, val vpnId:Int): OpenCloseListener
{
    override fun onOpen()
    {
        val vpnDb=VpnDatabaseHelper(activity)
        try {
            val writableDatabase = vpnDb.writableDatabase
            vpnDb.database = writableDatabase
            // The id is placed straight into the where clause. An id with no matching row deletes
            // nothing.
            writableDatabase?.delete("vpntable", "id=$vpnId", null)
            vpnDb.database?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The list is reloaded even if the delete threw.
        activity.loadCertificates()
    }

    override fun onClose() {
    }
}
