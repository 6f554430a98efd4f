/*
 * Builds the drawer's menu list each time the view is created and fills the header with the
 * profile name and account expiry from UserPrefs and AppPreferences. The list goes to
 * ProfileAdapter together with a MainMenuActionListener that wraps this fragment. Some entries
 * depend on the device type, the login type and the hideLiveTv flag. closeDrawer and showEpgDialog
 * are public helpers that dismiss the side drawer and start an EPG import.
 */
package app.ui.category

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ProfileAdapter
import app.data.AppPreferences
import app.data.UserPrefs
import app.model.MenuItem2
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.DialogHelper
import app.ui.dialog.DismissDialogListenerE
import app.ui.dialog.ImportEpgClickListener
import app.ui.dialog.fromHtmlText
import app.ui.dialog.getExpiryDateText
import app.ui.dialog.isLandscape
import app.ui.dialog.isTvDevice
import app.ui.dialog.isXtreamM3uLogin
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import com.zenvizo.xtreamproiptv.activities.ImportEPGActivity

/**
 * Navigation drawer screen with the full list of menu items (settings, localization, EPG importer shortcut, etc.).
 */
class ProfileFragment : Fragment() {

    /**
     * Backing list for the menu adapter; it is cleared and refilled in onViewCreated, so
     * recreating the view does not duplicate entries.
     */
    val items = ArrayList<MenuItem2>()

    /**
     * The id is stored as the item's position rather than its list index, a null title becomes an
     * empty label, and entries are appended, so the call order is the display order.
     */
    fun addMenuItem(id: Int, title: String?, icon: Drawable?) {
        val item = MenuItem2()
        item.position = id
        item.label = title ?: ""
        item.icon = icon
        items.add(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If there is no context, the list keeps its old contents and no adapter is set either,
        // since the block that sets the adapter also needs a context.
        context?.let { context ->
            items.clear()

            // Local media browsing is offered only on devices that are not TVs.
            if (!isTvDevice(context)) {
                addMenuItem(
                    1,
                    getString(R.string.android_local_media),
                    ContextCompat.getDrawable(context, R.drawable.ic_folder_nav)
                )
            }

            // Recording is hidden only when hideLiveTv is stored as true; missing preferences or a
            // missing key still show it.
            if (AppPreferences.prefs?.getBoolean("hideLiveTv", false) != true) {
                addMenuItem(
                    9,
                    getString(R.string.recording),
                    ContextCompat.getDrawable(context, R.drawable.ic_record)
                )
            }

            // Catch-up is left out for Xtream M3U logins.
            if (!isXtreamM3uLogin()) {
                addMenuItem(
                    2,
                    getString(R.string.catch_up),
                    ContextCompat.getDrawable(context, R.drawable.ic_catch_up)
                )
            }
            // The remaining entries are added unconditionally; their ids are not ascending (20
            // follows 3, 21 precedes 7), and the list order follows these calls.
            addMenuItem(
                10,
                getString(R.string.playlist),
                ContextCompat.getDrawable(context, R.drawable.ic_play_playlist_nav)
            )
            addMenuItem(
                3,
                getString(R.string.refresh_movie_data),
                ContextCompat.getDrawable(context, R.drawable.ic_refresh)
            )

            addMenuItem(
                20,
                getString(R.string.refresh_epg),
                ContextCompat.getDrawable(context, R.drawable.ic_refresh)
            )
            addMenuItem(
                4,
                getString(R.string.settings),
                ContextCompat.getDrawable(context, R.drawable.ic_data_flow)
            )
            addMenuItem(
                11,
                getString(R.string.parental_control),
                ContextCompat.getDrawable(context, R.drawable.ic_password)
            )

            addMenuItem(
                12,
                getString(R.string.external_player),
                ContextCompat.getDrawable(context, R.drawable.ic_play_accent)
            )
            addMenuItem(
                13,
                getString(R.string.player_selection),
                ContextCompat.getDrawable(context, R.drawable.ic_player_setting)
            )

            addMenuItem(
                5,
                getString(R.string.app_themes),
                ContextCompat.getDrawable(context, R.drawable.ic_theme)
            )
            addMenuItem(
                8,
                getString(R.string.app_language),
                ContextCompat.getDrawable(context, R.drawable.ic_language)
            )
            addMenuItem(
                15,
                getString(R.string.speed_test),
                ContextCompat.getDrawable(context, R.drawable.ic_motor)
            )
            addMenuItem(
                21,
                getString(R.string.clear_data),
                ContextCompat.getDrawable(context, R.drawable.ic_delete)
            )

            addMenuItem(
                7,
                getString(R.string.logout),
                ContextCompat.getDrawable(context, R.drawable.ic_logout_gray)
            )

        }
        // The variable named tvUsername is bound to R.id.tvName and shows the raw "name"
        // preference, or empty text when it is unset.
        val tvUsername = requireView().findViewById<TextView>(R.id.tvName)
        tvUsername?.text = UserPrefs.prefs?.getString("name", "") ?: ""

        // Shows the profile name, or the login user name when no name is set
        val tvName =  requireView().findViewById<TextView>(R.id.tvUsername)
        // The line is built as HTML and rendered by fromHtmlText; with an empty name and username
        // "demo" it shows a bold white name label followed by demo.
        tvName?.text = ("<font color='#ffffff'><b>" + getString(R.string.name) + ":</b></font> " +
                (UserPrefs.prefs?.getString("name", "") ?: "")
                    .ifEmpty {
                        UserPrefs.prefs?.getString("username", "") ?: ""
                    })
            .fromHtmlText()

        // A missing login type counts as "xtream code api"; only "xtream code m3u" changes the
        // layout below.
        val loginType = AppPreferences.prefs?.getString(
            "login_type",
            "xtream code api"
        )
        // For M3U logins only the visibility changes; the expiry text below is still written into
        // the same hidden view.
        if (loginType == "xtream code m3u") {
            val tvURL = requireView().findViewById<TextView>(R.id.tvURL)
            tvURL?.visibility = View.GONE
        }
        val tvUrl = requireView().findViewById<TextView>(R.id.tvURL)
        // Combines the bold account-expiry label with the date text supplied by getExpiryDateText
        // on the context.
        tvUrl?.text = ("<font color='#ffffff'><b>" + getString(
            R.string.account_expiry_date
        ) + "</b></font> " + requireContext().getExpiryDateText())
            .fromHtmlText()


        // The manage-profile entry is hidden for every login type.
        val tvManageProfile = requireView().findViewById<TextView>(R.id.tvManageProfile)
        tvManageProfile?.visibility = View.GONE

        val ivPlayeNext = requireView().findViewById<ImageView>(R.id.iv_next)
        ivPlayeNext.setOnClickListener(AccountInfoClickListener(this))

        // INVISIBLE rather than GONE keeps the arrow's layout space for M3U logins while hiding
        // it.
        if (loginType == "xtream code m3u") ivPlayeNext?.visibility = View.INVISIBLE

        context?.apply {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // Two-column grid on TVs or in landscape, otherwise a vertical list.
            recyclerView?.layoutManager =
                if (isTvDevice(this) || isLandscape(this)) GridLayoutManager(
                    this,
                    2
                ) else LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL, false
                )
            recyclerView?.adapter = ProfileAdapter(this, items, MainMenuActionListener(this@ProfileFragment))
        }

    }

    /**
     * Acts only on a non-TV DashboardActivity; it closes the start drawer only when it is open and
     * otherwise does nothing.
     */
    fun closeDrawer() {
        val activity = activity
        if (activity != null && !isTvDevice(activity) && activity is DashboardActivity) {
            activity.findViewById<DrawerLayout?>(R.id.drawer)?.let {
                if (it.isDrawerOpen(GravityCompat.START)) it.closeDrawer(
                    GravityCompat.START)

            }
        }

    }

    /**
     * For an Xtream M3U login with no saved epg_url, the user is asked for a URL in a dialog; in
     * every other case ImportEPGActivity is started directly.
     */
    fun showEpgDialog() {
        context?.let { context ->
            if (isXtreamM3uLogin()) {
                // Case: XTREAM_CODE_M3U
                    val oldUrl = AppPreferences.prefs?.getString("epg_url", "") ?: ""
                    if (oldUrl.isEmpty()) {
                        // Show dialog if old EPG URL empty
                        val dialog = DialogHelper.createDialog(context, R.layout.dialog_epg_url)
                        // Tapping outside the dialog dismisses it without importing anything.
                        dialog.setCanceledOnTouchOutside(true)

                        // Without a window nothing is wired or shown, so the call has no visible
                        // effect.
                        if (dialog.window != null) {
                            val btnUpdate = dialog.findViewById<Button>(R.id.btn_positive)
                            val btnCancel = dialog.findViewById<Button>(R.id.btn_negative)
                            val etUrl = dialog.findViewById<EditText>(R.id.etUrl)

                            btnCancel.setOnClickListener(DismissDialogListenerE(dialog))
                            // The update button hands the URL field, the dialog and the context to
                            // ImportEpgClickListener, which then handles the entered URL.
                            btnUpdate.setOnClickListener(
                                ImportEpgClickListener(
                                    etUrl,
                                    dialog,
                                    false,
                                    context
                                )
                            )

                            btnUpdate.onFocusChangeListener = ButtonFocusListener(btnUpdate, context)
                            btnCancel.onFocusChangeListener = ButtonFocusListener(btnCancel, context)

                            // A colour of 0 is fully transparent, so only what the dialog layout
                            // itself draws is visible.
                            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
                            dialog.show()
                        }
                    } else {
                        // Open Import EPG Activity
                        context.startActivity(Intent(context, ImportEPGActivity::class.java))
                    }

            } else {
                // Default case → always open Import EPG Activity
                context.startActivity(Intent(context, ImportEPGActivity::class.java))
            }
        }
    }

    companion object {
        var instance: ProfileFragment? = null
    }
}
