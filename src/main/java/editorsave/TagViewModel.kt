package editorsave

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The made sticker's tags, shared by the editor-save screen and its tag editor (activity-scoped). */
class TagViewModel : ViewModel() {
    private val tags = MutableLiveData<ArrayList<String>>()

    fun tagsLiveData(): LiveData<ArrayList<String>> = tags

    fun loadTags(list: List<String>?) {
        tags.value = ArrayList(list ?: emptyList())
    }

    fun updateTags(list: List<String>) {
        tags.value = ArrayList(list)
    }
}
