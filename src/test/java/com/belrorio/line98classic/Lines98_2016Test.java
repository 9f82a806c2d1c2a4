/*
 * Drives the game's activity the way the native game does, by calling its public methods by name
 * with JSON text through AndroidNDKHelper, and checks the views, intents and dialogs that result.
 * Each test starts from a fully set-up activity built in launch. The helpers read what the
 * activity started from Robolectric's shadows, or read its private fields by reflection. Sign-in
 * flows are run by stopping the activity to drop the connection and then idling the main looper,
 * which is where the stub client finishes each connect. Process exits are caught by a temporary
 * security manager, so they do not end the test run.
 */
package com.belrorio.line98classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class Lines98_2016Test {

    private ActivityController<Lines98_2016> controller;
    private Lines98_2016 activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start, resume and visible, and Robolectric
        // idles the main looper after each step, so the stub client's posted connect has already
        // completed when a test begins.
        controller = Robolectric.buildActivity(Lines98_2016.class).setup();
        activity = controller.get();
    }

    @Test
    public void startShowsGameWithBannerAtBottomCentre() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // Index 1 means the ad container was added after the game view, so it is drawn over it.
        assertEquals(activity.adContainer, content.getChildAt(1));
        View banner = banner();
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // getRules holds RelativeLayout.TRUE at the index of each rule that was set with no anchor
        // view.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(activity, Lines98_2016.getInstance());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    }

    @Test
    public void bannerHidesShowsAndReloadsVisible() throws Exception {
        call("hideAdBanner", "{}");
        assertEquals(View.INVISIBLE, banner().getVisibility());
        call("showAdBanner", "{}");
        assertEquals(View.VISIBLE, banner().getVisibility());
        // The stub AdView keeps the last request it was given, so a different object afterwards
        // proves loadAdBanner made a new load and did not only change visibility.
        Object firstRequest = ReflectionHelpers.getField(banner(), "request");
        call("hideAdBanner", "{}");
        call("loadAdBanner", "{}");
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertNotSame(firstRequest, ReflectionHelpers.getField(banner(), "request"));
    }

    @Test
    public void fullScreenAdShowsOncePerLoad() throws Exception {
        // Showing before any load must do nothing, so no dialog exists yet.
        call("showAdFullScreen", "{}");
        assertNull(ShadowDialog.getLatestDialog());
        call("loadAdFullScreen", "{}");
        call("showAdFullScreen", "{}");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        // The stub clears its ready flag on show, so a second show without a new load makes no
        // dialog: the latest is still the dismissed one.
        call("showAdFullScreen", "{}");
        assertEquals(ad, ShadowDialog.getLatestDialog());
        assertFalse(ad.isShowing());
    }

    @Test
    public void rateAndMoreGamesOpenStorePages() throws Exception {
        call("rateGame", "{}");
        assertStorePage("com.belrorio.line98classic");
        call("moreGame", "{\"IdMoreGame\": \"com.other.game\"}");
        assertStorePage("com.other.game");
        // A missing or empty IdMoreGame falls back to the game's own store page.
        call("moreGame", "{}");
        assertStorePage("com.belrorio.line98classic");
        call("moreGame", "{\"IdMoreGame\": \"\"}");
        assertStorePage("com.belrorio.line98classic");
    }

    @Test
    public void highScoreReachesLeaderboardNowOrOnceConnected() throws Exception {
        // The client has been connected since launch, so the score goes straight to the
        // leaderboard screen.
        call("submitHighScoreLeaderboard", "{\"key_heighScore\": \"7\"}");
        assertLeaderboardShown(7);

        // After stopping, the client is not connected, so the next score is held back under
        // pendingHighScoreSubmit and nothing is started.
        controller.pause().stop();
        call("submitHighScoreLeaderboard", "{\"key_heighScore\": \"9\"}");
        assertTrue(activity.pendingHighScoreSubmit);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Running the posted connect brings onConnected, which sends the held score and clears the
        // flag.
        idle();
        assertFalse(activity.pendingHighScoreSubmit);
        assertLeaderboardShown(9);
        // A second onConnected shows nothing, so a held score is sent only once.
        activity.onConnected(null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With no key_heighScore the last score, 9, is kept and shown again; the stub leaderboard
        // reports the best of 7 and 9, which is also 9.
        call("submitHighScoreLeaderboard", "{}");
        assertEquals(9, (int) ReflectionHelpers.getField(activity, "highScore"));
        assertLeaderboardShown(9);
    }

    @Test
    public void signInResultReconnectsOrShowsFailure() {
        controller.pause().stop();
        // A failure with a resolution starts the sign-in screen for result under request code
        // 9001.
        activity.onConnectionFailed(new ConnectionResult(4,
                PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Results for other request codes are ignored: there is no reconnect and no dialog.
        activity.onActivityResult(1234, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(connected());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A cancelled sign-in shows the sign_in_failed message.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.sign_in_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // An accepted sign-in reconnects once the looper runs.
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        idle();
        assertTrue(connected());
    }

    @Test
    public void connectionFailureReconnectsOnceAndSuspensionReconnects() {
        controller.pause().stop();
        activity.onConnectionSuspended(0);
        idle();
        assertTrue(connected());

        // restart() connects again and stop() drops the connection, giving a fresh failure point.
        controller.restart().stop();
        // A failure without a resolution retries the connect once.
        activity.onConnectionFailed(new ConnectionResult(7, null));
        idle();
        assertTrue(connected());

        controller.restart().stop();
        // The count of 1 from the first failure survives its reconnect and the restart, so this
        // failure is not retried.
        activity.onConnectionFailed(new ConnectionResult(7, null));
        idle();
        assertFalse(connected());
        assertEquals(1, activity.connectionRetries);
    }

    @Test
    public void exitGameNowEndsProcess() throws Exception {
        assertEquals("exit 0", exitOf("exitGameNow", "{}"));
    }

    @Test
    public void callbackFromAnotherAppEndsProcess() throws Exception {
        // Callbacks that name this game's own package, or no package at all, leave the process
        // running.
        assertEquals("running", exitOf("handleCallback", "{\"IdCallBack\": \"com.belrorio.line98classic\"}"));
        assertEquals("running", exitOf("handleCallback", "{}"));
        assertEquals("running", exitOf("handleCallback", "{\"IdCallBack\": \"\"}"));
        assertEquals("exit 0", exitOf("handleCallback", "{\"IdCallBack\": \"com.other.game\"}"));
    }

    private static void call(String method, String params) throws Exception {
        // The activity must have registered itself as the receiver during setup. Params are parsed
        // as JSON before the method runs, and anything the method throws comes back wrapped in
        // InvocationTargetException.
        AndroidNDKHelper.receiveCppMessage(method, params);
    }

    private static void idle() {
        // Runs every task posted to the main looper, which is where the stub client completes a
        // connect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View banner() {
        return activity.adContainer.getChildAt(0);
    }

    private boolean connected() {
        // apiClient is private, so it is read by reflection.
        return ((GoogleApiClient) ReflectionHelpers.getField(activity, "apiClient")).isConnected();
    }

    private void assertStorePage(String packageName) {
        // getNextStartedActivity removes the intent it returns, so each check uses up one launch,
        // in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + packageName, intent.getDataString());
    }

    private void assertLeaderboardShown(long score) {
        // The score extra is the stub's best score for this client and board, not the last value
        // submitted; -1 means the extra is missing.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5001, started.requestCode);
        assertEquals(activity.getString(R.string.number_guesses_leaderboard),
                started.intent.getStringExtra("leaderboardId"));
        assertEquals(score, started.intent.getLongExtra("score", -1));
    }

    // Runs a method with System.exit turned into an exception, and tells how the process would end.
    private static String exitOf(String method, String params) throws Exception {
        // checkPermission allows everything, so other calls go on and the manager can be removed
        // later; only checkExit objects.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            call(method, params);
            return "running";
        } catch (InvocationTargetException e) {
            // Method.invoke wraps the SecurityException, whose message is "exit <status>".
            return e.getCause().getMessage();
        } finally {
            // Removing the manager here keeps the exit trap from reaching later tests.
            System.setSecurityManager(null);
        }
    }
}
