package app.recycler;

/**
 * Marker interface implemented by {@link RecyclerScrollEdges}.
 */
public interface ScrollEdgeProvider
{
}
