/*
 * Holds the current item info as one app-wide state flow: writers call setInfo or clearInfo, and
 * readers collect the read-only currentInfo.
 */
package org.daldano.androidtv.ui.home

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object HomeItemInfo {
    private val _currentInfo = MutableStateFlow(ItemInfo())
    val currentInfo: StateFlow<ItemInfo> = _currentInfo.asStateFlow()
    
    fun setInfo(info: ItemInfo) {
        _currentInfo.value = info
    }
    
    fun clearInfo() {
        _currentInfo.value = ItemInfo()
    }
}
