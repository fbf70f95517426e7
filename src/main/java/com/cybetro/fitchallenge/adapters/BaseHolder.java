/*
 * Base RecyclerView holder that keeps the bound item, the row's context and an adapter callback,
 * and routes clicks and removals to hooks that subclasses override. updateView(T) stores the item
 * and then calls onUpdateView, so subclasses read object there. setPickRequest calls
 * onSetPickRequest before the isPickRequest field changes. removeItem shows a yes/no dialog; on
 * yes it tells the adapter callback first and then runs the onRemoveItem hook.
 */
package com.cybetro.fitchallenge.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybetro.fitchallenge.R;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder
{
    protected Context context;
    protected AdapterEventsCallback adapterCallback;
    protected T object;
    protected boolean isPickRequest;

    public BaseHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    protected final void setOnItemClickListener(final OnItemClickListener<T> onItemClickListener)
    {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the item from the last updateView call, and the onItemClick
                // hook runs whether or not a listener was given.
                if (onItemClickListener!=null) onItemClickListener.onItemClick(object);
                onItemClick();
            }
        });
    }

    public final BaseHolder setPickRequest(boolean isPickRequest)
    {
        // The hook runs before the field is assigned, so inside onSetPickRequest the field still
        // holds the previous value and subclasses must read the parameter; the holder is returned
        // for chaining.
        onSetPickRequest(isPickRequest);
        this.isPickRequest = isPickRequest;

        return this;
    }

    protected void onSetPickRequest(boolean isPickRequest)
    {

    }

    public final void updateView(T object)
    {
        this.object = object;
        onUpdateView();
    }

    protected void onUpdateView()
    {

    }

    public void updateView()
    {

    }

    protected void onItemClick()
    {

    }

    public void clearAnimation()
    {
        itemView.clearAnimation();
    }

    public <T,VH extends BaseHolder<T>> void setAdapterCallbacks(AdapterEventsCallback callbacks)
    {
        adapterCallback = callbacks;
    }

    protected String getObjectName()
    {
        return null;
    }

    protected void onRemoveItem(T object)
    {

    }

    protected final void removeItem(int messageResId)
    {
        // The message resource is a format string whose single argument is filled by
        // getObjectName(), which returns null unless a subclass overrides it; choosing no just
        // closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.are_you_sure)
                .setMessage(String.format(context.getString(messageResId), getObjectName()))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // adapterCallback must have been set through setAdapterCallbacks before
                        // the user confirms; the adapter is told before the subclass hook runs.
                        adapterCallback.onItemRemove(object);
                        onRemoveItem(object);

                    }
                })
                .show();
    }
}
