package com.velbevel.plumeottpro.databinding

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.viewmodels.LoginViewModel

/**
 * Written by hand in place of the data-binding class of R.layout.fragment_login (the data-binding
 * runtime is not available). It keeps the two-way bindings of the login fields: et_name, et_p1,
 * et_p2 and et_p3 write into viewModel.loginData (name, username, password, url), and setting the
 * view model fills the fields from it.
 */
class FragmentLoginBinding private constructor(private val rootView: View) : ViewBinding {

    val etName: EditText = rootView.findViewById<EditText>(R.id.et_name)!!
    val etP1: EditText = rootView.findViewById<EditText>(R.id.et_p1)!!
    val etP2: EditText = rootView.findViewById<EditText>(R.id.et_p2)!!
    val etP3: EditText = rootView.findViewById<EditText>(R.id.et_p3)!!

    var lifecycleOwner: LifecycleOwner? = null

    var viewModel: LoginViewModel? = null
        set(value) {
            field = value
            value?.loginData?.let { data ->
                setIfChanged(etName, data.name)
                setIfChanged(etP1, data.username)
                setIfChanged(etP2, data.password)
                setIfChanged(etP3, data.url)
            }
        }

    init {
        etName.addTextChangedListener(watcher { viewModel?.loginData?.name = it })
        etP1.addTextChangedListener(watcher { viewModel?.loginData?.username = it })
        etP2.addTextChangedListener(watcher { viewModel?.loginData?.password = it })
        etP3.addTextChangedListener(watcher { viewModel?.loginData?.url = it })
    }

    override fun getRoot(): View = rootView

    private fun setIfChanged(field: EditText, text: String) {
        if (field.text.toString() != text) field.setText(text)
    }

    private fun watcher(store: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            store(s?.toString() ?: "")
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLoginBinding {
            val root = inflater.inflate(R.layout.fragment_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentLoginBinding(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentLoginBinding = FragmentLoginBinding(root)
    }
}
