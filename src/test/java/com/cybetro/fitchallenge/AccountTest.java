/*
 * Robolectric tests of the account features in MainActivity's drawer footer. They cover signing in
 * through SignInActivity, signing out, exporting the database to Firebase Storage under the user's
 * uid and importing it back, and the logging in FireMessage. The helpers find footer items by
 * their label text, drive SignInActivity by hand and feed its result back into MainActivity.
 * startMain and idle are inherited from AppTest, and each action is followed by idle so that
 * posted work and dialogs have run before the assertions.
 */
package com.cybetro.fitchallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.firebase.FireFactory;
import com.cybetro.fitchallenge.firebase.FireMessage;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void loginThroughSignInScreenShowsProfileAndAccountActions() {
        MainActivity main = startMain();
        // Signed out, the footer offers only login and upgrade.
        assertEquals(Arrays.asList(main.getString(R.string.login), main.getString(R.string.upgrade_to_premium)), footer(main));

        login(main, "Jo.Doe@mail.com");

        assertEquals("jo_doe_mail_com", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(Arrays.asList(main.getString(R.string.sign_out), main.getString(R.string.export),
                main.getString(R.string.import_s), main.getString(R.string.upgrade_to_premium)), footer(main));
        // The header name is the part of the email before '@'.
        assertEquals("Jo.Doe", text(main, R.id.material_drawer_account_header_name));
        assertEquals("Jo.Doe@mail.com", text(main, R.id.material_drawer_account_header_email));
    }

    @Test
    public void signOutAsksThenShowsLoginAgain() throws Exception {
        MainActivity main = startMain();
        login(main, "jo@mail.com");
        // Exporting first creates jo's backup before "Row" exists, which is what the last
        // assertion relies on.
        footerItem(main, R.string.export).performClick();
        confirm();

        footerItem(main, R.string.sign_out).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Sign-out is not immediate; it waits for this confirmation.
        assertEquals(main.getString(R.string.logout_confirm), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Arrays.asList(main.getString(R.string.login), main.getString(R.string.upgrade_to_premium)), footer(main));

        // The next account exports to its own backup.
        new Excercise("Row", "", new ArrayList<>(), true, false, false, true).create();
        login(main, "ann@mail.com");
        footerItem(main, R.string.export).performClick();
        confirm();
        // Backups live under "<uid>/export/", so ann's export lands in its own file and leaves
        // jo's untouched.
        assertTrue(stored("ann_mail_com/export/backup.json").contains("Row"));
        assertFalse(stored("jo_mail_com/export/backup.json").contains("Row"));
    }

    @Test
    public void exportThenImportRestoresEveryTableWithItsLinks() throws Exception {
        Excercise squats = new Excercise("Squats", "deep", new ArrayList<>(), true, false, false, true);
        squats.create();
        Challenge challenge = new Challenge();
        challenge.excercise = squats;
        challenge.dailyGoal = new DailyGoal();
        challenge.dailyGoal.goalRepeats = 50;
        // All seven Calendar day constants, SUNDAY through SATURDAY, so today is always a
        // challenge day and createForToday can succeed.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) challenge.weekDays.add(day);
        Calendar expires = Calendar.getInstance();
        // Expires ten days ahead, so the challenge is still running on the day the test runs.
        expires.add(Calendar.DATE, 10);
        challenge.expirationDate = expires.getTime();
        challenge.create();
        assertTrue(DailyProgress.createForToday(challenge));
        DailyProgress progress = DailyProgress.findCurrent(challenge);
        DPItem item = new DPItem();
        item.dailyProgress = progress;
        item.goalType = 2;
        item.repeats = 12;
        item.create();

        MainActivity main = startMain();
        login(main, "jo@mail.com");
        footerItem(main, R.string.export).performClick();
        confirm();
        assertEquals(main.getString(R.string.data_exported), ShadowToast.getTextOfLatestToast());

        // Change every table after the export.
        squats.update("Lunges", "", new ArrayList<>(), false, false, true);
        challenge.dailyGoal.update(0, 0, 5, 0, 1);
        item.remove();
        new Excercise("Extra", "", new ArrayList<>(), true, true, false, false).create();
        // Removing the only item brings the day's total from 12 back to 0.
        assertEquals(0, DaoFactory.dailyProgress.queryForId(progress.getId()).repeats);
        // Reselecting the first drawer item reloads the list, so the rename is visible before the
        // import.
        main.onSelectItem(0);
        idle();
        assertEquals(Arrays.asList("Lunges"), titles(main));

        footerItem(main, R.string.import_s).performClick();
        confirm();
        assertEquals(main.getString(R.string.data_imported), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Squats"), titles(main));

        // One row per table, and "Extra" is gone, so the import replaces the tables rather than
        // merging into them.
        assertEquals(1, DaoFactory.excercise.countOf());
        assertEquals(1, DaoFactory.challenge.countOf());
        assertEquals(1, DaoFactory.dailyGoal.countOf());
        assertEquals(1, DaoFactory.dailyProgress.countOf());
        assertEquals(1, DaoFactory.dpItem.countOf());
        Challenge restored = Challenge.findById(challenge.getId());
        assertEquals("Squats", restored.excercise.name);
        // Ids are restored as exported, so links between rows still hold.
        assertEquals(squats.getId(), restored.excercise.getId());
        assertEquals(50, restored.dailyGoal.goalRepeats);
        // weekDays survives the round trip through the serialized column.
        assertEquals(challenge.weekDays, restored.weekDays);
        assertEquals(50, DaoFactory.dailyGoal.queryForId(challenge.dailyGoal.getId()).goalRepeats);
        assertEquals(challenge.guid, restored.guid);
        DailyProgress restoredProgress = DailyProgress.findCurrent(restored);
        // The restored progress keeps its id and still points to the restored challenge.
        assertEquals(progress.getId(), restoredProgress.getId());
        assertEquals(restored.getId(), restoredProgress.findChallenge().getId());
        assertEquals(12, restoredProgress.repeats);
        DPItem restoredItem = DaoFactory.dpItem.queryForId(item.getId());
        assertEquals(progress.getId(), restoredItem.dailyProgress.getId());
        assertEquals(12, restoredItem.repeats);

        // The backup stays as it was; the data replaced by the import is kept beside it.
        assertTrue(stored("jo_mail_com/export/backup.json").contains("Squats"));
        assertFalse(stored("jo_mail_com/export/backup.json").contains("Lunges"));
        // The data that the import replaced is saved in before_import.json, next to the backup.
        assertTrue(stored("jo_mail_com/export/before_import.json").contains("Lunges"));
    }

    @Test
    public void pushMessageLogsItsNotificationBody() {
        FireMessage service = Robolectric.buildService(FireMessage.class).create().get();
        // Clears anything logged while the service was being created, so only the two messages
        // below are counted.
        ShadowLog.clear();
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Time to train")));
        // A message without a notification logs nothing, which leaves exactly one log line.
        service.onMessageReceived(new RemoteMessage(null));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("checker");
        assertEquals(1, logs.size());
        assertEquals("Time to train", logs.get(0).msg);
    }

    @Test
    public void cancelledSignInAndFailedImportsChangeNothing() throws Exception {
        MainActivity main = startMain();
        footerItem(main, R.string.login).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // Clicking sign-in with an empty email does not finish the sign-in screen.
        signIn.findViewById(SignInActivity.SIGN_IN_BUTTON_ID).performClick();
        assertFalse(signIn.isFinishing());
        signIn.onBackPressed();
        // Back returns a result without data, which main must treat as a cancelled sign-in.
        shadowOf(main).receiveResult(intent, shadowOf(signIn).getResultCode(), null);
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(main.getString(R.string.login), footer(main).get(0));

        new Excercise("Plank", "", new ArrayList<>(), true, false, true, false).create();
        login(main, "new@mail.com");
        footerItem(main, R.string.import_s).performClick();
        confirm();
        assertEquals(main.getString(R.string.data_import_fail), ShadowToast.getTextOfLatestToast());
        // The failed import leaves the local exercise untouched.
        assertEquals("Plank", DaoFactory.excercise.queryForAll().get(0).name);

        // A backup that is not JSON of the tables.
        FireFactory.getStorageInstance().doExport("{\"data\": [", null);
        footerItem(main, R.string.import_s).performClick();
        confirm();
        assertEquals(main.getString(R.string.data_import_fail), ShadowToast.getTextOfLatestToast());
        // A failed parse also leaves the local rows as they were.
        assertEquals(1, DaoFactory.excercise.countOf());
    }

    private static String stored(String path) throws Exception {
        // Long.MAX_VALUE places no size limit on the download. getResult assumes the task has
        // already finished, as it has in this test setup.
        byte[] bytes = FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com")
                .child(path).getBytes(Long.MAX_VALUE).getResult();
        return new String(bytes, "UTF-8");
    }

    /**
     * Opens the sign-in screen from the footer and checks which activity it targets. It then
     * enters the email, submits, and feeds the result back to main as onActivityResult.
     */
    private void login(MainActivity main, String email) {
        footerItem(main, R.string.login).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) signIn.findViewById(SignInActivity.EMAIL_FIELD_ID)).setText(email);
        signIn.findViewById(SignInActivity.SIGN_IN_BUTTON_ID).performClick();
        ShadowActivity shadow = shadowOf(signIn);
        // A successful sign-in finishes with RESULT_OK.
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(main).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /**
     * The first idle lets the dialog appear, and the second runs the work started by its positive
     * button.
     */
    private static void confirm() {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first over the content view, so titles come out in layout order.
     */
    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        collect(activity.findViewById(R.id.content), titles);
        return titles;
    }

    /**
     * Recursion reaches titleView items nested at any depth.
     */
    private static void collect(View view, List<String> titles) {
        if (view.getId() == R.id.titleView) titles.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), titles);
    }

    /**
     * Searches the decor view because the drawer header is outside R.id.content.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    private static ViewGroup stickyFooter(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.material_drawer_sticky_footer);
    }

    /**
     * Footer children without a name view are skipped, so only labelled items appear, in order.
     */
    private static List<String> footer(Activity activity) {
        List<String> names = new ArrayList<>();
        ViewGroup footer = stickyFooter(activity);
        for (int i = 0; i < footer.getChildCount(); i++) {
            TextView name = footer.getChildAt(i).findViewById(R.id.material_drawer_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Matches on the displayed text, so a missing or relabelled item fails with the label in the
     * message.
     */
    private static View footerItem(Activity activity, int nameRes) {
        ViewGroup footer = stickyFooter(activity);
        for (int i = 0; i < footer.getChildCount(); i++) {
            TextView name = footer.getChildAt(i).findViewById(R.id.material_drawer_name);
            if (name != null && name.getText().toString().equals(activity.getString(nameRes)))
                return footer.getChildAt(i);
        }
        throw new AssertionError("no footer item " + activity.getString(nameRes));
    }
}
