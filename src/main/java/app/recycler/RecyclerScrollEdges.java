package app.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/*
 * Tells whether a RecyclerView is scrolled to its start or end edge,
 * in the orientation of the attached RecyclerView's current {@link RecyclerView.LayoutManager}.
 */
public class RecyclerScrollEdges implements ScrollEdgeProvider
{
    public final RecyclerView recyclerView;

    public final Edges edges;

/**
 * Initializes a new instance of this class and picks the edge checks matching the orientation
 * of a supported {@link androidx.recyclerview.widget.RecyclerView.LayoutManager}.
 *
 * @param recyclerView A {@link RecyclerView} instance. May not be null.
 */
    public RecyclerScrollEdges(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if ((layoutManager instanceof LinearLayoutManager) || (layoutManager instanceof StaggeredGridLayoutManager)) {
            final int orientation = layoutManager instanceof LinearLayoutManager
                                              ? ((LinearLayoutManager) layoutManager).getOrientation()
                                              : ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            if (orientation == 0) { // "LinearLayoutManager.HORIZONTAL"
                edges = new HorizontalEdges();
            } else {
                edges = new VerticalEdges();
            }
        } else {
            throw new IllegalArgumentException("Recycler views with custom layout managers are not supported by "
                                                       + "this adapter out of the box."
                                                       + "Try implementing and providing an explicit 'impl' parameter "
                                                       + "to the other c'tors, "
                                                       + "or otherwise create a custom adapter subclass of your own.");
        }
    }

/**
 * Common methods for all edge calculations.
 */
    public interface Edges
    {
        /**
         * @return true if the view cannot scroll any further toward its end
         */
        boolean isAtEnd();

        /**
         * @return true if the view cannot scroll any further toward its start
         */
        boolean isAtStart();
    }

/**
 * Calculates the horizontal edge states of the RecyclerView.
 */
    public class HorizontalEdges implements Edges
    {
/**
 * {@inheritDoc}
 */
        @Override
        public boolean isAtEnd() {
            return !recyclerView.canScrollHorizontally(1);
        }

/**
 * {@inheritDoc}
 */
        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollHorizontally(-1);
        }
    }

/**
 * Calculates the vertical edge states of the RecyclerView.
 */
    public class VerticalEdges implements Edges
    {
/**
 * {@inheritDoc}
 */
        @Override
        public boolean isAtEnd() {
            return !recyclerView.canScrollVertically(1);
        }

/**
 * {@inheritDoc}
 */
        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollVertically(-1);
        }
    }
}
