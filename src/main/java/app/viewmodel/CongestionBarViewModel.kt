/*
 * Keeps the congestion bar's state in LiveData and feeds update requests through two conflated
 * channels that init starts consuming. A refresh signal launches a CongestionFetchCoroutine on IO.
 * A car position first sets carPosition, then launches an UpdateCarPositionCoroutine on IO with
 * that value. buildCongestionList builds a placeholder list whose two ends are marked.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evritro.common.CongestionCameraItem
import com.evritro.common.CongestionItem
import com.evritro.common.CongestionTargetItem
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

class CongestionBarViewModel(application: Application) :
    AndroidViewModel(application) {

    private val context = application.applicationContext
    @JvmField var retryCount = 0
    @JvmField val updateIntervalMs = 10000
    @JvmField val refreshIntervalSec = 60

    @JvmField val congestionLevel = MutableLiveData(0)
    @JvmField val carPosition = MutableLiveData(0)
    @JvmField val congestionItems = MutableLiveData<List<CongestionItem>>()
    @JvmField val targetItems = MutableLiveData<List<CongestionItem>>()
    @JvmField val cameraItems = MutableLiveData<List<CongestionCameraItem>>()
    /**
     * Conflated, so a send never suspends and a pending value not yet consumed is replaced by the
     * next one; a burst of requests collapses into one.
     */
    val congestionUpdates = Channel<Void?>(Channel.CONFLATED)
    val carPositionUpdates = Channel<Int>(Channel.CONFLATED)

    init {
        viewModelScope.launch(CoroutineName("updateCongestion")) {
            congestionUpdates.consumeEach {
                // Each signal starts a separate fetch without waiting for earlier ones, so fetches
                // can overlap.
                viewModelScope.launch(
                    Dispatchers.IO,
                    block = CongestionFetchCoroutine(this@CongestionBarViewModel, null) as suspend CoroutineScope.() -> Unit
                )
            }
        }
        viewModelScope.launch(CoroutineName("updateCarPosition")) {
            carPositionUpdates.consumeEach {
                // Set before the IO launch, while still on viewModelScope's main dispatcher,
                // because LiveData.setValue must run on the main thread.
                carPosition.value = it
                viewModelScope.launch(
                    Dispatchers.IO,
                    block = UpdateCarPositionCoroutine(this@CongestionBarViewModel, it, null) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    fun refreshCongestionData() {
        viewModelScope.launch(Dispatchers.IO) {
            congestionUpdates.send(null)
        }
    }

    fun buildCongestionList(size: Int): ArrayList<CongestionItem> {
        val emptyList: ArrayList<CongestionItem> = ArrayList(size)
        repeat(size) {
            emptyList.add(CongestionItem())
        }

        // With size 1 the single item gets the first event and then the last, so it ends with
        // 11007. With size 0 no event is set.
        emptyList.firstOrNull()?.event = CongestionTargetItem().apply { featureClass = 11006 }
        emptyList.lastOrNull()?.event = CongestionTargetItem().apply { featureClass = 11007 }
        return emptyList
    }
}
