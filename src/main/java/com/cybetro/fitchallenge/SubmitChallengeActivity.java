/*
 * Runs a four-step wizard that builds a Challenge: pick an exercise, set the daily goal, set the
 * periodicity, then set the finish date, each shown as a slide in an AppIntro pager. The activity
 * owns the Challenge being edited. It exposes the challenge to the pages through getChallenge and
 * accepts updates through onChallengeChange, which also decides whether the user may move forward.
 * Forward paging is locked again on every slide change, so each page must report a complete state
 * before the user can advance. The skip button works as a back step, and Done saves the challenge
 * and returns RESULT_OK.
 */
package com.cybetro.fitchallenge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.github.paolorotolo.appintro.AppIntro;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.cybetro.fitchallenge.pages.SubmitChallengeCalendarPage;
import com.cybetro.fitchallenge.pages.SubmitChallengeDailyGoalPage;
import com.cybetro.fitchallenge.pages.SubmitChallengeExcercisePage;
import com.cybetro.fitchallenge.pages.SubmitChallengePeriodicityPage;

import java.sql.SQLException;
import java.util.ArrayList;

public class SubmitChallengeActivity extends AppIntro implements FormWizardCallback, Toolbar.OnMenuItemClickListener{
    private Challenge challenge;
    /**
     * Holds -1 until the first onSlideSelected call. It indexes both titles and tutorials, so
     * those lists must stay in slide order.
     */
    private int      page = -1;

    private TextView toolbarTitleView, toolbarSubtitleView;

    /**
     * Parallel lists indexed by slide position, with one entry per slide added in onCreate.
     */
    private ArrayList<Integer> titles    = new ArrayList<Integer>();
    private ArrayList<Integer> tutorials = new ArrayList<Integer>();
    private Tutorial           tutorial;

    @Override
    protected int getLayoutId() {
        return R.layout.intro_layout_toolbar;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with a blank challenge, which is replaced below when the intent carries an
        // existing challenge's GUID.
        challenge = new Challenge();
        toolbarTitleView = findViewById(R.id.toolbarTitleView);
        toolbarSubtitleView = findViewById(R.id.toolbarSubtitleView);
        ((Toolbar)findViewById(R.id.toolbar)).inflateMenu(R.menu.submit_challenge);
        ((Toolbar)findViewById(R.id.toolbar)).setOnMenuItemClickListener(this);

        toolbarSubtitleView.setText(R.string.create_challenge);

        // Edit path: loads the stored challenge by GUID. On SQLException the blank challenge is
        // kept and the error is only printed.
        if (getIntent().hasExtra(RequestCode.EXTRA_CHALLENGE_GUID)) {
            String guid = getIntent().getStringExtra(RequestCode.EXTRA_CHALLENGE_GUID);
            try {
                challenge = DaoFactory.challenge.queryBuilder().where().eq("GUID", guid).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Sets the exercise on whichever challenge is now held, so this step must run after the
        // challenge lookup above.
        if (getIntent().hasExtra(RequestCode.EXTRA_EXCERCISE_GUID)) {
            String guid = getIntent().getStringExtra(RequestCode.EXTRA_EXCERCISE_GUID);
            try {
                challenge.excercise = DaoFactory.excercise.queryBuilder().where().eq("GUID", guid).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        setFadeAnimation();
        showSkipButton(true);
        setProgressButtonEnabled(true);
        // The slide order here must match the order of titles and tutorials below, because both
        // are read by page index.
        addSlide(SubmitChallengeExcercisePage.instance());
        addSlide(SubmitChallengeDailyGoalPage.instance());
        addSlide(SubmitChallengePeriodicityPage.instance());
        addSlide(SubmitChallengeCalendarPage.instance());

        titles.add(R.string.choose_excercise);
        titles.add(R.string.set_your_daily_goal);
        titles.add(R.string.set_periodicity);
        titles.add(R.string.set_your_finish_date);

        tutorials.add(Tutorial.TYPE_SBM_CHALLENGE_EXERCISES);
        tutorials.add(Tutorial.TYPE_SBM_CHALLENGE_DAILY_GOAL);
        tutorials.add(Tutorial.TYPE_SBM_CHALLENGE_WEEK_DAYS);
        tutorials.add(Tutorial.TYPE_SBM_CHALLENGE_DEADLINE);

        // Blocks swiping forward until the first page reports a valid choice through
        // onChallengeChange.
        pager.setNextPagingEnabled(false);
    }

    @Override
    public Challenge getChallenge() {
        return challenge;
    }

    @Override
    public void onChallengeChange(Challenge challenge, boolean showNext) {
        // Stores the page's updated challenge. Both the Next button and forward swiping follow
        // showNext, so a page can lock progress again.
        this.challenge = challenge;
        nextButton.setEnabled(showNext);
        pager.setNextPagingEnabled(showNext);
    }

    @Override
    public void onSlideSelected(int pageId) {
        this.page = pageId;
        // Skip acts as a back step, so it is disabled on the first slide, where there is nothing
        // to go back to.
        skipButton.setEnabled(pageId != 0);
        // Every newly selected slide starts locked until its page calls onChallengeChange with
        // showNext true.
        nextButton.setEnabled(false);
        pager.setNextPagingEnabled(false);

        toolbarTitleView.setText(titles.get(pageId));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Steps back one page, clamped at zero: page 2 goes to 1, and page 0 stays at 0.
        if (page > 0) {
            page -= 1;
        }
        pager.setCurrentItem(page);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // Saves the challenge, then creates today's progress entry for it. RESULT_OK tells the
        // caller that a challenge was made.
        challenge.create();
        DailyProgress.createForToday(challenge);

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submit_challenge, menu);
        return true;
    }

    /**
     * Maps the current slide to its Tutorial type. This is valid only after a slide has been
     * selected, since page starts at -1.
     */
    private int getTutorialId(){
        return tutorials.get(page);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.helpAction:
                Log.i("checker", "1");
                // A single overlay is created lazily and reused. The first press builds and shows
                // it for the current page. After a page change, a press swaps in the new page's
                // layout and shows it. A repeated press on the same page toggles it.
                if (tutorial == null) {
                    tutorial = new Tutorial(findViewById(R.id.container), getTutorialId());
                    tutorial.show();
                } else {
                    Log.i("checker", "2");
                    if (tutorial.getType() != getTutorialId()){
                        tutorial.setType(getTutorialId());
                        tutorial.show();
                    } else {
                        Log.i("checker", "3");
                        tutorial.toggle();
                    }
                }

                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible tutorial first, rather than leaving the wizard.
        if (tutorial != null && tutorial.isVisible()){
            tutorial.hide();
            return;
        }

        super.onBackPressed();
    }
}
