/*
 * Builds Amazon SNS topic names and wraps the SNS calls for push notifications: registering a
 * device token as a platform endpoint, deleting it, creating topics, and subscribing or
 * unsubscribing endpoints. Every SNS call builds a new client through createSNSClient, which reads
 * the shared credentialsProvider and the optional snsEndpoint. So init must run first, and its
 * background job must have set the provider. init also sets environmentName, which every topic
 * name includes. SNS failures are logged and returned as null or false instead of being thrown.
 */
package de.cyverix.app.push

import android.content.Context
import android.os.Build
import android.util.Log

import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.sns.AmazonSNSClient
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest
import com.amazonaws.services.sns.model.CreateTopicResult
import com.amazonaws.services.sns.model.DeleteEndpointRequest

import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.SharedPrefsManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

interface AWSUtilsBase {
    var credentialsProvider: CognitoCredentialsProvider?
    var environmentName: String?
    var snsEndpoint: String?

    fun getTopicNameForFavorite(meetingId: String, participantId: String):String {
        // Each topic name joins the prefix, the environment, the kind and two ids. With
        // environmentName "testing", meeting "m1" and participant "p2", the part after the prefix
        // reads "testing-favorite-m1-p2". If init has not run, Kotlin string concatenation writes
        // "null" for the environment.
        return AppConstants.AWS_TOPIC_PREFIX + environmentName + "-favorite-" + meetingId + '-' + participantId
    }

    fun getTopicNameForPaidFavorite(meetingId: String, participantId: String):String {
        return AppConstants.AWS_TOPIC_PREFIX + environmentName + "-paidfavorite-" + meetingId + '-' + participantId
    }

    fun getTopicNameForNews(meetingId: String, moduleName: String):String{
        // News topics put the module name before the meeting id, the reverse of the favorite and
        // participant names.
        return AppConstants.AWS_TOPIC_PREFIX + environmentName + "-news-" + moduleName + '-' + meetingId
    }

    fun getTopicNameForParticipant(meetingId: String, participantId: String):String{
        return AppConstants.AWS_TOPIC_PREFIX + environmentName + "-participant-" + meetingId + '-' + participantId
    }

    fun getTopicNameForParticipantNews(meetingId: String, moduleName: String):String{
        return AppConstants.AWS_TOPIC_PREFIX + environmentName + "-participantnews-" + moduleName + '-' + meetingId
    }

    fun registerDeviceEndpoint(fcmToken: String, userDate: String?): String? {

        // A token shorter than 50 characters makes substring throw here. This line is outside the
        // try, so that exception reaches the caller.
        Log.v(TAG, String.format("RegisterDeviceEndpoint('%s', '%s')", fcmToken.substring(0, 50), userDate))
        var endpointArn: String? = null

        try {
            val snsClient: AmazonSNSClient = createSNSClient()
            val platformEndpointRequest = CreatePlatformEndpointRequest()

            // create an endpoint for the registration ID and store
            // the endpoint ARN in the result
            platformEndpointRequest.token = fcmToken
            platformEndpointRequest.platformApplicationArn = AWSUtils.PLATFORM_APPLICATION_ARN
            // The SNS custom user data is manufacturer and model, with ":" and userDate added when
            // userDate is non-blank. For example, "Acme:X1" becomes "Acme:X1:abc".
            if (userDate == null || userDate.isBlank()) {
                platformEndpointRequest.customUserData = Build.MANUFACTURER +  ":" + Build.MODEL
            } else {
                platformEndpointRequest.customUserData = Build.MANUFACTURER +  ":" + Build.MODEL + ":" + userDate
            }
            val result = snsClient.createPlatformEndpoint(platformEndpointRequest)
            // A null result leaves endpointArn null, the same return value as a failure.
            if (result != null) {
                endpointArn = result.endpointArn
            }
        } catch (ex: RuntimeException) {
            val tokenSubstring = fcmToken.substring(0, 50)
            Log.e(TAG, "FAILED: RegisterDeviceEndpoint('$tokenSubstring', '$userDate')\n'${ex.message}'", ex)
        }

        return endpointArn
    }

    fun unRegisterDeviceEndpoint(endpointARN: String) {
        Log.v(TAG, String.format("UnRegisterDeviceEndpoint('%s')", endpointARN))
        try {
            val snsClient: AmazonSNSClient = createSNSClient()

            val request = DeleteEndpointRequest()
            request.endpointArn = endpointARN
            snsClient.deleteEndpoint(request)


        } catch (ex: RuntimeException) {
            Log.e(TAG, "FAILED: UnRegisterDeviceEndpoint('$endpointARN')\n'${ex.message}'", ex)
        }
    }

    fun subscribeTopic(topicArn: String?, endpointARN: String): String? {
        Log.v(TAG, String.format("SubscribeTopic '%s', '%s'", topicArn, endpointARN))
        try {
            val snsClient: AmazonSNSClient = createSNSClient()
            // The "application" protocol subscribes a mobile platform endpoint to the topic. A
            // null result falls through to return null.
            val subscribeResult = snsClient.subscribe(topicArn, "application", endpointARN)

            if (subscribeResult != null) {
                return subscribeResult.subscriptionArn   // ARN
            }
        } catch (ex: RuntimeException) {
            Log.e(TAG, "FAILED: SubscribeTopic '$topicArn', '$endpointARN'\n'${ex.message}'", ex)
        }
        return null
    }

    fun unSubscribeTopic(subscriptionArn: String) : Boolean {
        Log.v(TAG, String.format("UnSubscribeTopic('%s')", subscriptionArn))
        try {
            val snsClient: AmazonSNSClient = createSNSClient()
            snsClient.unsubscribe(subscriptionArn)
            // Returns true only when unsubscribe completes without throwing.
            return true
        } catch (ex: RuntimeException) {
            Log.e(TAG, "FAILED: UnSubscribeTopic('$subscriptionArn')\n'${ex.message}'", ex)
        }
        return false
    }

    fun createTopic(topicName: String):String? {
        Log.v(TAG, String.format("CreateTopic('%s')", topicName))
        var topicArn: String? = null

        try {
            val snsClient: AmazonSNSClient = createSNSClient()
            val createTopicResult: CreateTopicResult? = snsClient.createTopic(topicName)
            if (createTopicResult != null)
                topicArn = createTopicResult.topicArn
        } catch (ex: RuntimeException) {
            Log.e(TAG, "FAILED: CreateTopic('$topicName')\n'${ex.message}'", ex)
        }
        return topicArn
    }

    private fun createSNSClient():AmazonSNSClient{
        // A missing provider or null credentials stops here. Every public caller catches this as a
        // RuntimeException and logs it.
        if (credentialsProvider?.credentials == null)
            throw IllegalStateException("Call AWSUtils.init() first")

        val amazonSNSClient = AmazonSNSClient(credentialsProvider!!.credentials)
        // The region comes from AWSUtils.REGION. The endpoint is overridden only when a stored
        // value exists.
        amazonSNSClient.setRegion(RegionUtils.getRegion(AWSUtils.REGION.getName()))
        snsEndpoint?.let { amazonSNSClient.setEndpoint(it) }
        return amazonSNSClient
    }

    fun init(context: Context) {
        Log.d(TAG, "Initializing...")

        // Set the short environment name for topic ARNS
        val appEnvironment = SharedPrefsManager.getAppEnvironment(context)
        snsEndpoint = SharedPrefsManager.getSnsEndpoint(context)
        // The when lists TEST, STAGE and PROD with no else, so each environment value maps to one
        // word used in topic names.
        environmentName =
            when(appEnvironment)
            {
                AppConstants.AppEnvironmentEnum.TEST -> "testing"
                AppConstants.AppEnvironmentEnum.STAGE -> "staging"
                AppConstants.AppEnvironmentEnum.PROD -> "production"
            }


        // The provider is created on the IO dispatcher and init returns before it is set. SNS
        // calls made right after init can therefore fail and be logged. The provider gets the
        // application context, not the context that was passed in.
        CoroutineScope(Dispatchers.IO).launch {
            Log.d(TAG, "InitBlock Started")
            // init CognitoCredentialsProvider
            credentialsProvider = CognitoCredentialsProvider(
                context.applicationContext,  // Context
                AWSUtils.COGNITO_IDENTITY_POOL_ID,  // Identity Pool ID
                AWSUtils.REGION
            )
        }
    }

    companion object {
        const val TAG = "DEMO-APP-1910-AWSUtils"
    }
}
