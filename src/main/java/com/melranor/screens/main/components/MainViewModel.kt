/*
 * Exposes the config's blocks and a loading status as read-only LiveData, both set synchronously
 * with setValue, so callers must be on the main thread.
 */
package com.melranor.screens.main.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.main.item.BaseBlock

enum class LoadingStatus { LOADING, LOADED, REFRESHED }

class MainViewModel(private val configProvider: ConfigProvider) : ViewModel() {
    private val blocksData = MutableLiveData<List<BaseBlock>>()
    private val loadingData = MutableLiveData<LoadingStatus>()
    val blocks: LiveData<List<BaseBlock>> get() = blocksData
    val loadingStatus: LiveData<LoadingStatus> get() = loadingData

    fun init() {
        // An active observer sees LOADING and then LOADED in turn; an inactive one later receives
        // only LOADED.
        loadingData.value = LoadingStatus.LOADING
        blocksData.value = configProvider.config.blocks
        loadingData.value = LoadingStatus.LOADED
    }

    fun updateDiscount() {
        blocksData.value = configProvider.config.blocks
        loadingData.value = LoadingStatus.REFRESHED
    }
}
