/*
 * Binds an Excercise to a swipeable list row with a colored letter icon, a title, a description or
 * body parts, and four goal-type badges. Edit opens SubmitExcercisePage through the hosting
 * ActivityPagerCallback, info posts an ExEvent on the default EventBus, and delete goes through
 * BaseHolder.removeItem and ends in Excercise.remove(). In pick mode the row is selectable
 * instead: swipe and the icon are hidden, and each click toggles the row's selected state, while
 * the adapter clears the rows that are not the selected item.
 */
package com.cybetro.fitchallenge.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.daimajia.swipe.SwipeLayout;
import com.google.common.base.Joiner;
import com.cybetro.fitchallenge.ActivityPagerCallback;
import com.cybetro.fitchallenge.ExEvent;
import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.models.Excercise;
import com.cybetro.fitchallenge.pages.SubmitExcercisePage;
import com.cybetro.fitchallenge.utils.ThemeHelper;

import org.greenrobot.eventbus.EventBus;

public class ExcerciseHolder extends BaseHolder<Excercise> implements View.OnClickListener
{
    public static int getViewResourceId()
    {
        return R.layout.excercise_item;
    }

    //views
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final ImageView editView;
    private final ImageView deleteView;
    private final ImageView infoView;
    private final ImageView isCustomView;
    private final ImageView isWeightView;
    private final ImageView isTimeView;
    private final ImageView isRepeatsView;

    //vars
    private final IconHelper iconHelper;



    public ExcerciseHolder(View itemView)
    {
        super(itemView);

        iconView = itemView.findViewById(R.id.iconView);
        titleView = itemView.findViewById(R.id.titleView);
        descriptionView = itemView.findViewById(R.id.descriptionView);
        editView = itemView.findViewById(R.id.editView);
        deleteView = itemView.findViewById(R.id.deleteView);
        infoView = itemView.findViewById(R.id.infoView);
        isCustomView = itemView.findViewById(R.id.isCustomView);
        isWeightView = itemView.findViewById(R.id.isWeightView);
        isTimeView = itemView.findViewById(R.id.isTimeView);
        isRepeatsView = itemView.findViewById(R.id.isRepeatsView);

        // One helper per holder; it resolves the badge drawables from the theme when it is
        // created.
        iconHelper = new IconHelper();

        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        infoView.setOnClickListener(this);
    }


    @Override
    protected void onSetPickRequest(boolean isPickRequest)
    {
        // Reads the parameter because the field is assigned only after this hook. Nothing is
        // undone when the value is false, so the row keeps the selectable background once it has
        // been set.
        if (isPickRequest)
        {
            itemView.setBackgroundResource(ThemeHelper.getResourceId(R.attr.list_item_selectable));
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUpdateView()
    {
        titleView.setText(object.name);

        // This is applied on every bind; the root view must be a SwipeLayout for the cast below.
        if (isPickRequest)
        {
            ((SwipeLayout) itemView).setSwipeEnabled(false);
            iconView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(object.description)) // if no description, show body parts
        {
            String desc = Joiner.on(" \u2022 ").join(object.getBodyPartsAsStringArray());
            descriptionView.setText(desc);
        }else // show description
        {
            descriptionView.setText(object.description);
        }

        // Each badge shows the active or the disabled icon for its goal type, as chosen by
        // IconHelper.
        iconHelper.updateImage(isCustomView, GoalType.TYPE_CUSTOM, object.isCustom);
        iconHelper.updateImage(isWeightView, GoalType.TYPE_WEIGHT, object.hasWeight);
        iconHelper.updateImage(isTimeView, GoalType.TYPE_TIME, object.hasTime);
        iconHelper.updateImage(isRepeatsView, GoalType.TYPE_REPEATS, object.hasRepeats);
    }

    /**
     * Call this after updateView, because it reads object. It draws the first character of the
     * name, upper-cased, on a round background of the given color; an empty name throws on
     * charAt(0).
     */
    public void setColor(int color)
    {
        // create text cirlce
        TextDrawable drawable =
                TextDrawable.builder().beginConfig()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(String.valueOf(object.name.charAt(0)), color);

        iconView.setImageDrawable(drawable);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.editView: // edit excercise
                editItem();
                break;

            case R.id.deleteView: // remove excercise
                removeItem(R.string.remove_excercise_confirm);
                break;

            case R.id.infoView: // info
                EventBus.getDefault().post(new ExEvent(object));
                break;
        }
    }



    private void editItem()
    {
        // Only a host that implements ActivityPagerCallback can open the edit page; with any other
        // host the tap does nothing.
        if (context instanceof ActivityPagerCallback)
        {
            ((ActivityPagerCallback) context).onPage(SubmitExcercisePage.instance(object));
        }
    }

    @Override
    protected void onItemClick()
    {
        // Each click flips the row's state, so a second click on the same row deselects it.
        if (isPickRequest) itemView.setSelected(!itemView.isSelected());
    }

    @Override
    protected String getObjectName()
    {
        return object.name;
    }

    /**
     * Runs after the adapter callback has been told, and deletes the exercise itself.
     */
    @Override
    protected void onRemoveItem(Excercise object) {
        object.remove();
    }

    public void setSelected(boolean isSelected)
    {
        // This only clears: passing true leaves the state as it is, because selecting is done by
        // the click toggle.
        if (!isSelected) itemView.setSelected(false);
    }
}
