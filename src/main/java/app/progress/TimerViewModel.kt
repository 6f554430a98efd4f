package app.progress

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

class TimerViewModel : ViewModel() {

    @JvmField val progress = MutableLiveData<Float>()
    @JvmField val loading = MutableLiveData<Boolean>()
    /** Fired by ProgressTicker when the countdown ends; the dialog observes it as loading. */
    @JvmField val timeUp = loading

    @JvmField val handler: Handler? = Handler(Looper.getMainLooper())
    /** The ticker, reposted on handler every tick. */
    @JvmField var tickRunnable: Runnable? = null
    var pendingTask: Runnable?
        get() = tickRunnable
        set(value) { tickRunnable = value }

    @JvmField var tickCount = 0

    /**
     * Removes any posted task so it cannot run on the main looper after the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        pendingTask?.let {
            handler?.removeCallbacks(it)
            pendingTask = null
        }
    }

    override fun onCleared() {
        onDestroy()
    }
}
