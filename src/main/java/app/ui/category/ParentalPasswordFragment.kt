/*
 * A settings screen for changing the parental-control password that reuses a two-button layout. It
 * relabels the positive button as update, gives it a focus listener and hands this fragment to
 * ChangePasswordClickListener, and it hides the negative button. showShakeError is public, so code
 * holding the fragment can flag an input field.
 */
package app.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.ui.dialog.ButtonFocusListener
import com.velbevel.plumeottpro.R

class ParentalPasswordFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_update_parental_password_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.update)
        // The focus listener is attached only while the fragment has a context, because
        // ButtonFocusListener is built with it.
        context?.let { requireView().findViewById<Button>(R.id.btn_positive).onFocusChangeListener = ButtonFocusListener(requireView().findViewById(R.id.btn_positive), it) }
        requireView().findViewById<Button>(R.id.btn_positive)?.setOnClickListener(ChangePasswordClickListener(this))
        requireView().findViewById<Button>(R.id.btn_negative)?.visibility = View.GONE
    }

    fun showShakeError(text: EditText?, message: String?) {
        // Loading the shake animation needs a context, so the method does nothing once the
        // fragment is detached; a null field is also skipped without error.
        val context = context ?: return
        text?.error = message
        text?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        text?.requestFocus()
        text?.requestFocusFromTouch()
    }

    companion object {
        const val defaultValue = 0
    }
}
