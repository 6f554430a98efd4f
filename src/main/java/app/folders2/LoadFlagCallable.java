/*
 * Callable that runs the fragment's loadFolders and returns its boolean result boxed, turning any
 * Exception into a printed stack trace and false.
 */
package app.folders2;

import java.util.concurrent.Callable;

public final class LoadFlagCallable implements Callable {
    public final FolderListFragment fragment;

    public LoadFlagCallable(FolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        boolean loaded;
        try {
            loaded = fragment.loadFolders();
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
        return loaded;
    }
}
