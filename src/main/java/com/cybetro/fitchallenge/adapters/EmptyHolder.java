/*
 * Holder for the empty-state row; it binds no item, so its update does nothing and its object name
 * is null.
 */
package com.cybetro.fitchallenge.adapters;

import android.view.View;

public class EmptyHolder extends BaseHolder<Void>
{
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateView() {

    }

    @Override
    protected String getObjectName()
    {
        return null;
    }
}
