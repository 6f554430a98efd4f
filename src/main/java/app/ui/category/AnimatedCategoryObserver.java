/*
 * Reacts to each new category list for a ParentalCategoryFragment by storing it on the fragment
 * and rebuilding the list screen. When the list has items, it hides the progress and no-data views
 * and builds a fresh ParentalCategoryAdapter. That adapter is attached to the recycler view,
 * wrapped in an entrance animation picked by the "moviecatanimation" preference. When the list is
 * null or empty, it shows the no-data layout and hides the recycler view. Every view lookup allows
 * for a missing fragment view, so an update that arrives after the view is gone changes nothing on
 * screen.
 */
package app.ui.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import app.adapters.MovieCategoryAdapter;
import app.adapters.StreamCategoryAdapter;
import app.adapters.ParentalCategoryAdapter;
import app.adapters.StreamAdapter;
import app.data.AppPreferences;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

/**
 * The owner fragment is written as well as read: its categories and adapter fields are replaced on
 * every update.
 */
public final class AnimatedCategoryObserver implements Observer {
    public final ParentalCategoryFragment owner;

    public AnimatedCategoryObserver(ParentalCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        AnimationAdapter animationAdapter;
        ParentalCategoryFragment fragment = owner;
        ArrayList<CategoryModel> list = (ArrayList) obj;
        // The list is stored even when the fragment is detached, so the field holds the newest
        // data.
        fragment.categories = list;
        // The requireContext call further down depends on this check, because it throws on a
        // detached fragment.
        if (fragment.getContext() != null) {
            View progressBar = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.include_progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            ArrayList<CategoryModel> currentCategories = fragment.categories;
            // A null list and a list of zero categories both leave empty true and take the no-data
            // branch at the end.
            boolean empty = true;
            if (currentCategories != null) {
                if (!currentCategories.isEmpty()) {
                    empty = false;
                }
            }
            if (!empty) {
                View noDataLayout = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.includeNoDataLayout);
                if (noDataLayout != null) {
                    noDataLayout.setVisibility(View.GONE);
                }
                View listView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
                RecyclerView recyclerView = (RecyclerView) listView;
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                ArrayList<CategoryModel> categoryList = fragment.categories;
                Context requireContext = fragment.requireContext();
                // A new adapter is built on every update rather than refreshing the old one, so
                // the screen shows exactly the latest list.
                fragment.adapter = new ParentalCategoryAdapter(categoryList, requireContext, fragment.type);
                View root = fragment.getView();
                View adapterListView = root == null ? null : root.findViewById(R.id.recyclerView);
                RecyclerView adapterRecyclerView = (RecyclerView) adapterListView;
                ParentalCategoryAdapter parentalCategoryAdapter = fragment.adapter;
                // Items slide up with an overshoot interpolator of tension 1, so they pass their
                // final spot slightly before settling back.
                SlideInUpAnimator itemAnimator = new SlideInUpAnimator(new OvershootInterpolator(1f));
                if (adapterRecyclerView != null) {
                    adapterRecyclerView.setItemAnimator(itemAnimator);
                }
                if (!((Object) parentalCategoryAdapter instanceof StreamAdapter) && !((Object) parentalCategoryAdapter instanceof MovieCategoryAdapter)) {
                    boolean isCategoryAdapter = (Object) parentalCategoryAdapter instanceof StreamCategoryAdapter;
                }
                SharedPreferences preferences = AppPreferences.preferences;
                // The preference falls back to SlideInBottom when the key is absent; with no
                // preferences object at all, the value is null.
                String animation = preferences == null ? null : preferences.getString("moviecatanimation", "SlideInBottom");
                if (animation == null) {
                    // A null string would throw in the switch below, so it becomes the empty
                    // string, which matches no case and reaches the default branch.
                    animation = "";
                }
                // Wrap the adapter in the animation chosen in the preferences; unknown values use the plain adapter.
                switch (animation) {
                    case "SlideInRight":
                        animationAdapter = new SlideInRightAnimationAdapter(parentalCategoryAdapter);
                        // Each animated variant runs for 1000 ms, and setFirstOnly(false) replays
                        // the animation every time a row is bound, not only on first appearance.
                        animationAdapter.setDuration(1000);
                        animationAdapter.setFirstOnly(false);
                        break;
                    case "SlideInLeft":
                        animationAdapter = new SlideInLeftAnimationAdapter(parentalCategoryAdapter);
                        animationAdapter.setDuration(1000);
                        animationAdapter.setFirstOnly(false);
                        break;
                    case "SlideInBottom":
                        animationAdapter = new SlideInBottomAnimationAdapter(parentalCategoryAdapter);
                        animationAdapter.setDuration(1000);
                        animationAdapter.setFirstOnly(false);
                        break;
                    default:
                        // Any value other than the three names lands here and attaches the plain
                        // adapter with no wrappers.
                        if (adapterRecyclerView == null) {
                            return;
                        }
                        adapterRecyclerView.setAdapter(parentalCategoryAdapter);
                        return;
                }
                if (adapterRecyclerView == null) {
                    return;
                }
                // The chosen animation adapter is wrapped again so rows also scale in from half
                // size; with SlideInLeft, for example, each row slides from the left while growing
                // from 0.5 to full scale.
                adapterRecyclerView.setAdapter(new ScaleInAnimationAdapter(animationAdapter, 0.5f));
                return;
            }
            // In the empty case, the no-data layout is shown and the list is hidden; whatever
            // adapter was attached earlier stays on the hidden recycler view.
            View noDataLayout = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.includeNoDataLayout);
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            View listView = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
            RecyclerView recyclerView = (RecyclerView) listView;
            if (recyclerView == null) {
                return;
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

}
