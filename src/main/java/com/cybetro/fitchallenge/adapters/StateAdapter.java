/*
 * A RecyclerView adapter base that gets its rows from a subclass load and can stand one
 * placeholder row in for an empty result. update() and reset() call the subclass's onUpdate, which
 * hands its results to onComplete; each result is inserted, then onCompleteLoadingData sets the
 * empty flag and calls the load listener. The empty flag drives getItemCount, getItemViewType and
 * onBindViewHolder. Holders get the click listener and this adapter as their callback, and report
 * changes and removals back through onItemChange and onItemRemove.
 */
package com.cybetro.fitchallenge.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cybetro.fitchallenge.OnCompleteListener;
import com.cybetro.fitchallenge.OnLoadListener;

import java.util.ArrayList;

public abstract class StateAdapter<T, VH extends BaseHolder<T>> extends RecyclerView.Adapter<VH> implements OnCompleteListener<ArrayList<T>>, AdapterEventsCallback {
    protected static final int VIEW_NORMAL = 0;
    protected static final int VIEW_EMPTY = 1;

    protected OnItemClickListener<T> onItemClickListener;
    protected OnLoadListener onLoadListener;

    protected Context context;
    protected ArrayList<T> list = new ArrayList<>();
    /**
     * True while one placeholder row stands in for the list. It is set after a load with no items
     * and cleared by update and reset.
     */
    private boolean empty;
    /**
     * Highest position that has already slid in. Starting at -1 lets position 0 animate on first
     * bind.
     */
    private int lastPosition = -1;

    public StateAdapter(Context context) {
        this.context = context;
    }

     public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener){
        this.onLoadListener = onLoadListener;
    }

    @Override
    public int getItemViewType(int position) {
        // When empty, getItemCount reports one row, so only position 0 is asked for, and it gets
        // VIEW_EMPTY only if the subclass also has a placeholder.
        return empty && hasEmptyView() ? VIEW_EMPTY : VIEW_NORMAL;
    }

    /**
     * The default 0 names no layout, so a subclass whose hasEmptyView returns true must override
     * this.
     */
    protected int getEmptyViewResourceId(){
        return 0;
    }

    protected View getView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(getViewResourceId(), parent, false);
    }

    public boolean isEmpty() {
        return empty;
    }

    public StateAdapter setEmpty(boolean empty) {
        this.empty = empty;
        return this;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder;
        if (viewType == VIEW_EMPTY) {
            View view = LayoutInflater.from(context).inflate(getEmptyViewResourceId(), parent, false);
            holder = (VH) getEmptyHolder(view);
        } else {
            View view = getView(parent, viewType);
            holder = onCreateViewHolder(view);
            // The listener is handed over only when a holder is created, so setOnItemClickListener
            // must run before holders exist for them to receive it.
            holder.setOnItemClickListener(onItemClickListener);
            holder.setAdapterCallbacks(this);
        }

        return holder;
    }

    protected BaseHolder getEmptyHolder(View view){
        return new EmptyHolder(view);
    }

    protected abstract int getViewResourceId();
    protected abstract VH onCreateViewHolder(View view);
    protected abstract void onUpdate();
    protected abstract boolean hasEmptyView();
    protected abstract boolean isAnimate();

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // This branch checks the empty flag alone: the placeholder gets the no-argument
        // updateView, while normal rows get their item, the onUpdateView hook and then the
        // optional slide-in.
        if (empty) {
            holder.updateView();
        } else {
            holder.updateView(getItem(position));
            onUpdateView(holder, position);

            if (isAnimate()) animateItem(position, holder.itemView);
        }
    }

    private void animateItem(int position, View view){
        // Binding positions 0 to 4 animates each one and leaves lastPosition at 4. Scrolling back
        // to position 2 then binds it without animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils
                    .loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    protected void onUpdateView(VH holder, int position) {
    }

    protected T getItem(int position) {
        return list.get(position);
    }

    private void addItem( int position, T result) {
        list.add(position, result);
        notifyItemInserted(position);

        onAddItem(result);
    }

    protected void onAddItem(T result){

    }

    /**
     * The item must be in the list, because indexOf gives -1 otherwise and list.remove(-1) throws.
     */
    public void remove(T result){
        int index = list.indexOf(result);
        list.remove(index);
        notifyItemRemoved(index);
        onRemoveItem(result);
    }

    private void onRemoveItem(T result){

    }

    protected void onCompleteLoadingData() {
        // Empty is set only after a load, when it produced no items and the subclass has a
        // placeholder. getItemCount then reports one row, which is notified as inserted.
        empty = hasEmptyView() && list.size() == 0;
        if (empty) notifyItemInserted(0);

        if (onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }

    public final void update() {
        // Cleared before reloading so the item count goes back to the list size; a shown
        // placeholder row is notified as removed.
        boolean wasEmpty = empty;
        empty = false;
        if (wasEmpty) notifyItemRemoved(0);
        onUpdate();
    }

    /**
     * Drops all items and the placeholder, restarts slide-in numbering, redraws everything and
     * runs the onReset hook before reloading.
     */
    public final void reset() {
        empty = false;
        lastPosition = -1;
        list.clear();
        notifyDataSetChanged();

        onReset();
        onUpdate();
    }

    protected void onReset(){

    }

    @Override
    public int getItemCount() {
        return empty ? 1 : list.size();
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.clearAnimation();
    }

    @Override
    public final void onComplete(ArrayList<T> result) {
        // Results go in at positions 0 to n-1, ahead of anything the list still holds. With a list
        // of [a, b] and results [c, d], the list becomes [c, d, a, b].
        for(int i = 0; i < result.size(); i++){
            T item = result.get(i);
            addItem(i, item);
        }

        onCompleteLoadingData();
    }

    @Override
    public void onItemChange(Object item) {
        int index = list.indexOf(item);
        // Items not in the list are ignored. indexOf matches by equals.
        if (index < 0) return;
        notifyItemChanged(index);
    }

    @Override
    public void onItemRemove(Object item) {
        int index = list.indexOf(item);
        if (index < 0) return;

        list.remove(index);
        notifyItemRemoved(index);
    }

}
