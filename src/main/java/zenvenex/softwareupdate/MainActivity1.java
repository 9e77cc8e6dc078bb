/*
 * Shows a home screen of four image buttons leading to an app-update check, the downloaded and
 * system app lists, and the device information settings. Each tap stores its choice in Glob.pos.
 * If an AdMob interstitial is loaded, it is shown first and its close callback does the navigation
 * for that stored choice; otherwise the tap navigates at once. A Facebook interstitial is rebuilt
 * on every resume and shown by a handler ten seconds later, unless one has already been dismissed.
 * onCreate must run before any tap, because onClick reads the AdMob object without a null check.
 */
package zenvenex.softwareupdate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import zenvenex.softwareupdate.Activity.Adaapter.UpdateUtils;
import zenvenex.softwareupdate.Activity2.UpdateForDownLoadedApp;
import zenvenex.softwareupdate.SplashActivit1.Glob;

public class MainActivity1 extends AppCompatActivity implements View.OnClickListener {

    ImageView phone_update, appUpdate, download_app, system_app;


    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;
    private LinearLayout adsContainerLayout;

    /**
     * Set once a Facebook interstitial is dismissed and never cleared here, so from then on
     * onResume stops scheduling the timed show for this activity instance.
     */
    private boolean fbInterstitialDismissed = false;

    Handler handler = new Handler();


    /**
     * Posted by onResume with a 10000 ms delay and removed by onPause and by the dismiss callback,
     * so it only fires while the activity stays in front.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showFBInterstitial1();

        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The nested tests send app_update to the last else and download_app to the middle else;
        // phone_update and system_app go to the inner branches, and any other id does nothing.
        if (id != R.id.app_update) {
            if (id != R.id.download_app) {
                if (id == R.id.phone_update) {
                    // Glob.pos must be set before the ad is shown, because onAdClosed reads it to
                    // choose where to go: 1 update check, 2 downloaded apps, 3 system apps, 4
                    // device info.
                    Glob.pos = 4;
                    if (mInterstitialAdMob.isLoaded()) {
                        showAdmobInterstitial();
                    } else {
                        startActivityForResult(new Intent("android.settings.DEVICE_INFO_SETTINGS"), 5);
                    }
                } else if (id == R.id.system_app) {
                    Glob.pos = 3;
                    if (mInterstitialAdMob.isLoaded()) {
                        showAdmobInterstitial();
                    } else {
                        Intent intent = new Intent(this, UpdateForDownLoadedApp.class);
                        intent.putExtra("_data", "System Apps");
                        // UpdateUtils.KEY_DATA is "_data", so both puts set one extra whose value
                        // is "System Apps"; this screen is started without requesting a result.
                        intent.putExtra(UpdateUtils.KEY_DATA, "System Apps");
                        startActivity(intent);
                    }
                }
            } else {
                Glob.pos = 2;
                if (mInterstitialAdMob.isLoaded()) {
                    showAdmobInterstitial();
                } else {
                    Intent intent = new Intent(this, UpdateForDownLoadedApp.class);
                    intent.putExtra("_data", "Downloaded Apps");
                    intent.putExtra(UpdateUtils.KEY_DATA, "Downloaded Apps");
                    startActivityForResult(intent, UpdateUtils.REQUEST_CODE_ONE);
                }
            }
        } else {
            Glob.pos = 1;
            if (mInterstitialAdMob.isLoaded()) {
                showAdmobInterstitial();
            } else {
                if (isOnline()) {
                    Intent intent = new Intent(this, UpdateForDownLoadedApp.class).putExtra("_data", "Update Found");
                    startActivityForResult(intent, UpdateUtils.REQUEST_CODE_ONE);
                } else {
                    Toast.makeText(this, getApplicationContext().getResources().getString(R.string.internetConnetion), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline; a connection that is still being set up counts as online.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main2);

        mInterstitialAdMob = createAdmobFullAd();

        loadAdmobAd();

        phone_update = (ImageView) findViewById(R.id.phone_update);
        this.appUpdate = (ImageView) findViewById(R.id.app_update);
        this.download_app = (ImageView) findViewById(R.id.download_app);
        this.system_app = (ImageView) findViewById(R.id.system_app);


        this.appUpdate.setOnClickListener(this);
        this.download_app.setOnClickListener(this);
        this.system_app.setOnClickListener(this);
        this.phone_update.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadFBInterstitialAd() {
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A fresh ad is requested, any timed show still pending is cancelled, and the flag
                // keeps later resumes from scheduling another.
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
                fbInterstitialDismissed = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial1() {
        // Shows the ad only if it has finished loading; if the 10-second timer fires before that,
        // nothing is shown and nothing is retried.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }


    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume destroys the previous Facebook ad object, creates a new one and schedules
        // the timed show again. onPause cancels that show.
        loadFBInterstitialAd();
        if (!fbInterstitialDismissed) {
            // Example: a resume at t=0 posts the runnable for t=10 s; pausing at t=4 s removes it,
            // and the next resume starts a new 10-second wait.
            handler.postDelayed(runnable, 10000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }


    //Admob Interstitial Ad
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAdMobFull = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdMobFull.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAdMobFull.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Failures are only logged under the tag "error" and no retry is made, so isLoaded
                // stays false and taps navigate without an ad until the activity is created again.
                Log.e("error", String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Repeats the navigation that onClick skipped, chosen by the stored Glob.pos. For
                // example, tapping download_app with a loaded ad sets pos 2 and shows the ad;
                // closing it opens the list with "Downloaded Apps" under request code 73. A value
                // outside 1 to 4 navigates nowhere.
                if (Glob.pos == 1) {
                    if (isOnline()) {
                        Intent intent = new Intent(MainActivity1.this, UpdateForDownLoadedApp.class).putExtra("_data", "Update Found");
                        startActivityForResult(intent, UpdateUtils.REQUEST_CODE_ONE);
                    } else {
                        Toast.makeText(MainActivity1.this, getApplicationContext().getResources().getString(R.string.internetConnetion), Toast.LENGTH_SHORT).show();
                    }
                } else if (Glob.pos == 2) {
                    Intent intent = new Intent(MainActivity1.this, UpdateForDownLoadedApp.class);
                    intent.putExtra("_data", "Downloaded Apps");
                    intent.putExtra(UpdateUtils.KEY_DATA, "Downloaded Apps");
                    startActivityForResult(intent, UpdateUtils.REQUEST_CODE_ONE);
                } else if (Glob.pos == 3) {
                    Intent intent = new Intent(MainActivity1.this, UpdateForDownLoadedApp.class);
                    intent.putExtra("_data", "System Apps");
                    intent.putExtra(UpdateUtils.KEY_DATA, "System Apps");
                    startActivity(intent);
                } else if (Glob.pos == 4) {
                    startActivityForResult(new Intent("android.settings.DEVICE_INFO_SETTINGS"), 5);
                }
                // Requesting the next ad after every close keeps an interstitial available for the
                // following tap.
                loadAdmobAd();
            }
        });
        return interstitialAdMobFull;
    }


    private void loadAdmobAd() {
        // Sends a request with default settings; the result arrives later through the listener, so
        // isLoaded stays false until the load succeeds.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // Does nothing if the ad is not loaded; callers test isLoaded first, so the navigation
        // then happens only in onAdClosed.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

}
