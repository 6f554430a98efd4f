/*
 * Exposes two Boolean LiveData flags that EpgImportJob sets via postValue, so they can be set from
 * background threads.
 */
package app.progress

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.database.StreamRepository

class ImportViewModel(private val repository: StreamRepository) : ViewModel() {

    val statusLive: MutableLiveData<Boolean> = MutableLiveData()
    val errorLive: MutableLiveData<Boolean> = MutableLiveData()


}
