/*
 * Sets up a login form screen: it validates the entered name, username and password and hands a
 * valid form to LoginViewModel to log in. onCreateView inflates the data binding, and
 * onViewCreated obtains the view model, wires its LiveData to observer classes, hides the controls
 * this form does not use and sets the click listeners. A button click reaches onClick, which calls
 * attemptLogin. attemptLogin either reports an empty field through errorCode or starts the login
 * through the view model.
 */
package com.zenvizo.xtreamproiptv.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.velbevel.plumeottpro.R
import com.velbevel.plumeottpro.databinding.FragmentLoginBinding
import com.google.android.material.textfield.TextInputLayout
import com.zenvizo.xtreamproiptv.viewmodels.LoginViewModel
import app.ui.category.FieldFocusObserver
import app.ui.category.ProgressVisibilityObserver
import app.ui.category.PasswordToggleListener
import app.ui.category.ToastMessageObserver
import app.ui.category.UserModeObserver
import app.ui.category.VpnConnectClickListener
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.DialogHelper
import app.ui.dialog.HelpDialog

class LoginFragment : Fragment(), View.OnClickListener {

    /**
     * Stays null until onViewCreated runs, so attemptLogin does nothing if it is called before
     * then.
     */
    var viewModel: LoginViewModel? = null

    /**
     * Filled in by onCreateView; onViewCreated relies on it already being set when it binds the
     * view model.
     */
    var binding: FragmentLoginBinding? = null

    var loginPending = false

    /**
     * The flag b is passed unchanged to model.login: btn_negative passes true and btn_positive
     * passes false.
     */
    fun attemptLogin(b: Boolean) {
        viewModel?.let { model ->
            // Reports the first empty required field by its index (0, 1 or 2)
            var isValid = true
            // The branches are checked in order, so only the first empty field is reported; with
            // name "  " and username "", errorCode becomes 0.
            when {
                // The trim predicate strips spaces and control characters, so a field holding only
                // whitespace counts as empty.
                model.loginData.name.trim { it <= ' ' }.isEmpty() -> {
                    model.errorCode.value = 0
                    isValid = false
                }

                model.loginData.username.trim { it <= ' ' }.isEmpty() -> {
                    model.errorCode.value = 1
                    isValid = false
                }

                model.loginData.password.trim { it <= ' ' }.isEmpty() -> {
                    model.errorCode.value = 2
                    isValid = false
                }
            }
            if (isValid) {
                model.currentIndex = 0

                // If this check fails, nothing happens at all: no error code is set and login is
                // never called.
                if (DialogHelper.isPackageVerified()) {
                    // loginComplete is set to true before login runs, so its observer sees that
                    // value first.
                    model.loginComplete.value = true
                    model.login(b)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentLoginBinding.inflate(
            inflater,
            container,
            false
        )

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The provider is scoped to this fragment, so the same view model is returned for as long
        // as the fragment lives.
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]


        // Binding expressions then follow LiveData only while the fragment's view exists.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.viewModel = viewModel

        // Each observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed, even if the fragment itself remains.
        viewModel?.errorCode?.observe(viewLifecycleOwner, FieldFocusObserver(this))

        viewModel?.statusCode?.observe(viewLifecycleOwner, ToastMessageObserver(this))

        viewModel?.loginComplete?.observe(viewLifecycleOwner, ProgressVisibilityObserver(this))

        viewModel?.loginSuccess?.observe(viewLifecycleOwner, UserModeObserver(this))


        // this.view is the root returned by onCreateView, so these lookups search the inflated
        // layout.
        this.view?.findViewById<Button>(R.id.buttonVpn)?.visibility = View.GONE
        this.view?.findViewById<Button>(R.id.buttonVpn)
            ?.setOnClickListener(VpnConnectClickListener(this))

        val button_other = this.view?.findViewById<Button>(R.id.btn_negative)
        button_other?.visibility = View.GONE


        val buttonPositive = this.view?.findViewById<Button>(R.id.btn_positive)

        buttonPositive?.text = getString(R.string.login)



        button_other?.setOnClickListener(this)
        buttonPositive?.setOnClickListener(this)



        this.view?.findViewById<TextView>(R.id.tvHelp)?.setOnClickListener(this)



        val listView = ArrayList<View>()


        // The focus listener is only set when a context is attached.
        context?.let { buttonPositive?.setOnFocusChangeListener(ButtonFocusListener(buttonPositive, it)) }


        this.view?.findViewById<EditText>(R.id.et_name)?.requestFocus()
        this.view?.findViewById<EditText>(R.id.et_name)?.isFocusableInTouchMode = true
        // et_p3 is made non-focusable and hidden so that focus moves between the visible fields
        // only.
        this.view?.findViewById<EditText>(R.id.et_p3)?.isFocusable = false
        this.view?.findViewById<EditText>(R.id.et_p3)?.visibility = View.GONE
        this.view?.findViewById<TextView>(R.id.text_url)?.visibility = View.GONE
        this.view?.findViewById<TextInputLayout>(R.id.textinputlayout_url)?.visibility =
            View.GONE
        this.view?.findViewById<TextView>(R.id.tvHelp)?.visibility = View.GONE

        this.view?.findViewById<Button>(R.id.buttonActivationCode)?.visibility = View.GONE


        this.view?.findViewById<ImageView>(R.id.ic_eyes)
            ?.setOnClickListener(PasswordToggleListener(this))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_negative -> {
                attemptLogin(true)
            }

            R.id.btn_positive -> {
                attemptLogin(false)
            }


            R.id.tvHelp -> {
                context?.let { HelpDialog.show(it) }
            }

            else -> {

            }
        }
    }

    /**
     * triggerShake only decides whether the required-field error text is set. The shake animation
     * runs whenever an activity is attached, and the field then takes focus in both normal and
     * touch mode.
     */
    fun showFieldError(view: EditText?, triggerShake: Boolean) {
        if (triggerShake) {
            view?.error = getString(R.string.required)
        }

        activity?.let {
            val shakeAnimation = AnimationUtils.loadAnimation(it, R.anim.shake)
            view?.startAnimation(shakeAnimation)
        }

        view?.requestFocus()
        view?.requestFocusFromTouch()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }


}
