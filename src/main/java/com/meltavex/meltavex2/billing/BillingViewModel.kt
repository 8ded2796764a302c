/*
 * Exposes billing operations to the UI by forwarding each call to a BYBillingRepository obtained
 * for the application. The view model asks the repository to connect when it is created and ends
 * that connection when it is cleared. SKU details come back through the repository's LiveData
 * fields rather than as return values, so callers observe those after calling
 * queryInAppSkuDetails.
 */
package com.meltavex.meltavex2.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class BillingViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "BillingViewModel"
    private val viewModelScope = CoroutineScope(Dispatchers.IO + Job())

    private val repository: BYBillingRepository = BYBillingRepository.getInstance(application)

    init {
        Log.d(TAG, "onInit")
        // The connection is requested in init, before any query or purchase call can be made
        // through this view model.
        repository.instantiateAndConnectToPlayBillingService()
    }

    /**
     * Both LiveData fields are the repository's own objects, so anything the repository posts
     * reaches observers directly.
     */
    val subsSkuDetailsListLiveData: LiveData<List<SkuDetails>> = repository.subsSkuDetailsListLiveData

    val inAppSkuDetailsListLiveData: LiveData<List<SkuDetails>> = repository.inAppSkuDetailsListLiveData

    fun queryPurchases(callback: BYBillingRepository.GetPurchasesInterface) {
        repository.queryPurchases(callback)
    }

    fun queryInAppSkuDetails(skuList: List<String>) {
       repository.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList)
    }

    override fun onCleared() {
        super.onCleared()
        repository.endConnection()
        Log.d(TAG, "onCleared")
        // The scope's job is cancelled after the connection ends, so any coroutine started in this
        // scope stops with the view model.
        viewModelScope.coroutineContext.cancel()
    }

    fun makePurchase(activity: Activity, skuDetails: SkuDetails){
        repository.launchBillingFlow(activity, skuDetails)
    }
}
