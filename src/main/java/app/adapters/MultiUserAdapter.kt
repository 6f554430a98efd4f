/*
 * Shows the saved login profiles as rows with a name line, a user-name line and an icon, and marks
 * the profile whose credentials match those stored in preferences. Any tap on a row ends in
 * activity.selectProfile, the delete icon calls activity.deleteProfile, and the edit icon goes
 * through UserActionCallback. The users list is kept as passed, so getItemCount and binding always
 * read that same list. The activity must be a MultiUserActivity because every action calls back
 * into it.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.MultiUserActivity
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import com.zenvizo.xtreamproiptv.utils.SwipeRevealLayout

import app.ui.dialog.fromHtmlText
import app.data.AppPreferences
import app.data.UserPrefs

class MultiUserAdapter(

    @JvmField var activity: MultiUserActivity, val users: ArrayList<MultiUserDBModel>

) : RecyclerView.Adapter<MultiUserAdapter.UserViewHolder>() {


    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {

        val userModel = users[position]

        // The display name falls back to userName when name is null or empty, and to an empty
        // string when both are missing. For example, name "" and userName "bob" give the bold
        // label followed by "bob". The text is built as HTML markup and turned into styled text by
        // fromHtmlText.
        holder.tvUsername.text = ("<font color='#ffffff'><b>" + activity.getString(R.string.name) + ":</b></font> ${

            if (userModel.name.isNullOrEmpty()) userModel.userName ?: ""

            else userModel.name

        }").fromHtmlText()

        // The second line shows the profile's user name.
        holder.tvURL.text =
            ("<font color='#ffffff'><b>" + activity.getString(R.string.username) + ":</b></font> ${userModel.userName}").fromHtmlText()


        // The profile that is currently logged in is shown with the white icons
        if ((UserPrefs.prefs?.getString("username", "") ?: "") == userModel.userName && (UserPrefs.prefs?.getString(
                "password",
                ""
            ) ?: "") == userModel.password && (UserPrefs.prefs?.getString(
                "name",
                ""
            ) ?: "") == userModel.name && (AppPreferences.prefs?.getString(
                "login_type",
                "xtream code api"
            ) ?: "xtream code api") == userModel.loginType
        ) {
            // This is the active profile. An "xtream code m3u" login gets the white playlist icon
            // and any other login type gets the white profile icon.
            if (userModel.loginType == "xtream code m3u") holder.profileImage.setImageDrawable(
                activity.getDrawable(
                    R.drawable.ic_playlist_white
                )
            )
            else holder.profileImage.setImageDrawable(
                activity.getDrawable(
                    R.drawable.ic_profile_eyes_white
                )
            )
        } else {
            // For an inactive profile the same login-type split picks the black icon variants.
            // Every bind sets one of the four icons, so a recycled row never keeps a stale one.
            if (userModel.loginType == "xtream code m3u") holder.profileImage.setImageDrawable(
                activity.getDrawable(
                    R.drawable.ic_playlist_black
                )
            )
            else holder.profileImage.setImageDrawable(
                activity.getDrawable(
                    R.drawable.ic_profile_eyes
                )
            )
        }



        // The foreground layout and the next icon both select the profile. The card and the outer
        // layout forward to the foreground through performClick, so every tap path ends in the
        // same selectProfile call.
        holder.rlForeground.setOnClickListener {

            activity.selectProfile(userModel)

        }

        holder.nextIcon.setOnClickListener {

            activity.selectProfile(userModel)

        }

        // Deletion goes straight to the activity with the profile id, and no confirmation step
        // happens here.
        holder.deleteIcon.setOnClickListener {

            activity.deleteProfile(userModel.id)
        }

        holder.cardView.setOnClickListener {

            holder.rlForeground.performClick()

        }

        // Index 2 is not the delete index 1 in UserActionCallback, so this opens the edit screen
        // for this profile.
        holder.editIcon.setOnClickListener {
            UserActionCallback(this@MultiUserAdapter, userModel).onIndexSelected(2)
        }

        holder.llOuter.setOnClickListener {

            holder.rlForeground.performClick()
        }

        // Selected TextViews are the ones that scroll when their layout sets marquee ellipsizing,
        // so long names can scroll instead of being cut off.
        holder.tvURL.isSelected = true
        holder.tvUsername.isSelected = true


        // A fresh long-click listener bound to this row's model goes on all four nested views, so
        // a long press works whichever of them receives the touch.
        holder.llOuter.setOnLongClickListener(MultiUserLongClickListener(this@MultiUserAdapter, userModel))

        holder.cardView.setOnLongClickListener(MultiUserLongClickListener(this@MultiUserAdapter, userModel))

        holder.llInnerOuter.setOnLongClickListener(MultiUserLongClickListener(this@MultiUserAdapter, userModel))

        holder.rlForeground.setOnLongClickListener(MultiUserLongClickListener(this@MultiUserAdapter, userModel))


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        // Inflating against the parent without attaching lets the RecyclerView add the row itself
        // while the row still gets layout params from the parent.
        val view =
            LayoutInflater.from(activity).inflate(R.layout.user_adapter_layout, parent, false)
        return UserViewHolder(view)

    }


    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvURL: TextView = view.findViewById(R.id.tvURL)
        val tvUsername: TextView = view.findViewById(R.id.tvUsername)
        val cardView: CardView = view.findViewById(R.id.cardOuter)
        val profileImage: ImageView = view.findViewById(R.id.profileImage)
        @JvmField val nextIcon: ImageView = view.findViewById(R.id.iv_next)
        val editIcon: ImageView = view.findViewById(R.id.ivEdit)
        val deleteIcon: ImageView = view.findViewById(R.id.delete_icon)
        val rlForeground: RelativeLayout = view.findViewById(R.id.rlForeground)
        val llOuter: LinearLayout = view.findViewById(R.id.llOuter)
        val llInnerOuter: LinearLayout = view.findViewById(R.id.ll_inner_outer)
        val swipeRevealLayout: SwipeRevealLayout = view.findViewById(R.id.swipelayout)
    }
}
