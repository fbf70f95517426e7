/*
 * Checks the Exercises page of MainActivity (item 1). This covers the list rows with their
 * description text and flag icons, and the SubmitExcercisePage form for creating and editing, with
 * its checks and body-part tags. It also covers deletion after a confirmation and the info dialog.
 * Each test saves Excercise rows with exercise, opens the page through openExercises (which sets
 * main), then drives the views and checks both the screen and DaoFactory.excercise. A save returns
 * to ExcercisePage only after asynchronous work, so those tests use waitFor rather than a single
 * idle.
 */
package com.cybetro.fitchallenge;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.BodyPart;
import com.cybetro.fitchallenge.models.Excercise;
import com.cybetro.fitchallenge.pages.ExcercisePage;
import com.cybetro.fitchallenge.pages.SubmitExcercisePage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ExercisesTest extends AppTest {
    /**
     * Set by openExercises, and needed by page, list, row, pickBodyPart and closeTag.
     */
    private MainActivity main;

    @Test
    public void listShowsEveryExerciseWithBadgeTextAndFlags() throws Exception {
        exercise("Bench press", "Flat bench", true, false, BodyPart.CHEST);
        exercise("Plank", null, false, true, BodyPart.ABS, BodyPart.BACK);
        openExercises();

        assertEquals(2, list().getAdapter().getItemCount());
        View bench = row("Bench press"), plank = row("Plank");
        assertEquals("Flat bench", text(bench, R.id.descriptionView));
        // With no description, the row shows the body parts instead, joined by a bullet in the
        // order given.
        assertEquals("Abs \u2022 Back", text(plank, R.id.descriptionView));
        assertTrue(((ImageView) bench.findViewById(R.id.iconView)).getDrawable() instanceof TextDrawable);
        assertIcon(bench, R.id.isWeightView, R.drawable.ic_weight_small_active);
        assertIcon(bench, R.id.isTimeView, R.drawable.ic_time_small_disabled);
        assertIcon(plank, R.id.isWeightView, R.drawable.ic_weight_small_disabled);
        assertIcon(plank, R.id.isTimeView, R.drawable.ic_time_small_active);
        // Repeats is off and custom on for every exercise here, because the helper always passes
        // false and true for them.
        assertIcon(plank, R.id.isRepeatsView, R.drawable.ic_repeats_small_disabled);
        assertIcon(plank, R.id.isCustomView, R.drawable.ic_custom_small_active);
    }

    @Test
    public void createChecksNameAndBodyPartsThenSavesAndListsIt() throws Exception {
        openExercises();
        main.findViewById(R.id.floatingActionButton).performClick();
        idle();
        assertTrue(page() instanceof SubmitExcercisePage);

        EditText name = main.findViewById(R.id.nameView);
        AutoCompleteTextView parts = main.findViewById(R.id.bodyPartsInput);
        // Empty name: only the name error. With a name but no parts, the parts field gets its
        // error.
        main.findViewById(R.id.submitButton).performClick();
        assertEquals(main.getString(R.string.name_excercise_is_empty), String.valueOf(name.getError()));
        name.setText("Squat");
        main.findViewById(R.id.submitButton).performClick();
        assertEquals(main.getString(R.string.err_no_bodyparts), String.valueOf(parts.getError()));
        // Idles first so any save that was posted would have run; the count proves none was.
        idle();
        assertEquals(0, DaoFactory.excercise.countOf());

        // Each prefix matches exactly one body part. "Bic" twice checks that a repeated pick adds
        // no second tag.
        pickBodyPart("Upper");
        pickBodyPart("Glu");
        pickBodyPart("Bic");
        pickBodyPart("Bic");
        // A part is added once; a tag's close removes that body part.
        closeTag("Glutes");
        ((CheckBox) main.findViewById(R.id.hasRepeatsView)).setChecked(true);
        main.findViewById(R.id.submitButton).performClick();
        waitFor(() -> page() instanceof ExcercisePage);

        Excercise saved = DaoFactory.excercise.queryForAll().get(0);
        assertEquals("Squat", saved.name);
        // Picks keep their order, with Glutes taken out by its closed tag.
        assertEquals(Arrays.asList(BodyPart.UPPER_LEGS, BodyPart.BICEPS), saved.bodyParts);
        assertTrue(saved.hasRepeats);
        assertFalse(saved.hasWeight);
        assertEquals("Upper legs \u2022 Biceps", text(row("Squat"), R.id.descriptionView));
    }

    @Test
    public void editOpensFilledFormAndSavesChangesToSameRow() throws Exception {
        Excercise curl = exercise("Curl", "Dumbbell", true, false, BodyPart.BICEPS);
        openExercises();
        row("Curl").findViewById(R.id.editView).performClick();
        idle();
        assertTrue(page() instanceof SubmitExcercisePage);
        EditText name = main.findViewById(R.id.nameView);
        assertEquals("Curl", name.getText().toString());
        // The description field is found within the form page's own view.
        assertEquals("Dumbbell", text(page().getView(), R.id.descriptionView));
        assertEquals("Biceps", text(main.findViewById(R.id.bodyPartsView), R.id.tagNameView));
        assertTrue(((CheckBox) main.findViewById(R.id.hasWeightView)).isChecked());

        name.setText("Hammer curl");
        pickBodyPart("Fore");
        ((CheckBox) main.findViewById(R.id.hasTimeView)).setChecked(true);
        main.findViewById(R.id.submitButton).performClick();
        waitFor(() -> page() instanceof ExcercisePage);

        // Editing updates the same row instead of adding one, so the count stays at 1.
        assertEquals(1, DaoFactory.excercise.countOf());
        Excercise saved = DaoFactory.excercise.queryForId(curl.getId());
        assertEquals("Hammer curl", saved.name);
        assertEquals(Arrays.asList(BodyPart.BICEPS, BodyPart.FOREARMS), saved.bodyParts);
        assertTrue(saved.hasWeight && saved.hasTime);
        // The description was not touched, so the row still shows it rather than the body parts.
        assertEquals("Dumbbell", text(row("Hammer curl"), R.id.descriptionView));
    }

    @Test
    public void editFormBuiltAgainKeepsEachBodyPartOnce() throws Exception {
        Excercise curl = exercise("Curl", null, true, false, BodyPart.BICEPS);
        openExercises();
        row("Curl").findViewById(R.id.editView).performClick();
        idle();
        // A page over the form and back again builds the form's view anew.
        main.onPage(SubmitExcercisePage.instance());
        idle();
        main.onBackPressed();
        idle();
        // Exactly one tag after rebuilding: the form must not add the exercise's parts a second
        // time.
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.bodyPartsView)).getChildCount());
        main.findViewById(R.id.submitButton).performClick();
        waitFor(() -> page() instanceof ExcercisePage);
        // The saved list also keeps Biceps once.
        assertEquals(Arrays.asList(BodyPart.BICEPS), DaoFactory.excercise.queryForId(curl.getId()).bodyParts);
    }

    @Test
    public void deleteAsksThenRemovesTheRow() throws Exception {
        exercise("Row", null, true, false, BodyPart.BACK);
        exercise("Lunge", null, false, false, BodyPart.GLUTES);
        openExercises();
        row("Row").findViewById(R.id.deleteView).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the exercise being removed.
        assertEquals(main.getString(R.string.remove_excercise_confirm, "Row"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<Excercise> left = DaoFactory.excercise.queryForAll();
        assertEquals(1, left.size());
        assertEquals("Lunge", left.get(0).name);
        // The list drops the row without a page reload.
        assertEquals(1, list().getAdapter().getItemCount());
        row("Lunge");
    }

    @Test
    public void infoShowsNameAndDescription() throws Exception {
        exercise("Plank", "Hold the body straight", false, true, BodyPart.ABS);
        openExercises();
        row("Plank").findViewById(R.id.infoView).performClick();
        idle();

        // The info dialog is the framework AlertDialog, while the delete confirmation uses the
        // support one, so the casts differ.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Plank", shadowOf(dialog).getTitle().toString());
        assertEquals("Hold the body straight", shadowOf(dialog).getMessage().toString());
    }

    // ---------------------------------------------------------------------------------------

    private void openExercises() {
        // Opens MainActivity as a later launch and switches to item 1, failing at once if that is
        // not ExcercisePage.
        main = startMain();
        main.onSelectItem(1);
        idle();
        assertTrue(page() instanceof ExcercisePage);
    }

    private Fragment page() {
        // The fragment in R.id.content, asked for again on each call because navigation replaces
        // it.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private RecyclerView list() {
        return page().getView().findViewById(R.id.recyclerView);
    }

    private View row(String name) {
        RecyclerView list = list();
        // Searches only the attached children, so a row scrolled out of the list would not be
        // found. fail throws, so null is never returned.
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(text(list.getChildAt(i), R.id.titleView))) return list.getChildAt(i);
        fail("no row " + name);
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertIcon(View row, int id, int drawable) {
        ImageView icon = row.findViewById(id);
        // Compares the resource id the drawable was created from, as Robolectric's shadow records
        // it.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private void pickBodyPart(String typed) throws Exception {
        AutoCompleteTextView input = main.findViewById(R.id.bodyPartsInput);
        input.requestFocus();
        input.setText(typed);
        // The filter runs on its own thread; wait for the suggestion of this text, not the last.
        waitFor(() -> input.getAdapter().getCount() == 1
                && ((String) input.getAdapter().getItem(0)).startsWith(typed));
        // Once exactly one matching suggestion is shown, it is selected and committed with
        // performCompletion, as a user's pick would be.
        input.showDropDown();
        idle();
        input.setListSelection(0);
        idle();
        input.performCompletion();
        idle();
    }

    private void closeTag(String name) {
        android.view.ViewGroup tags = main.findViewById(R.id.bodyPartsView);
        // Closes the first tag showing that name, and fails if none does.
        for (int i = 0; i < tags.getChildCount(); i++)
            if (name.equals(text(tags.getChildAt(i), R.id.tagNameView))) {
                tags.getChildAt(i).findViewById(R.id.closeView).performClick();
                return;
            }
        fail("no tag " + name);
    }

    private static Excercise exercise(String name, String description, boolean weight, boolean time, BodyPart... parts) {
        // Repeats is always false, and the fourth constructor argument always true.
        Excercise ex = new Excercise(name, description, new ArrayList<>(Arrays.asList(parts)), true, weight, time, false);
        ex.create();
        return ex;
    }
}
