/*
 * Hosts the daily progress screen: it fills the header from the shared ChallengeProgressSingleton
 * and pages through progress subpages with a ViewPager. The options menu shares a screenshot of
 * the page, or switches edit mode on and off. The switch changes the menu icon and posts a
 * ChangeActiveMode event, which the started chart pages pick up, so this page never holds direct
 * references to them.
 */
package com.cybetro.fitchallenge.pages;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.adapters.ChallengeProgressPageAdapter;
import com.cybetro.fitchallenge.eventbuscallers.ChangeActiveMode;
import com.cybetro.fitchallenge.utils.Screenshoter;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

public class ChallengeProgressPage extends MainPage {
    private ViewPager pager;
    private ChallengeProgressPageAdapter pagerAdapter;
    private SimpleDateFormat sf;
    /**
     * Read in onCreateView and again when sharing, so it must already hold the challenge and date
     * chosen on the calendar.
     */
    private ChallengeProgressSingleton challengeProgressSingleton;
    private boolean editMode = false;
    private Menu menu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResourceId() {
        return R.layout.challenge_progress_page;
    }

    @Override
    protected void onCreateView(final View view) {
        // The same day, full month and year format used by the chart pages, for the title and the
        // share text.
        sf = new SimpleDateFormat("d MMMM y");
        challengeProgressSingleton = ChallengeProgressSingleton.instance();

        ((TextView) view.findViewById(R.id.toolbarTitleView)).setText(String.format(getString(R.string.daily_progress), sf.format(challengeProgressSingleton.getDate())));
        ((TextView) view.findViewById(R.id.toolbarSubtitleView)).setText(challengeProgressSingleton.getChallenge().excercise.name);

        pager = view.findViewById(R.id.pagerView);
        // Uses the child fragment manager, because the subpages are fragments nested inside this
        // fragment.
        pagerAdapter = new ChallengeProgressPageAdapter(getActivity(), getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        PagerTitleStrip pagerTitleStrip = view.findViewById(R.id.pagerTitleStripView);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");

        // PagerTitleStrip holds its titles as child TextViews, so each one gets the asset font and
        // a size in pixels from the dimension resource.
        for (int counter = 0; counter < pagerTitleStrip.getChildCount(); counter++)
        {
            if (pagerTitleStrip.getChildAt(counter) instanceof TextView)
            {
                TextView pagerTitleStripChild = (TextView) pagerTitleStrip.getChildAt(counter);
                pagerTitleStripChild.setTypeface(font);
                pagerTitleStripChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_large));
            }
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean isMainPage() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so the edit item's icon can be changed when it is toggled.
        this.menu = menu;
        inflater.inflate(R.menu.challenge_progress, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.shareAction:
                // Takes a screenshot of this page's root view, with a file prefix and a share text
                // built from the exercise name and the formatted date.
                new Screenshoter(getView()).setPhotoPrefix("progress").setShareText(String.format(getString(R.string.my_challenge_progress), challengeProgressSingleton.getChallenge().excercise.name, sf.format(challengeProgressSingleton.getDate()))).take();
            break;
            case R.id.editAction:
                // The page keeps the edit state and sends it to the subpages as an event, so each
                // started subpage gets the same value.
                editMode = !editMode;
                menu.findItem(R.id.editAction).setIcon(editMode ? R.drawable.ic_action_editor_mode_edit_active : R.drawable.ic_action_editor_mode_edit_default);
                EventBus.getDefault().post(new ChangeActiveMode(editMode));
                // falls through to the default handling
            default:
                handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }
}
