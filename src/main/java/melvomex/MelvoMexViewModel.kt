/*
 * Holds two read-only state flows: a task state starting at INIT, and a flag paired with a
 * TaskAction starting at false and NONE. Setters emit from viewModelScope coroutines, so new
 * values land asynchronously. A value equal to the current one does not notify collectors.
 */
package melvomex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger

class MelvoMexViewModel : ViewModel() {
    companion object

    private val mutableState = MutableStateFlow(TaskState.INIT)
    val state = mutableState.asStateFlow()

    private val mutableFlagState = MutableStateFlow(Pair(false, TaskAction.NONE))
    val flagState = mutableFlagState.asStateFlow()

    fun setFlagState(state: Pair<Boolean, TaskAction>) {
        viewModelScope.launch {
            mutableFlagState.emit(state)
        }
    }

    fun setState(makeState: TaskState) {
        viewModelScope.launch {
            // Logs each requested state, even one equal to the current value.
            Logger.log("MelvoMexViewModel", "setState: $makeState")
            mutableState.emit(makeState)
        }
    }
}
