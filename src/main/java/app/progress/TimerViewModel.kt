package app.progress

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

class TimerViewModel : ViewModel() {

    val progress = MutableLiveData<Float>()
    val loading = MutableLiveData<Boolean>()

    private val handler = Handler(Looper.getMainLooper())
    private var pendingTask: Runnable? = null

    private var pendingCount = 0

    /**
     * Removes any posted task so it cannot run on the main looper after the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        pendingTask?.let {
            handler.removeCallbacks(it)
            pendingTask = null
        }
    }
}
