/*
 * Full-screen dialog that lists live categories beside the streams of one chosen category,
 * starting from the stream and category passed to newInstance. onCreate reads those two values
 * from the arguments and closes the dialog if either is missing. onViewCreated attaches click
 * listeners to the ivPrev, ivNext and ivBack images, registers observers on the view model's
 * category and stream data, shows the progress bar and requests the live categories.
 * scrollToSelectedCategory picks the matching category, builds the list through setupCategoryList
 * and loads that category's streams through refreshStreams, and tapping a category repeats the
 * stream load.
 */
package app.ui.category

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryAdapter
import app.adapters.ChannelListAdapter
import app.database.StreamRepository
import app.progress.StreamCatViewModel
import app.viewmodel.ViewModelFactory
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.CategoryStreamModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

/**
 * The listener and observer objects created in onViewCreated receive this dialog, and
 * selectedCategory decides which category's streams are requested.
 */
class CategoryDialog : DialogFragment() {

    @JvmField var streamAdapter: ChannelListAdapter? = null
    @JvmField var categoriesList = ArrayList<CategoryModel>()
    @JvmField var streamsList = ArrayList<StreamDataModel>()
    var viewModel: StreamCatViewModel? = null
    @JvmField var selectedStream: StreamDataModel? = null
    var initialCategory: CategoryModel? = null
    @JvmField var selectedIndex = INITIAL_INDEX
    @JvmField var selectedCategory: CategoryModel? = null
    /**
     * These defaults hold until onViewCreated replaces both with string resources, before the
     * categories are requested.
     */
    var favoritesText: String = "FAVORITES"
    var unCategoriesText: String = "UnCategories"
    var categoryAdapter: CategoryAdapter? = null


    /**
     * Removes the title bar and makes the window background transparent, so only the inflated
     * layout is visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(StreamRepository())
        ).get(StreamCatViewModel::class.java)
        // newInstance stores a single CategoryStreamModel under "model", so a null category passed
        // there reaches the check below and closes the dialog.
        val model = arguments?.getParcelable<CategoryStreamModel>("model")
        selectedStream = model?.streamData
        initialCategory = model?.category
        if (selectedStream == null || initialCategory == null) {
            dismiss()
            return
        }
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.live_cat_dialoge_fragment, container, true)
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putParcelable("model", selectedStream)
            outState.putParcelable("model", selectedCategory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every start, so the dialog fills the screen each time it becomes visible.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Starts from a fresh model that holds only an id: "-3" when the dialog was opened with
        // that category id, otherwise the stream's own category id. scrollToSelectedCategory may
        // later replace it with the matching list entry.
        selectedCategory = CategoryModel()
        if (initialCategory != null && initialCategory?.categoryId == "-3") {
            selectedCategory?.categoryId = "-3"
        } else {
            selectedCategory?.categoryId = selectedStream?.categoryId
        }
      requireView().findViewById<ImageView>(R.id.ivPrev)?.setOnClickListener(
          PreviousClickListener(
              this
          )
      )
      requireView().findViewById<ImageView>(R.id.ivNext)?.setOnClickListener(
          NextClickListener(
              this
          )
      )
      requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(
          DismissClickListener(
              this
          )
      )
        favoritesText = getString(R.string.favorites)
        unCategoriesText = getString(R.string.uncategories)
        // setup observers
        viewModel?.categories?.observe(this, PlaylistObserver2(this))
        viewModel?.streamData?.observe(this, StreamListObserver(this))
        //show progress
      requireView().findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        // get categories
        viewModel?.getLiveCategories(unCategoriesText, favoritesText)
    }

    /**
     * With the "-3" id the list scrolls to the top. Otherwise the first category whose id equals
     * the stream's category id becomes selectedCategory, is flagged and scrolled to, and the
     * search stops. In either case the list is then rebuilt and the streams reloaded. An exception
     * is printed and the remaining steps are skipped.
     */
    fun scrollToSelectedCategory(){
        try {
            if (selectedCategory?.categoryId == "-3"){
              view?.findViewById<RecyclerView?>(R.id.recyclerViewCat)?.let {
                  it.scrollToPosition(0)
              }
            } else {
                for (index in 0 until categoriesList.size) {
                    val categoryModel = categoriesList[index]
                    // a stream without a category id never matches
                    if (categoryModel.categoryId == (selectedStream!!.categoryId ?: 0)) {
                        // The flag is set on the object the list itself holds, not on the
                        // placeholder.
                        selectedCategory = categoryModel
                        selectedCategory?.flagged = true
                      view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.scrollToPosition(index)
                        break
                    }
                }
            }
            // If nothing matched, selectedCategory is still the placeholder from onViewCreated, so
            // streams load for the stream's category id anyway.
            setupCategoryList()
            refreshStreams()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress bar, then requests live streams for the selected category id, which is
     * null when no category is selected.
     */
    fun refreshStreams() {
        //show progress
      view?.findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.loadStreamData(
            "live",
            selectedCategory?.categoryId,
            "live"
        )
    }

    /**
     * Builds a new adapter on every call and passes it the current selection. Tapping a category
     * stores that category and reloads its streams without rebuilding the list.
     */
    fun setupCategoryList() {
       view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        context?.let {
            categoryAdapter = CategoryAdapter(
                categoriesList,
                it,
                selectedCategory,
               view?.findViewById<RecyclerView>(R.id.recyclerViewCat),
                "live",
                object : CategoryAdapter.CategoryClickListener {
                    override fun onCategorySelected(category: CategoryModel) {
                        selectedCategory = category
                        refreshStreams()
                    }
                }
            )
           view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.adapter = categoryAdapter
            // Scrolls to the first entry with the selected id. For example, with ids "-3", "5" and
            // "7" and "7" selected, it scrolls to index 2.
            for (index in 0 until categoriesList.size) {
                if (selectedCategory?.categoryId == categoriesList[index].categoryId) {
                  view?.findViewById<RecyclerView>(R.id.recyclerViewCat)?.scrollToPosition(index)
                    break
                }
            }
        }

    }

    companion object {

        const val INITIAL_INDEX = 0

        /**
         * Packs both values into one CategoryStreamModel under "model", the key that onCreate
         * reads back.
         */
        fun newInstance(streamData: StreamDataModel, category: CategoryModel?): CategoryDialog {
            return CategoryDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("model", CategoryStreamModel().apply {
                        this.category = category
                        this.streamData = streamData
                    })
                }
            }
        }
    }
}
