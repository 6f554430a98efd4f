/*
 * Builds the about screen: it wires the back, social, donation and messaging icons to listeners,
 * shows a version label, and fills a vertical list of menu entries. Each entry is a MenuItem2
 * holding a position code, a label and an icon. The finished items list goes to ProfileAdapter
 * together with an AboutMenuListener.
 */
package com.zenvizo.xtreamproiptv.activities

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ProfileAdapter
import app.callback.AppUtils
import app.helpers.RecyclerAdapterHelper
import app.listeners.AboutBackClickListener
import app.listeners.AboutInstagramClickListener
import app.listeners.AboutMenuListener
import app.listeners.BaseFullscreenActivity
import app.listeners.DonationDialogClickListener
import app.listeners.TelegramClickListener
import app.listeners.WhatsAppClickListener
import app.model.MenuItem2
import app.ui.dialog.shouldShowOtherApps
import com.velbevel.plumeottpro.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseFullscreenActivity() {

    var items = ArrayList<MenuItem2>()

    // Appends to items, so list order is call order; position is stored on the item and is not its
    // list index.
    fun addItem(position: Int, label: String, icon: Drawable?) {
        val item = MenuItem2()
        item.position = position
        item.label = label
        item.icon = icon
        items.add(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        AppUtils.applyAppTheme(this)

        setContentView(R.layout.activity_about)

        ivBack?.setOnClickListener(AboutBackClickListener(this))
        ivGram?.setOnClickListener(AboutInstagramClickListener(this))
        ivSkype?.setOnClickListener(DonationDialogClickListener(this))
        ivTele?.setOnClickListener(TelegramClickListener(this))

        ivWhatsApp?.setOnClickListener(WhatsAppClickListener(this))
        // The WhatsApp icon gets a listener but is hidden right after, so it is not shown.
        ivWhatsApp?.visibility = View.GONE

        // A fixed suffix follows the localized version text; a resource text X gives X-1.4.
        val appName = getString(R.string.version) + "-1.4"

        tv_app_version?.text = appName

        addItem(
            1,
            getString(R.string.get_app_tv),
            getDrawable(R.drawable.ic_live_selected)
        )

        // Position 6 is added second, so it is listed second, ahead of positions 2 to 5.
        addItem(
            6,
            getString(R.string.in_app_purchase),
            getDrawable(R.drawable.ic_shopping_cart)
        )

        addItem(
            2,
            getString(R.string.recommended_to_friends),
            getDrawable(R.drawable.ic_share)
        )

        addItem(
            3,
            getString(R.string.rate_us),
            getDrawable(R.drawable.ic_like)
        )

        addItem(
            4,
            getString(R.string.help_support),
            getDrawable(R.drawable.ic_support)
        )

        addItem(
            5,
            getString(R.string.check_update),
            getDrawable(R.drawable.ic_refresh)
        )

        // Entry 7 is added only when shouldShowOtherApps returns false; otherwise the list has six
        // entries.
        if (!shouldShowOtherApps(this))
            addItem(
                7,
                getString(R.string.other_application),
                getDrawable(R.drawable.ic_mobile_application)
            )

        recyclerView?.let {
            RecyclerAdapterHelper.setLinearLayoutManager(RecyclerView.VERTICAL, false, it)
        }

        // The adapter is set after every addItem call, so it receives the full list.
        recyclerView?.adapter =
            ProfileAdapter(
                this,
                items,
                AboutMenuListener(this)
            )
    }
}
