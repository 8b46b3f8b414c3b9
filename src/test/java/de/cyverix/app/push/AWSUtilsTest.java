/*
 * Tests AWSUtils, the SNS helper for push. It creates and removes device endpoints, topics and
 * subscriptions against a local SnsStubServer, checks topic naming per app environment, and checks
 * what happens before credentials exist. The init helper stores one setting in the shared prefs,
 * clears the credentials provider and runs init again. Each test therefore starts from a provider
 * built with its own settings.
 */
package de.cyverix.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import de.cyverix.app.AppTestSupport;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.common.SharedPrefsManager;
import stubs.sns.SnsStubServer;

@RunWith(MikaTestRunner.class)
public class AWSUtilsTest {
    /** Tokens are long; registerDeviceEndpoint logs their first 50 characters. */
    private static final String TOKEN = "fcm-registration-token-".repeat(4);
    private static final AWSUtils AWS = AWSUtils.INSTANCE;

    /** Runs the app's init with these settings and waits for the credentials it makes. */
    private static void init(String key, String value) throws Exception {
        MikaApplication app = AppTestSupport.app();
        SharedPrefsManager.getPrefs(app).edit().putString(key, value).commit();
        // Clearing first lets the wait below tell that init built a new provider rather than
        // seeing an old one.
        AWS.setCredentialsProvider(null);
        AWS.init(app);
        AppTestSupport.idleUntil(() -> AWS.getCredentialsProvider() != null);
    }

    @Test
    public void deviceSubscribesATopicAndLeavesAgainThroughSns() throws Exception {
        // try-with-resources stops the server even when an assertion fails.
        try (SnsStubServer sns = SnsStubServer.start()) {
            init(SharedPrefsManager.KEY_SNS_ENDPOINT, sns.endpoint());
            String endpoint = AWS.registerDeviceEndpoint(TOKEN, null);
            String topic = AWS.createTopic(AWS.getTopicNameForFavorite(AppTestSupport.MEETING_ID, "1001"));
            // No environment is stored here, so the production form of the name is used.
            assertTrue(topic.endsWith(":mika-production-favorite-demo-meeting-1001"));
            String subscription = AWS.subscribeTopic(topic, endpoint);
            // The server must hold all three values that the calls returned.
            assertTrue(sns.holds(endpoint) && sns.holds(topic) && sns.holds(subscription));
            // a topic that was never created is not subscribed
            assertNull(AWS.subscribeTopic(topic + "-never-created", endpoint));

            assertTrue(AWS.unSubscribeTopic(subscription));
            assertFalse(sns.holds(subscription));
            AWS.unRegisterDeviceEndpoint(endpoint);
            assertFalse(sns.holds(endpoint));
        }
    }

    @Test
    public void topicNamesJoinPrefixEnvironmentMeetingAndParticipantOrModule() throws Exception {
        init(SharedPrefsManager.KEY_APP_ENVIRONMENT, "STAGE");
        // Names read prefix, environment word, kind, meeting and participant; the two news kinds
        // put the module before the meeting.
        assertEquals("mika-staging-favorite-M1-42", AWS.getTopicNameForFavorite("M1", "42"));
        assertEquals("mika-staging-paidfavorite-M1-42", AWS.getTopicNameForPaidFavorite("M1", "42"));
        assertEquals("mika-staging-participant-M1-42", AWS.getTopicNameForParticipant("M1", "42"));
        assertEquals("mika-staging-news-results-M1", AWS.getTopicNameForNews("M1", "results"));
        assertEquals("mika-staging-participantnews-results-M1", AWS.getTopicNameForParticipantNews("M1", "results"));
    }

    @Test
    public void beforeTheCredentialsExistEachCallLogsAndFails() throws Exception {
        // a dead address, so that nothing reaches AWS should credentials appear after all
        init(SharedPrefsManager.KEY_SNS_ENDPOINT, "http://127.0.0.1:9");
        // init has started building credentials; clearing them again right away leaves every
        // following call without credentials.
        AWS.setCredentialsProvider(null);
        assertNull(AWS.registerDeviceEndpoint(TOKEN, "user"));
        assertNull(AWS.createTopic("topic"));
        assertNull(AWS.subscribeTopic("topic", "endpoint"));
        assertFalse(AWS.unSubscribeTopic("subscription"));
        AWS.unRegisterDeviceEndpoint("endpoint");
        // Each of the five calls logs one error whose throwable carries the init message.
        // unRegisterDeviceEndpoint returns nothing, so the log is its only trace.
        assertEquals(5, ShadowLog.getLogsForTag(AWSUtilsBase.TAG).stream()
                .filter(log -> log.type == Log.ERROR && "Call AWSUtils.init() first".equals(log.throwable.getMessage())).count());
    }
}
