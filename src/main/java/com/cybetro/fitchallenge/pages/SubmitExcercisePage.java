/*
 * Form for creating an exercise, or for editing one when opened through instance(item). The edit
 * target arrives as a GUID argument and is loaded in onCreate, before the view exists, so
 * onCreateView can fill the fields from it. Body parts are picked through an autocomplete field,
 * kept in bodyPartArrayList and redrawn as removable chips after every change. Submitting
 * validates the form, creates or updates the exercise and hands its GUID to the activity pager
 * callback.
 */
package com.cybetro.fitchallenge.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.RequestCode;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.BodyPart;
import com.cybetro.fitchallenge.models.Excercise;
import com.cybetro.fitchallenge.utils.ToolbarManager;
import com.cybetro.fitchallenge.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubmitExcercisePage extends MainPage implements View.OnClickListener {
    private Excercise excercise;

    /**
     * Stays true unless a GUID argument was supplied; its negation becomes the result's changed
     * flag.
     */
    private boolean isCreating = true;
    private EditText nameView, descriptionView;
    private FlowLayout bodyPartsView, picturesView;
    private CheckBox hasWeightView, hasTimeView, hasRepeatsView;
    private AutoCompleteTextView bodyPartsInput;

    /**
     * Body parts chosen in the form; the source for both the chips and the saved exercise.
     */
    private ArrayList<BodyPart> bodyPartArrayList = new ArrayList<>();
    private static final String ARG_GUID = "ARG_GUID";

    public static MainPage instance() {
        return new SubmitExcercisePage();
    }

    public static MainPage instance(Excercise item) {
        Bundle bundle = new Bundle();
        // Only the GUID travels in the arguments; onCreate reloads the exercise from the database
        // with it.
        bundle.putString(ARG_GUID, item.guid);

        SubmitExcercisePage page = new SubmitExcercisePage();
        page.setArguments(bundle);
        return page;
    }

    @Override
    protected int getResourceId() {
        return R.layout.submit_excercise;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null && getArguments().containsKey(ARG_GUID)) {
            try {
                // Takes the first exercise whose GUID column equals the argument. If the query
                // throws or finds nothing, excercise stays null while isCreating is still set to
                // false, and submitting then builds a new exercise.
                excercise = DaoFactory.excercise.queryBuilder().where()
                        .eq("GUID", getArguments().getString(ARG_GUID))
                        .queryForFirst();
            } catch (SQLException e) { e.printStackTrace(); }
            isCreating = false;
        }
    }

    @Override
    protected void onCreateView(View view) {
        initViews(view);
        bindData();
    }

    private void initViews(View view) {
        bodyPartsInput = view.findViewById(R.id.bodyPartsInput);
        nameView = view.findViewById(R.id.nameView);
        descriptionView = view.findViewById(R.id.descriptionView);
        bodyPartsView = view.findViewById(R.id.bodyPartsView);
        picturesView = view.findViewById(R.id.picturesView);

        hasWeightView = view.findViewById(R.id.hasWeightView);
        hasTimeView = view.findViewById(R.id.hasTimeView);
        hasRepeatsView = view.findViewById(R.id.hasRepeatsView);

        view.findViewById(R.id.cameraView).setOnClickListener(this);
        view.findViewById(R.id.submitButton).setOnClickListener(this);

        bodyPartsInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds names, so the picked name is mapped back to a BodyPart; the
                // input is cleared either way, and a part already in the list is not added twice.
                BodyPart bodyPart = BodyPart.fromName((String)parent.getAdapter().getItem(position));

                bodyPartsInput.setText(""); //clear input
                if (!bodyPartArrayList.contains(bodyPart)) {
                    bodyPartArrayList.add(bodyPart);
                    updateBodyParts();
                }
            }
        });

        // Suggestions are every name BodyPart.getNames returns, filtered by the field as the user
        // types.
        String[] bodyParts = BodyPart.getNames();
        ArrayAdapter<String> bodyPartsAdapter = new ArrayAdapter<>(getActivity(), R.layout.autocomplete_item, bodyParts);
        bodyPartsInput.setAdapter(bodyPartsAdapter);
    }

    /**
     * Only acts in edit mode. The stored body parts are copied into this page's list, which later
     * adds and removes work on, once: a view built again keeps the list as it is.
     */
    private void bindData() {
        if (excercise!=null) {
            nameView.setText(excercise.name);
            descriptionView.setText(excercise.description);
            if (bodyPartArrayList.isEmpty()) bodyPartArrayList.addAll(excercise.bodyParts);
            updateBodyParts();

            hasWeightView.setChecked(excercise.hasWeight);
            hasTimeView.setChecked(excercise.hasTime);
            hasRepeatsView.setChecked(excercise.hasRepeats);
        }
    }

    /**
     * Shared by every chip; it knows which part to drop only from the BodyPart tag that
     * Holder.update puts on the close view.
     */
    private View.OnClickListener onRemoveTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof BodyPart) {
                BodyPart bodyPart = (BodyPart)v.getTag();
                bodyPartArrayList.remove(bodyPart);
                updateBodyParts();
            }
        }
    };

    private void updateBodyParts() {
        // Rebuilds all chips from the list, so the chips match bodyPartArrayList in content and
        // order.
        bodyPartsView.removeAllViews();
        for (BodyPart bodyPart : bodyPartArrayList) {
            Holder holder = new Holder(onRemoveTagClickListener);
            holder.update(bodyPart);
            bodyPartsView.addView(holder.getView());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                submitExcercise();
                break;
        }
    }

    private void submitExcercise() {
        Utils.hideKeyboard(nameView);
        Utils.hideKeyboard(descriptionView);
        Utils.hideKeyboard(bodyPartsInput);

        // Validation stops at the first problem: an empty name marks the name field, then an empty
        // body part list marks the autocomplete field; nothing is saved in either case.
        final String name = nameView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameView.setError(getString(R.string.name_excercise_is_empty));
            return;
        }

        if (bodyPartArrayList.isEmpty()) {
            bodyPartsInput.setError(getString(R.string.err_no_bodyparts));
            return;
        }

        // In edit mode the loaded exercise is kept and gets the form values later through
        // update(); only without one is a new Excercise built from the form.
        if (excercise==null)
            excercise = new Excercise(name, descriptionView.getText().toString(), bodyPartArrayList, true, hasWeightView.isChecked(), hasTimeView.isChecked(), hasRepeatsView.isChecked());

        // Only the emission runs on a new thread; observeOn hands the callback to the main thread,
        // so create() or update() run there.
        Observable
                .just(excercise)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Excercise>() {
                    @Override
                    public void call(Excercise excercise) {
                        // A null guid selects create(); any other selects update() with the form
                        // values, read again at this point.
                        if (excercise.guid==null) //create new one
                            excercise.create();
                        else //update existing one
                            excercise.update(name, descriptionView.getText().toString(), bodyPartArrayList, hasWeightView.isChecked(), hasTimeView.isChecked(), hasRepeatsView.isChecked());

                        // The result carries the exercise GUID and whether this was an edit.
                        if (isActivityPager()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(RequestCode.EXTRA_EXCERCISE_GUID, excercise.guid);
                            bundle.putBoolean(RequestCode.EXTRA_EXCERCISE_CHANGED, !isCreating);
                            // The callback gets ACTION_SUBMIT_EXCERCISE with success true; outside
                            // an activity pager nothing is reported.
                            getActivityPagerCallback().onResult(RequestCode.ACTION_SUBMIT_EXCERCISE, true, bundle);
                        }
                    }
                });
    }

    @Override
    public boolean isMainPage() {
        return false;
    }

    @Override
    protected void onUpdateToolbar(ToolbarManager.Data toolbarData) {
        toolbarData.setTitle(R.string.new_exercise);
    }

    /**
     * Wraps one inflated small_tag chip: the body part's name plus a close view wired to the
     * shared remove listener.
     */
    class Holder {
        private View view;

        private final TextView tagNameView;
        private final View closeView;

        public Holder(final View.OnClickListener onCloseClick) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.small_tag, null);

            tagNameView = view.findViewById(R.id.tagNameView);
            closeView = view.findViewById(R.id.closeView);
            closeView.setOnClickListener(onCloseClick);
        }

        public void update(BodyPart bodyPart) {
            tagNameView.setText(BodyPart.getName(bodyPart));
            closeView.setTag(bodyPart);
        }

        public View getView() { return view; }
    }

}
