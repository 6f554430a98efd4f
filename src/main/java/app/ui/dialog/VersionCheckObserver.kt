package app.ui.dialog

import app.callbacks.FlagListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VersionCheckObserver(
    private val version: String, private val callback: FlagListener
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {
        // no-op
    }

    /**
     * Any non-empty version other than the installed one counts as an update, including a lower one. Empty
     * input reports false with the installed version.
     */
    override fun onNext(onlineVersion: String) {
        if (onlineVersion.isNotEmpty() &&
            onlineVersion != version
        ) {
            callback.onResult(true, onlineVersion)
        } else {
            callback.onResult(false, version)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
