/*
 * ViewModel that exposes a ResultData stream to observers as read-only LiveData and keeps the
 * mutable source private.
 */
package com.example.smart119.viewModel

import android.security.identity.ResultData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class TransferViewModel() : ViewModel() {

    private val _someLiveData = MutableLiveData<ResultData>()
    val someLiveData: LiveData<ResultData> = _someLiveData

    fun requestData() {
        // viewModelScope cancels this coroutine when the ViewModel is cleared.
        viewModelScope.launch {
        }
    }
}
