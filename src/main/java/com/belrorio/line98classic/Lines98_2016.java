/*
 * Hosts a cocos2d-x game from the native cocos2dcpp library and adds an AdMob banner, an
 * interstitial ad and a Google Play Games leaderboard around it. onCreate builds the Games client
 * and, on the UI thread, lays a RelativeLayout over the GL view with the banner in it; onStart and
 * onStop connect and disconnect the client. The methods that take a JSONObject read their inputs
 * from params, then post view or intent work to the UI thread with runOnUiThread. Score submission
 * shares highScore and pendingHighScoreSubmit with the connection callbacks, so a score given
 * while disconnected is sent from onConnected.
 */
package com.belrorio.line98classic;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class Lines98_2016 extends Cocos2dxActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener
{

    static {
        // Runs once when the class is loaded, so the native library is in place before any of this
        // activity's lifecycle methods run.
        System.loadLibrary("cocos2dcpp");
    }
    /**
     * Set in onCreate and never cleared, so getInstance returns null before the first onCreate and
     * otherwise returns the most recently created activity.
     */
    private static Lines98_2016 instance ;
    /**
     * onActivityResult compares against this value to pick out the result of the sign-in screen
     * started in onConnectionFailed.
     */
    private static int signInRequestCode = 9001;
    private String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    private  String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    protected RelativeLayout adContainer;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private GoogleApiClient apiClient;
    private int highScore = 0;
    /**
     * Set when a score arrives while the client is disconnected, and cleared in onConnected just
     * before that score is submitted.
     */
    Boolean pendingHighScoreSubmit = false;


    int connectionRetries = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        AndroidNDKHelper.SetNDKReciever(this);
        // The client is only built here; onStart makes the first connect call.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        // The views are created on the UI thread, so bannerAd and adContainer stay null until this
        // runnable has run.
        runOnUiThread(new Runnable() {
            public void run() {
                adContainer = new RelativeLayout(Lines98_2016.this);
                addContentView(adContainer, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                bannerAd = new AdView(Lines98_2016.this);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
                bannerAd.setAdUnitId(bannerAdUnitId);
                // Banner sits at the bottom center of the screen
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerAd.setLayoutParams(layoutParams);
                adContainer.addView(bannerAd);
                // The first banner request is sent straight away, so the banner shows without
                // waiting for loadAdBanner.
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);

            }});
        // Allow volume keys to control game music volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565 with 16-bit depth and 8-bit stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the connect in onStart, so the client is connected only while the activity is
        // started.
        apiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the sign-in result is handled; the leaderboard screen's result code 5001 goes only
        // to the superclass.
        if (requestCode == signInRequestCode) {
            if (resultCode == RESULT_OK) {
                // Connects again after the user finishes sign-in; connectionRetries is already 1,
                // so if this attempt fails, no second sign-in screen is shown.
                apiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in
                // failed.
                try {
                    BaseGameUtils.showActivityResultError(this,
                            requestCode, resultCode, R.string.sign_in_failed);
                } catch (Exception e) {

                }
            }
        }
    }


    public static  Lines98_2016 getInstance() {
        return  instance;
    }

    /**
     * INVISIBLE hides the banner but keeps its place in the layout and keeps the ad it has loaded.
     */
    public void hideAdBanner(JSONObject params) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    bannerAd.setVisibility(View.INVISIBLE);
                } catch (Exception e) {}
            }});
    }
    public void showAdBanner(JSONObject params) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    bannerAd.setVisibility(View.VISIBLE);
                } catch (Exception e) {}
            }});
    }

    /**
     * Each call sends a new request that replaces the current banner ad, and makes the banner
     * visible even if hideAdBanner hid it.
     */
    public void loadAdBanner(JSONObject params) {
        runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);
                bannerAd.setVisibility(View.VISIBLE);
            }});
    }

    /**
     * Each call creates a new InterstitialAd and drops the previous one, so showAdFullScreen can
     * only show the ad from the latest call.
     */
    public void loadAdFullScreen(JSONObject params) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(Lines98_2016.this);
                    interstitialAd.setAdUnitId(interstitialAdUnitId);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                } catch (Exception e) {}
            }});
    }

    public void showAdFullScreen(JSONObject params) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Nothing is shown while the ad is still loading or if loading failed; if no
                    // ad was ever created, the exception is caught and nothing happens.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } catch (Exception e) {}
            }});
    }
    public void exitGameNow(JSONObject params) {
        // Ends the process at once, without running the rest of the activity's lifecycle
        // callbacks.
        System.exit(0);
    }
    // Exits when the native side reports an id other than this app's package name
    public void handleCallback(JSONObject params) {
        String idCallback = "";
        try {
            // If params has no IdCallBack key, idCallback stays empty and the check below is
            // skipped; for example, a value of "com.other.app" in any other app's package causes
            // an exit.
            idCallback = params.getString("IdCallBack");
        } catch (Exception e) {}
        if (!idCallback.equals("")) {
            if (!getPackageName().equals(idCallback))
                System.exit(0);
        }

    }

    public void rateGame(JSONObject params) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The market scheme opens the store app's page for this package; if no app
                    // handles it, the exception from startActivity is caught and nothing happens.
                    Uri uri = Uri.parse("market://details?id=" +getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {}
            }});
    }
    public void moreGame(JSONObject params) {
        String packageName = "";
        try {
            packageName = params.getString("IdMoreGame");
        } catch (Exception e) {}
        // If IdMoreGame is missing or empty, this opens the game's own store page.
        if (packageName.equals("")) {
            packageName = getPackageName();
        }
        // The anonymous Runnable needs a final copy of the package name.
        final String gamePackageName = packageName;
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" +gamePackageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {}
            }});
    }
    public void submitHighScoreLeaderboard(JSONObject params) {

        try {
            // The score arrives as a string and is parsed, so "1250" becomes 1250. On a
            // JSONException highScore keeps its old value, while a NumberFormatException is not
            // caught here.
            this.highScore = Integer.parseInt(params.getString("key_heighScore"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {

            public void run() {
                // If the client is not connected, the score waits for onConnected; if that connect
                // fails, the flag stays set and the score is sent after the next successful
                // connect.
                if (!apiClient.isConnected()) {
                    pendingHighScoreSubmit = true;
                    apiClient.connect();
                }  else {
                    handleSubmitHighScore();
                }
            }

        });
    }

    public void handleSubmitHighScore() {
        try {
            // The score is submitted first and then the leaderboard screen opens; any exception,
            // such as one from a client that is not connected, is caught and nothing happens.
            Games.Leaderboards.submitScore(apiClient,getString(R.string.number_guesses_leaderboard), highScore);
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient,
                    getString(R.string.number_guesses_leaderboard)), 5001);
        } catch (Exception e) {
        }
    }



    public static void alertJNI() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // connectionRetries is never reset, so only the first failure in this activity's life
        // starts the sign-in screen, or a reconnect when there is none. Later failures are ignored.
        if (connectionRetries == 0) {
            connectionRetries++;
            try {
                if (connectionResult.hasResolution()) {
                    // The return stops the reconnect below from running; the user's answer comes
                    // back through onActivityResult.
                    connectionResult.startResolutionForResult(this, signInRequestCode);
                    return;
                }
            } catch (Exception e) {}
            // Reached when the failure has no resolution or when starting it threw an exception.
            apiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (pendingHighScoreSubmit) {
            // The flag is cleared before submitting, so a later reconnect does not send the same
            // score again.
            pendingHighScoreSubmit = false;
            handleSubmitHighScore();
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Asks to reconnect at once, whatever the cause of the suspension.
        apiClient.connect();
    }
}
