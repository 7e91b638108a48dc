// Stand-in for androidx.lifecycle:lifecycle-livedata-ktx's liveData { } builder (not served): a LiveData that runs
// its block in a coroutine on the main thread once it becomes active; emit() sets the value.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

interface LiveDataScope<T> {
    suspend fun emit(value: T)
    val latestValue: T?
}

internal class CoroutineLiveData<T>(
    private val context: CoroutineContext,
    private val block: suspend LiveDataScope<T>.() -> Unit,
) : MutableLiveData<T>() {
    private var job: Job? = null
    private var done = false

    /**
     * With no onInactive, the block keeps running without observers, whereas androidx cancels it
     * timeoutInMs later (ignored here) and reruns it when reactivated.
     */
    override fun onActive() {
        if (job != null || done) return
        val scope = CoroutineScope(Dispatchers.Main.immediate + context + SupervisorJob(context[Job]))
        job = scope.launch {
            val liveDataScope = object : LiveDataScope<T> {
                override suspend fun emit(value: T) = withContext(Dispatchers.Main.immediate) { setValue(value) }
                override val latestValue: T? get() = this@CoroutineLiveData.value
            }
            liveDataScope.block()
            done = true
        }
    }
}

@JvmOverloads
fun <T> liveData(
    context: CoroutineContext = EmptyCoroutineContext,
    @Suppress("UNUSED_PARAMETER") timeoutInMs: Long = 5000L,
    block: suspend LiveDataScope<T>.() -> Unit,
): LiveData<T> = CoroutineLiveData(context, block)
