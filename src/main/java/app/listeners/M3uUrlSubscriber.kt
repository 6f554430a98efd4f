/*
 * Receives the playlist URL and, when it is non-empty, parses it on an IO thread, then hands the
 * parsed streams to M3uResultSubscriber on the main thread. An empty URL shows the unable-to-load
 * toast and closes the activity.
 */
package app.listeners

import app.ui.dialog.LongToastTask
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class M3uUrlSubscriber(
    private val activity: ImportM3uActivity
) : Observer<String> {

    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onNext(url: String) {
        if (url.isNotEmpty()) {
            ParseM3uTask(url, activity)
                .run {
                    // The parse task serves as the Callable. Its Disposable is kept on the
                    // activity, so the running import can be disposed from there.
                    Observable.fromCallable(this)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { activity.importDisposable = it }
                        .subscribe(M3uResultSubscriber(activity))
                }
        } else {
            activity.runOnUiThread(
                LongToastTask(
                    activity,
                    activity.getString(R.string.unable_load_file)
                )
            )
            activity.finish()
        }
    }
}
