// STAND-IN for the app store's billing (Google Play Billing), which cannot run here. It knows no
// purchase: every product reads as not purchased, and no store price or title is delivered, so the
// app's configured placeholders stay. launchBillingFlow only records the product; nothing is bought.
// Only a test's own call to setPurchasedForTest marks a product as purchased.
package de.cyverix.app.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow

class BillingDataSource(context: Context) {
    private val purchased = mutableMapOf<String, MutableStateFlow<Boolean>>()

    /** The product whose purchase flow was started last. */
    var lastLaunchedSku: String? = null
        private set

    fun isValidSku(sku: String): Boolean = sku.isNotBlank()

    fun isPurchased(sku: String): Flow<Boolean> = purchased.getOrPut(sku) { MutableStateFlow(false) }

    fun getSkuPrice(sku: String): Flow<String> = emptyFlow()

    fun getSkuTitle(sku: String): Flow<String> = emptyFlow()

    fun launchBillingFlow(activity: Activity, sku: String) {
        Log.i("BillingDataSource", "stand-in: purchase flow for $sku started; no store is connected")
        lastLaunchedSku = sku
    }

    fun setPurchasedForTest(sku: String) {
        purchased.getOrPut(sku) { MutableStateFlow(false) }.value = true
    }
}
