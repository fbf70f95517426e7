/*
 * List adapter for exercises, loaded through DataManager.excercisesLocal. It gives each exercise a
 * random Material color when the exercise is added and uses that color for the row icon. Pick mode
 * is set through setPickRequest before rows are created; in that mode animations are off. Each new
 * holder then gets a click listener that reports the item to the OnItemSelectedListener, remembers
 * it as selected and refreshes every other row, so that onUpdateView clears their selection.
 */
package com.cybetro.fitchallenge.adapters;

import android.content.Context;
import android.view.View;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.cybetro.fitchallenge.OnItemSelectedListener;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.data.DataManager;
import com.cybetro.fitchallenge.models.Excercise;

import java.util.WeakHashMap;

public class ExcercisesAdapter extends StateAdapter<Excercise, ExcerciseHolder>
{
    private boolean isPickRequest = false;
    private OnItemSelectedListener<Excercise> onItemSelectedListener;
    private Excercise selected;
    private boolean isAnimate;
    /**
     * An item equal to one already stored keeps the same color across reloads, because the keys
     * are compared with equals.
     */
    private WeakHashMap<Excercise,Integer> colors = new WeakHashMap<>();
    private ColorGenerator colorGenerator;


    public ExcercisesAdapter(Context context)
    {
        super(context);
        colorGenerator = ColorGenerator.MATERIAL;
        isAnimate = true;
    }


    public void setPickRequest(boolean isPickRequest, OnItemSelectedListener<Excercise> onItemSelectedListener)
    {
        this.isPickRequest = isPickRequest;
        // Call this before holders are created; holders already built keep the mode they were made
        // with.
        isAnimate = false;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected int getViewResourceId() {
        return ExcerciseHolder.getViewResourceId();
    }

    @Override
    protected ExcerciseHolder onCreateViewHolder(View view)
    {
        ExcerciseHolder exHolder = new ExcerciseHolder(view);
        exHolder.setPickRequest(isPickRequest);

        if (isPickRequest)
        {
            setOnItemClickListener(new OnItemClickListener<Excercise>() {
                @Override
                public void onItemClick(Excercise object)
                {
                    onItemSelectedListener.onSelect(object);


                    selected = object;
                    // Refreshes every row except the selected one. For example, with 5 items and
                    // the selection at 2, rows 0–1 and 3–4 are notified. If indexOf returns -1,
                    // the first check is skipped and the second notifies all rows from 0.
                    int selectedPosition = list.indexOf(object);
                    if (selectedPosition>0) notifyItemRangeChanged(0, selectedPosition);
                    if (selectedPosition<getItemCount()-1) notifyItemRangeChanged(selectedPosition+1, getItemCount()-selectedPosition-1);
                }
            });

        }

        return exHolder;
    }

    @Override
    protected void onUpdate() {
        DataManager.excercisesLocal(this);
    }

    @Override
    protected boolean hasEmptyView() {
        return true;
    }


    @Override
    protected boolean isAnimate() {
        return isAnimate;
    }

    @Override
    protected void onUpdateView(ExcerciseHolder holder, int position)
    {
        // This relies on onAddItem having stored a color for the item, because a missing entry
        // gives null and unboxing it fails. The selection is restored from the selected field on
        // every bind, since holders are reused.
        holder.setColor(colors.get(getItem(position)));
        if (isPickRequest) holder.setSelected(getItem(position).equals(selected));
    }

    @Override
    protected void onAddItem(Excercise object)
    {
        // Only the first add picks a color, so adding an equal exercise again keeps its color.
        if (!colors.containsKey(object)) colors.put(object, colorGenerator.getRandomColor());
    }

    @Override
    protected int getEmptyViewResourceId() {
        return R.layout.no_excercices;
    }
}
