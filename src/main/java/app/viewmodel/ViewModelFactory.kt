/*
 * Builds the two view models that need a StreamRepository and passes this factory's repository to
 * each one. Any other requested class raises IllegalArgumentException.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.database.StreamRepository
import app.progress.ImportViewModel
import app.progress.StreamCatViewModel

class ViewModelFactory(private val repository: StreamRepository) : ViewModelProvider.NewInstanceFactory() {

    /**
     * The unchecked cast holds because each branch returns an instance of a class assignable to
     * the requested one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // This is true for StreamCatViewModel and its supertypes, so a request for plain
            // ViewModel also gets a StreamCatViewModel.
            modelClass.isAssignableFrom(StreamCatViewModel::class.java) -> {
                StreamCatViewModel(repository) as T
            }

            modelClass.isAssignableFrom(ImportViewModel::class.java) -> {
                ImportViewModel(repository) as T
            }

            else -> {
                throw IllegalArgumentException("ViewModelClass not found")
            }
        }
    }
}
