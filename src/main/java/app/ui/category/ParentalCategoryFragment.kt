/*
 * Builds a category screen for one type string passed as the "type" argument. onCreate reads that
 * argument and gets a StreamCatViewModel backed by a new StreamRepository. onViewCreated attaches
 * AnimatedCategoryObserver to the model's categories and shows the progress bar. It then runs
 * ParentalCategoryCoroutine with the model and that type on the main dispatcher.
 */
package app.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import app.adapters.ParentalCategoryAdapter
import app.viewmodel.ViewModelFactory
import app.database.StreamRepository
import app.progress.ParentalCategoryCoroutine
import app.progress.StreamCatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

class ParentalCategoryFragment : Fragment() {

    @JvmField var type = ""

    @JvmField var categories: ArrayList<CategoryModel>? = null

    @JvmField var adapter: ParentalCategoryAdapter? = null

    var viewModel: StreamCatViewModel? = null

    companion object {

        @JvmField
        val defaultPosition = 0

        @JvmStatic
        fun newInstance(type: String): ParentalCategoryFragment {
            // Kept in arguments because the system recreates fragments through the no-argument
            // constructor and restores only their arguments.
            return ParentalCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument leaves type as the empty string.
            type = it.getString("type") ?: ""
        }

        // Scoped to this fragment, so the same StreamCatViewModel survives configuration changes;
        // the factory is used only on first creation.
        viewModel = ViewModelProvider(
            this, ViewModelFactory(StreamRepository())
        ).get(StreamCatViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_parental_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed even
        // if the fragment lives on.
        viewModel?.categories?.observe(
            viewLifecycleOwner, AnimatedCategoryObserver(this)
        )
        // Hide the list and show the progress bar while loading
        this.view?.findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE
        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
        this.view?.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.let {
            // type is passed for both string parameters, with false last, and the object is then
            // invoked like a function inside the coroutine.
            val job = ParentalCategoryCoroutine(it, type, type, false)
            CoroutineScope(Dispatchers.Main).launch {
                job()
            }
        }
    }
}
