/*
 * Shows content pages as fragments in one container, each pushed on the back stack under its
 * class's simple name. A back stack listener uses that name to fetch toolbar text from
 * ToolbarManager and to track the visible page. It also switches the drawer between back arrow and
 * hamburger, and finishes the activity once the stack is empty. Drawer choices arrive in
 * onSelectItem, page results in onResult, and bus events in the Subscribe methods, which are
 * registered only between onStart and onStop. A finished daily exercise goes to
 * ExCompleterManager, whose listener refreshes the current page.
 */
package com.cybetro.fitchallenge;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.cybetro.fitchallenge.billing.InterAd;
import com.cybetro.fitchallenge.billing.PurchaseHelper;
import com.cybetro.fitchallenge.firebase.Auth;
import com.cybetro.fitchallenge.firebase.FireFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.pages.ChallengeCalendarPage;
import com.cybetro.fitchallenge.pages.ChallengesPage;
import com.cybetro.fitchallenge.pages.ExcerciseDescriptionPage;
import com.cybetro.fitchallenge.pages.ExcercisePage;
import com.cybetro.fitchallenge.pages.HistoryPage;
import com.cybetro.fitchallenge.pages.MainPage;
import com.cybetro.fitchallenge.pages.SummaryPage;
import com.cybetro.fitchallenge.utils.ToolbarManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements DrawerHandler.DrawerCallback, ActivityPagerCallback, Auth.Callback {
    /**
     * Intent extra read in onCreate; when it is absent, the launch counts as a first launch.
     */
    public static final String IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";

    private DrawerHandler drawerHandler;
    private Auth firebaseAuth;

    /**
     * The page on top of the back stack, set by the back stack listener; refresh calls go to it
     * after data changes.
     */
    private MainPage page;
    private Toolbar toolbar;
    private TextView toolbarTitleView;
    private TextView toolbarSubtitleView;
    private View root;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        root = findViewById(R.id.root);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitleView = findViewById(R.id.toolbarTitleView);
        toolbarSubtitleView = findViewById(R.id.toolbarSubtitleView);

        // Fires after every back stack change, including the pop in onResult and the back key.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();

                if (count > 0) {
                    // The entry name equals the fragment tag set in addFragment, so one string
                    // finds both the toolbar data and the fragment.
                    String tag = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
                    ToolbarManager.Data data = ToolbarManager.instance().get(tag);
                    onToolbarChanged(data);
                    page = (MainPage) getSupportFragmentManager().findFragmentByTag(tag);
                }

                // Pages that report isMainPage get the hamburger; all others get a back arrow.
                if (page != null && !page.isMainPage())
                    drawerHandler.showBackArrow();
                else
                    drawerHandler.showHamburger();

                // Popping the last entry closes the activity instead of leaving an empty
                // container.
                if (count == 0) MainActivity.this.finish();

            }
        });

        // Shows the app name with no subtitle until a page supplies its own toolbar data.
        onToolbarChanged(null);
        setSupportActionBar(toolbar);

        // The Auth returned by setCallback is kept for sign-in, logout and export actions, and the
        // drawer is built afterwards so it can receive it.
        firebaseAuth = FireFactory.getAuthInstance().setCallback(this);
        drawerHandler = new DrawerHandler(this, this, firebaseAuth);


        boolean firstLaunchAfterUpdate = Preferences.getIsFirstLaunchAfterUpdate();
        if (firstLaunchAfterUpdate)
            new WhatsNewHelperDialog().show(getSupportFragmentManager(), "whatsnew");

        // Runtime permission checks apply only from API level M onward; request code 0 matches the
        // case in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }

        // Defaults to true, so an intent without the extra is treated as a first launch and shows
        // no ad.
        boolean isFirstLaunch = getIntent().getBooleanExtra(IS_FIRST_LAUNCH, true);

        // The interstitial appears only when this is neither the first launch after an update nor
        // a first launch, and premium has not been bought.
        if (!firstLaunchAfterUpdate && !isFirstLaunch && !PurchaseHelper.instance().isPremium())
            InterAd.showInterstitial(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // login request
        if (requestCode == Auth.RC_SIGN_IN) {
            // Only the sign-in request is handled here; the drawer is refreshed right after
            // fetchUser so it reflects the outcome.
            firebaseAuth.fetchUser(requestCode, resultCode);
            drawerHandler.refreshHF();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }


    /**
     * Replaces the container content and always adds the transaction to the back stack under the
     * class's simple name, which the back stack listener and onBackPressed rely on.
     */
    private void addFragment(MainPage page, boolean addToBackStack) {
        String tag = page.getClass().getSimpleName();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, page, tag)
                .addToBackStack(tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @Override
    public void onPage(MainPage page) {
        addFragment(page, true);
    }

    @Override
    public void onResult(int requestCode, boolean success, Bundle bundle) {

        switch (requestCode) {
            // progress request
            case RequestCode.ACTION_SUBMIT_DP_ITEM:
                // A null bundle makes both flags false, so nothing is shown; a finished challenge
                // takes priority over the daily dialog.
                boolean dailyComplete = bundle != null && bundle.getBoolean(RequestCode.EXTRA_SUCCESS_COMPLETE);
                boolean challengeComplete = bundle != null && bundle.getBoolean(RequestCode.EXTRA_CHALLENGE_COMPLETE, false);
                int challengeId = bundle != null ? bundle.getInt(RequestCode.EXTRA_CHALLENGE_GUID) : 0;

                if (bundle != null && dailyComplete) {
                    if (challengeComplete)
                        successFullyCompleteChallenge(challengeId);
                    else
                        successFullyCompleteExcerciseForToday(challengeId);
                }

                break;
        }

        // Runs for every request code, so the page that reported the result is popped whether or
        // not it succeeded.
        getSupportFragmentManager().popBackStack();
    }


    /**
     * Unknown ids return silently. Otherwise the challenge is marked complete and saved before the
     * page refresh, so the list shows the new state.
     */
    private void successFullyCompleteChallenge(int challengeId) {
        Challenge challenge = Challenge.findById(challengeId);
        if (challenge == null) return;

        challenge.complete = true;
        challenge.update();
        if (page != null) page.refresh();

        new AlertDialog.Builder(this)
                .setTitle(R.string.success_challenge_complete)
                .setMessage(String.format(getString(R.string.success_complete_challenge), challenge.excercise.name))
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }

    /**
     * ExCompleterManager checks progress against the daily goal and may let the user change it;
     * the page is refreshed only after a new goal is saved.
     */
    private void successFullyCompleteExcerciseForToday(int challengeId) {
        Challenge challenge = Challenge.findById(challengeId);

        if (challenge != null) {
            new ExCompleterManager(this, challenge)
                    .setOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Void result) {
                            page.refresh();
                        }
                    }).trackProgress();
        }

    }


    @Override
    public void onSelectItem(long identifier) {
        MainPage selectPage = null;

        // The identifier is narrowed to int to match the PageIds constants.
        switch ((int) identifier) {
            case PageIds.ACTION_SUMMARY:
                selectPage = SummaryPage.instance();
                break;
            case PageIds.ACTION_EXCERSICES:
                selectPage = ExcercisePage.instance();
                break;
            case PageIds.ACTION_CHALLENGES:
                selectPage = ChallengesPage.instance();
                break;
            case PageIds.ACTION_RATE_US:
                RateDialog.newInstance().show(getSupportFragmentManager(), "DIALOG RATE");
                break;
            case PageIds.ACTION_HISTORY:
                selectPage = HistoryPage.instance();
                break;
            case PageIds.ACTION_CONTACT_US:
                // Opens a chooser for a plain-text send intent with a fixed recipient and subject.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@fitchallenge.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "About Fitness challenge");

                startActivity(Intent.createChooser(intent, "Send Email"));
                break;
            case PageIds.ACTION_LOG_IN:
                firebaseAuth.google(this);
                break;
            case PageIds.ACTION_LOG_OUT:
                // Logout runs only after the user confirms.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.exis_app)
                        .setMessage(R.string.logout_confirm)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                firebaseAuth.logout(MainActivity.this);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();

                break;

            case PageIds.ACTION_EXPORT:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.export_progress)
                        .setMessage(R.string.export_progress_desc)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A toast is shown only from the success listener of the export.
                                FireFactory.getStorageInstance().doExport(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                        Toast.makeText(MainActivity.this, R.string.data_exported, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;

            case PageIds.ACTION_IMPORT:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.import_progress)
                        .setMessage(R.string.import_progress_desc)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                FireFactory.getStorageInstance().doImport(new OnCompleteListener<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean result) {
                                        // A null result counts as failure, and the page is
                                        // refreshed only after a successful import.
                                        int resId = result != null && result ? R.string.data_imported : R.string.data_import_fail;
                                        Toast.makeText(MainActivity.this, resId, Toast.LENGTH_LONG).show();

                                        if (result != null && result && page != null) page.refresh();
                                    }
                                });

                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;

            case PageIds.ACTION_OPEN_BEARFACE: // open the other app in the store
                try {
                    // Tries the store app's market URI first, and falls back to the web store page
                    // when no activity can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.cybetro.sfa")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.cybetro.sfa")));
                }
                break;
            case PageIds.ACTION_PURCHASE:
                try {
                    // Billing errors are only logged.
                    PurchaseHelper.instance().buyPremium();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
        }

        if (selectPage != null)
            addFragment(selectPage, false);
    }


    @Override
    public void onBackPressed() {
        // Reads the top entry's tag to find the visible fragment: main pages ask for confirmation
        // before exiting, while others go back normally.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        String tag = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
        Fragment mPage = getSupportFragmentManager().findFragmentByTag(tag);

        if (mPage != null
                && (mPage instanceof MainPage)
                && ((MainPage) mPage).isMainPage()) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.exis_app)
                    .setMessage(R.string.exit_app_msg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Popping inclusively from entry 0 clears the whole stack before
                            // finishing.
                            getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

        } else {
            super.onBackPressed();
        }
    }


    @Subscribe()
    public void onMessageEvent(ExEvent messageEvent) {
        // Opens the exercise description dialog for the exercise carried by the event.
        ExcerciseDescriptionPage.newInstance(messageEvent.excercise).show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means bus events reach the activity only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCallCalendar(EventBusCaller<Challenge> caller) {
        // Calendar pages are pushed like any other page, so back returns to the page before.
        ChallengeCalendarPage challengeCalendarPage = ChallengeCalendarPage.instance(caller.object);
        addFragment(challengeCalendarPage, true);
    }

    @Subscribe
    public void onToolbarChanged(ToolbarManager.Data data) {
        String title = data != null && data.title != null ? data.title : getString(R.string.app_name);
        String subTitle = data != null && data.subTitle != null ? data.subTitle : null;

        toolbarSubtitleView.setText(subTitle);
        toolbarTitleView.setText(title);
        toolbarSubtitleView.setVisibility(subTitle != null ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onDailyProgressAdded(final DPItem dpItem) {
        // Offers an undo for a newly added daily progress item for the Snackbar's long duration.
        final Snackbar snackbar = Snackbar.make(root, R.string.daily_progress_added, Snackbar.LENGTH_LONG);
        snackbar.setAction(android.R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                cancelDailyProgress(dpItem);
            }
        });
        snackbar.show();
    }

    /**
     * Removes the item and refreshes the current page, if any, so the removal shows at once.
     */
    private void cancelDailyProgress(DPItem dpItem) {
        dpItem.remove();
        if (page != null) page.refresh();
    }


    @Override
    public void onChangeAuthState(boolean auth) {
        drawerHandler.refreshHF();
    }
}
