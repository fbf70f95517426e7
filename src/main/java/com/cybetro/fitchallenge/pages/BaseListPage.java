/*
 * Base for pages that show a RecyclerView inside a pull-to-refresh layout, with an optional
 * floating action button and filter bar. onCreateView takes the adapter from the subclass, and the
 * adapter's load callback ends the refresh spinner and calls onDataReady. A pull gesture,
 * refresh() and every onResume all reset the adapter. Subclasses decide whether to load at once
 * and whether to show the button and the filters, and they react to button clicks.
 */
package com.cybetro.fitchallenge.pages;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cybetro.fitchallenge.OnLoadListener;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.adapters.StateAdapter;

/**
 * Implements OnClickListener so the floating action button can use the page itself as its
 * listener.
 */
public abstract class BaseListPage extends MainPage implements View.OnClickListener {
    private RecyclerView recyclerView;
    protected StateAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private FloatingActionButton fab;

    @Override
    protected int getResourceId() {
        return R.layout.page_refreshing_recyclerview;
    }

    @Override
    protected void onCreateView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeLayout = view.findViewById(R.id.swipeLayout);
        fab = view.findViewById(R.id.floatingActionButton);
        LinearLayout filterBar = view.findViewById(R.id.filterBar);
        // The filter bar is only set up when the layout also has the floating action button, so
        // both are looked up from the same layout.
        if (fab != null) {
            fab.setVisibility(showFAB() ? View.VISIBLE : View.GONE);
            fab.setOnClickListener(this);

            filterBar.setVisibility(showFilters() ? View.VISIBLE : View.GONE);
            if (showFilters()) onUpdateFiltersBar(filterBar);
        }

        adapter = getAdapter();
        // Runs when the adapter reports a finished load: the spinner stops first, then the
        // subclass handles the new data.
        adapter.setOnLoadListener(new OnLoadListener() { @Override public void onLoad() {
            swipeLayout.setRefreshing(false);

            onDataReady();
        }});

        recyclerView.setAdapter(adapter);

        // A pull gesture only resets the adapter, because the layout already shows its own spinner
        // during the gesture.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() { @Override public void onRefresh() {
            adapter.reset();
        }});

        // When getDataImmediately is true, a load starts here and onResume also calls refresh.
        if (getDataImmediately())
        refresh();

    }

    @Override
    public void refresh() {
        // Posting queues the spinner and the reset on the view's message queue, so they run after
        // the current layout work and not inside onCreateView.
        swipeLayout.post(new Runnable() { @Override public void run() {
            swipeLayout.setRefreshing(true);
            adapter.reset();
        }});
    }

    protected abstract StateAdapter getAdapter();

    protected void onUpdateFiltersBar(LinearLayout filterBar) {

    }

    protected abstract void onDataReady();

    protected abstract boolean getDataImmediately();

    protected abstract boolean showFAB();
    protected abstract boolean showFilters();
    protected void onFloatingActionButtonClick() {

    }
    /**
     * Lets a subclass show or hide the button later; it does nothing when the layout has no
     * button.
     */
    protected final void showFAB(boolean show) {
        if (fab != null)
        fab.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionButton:
                onFloatingActionButtonClick();
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
