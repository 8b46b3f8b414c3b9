package de.cyverix.app.push

import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions

/**
 * Shared state read by the AWSUtilsBase methods; init fills credentialsProvider,
 * environmentName and snsEndpoint.
 */
object AWSUtils : AWSUtilsBase {

    override var credentialsProvider: CognitoCredentialsProvider? = null
    override var environmentName: String? = null
    override var snsEndpoint: String? = null

    val REGION: Regions = Regions.EU_CENTRAL_1
    const val COGNITO_IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID"
    const val PLATFORM_APPLICATION_ARN = "YOUR_PLATFORM_APPLICATION_ARN"
}
