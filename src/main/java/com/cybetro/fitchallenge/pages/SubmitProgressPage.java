/*
 * Shows the form for logging one progress entry against a DailyProgress and a chosen goal type,
 * then reports the result to the hosting pager. instance() packs the DailyProgress and the goal
 * type number into the arguments. onCreate reads them back and finds the challenge, and
 * onCreateView passes both to SubmitProgressViewHelper, which owns the input views. Pressing
 * submit builds a DPItem from the helper's repeats, weight and time. A valid item is stored, a
 * result bundle goes to the pager and the item is posted on the EventBus; an invalid one brings up
 * a warning dialog.
 */
package com.cybetro.fitchallenge.pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ViewFlipper;

import com.cybetro.fitchallenge.EventBusCaller;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.RequestCode;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.utils.ToolbarManager;
import com.cybetro.fitchallenge.views.SubmitProgressViewHelper;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SubmitProgressPage extends MainPage implements View.OnClickListener {


    /**
     * Only the goal type number is stored, so onCreate rebuilds an ActionOption from that number
     * alone, and any other field of the caller's ActionOption does not reach this page.
     */
    public static SubmitProgressPage instance(DailyProgress dailyProgress, ActionOption actionOption) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DAILY_PROGRESS, dailyProgress);
        bundle.putInt(ARG_ACTION, actionOption.goalType);

        SubmitProgressPage page = new SubmitProgressPage();
        page.setArguments(bundle);

        return page;
    }


    private static final String ARG_DAILY_PROGRESS = "ARG_DAILY_PROGRESS";
    private static final String ARG_ACTION = "ARG_ACTION";

    private DailyProgress dailyProgress;
    private Challenge challenge;
    private ViewFlipper viewFlipper;
    private ActionOption actionOption;
    private SubmitProgressViewHelper submitProgressViewHelper;

    @Override
    public boolean isMainPage() {
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a DailyProgress the page cannot work, so a missing argument fails here at
        // creation rather than later on a null field.
        if (!getArguments().containsKey(ARG_DAILY_PROGRESS)) throw new IllegalStateException("No daily progress passed");

        dailyProgress = (DailyProgress) getArguments().getSerializable(ARG_DAILY_PROGRESS);
        challenge = dailyProgress.findChallenge();
        actionOption = new ActionOption(getActivity(), getArguments().getInt(ARG_ACTION));
    }

    @Override
    protected int getResourceId() {
        return R.layout.submit_progress;
    }

    /**
     * onCreate must already have run, because the helper is given the actionOption and
     * dailyProgress set there.
     */
    @Override
    protected void onCreateView(View view) {
        viewFlipper = view.findViewById(R.id.viewFlipper);

        submitProgressViewHelper = new SubmitProgressViewHelper(viewFlipper, actionOption, dailyProgress);


        view.findViewById(R.id.submitButton).setOnClickListener(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.submit_progress, menu);

        MenuItem infoMenu = menu.findItem(R.id.infoAction);
        infoMenu.setVisible(true);

        MenuItem shareMenu = menu.findItem(R.id.shareAction);
        shareMenu.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When page stays null, as in the chart case when isSuccess() is false, no page opens, but
        // the tap is still reported as handled by returning true.
        MainPage page = null;

        switch (item.getItemId()) {
            case R.id.infoAction:
                page = ChallengeStatisticPage.instance(challenge);
                break;

            case R.id.chartAction:
                // The singleton is filled for this challenge up to the current moment before it is
                // asked whether that worked; only then is ChallengeProgressPage opened.
                ChallengeProgressSingleton.instance().init(challenge, new Date());

                if (ChallengeProgressSingleton.instance().isSuccess()) page = new ChallengeProgressPage();

                break;

            case R.id.calendarAction:
                openProgressCalendar();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

        if (page != null) getActivityPagerCallback().onPage(page);

        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                submit();
                break;
        }
    }

    /**
     * Reads the three inputs from the helper into a new DPItem tied to this DailyProgress; the
     * keyboard is hidden at the end on both the valid and the invalid path.
     */
    private void submit() {
        DPItem submit = new DPItem();
        submit.dailyProgress = dailyProgress;
        submit.goalType = actionOption.goalType;
        submit.repeats = submitProgressViewHelper.getRepeats();
        submit.weight = submitProgressViewHelper.getWeight();
        submit.time = submitProgressViewHelper.getTime();


        // валидно ли значение
        boolean success = submit.isValid();

        if (success) {
            // create() runs before the completion flag is read from dailyProgress and before the
            // result and the event go out.
            submit.create();


            // This is midnight at the start of tomorrow, but seconds and milliseconds keep their
            // current values: at 15:42:30 on the 10th it gives 00:00:30 on the 11th.
            Calendar tomorrowC = Calendar.getInstance();
            tomorrowC.set(Calendar.HOUR_OF_DAY, 0);
            tomorrowC.set(Calendar.MINUTE, 0);
            tomorrowC.add(Calendar.DAY_OF_MONTH, 1);

            Calendar expirationC = Calendar.getInstance();
            expirationC.setTime(dailyProgress.findChallenge().expirationDate);

            Bundle bundle = new Bundle();
            bundle.putBoolean(RequestCode.EXTRA_SUCCESS_COMPLETE, dailyProgress.isSuccessfulyComplete());
            // True when the challenge expires before that moment, so an expiration at 23:00 on the
            // 10th marks it complete on the 10th, while one at 08:00 on the 11th does not.
            bundle.putBoolean(RequestCode.EXTRA_CHALLENGE_COMPLETE, expirationC.before(tomorrowC));
            bundle.putInt(RequestCode.EXTRA_CHALLENGE_GUID, dailyProgress.challengeId);


            // This request code is also used by the error dialog's negative button. There it carries
            // false and a null bundle, so receivers must accept a null bundle.
            getActivityPagerCallback().onResult(RequestCode.ACTION_SUBMIT_DP_ITEM, success, bundle);
            EventBus.getDefault().post(submit);
        } else {
            showErrorDialog();
        }


        submitProgressViewHelper.hideKeyboard();
    }




    private void showErrorDialog() {
        // Both buttons share this listener, but only the negative one acts: it reports a failed
        // submit with a null bundle. The positive button only closes the dialog and leaves the
        // form open for correction.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_NEGATIVE:
                        getActivityPagerCallback().onResult(RequestCode.ACTION_SUBMIT_DP_ITEM, false, null);
                        break;
                }
            }
        };


        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.warning)
                .setMessage(R.string.progress_submit_not_valid)
                .setNegativeButton(R.string.no_add_progress, listener)
                .setPositiveButton(R.string.add_correct_progress, listener)
                .show();
    }


    private void openProgressCalendar() {
        // The page does not navigate itself; opening the calendar is left to whoever handles this
        // EventBus event.
        EventBus.getDefault().post(new EventBusCaller<>(challenge, EventBusCaller.ACTION_OPEN_CALENDAR));
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each pause also closes the keyboard, as submit does.
        submitProgressViewHelper.onPause();
        submitProgressViewHelper.hideKeyboard();
    }

    @Override
    protected void onUpdateToolbar(ToolbarManager.Data data) {
        data
                .setTitle(R.string.add_progress_title)
                .setSubTitle(challenge.excercise.name);
    }
}
