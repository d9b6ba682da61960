/*
 * Checks under Robolectric that opening the rankings screen advances the stored ad counter, and
 * that reaching the threshold resets the counter and picks a new threshold. Also checks that a
 * push message becomes a notification leading to the main activity.
 */
package com.selravo.cpubenchmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selravo.cpubenchmark.activities.MainActivity;
import com.selravo.cpubenchmark.activities.RankingsActivity;
import com.selravo.cpubenchmark.messaging.MyFirebaseMessagingService;
import com.selravo.cpubenchmark.utils.UtilAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The interstitial ad shown once the visit counter passes its threshold, and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPushTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fixes the threshold at 12, sets the counter, opens the rankings screen once and returns the
     * counter it left; -1 would mean nothing was stored.
     */
    private int visitRankingsWithCounter(int counter) {
        UtilAds.saveInPreferences(context, UtilAds.AD_THRESOLD_KEY, 12);
        UtilAds.saveInPreferences(context, UtilAds.AD_COUNTER_KEY, counter);
        Robolectric.buildActivity(RankingsActivity.class).setup();
        return UtilAds.getPreferenceValue(UtilAds.AD_COUNTER_KEY, -1, context);
    }

    @Test
    public void interstitialShowsPastTheThresholdAndRenewsTheCounter() {
        // From 11 the visit only counts up to 12; from 12 the visit shows the ad and the counter
        // starts again at 0.
        assertEquals(12, visitRankingsWithCounter(11));
        assertEquals(0, visitRankingsWithCounter(12));
        // Whatever value was chosen, the renewed threshold must lie within the MIN and MAX
        // constants.
        int threshold = UtilAds.getPreferenceValue(UtilAds.AD_THRESOLD_KEY, -1, context);
        assertEquals(true, threshold >= UtilAds.AD_COUNTER_THRESOLD_MIN && threshold <= UtilAds.AD_COUNTER_THRESOLD_MAX);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheMainScreen() {
        // Delivers a message the way the messaging library does, as an intent for its event action
        // carrying a notification body.
        Intent message = new Intent(FirebaseMessagingService.MESSAGING_EVENT)
                .putExtra(RemoteMessage.NOTIFICATION_BODY, "New rankings are out");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        // The service is expected to post under notification id 0.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New rankings are out", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
