// STAND-IN for the AWS Android SDK's Cognito sign-in (com.amazonaws.auth.CognitoCredentialsProvider),
// which no registry here serves. It signs in nowhere: it hands the SNS client fixed stand-in
// credentials, which the SNS stand-in server (stubs/host) accepts without checking.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCredentialsProvider {
    private final AWSCredentials credentials = new BasicAWSCredentials("stand-in-access-key", "stand-in-secret-key");

    public CognitoCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }

    public AWSCredentials getCredentials() {
        return credentials;
    }
}
