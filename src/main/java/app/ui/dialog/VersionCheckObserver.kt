package app.ui.dialog

import app.callbacks.FlagListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VersionCheckObserver(
    version: String, private val callback: FlagListener
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {
        // no-op
    }

    /**
     * Any non-empty version other than "1.4" counts as an update, including a lower one. Empty
     * input reports false with "1.4".
     */
    override fun onNext(onlineVersion: String) {
        if (onlineVersion.isNotEmpty() &&
            onlineVersion != "1.4"
        ) {
            callback.onResult(true, onlineVersion)
        } else {
            callback.onResult(false, "1.4")
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
