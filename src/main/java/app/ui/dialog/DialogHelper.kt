/*
 * Builds, wires and shows the app's modal dialogs: confirm, exit, logout, parental PIN,
 * permission, recording, refresh, rename, sort and an EPG list. Each function inflates a layout
 * into a title-less Dialog with a bottom-to-top animation and a transparent or overlay background.
 * It hands the caller's callback and the dialog itself to small listener objects on the buttons,
 * adds focus listeners to the buttons, and then calls show. Each show function wraps its body in a
 * try/catch that only prints the stack trace, so a missing view or other failure means no dialog
 * appears and nothing reaches the caller. The sort dialog also reads the stored sort code and the
 * login type to choose which options to check and show.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import app.adapters.EpgDialogAdapter
import app.data.AppPreferences
import app.data.SqlQueries

/**
 * Stateless holder; every member works only from its arguments, the layouts and shared
 * preferences, so functions can be called in any order.
 */
object DialogHelper {

    /**
     * Shared factory used by the parental, permission and rename dialogs. The returned dialog
     * already has its content view, so callers can look up views at once, but they must still call
     * show themselves.
     */
    @JvmStatic
    fun createDialog(context: Context, layout: Int): Dialog {
        val dialog = Dialog(context)
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        return dialog
    }

    /**
     * Returns true only when the application id, with its dots removed and passed through
     * alphabetPositionString, equals the "app_sorting" preference. If preferences are not loaded
     * or the key is missing, the built-in fallback string is compared instead, and any exception
     * makes the result true.
     */
    @JvmStatic
    fun isPackageVerified(): Boolean {
        return try {
            // Compares the encoded application id with the stored "app_sorting" value
            "com.velbevel.plumeottpro".replace(".", "")
                .alphabetPositionString() == (app.data.AppPreferences.prefs?.getString(
                "app_sorting",
                "3151345223154518161221135152020161815"
            ) ?: "3151345223154518161221135152020161815")

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Replaces every letter by its position in the alphabet (a/A = 1 ... z/Z = 26) and joins the
     * numbers; any other character is kept as it is.
     */
    private fun String.alphabetPositionString(): String {
        val out = StringBuilder()
        for (ch in this) {
            // Subtracting chars gives an Int, so a position is appended as decimal digits without
            // padding, e.g. "Ab9" gives A=1, b=2 and 9 kept, so "129".
            if (ch in 'a'..'z' || ch in 'A'..'Z') out.append(ch.lowercaseChar() - 'a' + 1) else out.append(ch)
        }
        return out.toString()
    }

    /**
     * Same effect as assigning a ButtonFocusListener directly, as the other functions do.
     */
    fun applyFocusEffect(button: Button, context: Context) {
        button.onFocusChangeListener = ButtonFocusListener(button, context)
    }

    /**
     * Yes goes to ConfirmActionListener and No to ActionDismissClickListener, each with the
     * caller's callback and this dialog, so the callback learns which button closed it. Tapping
     * outside does not dismiss it.
     */
    @JvmStatic
    fun showConfirmDialog(
        context: Context,
        title: String?,
        description: String?,
        callBack: app.callbacks.OpenCloseListener
    ) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.confirmation_dialog)
            val window = dialog.window
            dialog.setCanceledOnTouchOutside(false)

            window?.let {
                val tvDesc = dialog.findViewById<TextView>(R.id.tv_description)
                val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
                // A null or empty title or description leaves the text that the layout already
                // holds.
                if (!title.isNullOrEmpty() && tvTitle != null)
                    tvTitle.text = title
                if (!description.isNullOrEmpty() && tvDesc != null)
                    tvDesc.text = description
                // A missing button throws here; the catch below swallows it, so the dialog is
                // never shown.
                val btnYes = dialog.findViewById<Button>(R.id.btn_yes)!!
                btnYes.setOnClickListener(ConfirmActionListener(callBack, dialog))
                val btnNo = dialog.findViewById<Button>(R.id.btn_no)!!
                btnNo.setOnClickListener(app.ui.dialog.ActionDismissClickListener(callBack, dialog))
                btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
                btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the EPG listings full-screen in a vertical RecyclerView; only the cancel icon is
     * wired, and it just dismisses.
     */
    @JvmStatic
    fun showCategoryDialog(
        context: Context,
        list: List<EpgListing>
    ) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.show_category_dialog)
            val window = dialog.window

            window?.let {
                val imgCancel = dialog.findViewById<ImageView>(R.id.ivCancel)!!
                val recyclerViewEpg = dialog.findViewById<RecyclerView>(R.id.recyclerView)
                recyclerViewEpg?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val epgAdapter = EpgDialogAdapter(context, list, false)
                recyclerViewEpg?.adapter = epgAdapter
                imgCancel.setOnClickListener(app.ui.dialog.DismissDialogListenerA(dialog))
                // Stretching the window to match the parent lets the overlay color cover the whole
                // screen behind the list.
                it.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val color = ContextCompat.getColor(context, R.color.colorOverlay)
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(color)
                )
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes an Activity rather than a Context because it needs isFinishing and passes the activity
     * to ExitAppClickListener.
     */
    @JvmStatic
    fun showExitDialog(context: Activity) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.exit_alert)
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.let {
                // The positive label is set through a safe call, then the same view is looked up
                // again with !!, so a missing button still aborts through the catch.
                dialog.findViewById<Button>(R.id.btn_positive)?.text = context.getString(R.string.yes)
                val btnYes = dialog.findViewById<Button>(R.id.btn_positive)!!
                btnYes.setOnClickListener(ExitAppClickListener(dialog, context))
                val btnNo = dialog.findViewById<Button>(R.id.btn_negative)!!
                btnNo.text = context.getString(R.string.no)
                btnNo.setOnClickListener(DialogDismissClickListenerAlt(dialog))
                btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
                btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)

                // On tablets or in landscape the dialog fills the screen over an overlay color;
                // otherwise it keeps a transparent background at the layout's own size.
                if (context.isTablet() || context.isLandscape()) {
                    it.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    val color = ContextCompat.getColor(context, R.color.colorOverlay)
                    dialog.window?.setBackgroundDrawable(
                        ColorDrawable(color)
                    )
                } else {
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                // Showing a dialog for an activity that is finishing would try to attach to a
                // window that is going away, so it is skipped.
                if (!context.isFinishing)
                    dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Yes gets ContextDismissListener with the context, and No only dismisses.
     */
    @JvmStatic
    fun showLogoutDialog(
        context: Context
    ) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.logout_alert)
            val window = dialog.window
            dialog.setCanceledOnTouchOutside(false)

            window?.let {
                val btnYes = dialog.findViewById<Button>(R.id.btn_yes)!!
                val btnNo = dialog.findViewById<Button>(R.id.btn_no)!!
                btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
                btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)
                btnNo.setOnClickListener(app.ui.dialog.DismissDialogListenerB(dialog))
                btnYes.setOnClickListener(app.ui.dialog.ContextDismissListener(context, dialog))
            }
            // Unlike the other functions, the background and show calls sit outside window?.let,
            // so they run whether or not the window is null.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works in two modes that depend on whether a password is already stored, and can be closed
     * only through its buttons.
     */
    @JvmStatic
    fun showParentalDialog(
        context: Context,
        password: String?,
        callBack: app.callbacks.OpenCloseListener
    ) {
        try {
            val dialog = createDialog(context, R.layout.parental_password_dialog)

            dialog.setCanceledOnTouchOutside(false)
            // setCancelable(false) also blocks the back key, so the dialog ends only through
            // FieldValidationListener or CancelCallbackListener.
            dialog.setCancelable(false)
            val btnYes = dialog.findViewById<Button>(R.id.btn_positive)!!
            val btnNo = dialog.findViewById<Button>(R.id.btn_negative)!!
            val mPinView1 = dialog.findViewById<EditText>(R.id.etConfirmPass)!!
            val mPinView = dialog.findViewById<EditText>(R.id.etPwd)!!

            // A null password is treated the same as an empty one.
            val pinEmpty: Boolean = password.isNullOrEmpty()
            // With a stored password, only etPwd shows, labelled as the password, and the button
            // reads unlock, e.g. "1234" hides the confirm field. With none, both fields show so a
            // new password can be entered and confirmed.
            if (!pinEmpty) {
                mPinView1?.visibility = View.GONE
                mPinView?.visibility = View.VISIBLE
                mPinView?.hint = context.getString(R.string.password)
                mPinView.imeOptions = EditorInfo.IME_ACTION_GO
                btnYes.text = context.getString(R.string.unlock)
            } else {
                mPinView1?.visibility = View.VISIBLE
                mPinView?.visibility = View.VISIBLE
            }
            // The listener gets both fields, the mode flag and a non-null password; a null
            // password reaches it as an empty string, consistent with pinEmpty.
            btnYes.setOnClickListener(
                app.ui.dialog.FieldValidationListener(
                    mPinView,
                    pinEmpty,
                    mPinView1,
                    context,
                    callBack,
                    dialog,
                    password ?: ""
                )
            )
            btnNo.setOnClickListener(app.ui.dialog.CancelCallbackListener(callBack, dialog))

            applyFocusEffect(btnYes, context)
            applyFocusEffect(btnNo, context)

            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the confirmation layout and replaces its title, description and yes label with
     * permission texts.
     */
    @JvmStatic
    fun showPermissionDialog(
        context: Activity
    ) {
        try {
            val dialog = createDialog(context, R.layout.confirmation_dialog)
            dialog.setCanceledOnTouchOutside(false)
            val tvDesc = dialog.findViewById<TextView>(R.id.tv_description)
            val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
            tvTitle?.text = context.getString(R.string.permission)
            tvDesc?.text = context.getString(R.string.permission_required)
            val btnYes = dialog.findViewById<Button>(R.id.btn_yes)!!
            btnYes.text = context.getString(R.string.ok)
            btnYes.setOnClickListener(app.ui.dialog.DismissDialogAfterActionListener(context, dialog))
            val btnNo = dialog.findViewById<Button>(R.id.btn_no)!!
            btnNo.setOnClickListener(app.ui.dialog.DismissDialogListener(dialog))
            btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
            btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)
            if (!context.isFinishing)
                dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The start button passes the file-name and duration fields, unread, to
     * DownloadDialogClickListener, which therefore sees whatever the user has typed when it is
     * clicked.
     */
    @JvmStatic
    fun showRecordingDialog(
        context: Context,
        model: StreamDataModel
    ) {
        try {

            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.recording_confirmaton_dialog)

            val btnYes = dialog.findViewById<Button>(R.id.btn_positive)!!
            val btnNo = dialog.findViewById<Button>(R.id.btn_negative)!!
            val etDuration = dialog.findViewById<EditText>(R.id.et_duration)!!
            val etName = dialog.findViewById<EditText>(R.id.et_file_name)!!
            btnYes.text = context.getString(R.string.start)
            btnYes.setOnClickListener(
                app.ui.dialog.DownloadDialogClickListener(
                    etName,
                    etDuration,
                    context,
                    model,
                    dialog
                )
            )
            btnNo.setOnClickListener(app.ui.dialog.DialogDismissListener(dialog))
            btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
            btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null context returns before any dialog is built, so the callback is never called in that
     * case.
     */
    @JvmStatic
    fun showRefreshDialog(
        context: Context?,
        type: String,
        callBack: app.callbacks.OpenCloseListener
    ) {
        if (context == null)
            return
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.refresh_data_alert)
            val window = dialog.window
            dialog.setCanceledOnTouchOutside(false)
            window?.let {

                val btnYes = dialog.findViewById<Button>(R.id.btn_yes)!!
                val tvDesc = dialog.findViewById<TextView>(R.id.tv_description)

                btnYes.setOnClickListener(app.ui.dialog.ConfirmActionListener(callBack, dialog))
                val btnNo = dialog.findViewById<Button>(R.id.btn_no)!!
                btnNo.setOnClickListener(app.ui.dialog.CancelCallbackListener(callBack, dialog))
                // Category and content types share a message, e.g. "movie" and "movie_category"
                // both ask about refreshing movies; any other type gets the generic refresh text.
                tvDesc?.let { textView ->
                    val str = when (type) {
                        "live" -> context.getString(R.string.do_you_want_to_refresh_live)
                        "movie_category" -> context.getString(R.string.do_you_want_refresh_movies)
                        "movie" -> context.getString(R.string.do_you_want_refresh_movies)
                        "live_category" -> context.getString(R.string.do_you_want_to_refresh_live)
                        "series" -> context.getString(R.string.do_you_want_to_refresh_series)
                        "series_category" -> context.getString(R.string.do_you_want_to_refresh_series)
                        else -> context.getString(R.string.do_you_want_to_refresh)
                    }
                    textView.text = str
                }
                btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
                btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prefills the field with the category name, or an empty string when it is null, and hands the
     * field, model and callback to RenameCategoryListener.
     */
    @JvmStatic
    fun showRenameDialog(
        context: Activity,
        model: CategoryModel,
        callBack: app.callbacks.ActionCallBack
    ) {
        try {
            val dialog = DialogHelper.createDialog(context, R.layout.rename_playlist_layout)
            dialog.setCanceledOnTouchOutside(false)

            val playlistName = model.categoryName ?: ""
            val etRenamePlaylist = dialog.findViewById<EditText>(R.id.et_rename_playlist)!!
            etRenamePlaylist?.setText(playlistName)

            // Names of three or more characters put the cursor just before the last character,
            // e.g. "Sports" has length 6, so the cursor goes to 5; shorter names keep the default
            // cursor.
            if (playlistName.length > 2) {
                try {
                    etRenamePlaylist.setSelection(playlistName.length - 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val btnYes = dialog.findViewById<Button>(R.id.btn_positive)!!
            btnYes.text = context.getString(R.string.rename)
            btnYes.setOnClickListener(
                app.ui.dialog.RenameCategoryListener(
                    etRenamePlaylist,
                    context,
                    model,
                    callBack,
                    dialog
                )
            )

            val btnNo = dialog.findViewById<Button>(R.id.btn_negative)!!
            btnNo.text = context.getString(R.string.cancel)
            btnNo.setOnClickListener(app.ui.dialog.CloseDialogListener(dialog))

            btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
            btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)
            if (!context.isFinishing)
                dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the option that matches the stored sort code for this type, hides options that do not
     * apply, and lets SortOptionClickListener read the group's selection when the user confirms.
     */
    @JvmStatic
    fun showSortDialog(
        context: Context,
        type: String,
        callBack: app.callbacks.ActionCallBack
    ) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.sort_alert_box)
            val window = dialog.window
            dialog.setCanceledOnTouchOutside(false)

            window?.let {
                val radioGroup = dialog.findViewById<RadioGroup>(R.id.rg_radiogroup)!!
                val btnYes = dialog.findViewById<Button>(R.id.btn_positive)!!
                val btnNo = dialog.findViewById<Button>(R.id.btn_negative)!!

                val rb1 = dialog.findViewById<RadioButton>(R.id.rb_Default)!!
                val rb2 = dialog.findViewById<RadioButton>(R.id.rb_top_added)!!
                val rb3 = dialog.findViewById<RadioButton>(R.id.rb_channel_asc)!!
                val rb4 = dialog.findViewById<RadioButton>(R.id.rb_channel_desc)!!
                val rb5 = dialog.findViewById<RadioButton>(R.id.rb_atoz)!!
                val rb6 = dialog.findViewById<RadioButton>(R.id.rb_ztoa)!!

                btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
                btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)

                // The same ViewFocusListener, with factor 1.09, is attached to every radio button.
                rb1.onFocusChangeListener = ViewFocusListener(rb1, 1.09F)
                rb2.onFocusChangeListener = ViewFocusListener(rb2, 1.09F)
                rb3.onFocusChangeListener = ViewFocusListener(rb3, 1.09F)
                rb4.onFocusChangeListener = ViewFocusListener(rb4, 1.09F)
                rb5.onFocusChangeListener = ViewFocusListener(rb5, 1.09F)
                rb6.onFocusChangeListener = ViewFocusListener(rb6, 1.09F)

                // The channel-order options start hidden; only the "live" branch below makes them
                // visible again.
                rb3.visibility = View.GONE
                rb4.visibility = View.GONE

                // A code outside "1".."5", including a missing one, falls to else and checks
                // Default.
                val sortOrder = SqlQueries.getSortOrder(type)

                // Stored sort codes: 1 top added, 2 a-z, 3 z-a, 4 channel asc, 5 channel desc
                when (sortOrder) {
                    "1" -> {
                        rb2.isChecked = true
                    }

                    "2" -> {
                        rb5.isChecked = true
                    }

                    "3" -> {
                        rb6.isChecked = true
                    }

                    "4" -> {
                        rb3.isChecked = true
                    }

                    "5" -> {
                        rb4.isChecked = true
                    }

                    else -> {
                        rb1.isChecked = true
                    }
                }

                // Category types hide top-added. For example, "live_category" with stored code "2"
                // shows a-z checked, with top-added and both channel options hidden.
                when (type) {
                    "movie_category" -> {
                        rb2.visibility = View.GONE
                    }

                    "live_category" -> {
                        rb2.visibility = View.GONE
                    }

                    "series_category" -> {
                        rb2.visibility = View.GONE
                    }

                    "live" -> {
                        rb2.visibility = View.VISIBLE
                        rb3.visibility = View.VISIBLE
                        rb4.visibility = View.VISIBLE
                    }

                    else -> {
                        rb3.visibility = View.GONE
                        rb4.visibility = View.GONE
                    }
                }

                // When preferences are not loaded or no login type is stored, the type counts as
                // "xtream code api".
                val appType = AppPreferences.prefs?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api"

                // Applied after the type rules, so an m3u login hides top-added even for "live".
                if (appType == "xtream code m3u")
                    rb2.visibility = View.GONE

                btnNo.setOnClickListener(app.ui.dialog.DialogDismissClickListener(dialog))
                // The radio group is passed rather than a value, so the listener sees the
                // selection made after the dialog opens.
                btnYes.setOnClickListener(
                    app.ui.dialog.SortOptionClickListener(
                        radioGroup,
                        type,
                        callBack,
                        dialog
                    )
                )

                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
