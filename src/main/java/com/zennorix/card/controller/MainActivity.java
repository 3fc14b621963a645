/*
 * Hosts the card list and the card editor in one fragment container and shows ads from three
 * networks around them. onCreate shows the list, gives a restored editor its listener again, then
 * starts AdMob (a banner plus one interstitial), AirPush and Ogury. Ogury's launch request falls
 * back to an AirPush smartwall when it finds no ad or errors. Opening the editor asks for the
 * AdMob interstitial, which is shown at most once per activity instance. Saving, sharing or
 * downloading a card asks Ogury for an interstitial, backed by an AirPush 360 banner and then the
 * smartwall. Saves also count toward a rate prompt on every fourth card, and at the root two back
 * presses within a second are needed to exit.
 */
package com.zennorix.card.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.zennorix.card.Config;
import com.zennorix.card.R;
import com.zennorix.card.controller.createcard.CardCreateFragment;
import com.zennorix.card.controller.home.HomeFragment;
import com.zennorix.card.manager.AnalyticsManager;
import com.zennorix.card.model.Card;
import com.zennorix.card.utils.DefaultCardCreator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mxapah.mjrlsx263996.AdConfig;
import com.mxapah.mjrlsx263996.AdListener;
import com.mxapah.mjrlsx263996.EulaListener;
import com.mxapah.mjrlsx263996.Main;

import io.presage.Presage;
import io.presage.utils.IADHandler;

public class MainActivity extends AppCompatActivity {
    public static String TAG = "HomeActivity";
    /**
     * Set by the first back press at the root and cleared one second later by a posted runnable; a
     * second press while it is set exits.
     */
    private Boolean doubleBackToExitPressedOnce = false;
    public InterstitialAd mInterstitialAd;
    /**
     * Once true, showAdMobInterstitial never shows the interstitial again, even if onAdLoaded
     * fires later.
     */
    public boolean interstitialShownOnce;
    /**
     * AirPush entry point created in initAirPush; showAirPushSmartWall and showAirPush360 call
     * methods on it, so neither may run before initAirPush.
     */
    private Main main;
    /**
     * Records that a show was asked for, so onAdLoaded can show an interstitial that was not yet
     * loaded at request time; it is never reset to false.
     */
    private boolean requestedAdMobInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The list is set up first so that its listener is in place whether the fragment is new or
        // restored.
        openHomeFragment();
        // A restored editor keeps its own mode and card, so none are passed.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentByTag(CardCreateFragment.TAG) != null) {
            openCardFragment(null, null);
        }

        AnalyticsManager.getInstance(this);

        // initAdMob looks up the banner view, so it has to follow setContentView.
        initAdMob();
        // initAirPush must come before initOguryAd, whose no-ad and error callbacks call
        // showAirPushSmartWall on main.
        initAirPush();
        initOguryAd();

    }

    /**
     * Sets the static AdConfig values first and then creates main with a listener that only logs
     * errors; the EULA callbacks do nothing.
     */
    private void initAirPush() {
        AdConfig.setAppId(294925);
        AdConfig.setApiKey("YOUR_AIRPUSH_API_KEY");
        AdConfig.setEulaListener(new EulaListener() {
            @Override
            public void optinResult(boolean b) {

            }

            @Override
            public void showingEula() {

            }
        });

        AdConfig.setCachingEnabled(false);
        AdConfig.setPlacementId(0);
        AdConfig.setEulaLanguage(AdConfig.EulaLanguage.ENGLISH);

        main = new Main(this, new AdListener() {
            @Override
            public void onError(AdListener.ErrorType errorType, String s) {
                Log.d(TAG, "AIRPUSH AD ERROR: " + s);
            }

            @Override
            public void onAdLoading() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdExpanded() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdCached(AdConfig.AdType adType) {

            }
        });
    }


    /**
     * Requests an AirPush smartwall whose errors are only logged, making it the last fallback in
     * both Ogury chains.
     */
    private void showAirPushSmartWall() {
        Log.d(TAG, "## Showing AirPush Smartwall");
        main.startInterstitialAd(AdConfig.AdType.smartwall, new AdListener() {
            @Override
            public void onError(AdListener.ErrorType errorType, String s) {
                Log.d(TAG, "AIRPUSH AD ERROR: " + s);

            }

            @Override
            public void onAdLoading() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdExpanded() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdCached(AdConfig.AdType adType) {

            }
        });
    }

    /**
     * Requests an AirPush 360 banner; on error it moves on to the smartwall, so the post-save
     * chain runs Ogury, then the 360 banner, then the smartwall.
     */
    private void showAirPush360() {
        Log.d(TAG, "## Showing 360 AirPush Banner");
        main.start360BannerAd(new AdListener() {
            @Override
            public void onError(AdListener.ErrorType errorType, String s) {
                Log.d(TAG, "AIRPUSH AD ERROR: " + s);
                showAirPushSmartWall();
            }

            @Override
            public void onAdLoading() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdExpanded() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdCached(AdConfig.AdType adType) {

            }
        });
    }

    /**
     * Starts the Presage SDK with the base context and at once asks it for an interstitial at
     * launch.
     */
    private void initOguryAd() {
        Log.d(TAG, "## Initializing Ogury...");
        Presage.getInstance().setContext(getBaseContext());
        Presage.getInstance().start();

        Log.d(TAG, "## Requesting Ogury Ad");
        // No ad or an error here goes straight to the smartwall, unlike the post-save path, which
        // tries the 360 banner first.
        Presage.getInstance().adToServe("interstitial", new IADHandler() {
            @Override
            public void onAdNotFound() {
                Log.d(TAG, "## Ogury Ad not found");
                showAirPushSmartWall();
            }

            @Override
            public void onAdFound() {
                Log.d(TAG, "## Ogury Ad found");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "## Ogury Ad closed");
            }

            @Override
            public void onAdError(int i) {
                Log.d(TAG, "## Ogury Ad error");
                showAirPushSmartWall();
            }

            @Override
            public void onAdDisplayed() {
                Log.d(TAG, "## Ogury Ad displayed");
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Finished on start");
    }

    /**
     * Loads the layout's banner and prepares a single interstitial; requestNewInterstitial is
     * called only here, so the interstitial is loaded once and not reloaded after it closes.
     */
    private void initAdMob() {
        Log.d(TAG, "## Initializing AdMob...");
        // Relies on setContentView having inflated a layout that contains adView.
        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .setGender(AdRequest.GENDER_MALE)
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Config.AD_INTERSTITIAL_ID);
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {

            }

            // Shows an interstitial that openCardFragment asked for before it was ready;
            // showAdMobInterstitial still blocks a second showing.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (requestedAdMobInterstitial) {
                    showAdMobInterstitial();
                }
            }

            // Each time the interstitial opens, a short toast from ad_toast_message appears.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                showAdSupportToast();
            }
        });
    }

    private void showAdSupportToast() {
        Toast.makeText(this, R.string.ad_toast_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Results reach the card editor only through this forwarding; when no editor is attached under
     * its tag, the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CardCreateFragment cardCreateFragment = (CardCreateFragment) getSupportFragmentManager().findFragmentByTag(CardCreateFragment.TAG);
        if (cardCreateFragment != null) {
            cardCreateFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts an asynchronous load with default targeting; showAdMobInterstitial checks isLoaded
     * before showing.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showAdMobInterstitial() {
        // Set before the check so that an ad which is not loaded yet is shown from onAdLoaded once
        // it arrives.
        requestedAdMobInterstitial = true;
        Log.d(TAG, "I have request the Google ad.");
        // Example: the editor opens before the load ends, so the flag is set and nothing shows;
        // when the load ends, onAdLoaded calls back here and the ad shows; opening the editor
        // again later shows nothing.
        if (mInterstitialAd.isLoaded() && !interstitialShownOnce) {
            interstitialShownOnce = true;
            mInterstitialAd.show();
        }
    }

    /**
     * Called after each save, share or download; every call makes a fresh Ogury request, and a
     * missing ad or an error falls back to the AirPush 360 banner.
     */
    private void showOguryInterstitialWithAirPushBackFill() {
        Log.d(TAG, "## Requested Ogury AD");
        Presage.getInstance().adToServe("interstitial", new IADHandler() {
            @Override
            public void onAdNotFound() {
                Log.d(TAG, "## Ogury Ad not found");
                showAirPush360();

            }

            @Override
            public void onAdFound() {
                Log.d(TAG, "## Ogury Ad found");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "## Ogury Ad closed");
            }

            @Override
            public void onAdError(int i) {
                Log.d(TAG, "## Ogury Ad error: " + i);
                showAirPush360();
            }

            @Override
            public void onAdDisplayed() {
            }
        });
    }

    private void openHomeFragment() {
        // A recreated activity gets its fragments back from the saved state; they only need their
        // listeners again.
        HomeFragment restoredHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        HomeFragment homeFragment = restoredHomeFragment != null ? restoredHomeFragment : new HomeFragment();
        // Both actions set the list screen on the tracker and send an event before opening the
        // editor; a new card starts from DefaultCardCreator's template, an edit from the chosen
        // card.
        homeFragment.setListener(new HomeFragment.HomeFragmentListener() {
            @Override
            public void onClickNewCard() {
                AnalyticsManager.getInstance(MainActivity.this).getTracker().setScreenName(AnalyticsManager.TRACKER_SCREEN_LIST);
                AnalyticsManager.getInstance(MainActivity.this).getTracker().send(AnalyticsManager.EVENT_NEW_CARD);
                openCardFragment(CardCreateFragment.OpenMode.NEW, DefaultCardCreator.getNewCard(MainActivity.this));
            }

            @Override
            public void onClickOpenCardEdit(Card defaultCard) {
                AnalyticsManager.getInstance(MainActivity.this).getTracker().setScreenName(AnalyticsManager.TRACKER_SCREEN_LIST);
                AnalyticsManager.getInstance(MainActivity.this).getTracker().send(AnalyticsManager.EVENT_EDIT_CARD);
                openCardFragment(CardCreateFragment.OpenMode.EDIT, defaultCard);
            }
        });
        if (restoredHomeFragment != null) {
            return;
        }
        // An IllegalStateException, which commit throws after state has been saved, is only
        // logged, and the list is then not shown.
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, homeFragment, HomeFragment.TAG).commit();
        } catch (IllegalStateException e) {
            Log.d(TAG, e.toString());
        }


    }

    private void openCardFragment(CardCreateFragment.OpenMode openMode, @Nullable Card card) {
        // No mode means the restored editor, which onCreate found: it only needs the listener again.
        CardCreateFragment mCardCreateFragment = openMode == null ? (CardCreateFragment) getSupportFragmentManager().findFragmentByTag(CardCreateFragment.TAG) : CardCreateFragment.newInstance(openMode, card);
        mCardCreateFragment.setListener(new CardCreateFragment.CardCreateFragmentListener() {
            @Override
            public void onCardSaved() {
                showRateDialogIfNotRatedYet();
                showOguryInterstitialWithAirPushBackFill();
                updateCardList();
                onBackPressed();
            }

            @Override
            public void onCardShared() {
                showOguryInterstitialWithAirPushBackFill();
            }

            @Override
            public void onCardDownloaded() {
                showOguryInterstitialWithAirPushBackFill();
            }

        });
        // A restored editor is already in the container and on the back stack.
        if (openMode == null) {
            return;
        }
        // The editor is added over the list rather than replacing it, so popping the back stack
        // brings the same list back and updateCardList can still find it by tag.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit);
        fragmentTransaction.add(R.id.fragment_container, mCardCreateFragment, CardCreateFragment.TAG)
                .addToBackStack(CardCreateFragment.TAG)
                .commitAllowingStateLoss();
        // Every opening of the editor asks for the AdMob interstitial, but at most one is ever
        // shown.
        showAdMobInterstitial();
    }

    /**
     * Reloads the list only when the home fragment is attached; otherwise it does nothing.
     */
    private void updateCardList() {
        HomeFragment mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        if (mHomeFragment != null) {
            mHomeFragment.reloadData();
        }
    }

    /**
     * Counts saves in default preferences and prompts on every fourth save while the app is not
     * rated.
     */
    private void showRateDialogIfNotRatedYet() {
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Example: a stored count of 7 gives 8, and 8 % 4 == 0, so the dialog shows if not rated;
        // a missing key starts the count at 1.
        int cardCreated = mPref.getInt(Config.CARD_CREATED_KEY, 0) + 1;
        boolean appRated = mPref.getBoolean(Config.APP_RATED_KEY, false);
        if (cardCreated % 4 == 0 && !appRated) {
            showRateDialog();
        }

        // Written after the check whether or not the dialog showed, so each save adds exactly one.
        mPref.edit().putInt(Config.CARD_CREATED_KEY, cardCreated).apply();
    }

    /**
     * Both buttons set APP_RATED_KEY, so the prompt stops for good after either choice; closing
     * the dialog without a button leaves it unset, and the prompt returns four saves later.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_rate_title).setMessage(R.string.dialog_rate_message).setPositiveButton(R.string.yeah, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Uri uri = Uri.parse("market://details?id=" + Config.PACKAGE_NAME);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The market: scheme needs an app store to handle it; when none does,
                // ActivityNotFoundException sends the user to the store's web page instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + Config.PACKAGE_NAME)));
                }


                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                prefsEditor.putBoolean(Config.APP_RATED_KEY, true).apply();
            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                prefsEditor.putBoolean(Config.APP_RATED_KEY, true).apply();
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * With entries on the back stack, back pops the editor at once; at the root, the first press
     * shows a toast and arms exit for one second, and a second press within that time runs the
     * default back behavior.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            super.onBackPressed();
            return;
        }
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.exit_confirmation, Toast.LENGTH_SHORT).show();

        // Example: presses at 0 ms and 700 ms exit; with presses at 0 ms and 1200 ms, the flag was
        // cleared at 1000 ms, so the second press only arms it again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1000);
    }
}
