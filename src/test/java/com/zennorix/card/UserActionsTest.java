/*
 * Drives every user-facing feature from the launcher activity and checks the result where the user
 * or the system would see it: views, the database, started intents, notifications, toasts, files
 * and the log. Colours are compared as exact ARGB values read from the centre of drawables. Stored
 * images are found through the URIs the app saved.
 */
package com.zennorix.card;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.zennorix.card.controller.createcard.CardCreateFragment;
import com.zennorix.card.manager.AppManager;
import com.zennorix.card.model.Card;
import com.zennorix.card.utils.ImageUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each thing a user does in the app, each started from MainActivity.
 */
public class UserActionsTest extends AppTest {

    /**
     * Exact colours expected at the centre of the card background and flag drawables; changing
     * those drawables changes these values.
     */
    private static final int GOLD = 0xFFE8C547, PORTUGAL_RED = 0xFFC8102E, BRAZIL_GREEN = 0xFF009C3B;
    /**
     * The six stat label views, in the order labels() reports them.
     */
    private static final int[] STAT_LABELS = {R.id.card_stat_1_label, R.id.card_stat_2_label, R.id.card_stat_3_label,
            R.id.card_stat_4_label, R.id.card_stat_5_label, R.id.card_stat_6_label};

    /**
     * The same folder ImageUtil.saveImageOnDisk writes to, so tests can check where exports land
     * and that nothing was written without permission.
     */
    private final File exportFolder = new File(Environment.getExternalStorageDirectory() + Config.FOLDER_EXPORT);

    private void grantStorage() {
        // Without this grant, share and export stop at the permission request, as
        // shareAndExportAskForTheStoragePermissionAndStop shows.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String[] labels() {
        String[] labels = new String[STAT_LABELS.length];
        for (int i = 0; i < labels.length; i++) labels[i] = text(STAT_LABELS[i]);
        return labels;
    }

    @Test
    public void startShowsTheSavedCardsOrTheEmptyLabel() {
        launch();
        Toolbar toolbar = view(R.id.my_awesome_toolbar);
        assertEquals("More apps", toolbar.getMenu().findItem(R.id.action_more_app).getTitle().toString());
        assertEquals(View.VISIBLE, view(R.id.empty_list_label).getVisibility());
        // The ad code runs at start and logs its failures; these lines are the only trace of it
        // the test can check.
        assertTrue(logged("AdView", "No ad"));
        assertTrue(logged("HomeActivity", "Ogury Ad not found") && logged("HomeActivity", "AIRPUSH AD ERROR"));

        // The database outlives the activity, so the second launch lists the card stored after the
        // first.
        storedCard("Ana Lima");
        launch();
        assertEquals("Ana Lima", ((TextView) row(0)).getText().toString());
        assertEquals(View.GONE, view(R.id.empty_list_label).getVisibility());
    }

    @Test
    public void newCardOpensTheEditorOnTheDefaultCardWithTheHintOnce() throws Exception {
        launch();
        click(R.id.fab);
        // The name is drawn at random from the player names asset, so only membership in that list
        // is checked.
        assertTrue(Arrays.asList("Alex Moreno", "Bruno Tavares", "Carlos Duarte", "Daniel Ferreira", "Eric Laurent",
                "Felipe Souza", "Gabriel Rocha", "Hugo Martin", "Ivan Costa", "Jorge Silva", "Lucas Pereira",
                "Mateo Gomez", "Nuno Alves", "Pablo Ruiz", "Rafael Lima", "Tiago Mendes").contains(text(R.id.card_name_edit_text)));
        // Values of the default card as the editor shows them.
        assertEquals("85", text(R.id.card_type_value_edit_text));
        assertEquals("ST", text(R.id.card_type_label_edit_text));
        assertEquals("88", text(R.id.card_stat_1_edit_text));
        assertEquals("[PAC, SHO, PAS, DRI, DEF, PHY]", Arrays.toString(labels()));
        assertEquals("Gold", ((Spinner) view(R.id.card_type_spinner)).getSelectedItem());
        assertEquals(GOLD, centerColor(R.id.card_image_background));
        assertEquals(PORTUGAL_RED, centerColor(R.id.nation_image));
        assertTracked("Home List", "New Card");
        String hint = app().getString(R.string.first_open_create_toast);
        // The hint must be on screen after the first opening only; the next launch in this test
        // opens the editor without it.
        assertTrue(shows(hint));

        launch();
        click(R.id.fab);
        assertFalse(shows(hint));

        launch();
        // Adding the fragment directly with OpenMode.NEW and no card must give the same defaults
        // as the floating button.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                CardCreateFragment.newInstance(CardCreateFragment.OpenMode.NEW, null)).commitNow();
        assertEquals("85", text(R.id.card_type_value_edit_text));
    }

    @Test
    public void tapOnARowEditsThatCard() throws Exception {
        Card card = storedCard("Ana Lima");
        // These ids select the type and nationality that the assertions below expect: Bronze and
        // the green flag.
        card.cardTypeId = 21;
        card.nationalityId = 54;
        card.setIsGoalKeeper(true);
        card.setStat1Label("REF");
        // The photo goes through the same private-storage save the editor uses, and the card keeps
        // its URI string.
        card.setImagePath(ImageUtil.saveImageOnData(app(), BitmapFactory.decodeFile(imageFile("photo.png", 100, 140, Color.BLUE).getPath())).toString());
        // storedCard already inserted the row; update writes the fields changed above.
        DBUtil.getDaoSession(app()).getCardDao().update(card);
        launch();

        row(0).performClick();
        idle();
        assertEquals("Ana Lima", text(R.id.card_name_edit_text));
        assertTrue(((CheckBox) view(R.id.goal_keeper_checkbox)).isChecked());
        assertEquals("REF", text(R.id.card_stat_1_label));
        assertEquals("Bronze", ((Spinner) view(R.id.card_type_spinner)).getSelectedItem());
        assertEquals(BRAZIL_GREEN, centerColor(R.id.nation_image));
        // Only the blue channel is bounded, since the photo was stored as JPEG and its colour need
        // not be exact.
        assertTrue(Color.blue(playerPhoto().getPixel(50, 70)) > 200);
        assertTracked("Home List", "Edit Card");
    }

    @Test
    public void cardTypeChangesTheTypeBackgroundAndTextColours() {
        launch();
        click(R.id.fab);
        Spinner spinner = view(R.id.card_type_spinner);
        // Four types; selecting the last one is saved as type id 24.
        assertEquals(4, spinner.getCount());
        spinner.setSelection(3);
        idle();
        // The background and each text group take the selected type's colours.
        assertEquals(0xFF1C1C1C, centerColor(R.id.card_image_background));
        assertEquals(0xFFF2C94C, ((EditText) view(R.id.card_type_value_edit_text)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((EditText) view(R.id.card_name_edit_text)).getCurrentTextColor());
        assertEquals(0xFFE0E0E0, ((EditText) view(R.id.card_stat_6_label)).getCurrentTextColor());

        click(R.id.save_button);
        assertEquals(24, savedCards().get(0).cardTypeId);
    }

    @Test
    public void nationalityChangesTheFlag() {
        launch();
        click(R.id.fab);
        click(R.id.nation_image);
        // The nationality picker is a list dialog of five entries; picking position 1 shows the
        // green flag and saves id 54.
        ListView nations = ((AlertDialog) dialog()).getListView();
        assertEquals(5, nations.getCount());
        assertEquals("Brazil", nations.getItemAtPosition(1));
        shadowOf(nations).performItemClick(1);
        idle();
        assertEquals(BRAZIL_GREEN, centerColor(R.id.nation_image));

        click(R.id.save_button);
        assertEquals(54, savedCards().get(0).nationalityId);
    }

    @Test
    public void goalkeeperSwitchesTheStatLabels() {
        launch();
        click(R.id.fab);
        click(R.id.goal_keeper_checkbox);
        // Ticking the box swaps in the goalkeeper labels, and unticking it restores the outfield
        // ones.
        assertEquals("[DIV, HAN, KIC, REF, SPD, POS]", Arrays.toString(labels()));
        click(R.id.goal_keeper_checkbox);
        assertEquals("[PAC, SHO, PAS, DRI, DEF, PHY]", Arrays.toString(labels()));
    }

    @Test
    public void photoIsPickedCroppedShownAndSavedPrivately() throws Exception {
        launch();
        click(R.id.fab);
        click(R.id.player_image);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The photo tap starts a GET_CONTENT pick under the crop library's pick request code.
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(imageFile("picked.png", 400, 560, Color.RED)));
        idle();

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        // The 10:14 aspect matches the photo view's 100x140 dp.
        assertEquals(10, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(14, crop.intent.getIntExtra("aspect_y", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop activity does not run in the test, so a 300x420 image of the same ratio is
        // moved to the output URI the editor chose before the result is returned.
        new File(imageFile("crop.png", 300, 420, Color.RED).getPath()).renameTo(new File(output.getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        idle();
        Bitmap shown = playerPhoto();
        // The shown photo is scaled exactly to the view's size. At density 1 the 300x420 crop
        // decodes at sample 2 to 150x210 and must then be scaled to 100x140.
        assertEquals(ImageUtil.dpToPx(100), shown.getWidth());
        assertEquals(ImageUtil.dpToPx(140), shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(50, 70));

        click(R.id.save_button);
        // The saved path is a file URI string, parsed back to a file to check that it sits in the
        // app's private files folder.
        File stored = new File(Uri.parse(savedCards().get(0).getImagePath()).getPath());
        assertEquals(app().getFilesDir(), stored.getParentFile());
        assertTrue(stored.isFile());
    }

    @Test
    public void saveStoresTheCardReloadsTheListAndClosesTheEditor() {
        launch();
        click(R.id.fab);
        ((EditText) view(R.id.card_name_edit_text)).setText("Rui Costa");
        // A turn of the device recreates the activity: the editor stays open, its text kept.
        controller.recreate();
        // recreate() builds a new activity instance, so the field must point to it before any
        // further lookups.
        activity = controller.get();
        ((EditText) view(R.id.card_stat_1_edit_text)).setText("99");
        click(R.id.save_button);

        List<Card> cards = savedCards();
        assertEquals(1, cards.size());
        assertEquals("Rui Costa", cards.get(0).getName());
        assertEquals("99", cards.get(0).getStat1());
        // No nationality was chosen, so the default card's id is saved.
        assertEquals(73, cards.get(0).nationalityId);
        // Saving pops the editor off the back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Rui Costa", ((TextView) row(0)).getText().toString());
        assertEquals(View.GONE, view(R.id.empty_list_label).getVisibility());
        assertTracked("Card Create", "Saved Card");
        // Saving also triggers both ad calls, seen only through their log lines.
        assertTrue(logged("HomeActivity", "Showing 360 AirPush Banner") && logged("HomeActivity", "Showing AirPush Smartwall"));
    }

    @Test
    public void shareOffersASnapshotWithItsOverlay() {
        grantStorage();
        launch();
        click(R.id.fab);
        ((EditText) view(R.id.card_name_edit_text)).setText("Rui Costa");
        click(R.id.share_button);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, whose stream is the JPEG written to the export
        // folder.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The space in the card name became an underscore in the file name.
        assertEquals(new File(exportFolder, "Rui_Costa.jpg"), image);
        Bitmap snapshot = BitmapFactory.decodeFile(image.getPath());
        // The temporary background fills the rounded corners; the overlay darkens the bottom.
        assertTrue(Color.red(snapshot.getPixel(1, 1)) > 240 && Color.blue(snapshot.getPixel(1, 1)) > 240);
        assertTrue(Color.red(snapshot.getPixel(snapshot.getWidth() / 2, snapshot.getHeight() - 3)) < 100);
        // Both views are invisible again once the share has run.
        assertEquals(View.INVISIBLE, view(R.id.share_ad_text).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.temporary_card_background).getVisibility());
        assertTracked("Card Create", "Share Card");
    }

    @Test
    public void exportWritesTheImageAndNotifiesIt() {
        grantStorage();
        launch();
        click(R.id.fab);
        click(R.id.export_button);

        assertEquals(app().getString(R.string.toast_image_saved), ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by the fixed id NotificationUtil posts under.
        Notification notification = shadowOf(manager).getNotification(CardCreateFragment.NOTIFICATION_ID);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        // Tapping the notification would open the exported file, which exists in the export
        // folder.
        assertEquals(exportFolder, new File(open.getData().getPath()).getParentFile());
        assertTrue(new File(open.getData().getPath()).isFile());
        assertTracked("Card Create", "Exported Card");
    }

    @Test
    public void shareAndExportAskForTheStoragePermissionAndStop() {
        launch();
        click(R.id.fab);
        click(R.id.share_button);
        // Share asks for WRITE_EXTERNAL_STORAGE, and the permission request is the only activity
        // started, so nothing was shared.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.export_button);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Export stops as well: there is no notification, and the export folder was never created.
        assertEquals(0, shadowOf(manager).size());
        assertFalse(exportFolder.exists());
    }

    @Test
    public void deleteRemovesTheCardAfterConfirmation() {
        storedCard("Ana Lima");
        launch();
        row(0).performLongClick();
        idle();
        AlertDialog confirmation = (AlertDialog) dialog();
        // The text is searched in the dialog's own window, which is not part of the activity's
        // views.
        assertTrue(shows(confirmation.getWindow().getDecorView(), "Delete this card?"));
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(savedCards().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.empty_list_label).getVisibility());
        assertTracked("Home List", "Deleted Card");
    }

    @Test
    public void moreAppsOpensTheMakersStorePage() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Robolectric accepts every started intent by default, so the market URI is used here;
        // RulesTest covers the web fallback.
        assertEquals("market://search?q=pub:Zennorix", store.getDataString());
        assertTracked("Home List", "Other Apps");
    }

    @Test
    public void backClosesTheEditorThenAsksBeforeLeaving() {
        launch();
        click(R.id.fab);
        // The first back pops the editor; the next one shows the exit toast, and another right
        // after finishes the activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(CardCreateFragment.TAG));

        activity.onBackPressed();
        assertEquals(app().getString(R.string.exit_confirmation), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearUserDataEmptiesTheAppPreferences() {
        AppManager.getSharedPrefEditor(app()).putBoolean("KEY", true).commit();
        // clearUserData must leave the app's shared preferences with no keys at all.
        new AppManager().clearUserData(app());
        assertTrue(AppManager.getSharedPref(app()).getAll().isEmpty());
    }
}
