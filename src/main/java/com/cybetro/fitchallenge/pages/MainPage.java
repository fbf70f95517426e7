/*
 * Base fragment for the app's pages. The final onCreateView enables the options menu, inflates
 * getResourceId() and passes the view to the subclass's onCreateView hook. onActivityCreated then
 * builds toolbar data tagged with the fragment's tag, lets onUpdateToolbar fill it and sends it to
 * ToolbarManager. The help action lazily creates a Tutorial over the page's view, using
 * getTutorialId(), and toggles it.
 */
package com.cybetro.fitchallenge.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cybetro.fitchallenge.ActivityPagerCallback;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.Tutorial;
import com.cybetro.fitchallenge.utils.ToolbarManager;

public abstract class MainPage extends Fragment {
    /**
     * Kept from inflation and returned by getView, so getView reflects this stored view.
     */
    private View view;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(getResourceId(), container, false);
        onCreateView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateToolbar();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears actions left by another page; subclasses inflate their own menu after calling
        // super.
        menu.clear();
    }

    public abstract boolean isMainPage();

    protected abstract int getResourceId();

    protected abstract void onCreateView(View view);

    protected final boolean isActivityPager() {
        // True only for a live, non-finishing activity that implements ActivityPagerCallback;
        // getActivityPagerCallback casts without this check.
        return getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof ActivityPagerCallback;
    }

    protected final ActivityPagerCallback getActivityPagerCallback() {
        return (ActivityPagerCallback) getActivity();
    }

    @Nullable
    @Override
    public View getView() {
        return view;
    }

    private final void updateToolbar() {
        // The fragment tag lets ToolbarManager tell which page the data belongs to.
        ToolbarManager.Data data = new ToolbarManager.Data(getTag());
        onUpdateToolbar(data);
        ToolbarManager.instance().send(data);
    }

    protected void onUpdateToolbar(ToolbarManager.Data toolbarData) {

    }

    public void refresh() {

    }

    // HELP ====================================================================
    private Tutorial tutorial;

    protected int getTutorialId() {
        // Pages that don't override this get the TYPE_TODAY tutorial.
        return Tutorial.TYPE_TODAY;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.helpAction:
                // Built once on the first help tap, over the root view cast to ViewGroup; later
                // taps toggle the same instance.
                if (tutorial == null) {
                    tutorial = new Tutorial((ViewGroup) getView(), getTutorialId());
                }

                tutorial.toggle();

                break;
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }
}
