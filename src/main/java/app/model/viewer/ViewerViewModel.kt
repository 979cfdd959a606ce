package app.model.viewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The viewer's state kept apart from its dialog: the name of the file shown.
 */
class ViewerViewModel : ViewModel() {
    val fileName: LiveData<String> = MutableLiveData()
}
