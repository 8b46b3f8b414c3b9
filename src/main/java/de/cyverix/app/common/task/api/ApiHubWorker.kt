package de.cyverix.app.common.task.api

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import de.cyverix.app.MikaApplication
import de.cyverix.app.common.ApiClient

/**
 * Base of the workers that call the API, with the app's API client and Gson.
 */
abstract class ApiHubWorker(val context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
    val mikaApplication = context.applicationContext as MikaApplication
    val apiClient: ApiClient = mikaApplication.component.apiClient()
    val gson: Gson = mikaApplication.component.gson()
    val tag = "MIKA-1910-${javaClass.simpleName}"
}
