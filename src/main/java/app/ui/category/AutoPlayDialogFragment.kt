/*
 * Shows a full-screen countdown dialog that the user cannot cancel, whose circular FabButton
 * follows progress from a TimerViewModel. onCreate reads the title argument and gets the view
 * model scoped to this fragment. onViewCreated binds the views and takes the host activity as its
 * AutoPlayListener. It also observes the model's loading and progress data through helper
 * observers, and starts a ProgressTicker that it stores as the model's pendingTask. stopAutoPlay
 * takes the model's tick runnable off the model's handler. onDestroy calls it, so the countdown
 * does not outlive the fragment.
 */
package app.ui.category

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.utils.fabbutton.FabButton

import app.progress.ProgressTicker
import app.progress.TimerViewModel
import app.ui.dialog.integerToFloat

class AutoPlayDialogFragment : DialogFragment() {
    private var handler: Handler? = null
    @JvmField var listener: AutoPlayListener? = null
    private var viewModel: TimerViewModel? = null
    var title: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Both settings are needed: the first stops touches outside from closing the dialog, the
        // second stops the back key.
        dialog.setCanceledOnTouchOutside(false)
        this.isCancelable = false
        // Window features must be requested before content is set, which is why this happens while
        // the dialog is still being created.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val back: ColorDrawable = ColorDrawable(Color.TRANSPARENT)
        // A transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawable(back)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = arguments?.getString("title") ?: ""
        // Scoping to this fragment keeps the same TimerViewModel across configuration changes of
        // the fragment.
        this.viewModel = ViewModelProvider(this).get(TimerViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.auto_play_dialog_layout,
            container,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        stopAutoPlay()
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; it stretches the dialog over
        // the whole screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    // Nothing is saved and super is not called
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.handler = Handler(Looper.getMainLooper())
        // A host activity that does not implement AutoPlayListener makes this cast throw
        // ClassCastException.
        this.listener = activity as AutoPlayListener?
        this.view
            ?.findViewById<TextView?>(R.id.tvTitle)?.text = title
        this.view?.findViewById<LinearLayout?>(R.id.ll_fab)?.requestFocus()
        this.view?.findViewById<FabButton?>(R.id.fabButton)?.circle?.setShowShadow(false)
        this.view?.findViewById<FabButton?>(R.id.fabButton)
            ?.invalidate()
        // Starts the circle's animator between its own fromValue and toValue.
        this.view?.findViewById<FabButton?>(R.id.fabButton)
            ?.circle?.let {
                it.animating = true
                it.animator.setFloatValues(it.fromValue, it.toValue)
                it.animator.start()
            }
        this.view?.findViewById<FabButton?>(R.id.fabButton)
            ?.setProgress(integerToFloat(0))
        this.view?.findViewById<LinearLayout?>(R.id.ll_fab)
            ?.setOnClickListener(DialogCancelClickListener(this))
        this.view?.findViewById<FabButton?>(R.id.fabButton)
            ?.setOnClickListener(DialogCloseClickListener(this))
        this.view?.findViewById<TextView?>(R.id.cancelAutoPlay)
            ?.setOnClickListener(DialogDismissClickListener(this))

        // With no view model there are no observers and no ticker, so the dialog stays static.
        viewModel?.let {
            // Both observers are tied to viewLifecycleOwner, so they are dropped when the view is
            // destroyed.
            it.loading.observe(viewLifecycleOwner, DialogDismissObserver(this))
            it.progress.observe(viewLifecycleOwner, FabProgressObserver(this))

            try {
                val cancelled = booleanArrayOf(false)
                val ticker = ProgressTicker(it)
                it.pendingTask = ticker
                if (!cancelled[0]) {
                    ticker.run()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure, loading is set to true so the loading observer above receives it.
                it.loading.value = true
            }
        }
    }

    fun stopAutoPlay() {
        // Takes the pending tick off the main looper, so the countdown stops here.
        viewModel?.let { vm -> vm.tickRunnable?.let { vm.handler?.removeCallbacks(it) } }
    }

    /**
     * The activity hosting this dialog must implement this interface, as onViewCreated casts it.
     */
    interface AutoPlayListener {
        fun onPlayClicked()

        fun onCancelClicked()
    }

    companion object {
        const val defaultValue = 0
    }
}
