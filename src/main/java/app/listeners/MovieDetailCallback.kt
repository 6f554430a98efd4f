/*
 * Fills the movie detail screen from the result of a detail load. An error or an empty list shows
 * the no-detail view. Otherwise the first model's fields fill the director, duration, rating,
 * release date, genre, cast and trailer rows, and each row is hidden when its field is empty. A
 * long description is cut and given an expandable "view more" link through ExpandTextSpan. Image
 * URLs are then gathered into the activity for its image pager.
 */
package app.listeners

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.callbacks.LoadListener
import app.ui.dialog.parseFloatOrZero
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.MovieDetailActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class MovieDetailCallback(
    private val activity: MovieDetailActivity
) : LoadListener {

    /**
     * Category results are not used on this screen.
     */
    override fun onCategoriesLoaded(list: ArrayList<CategoryModel>?, type: String) {}

    override fun onError(type: String) {
        activity.showNoDetailFound()
    }

    override fun onStreamsLoaded(list: ArrayList<StreamDataModel>?, type: String) {

        // The spinner is hidden before the list is checked. An empty list then falls through to
        // showNoDetailFound.
        activity.findViewById<ProgressBar>(R.id.progress)?.isVisible = false
        activity.findViewById<LinearLayout>(R.id.ll_inner_detail)?.isVisible = true

        if (!list.isNullOrEmpty()) {
            val detailModel = list[0]

            // Does nothing if activity.movie is null.
            activity.movie?.trailer = detailModel.trailer

            // Despite its name, this variable holds the director.
            val cast = detailModel.director
            if (!cast.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tv_director)?.text = cast
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_director)?.isVisible = false

            }

            val duration = detailModel.duration
            if (!duration.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tv_duration)?.text = duration
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_duration)?.isVisible = false

            }

            var rating = detailModel.rating
            if (!rating.isNullOrEmpty()) {
                // A comma decimal such as "7,4" becomes "7.4". The bar then gets half the parsed
                // value, 3.7 in this case.
                if (rating!!.contains(",")) {
                    rating = rating.replace(",", ".")
                }
                activity.findViewById<RatingBar>(R.id.ratingBar)?.rating = rating!!.parseFloatOrZero()
                    .div(2)
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_rating)?.isVisible = false
            }

            val releaseDate = detailModel.releaseDate
            if (!releaseDate.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tv_release_date)?.text = releaseDate
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_release_date)?.isVisible = false
            }

            val genre = detailModel.genre
            if (!genre.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tv_genre)?.text = genre
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_genre)?.isVisible = false
            }

            val cast1 = detailModel.cast
            if (!cast1.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tv_cast)?.text = cast1
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_cast)?.isVisible = false
            }

            val trailer = detailModel.trailer
            if (!trailer.isNullOrEmpty()) {
                activity.findViewById<LinearLayout>(R.id.ll_watch_tailler)?.isVisible = true

            } else {
                activity.findViewById<LinearLayout>(R.id.ll_watch_tailler)?.isVisible = false
            }

            // A non-empty overview takes the place of an empty plot
            var description = detailModel.plot
            // The overview is used only when the plot is null or empty.
            if (description.isNullOrEmpty()) {
                val overview = detailModel.overview
                if (!overview.isNullOrEmpty()) description = overview
            }

            if (!description.isNullOrEmpty()) {

                activity.findViewById<TextView>(R.id.tv_description)?.text = description

                // Text over 160 characters is cut to 160, and "...view more" is added, giving 172
                // characters. Indices 163 to 172 cover just "view more", so the "..." is not
                // clickable.
                if (description!!.length > 160) {

                    val limitString = description.substring(0, 160)
                    val spanString = "...view more"
                    val mainString = limitString + spanString
                    val spannableString = SpannableString(mainString)

                    // The spannable the span is attached to is the same one passed as the
                    // collapsed text, so collapsing restores this link.
                    spannableString.setSpan(
                        ExpandTextSpan(description, activity, spannableString),
                        163, 172,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                activity, R.color.colorAccent
                            )
                        ),
                        163,
                        172,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    activity.findViewById<TextView>(R.id.tv_description)?.text = spannableString
                    // LinkMovementMethod is needed for the span to receive taps.
                    activity.findViewById<TextView>(R.id.tv_description)?.movementMethod =
                        LinkMovementMethod.getInstance()

                } else {
                    activity.findViewById<TextView>(R.id.tv_description)?.text = description
                }


            } else {
                activity.findViewById<LinearLayout>(R.id.ll_description)?.isVisible =false
            }

            val images: String? = detailModel.images
            if (!images.isNullOrEmpty()) {
                // Split on commas, so "a,b" gives [a, b]. With an image "c" and backdrop "d"
                // appended, the pager gets [a, b, c, d]. When images is empty, the list is not
                // cleared, and image and backdrop are appended to the existing entries.
                activity.imageUrls.clear()
                activity.imageUrls = ArrayList(Regex(",").split(images, 0))
            }

            val image: String? = detailModel.image
            if (!image.isNullOrEmpty()) activity.imageUrls.add(image!!)

            val cover: String? = detailModel.backdrop
            if (!cover.isNullOrEmpty()) activity.imageUrls.add(cover!!)

            // Called only after every URL has been added, so the pager sees the full list.
            activity.setupImagePager()

            activity.findViewById<LinearLayout>(R.id.ll_inner_detail)?.isVisible = true
            activity.findViewById<ProgressBar>(R.id.progress)?.isVisible = false

        } else {
            activity.showNoDetailFound()
        }
    }

}
