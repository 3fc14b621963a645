/*
 * Covers the edges of the user actions rather than their plain paths. These include counters that
 * decide when a prompt appears, fallbacks when no app answers an intent, cancelled or failed
 * results, and ids missing from the asset data. Each test drives MainActivity through AppTest's
 * helpers on a clean database.
 */
package com.zennorix.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.zennorix.card.model.Card;
import com.zennorix.card.utils.CardsTypeUtil;
import com.zennorix.card.utils.NationalitiesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules and error paths that the user actions rest on.
 */
public class RulesTest extends AppTest {

    private void saveNewCards(int count) {
        // Each round opens the editor on a new default card and saves it, so count rounds add
        // count cards.
        for (int i = 0; i < count; i++) {
            click(R.id.fab);
            click(R.id.save_button);
        }
    }

    private static void onlyAWebBrowserAnswers() throws Exception {
        // An invented component, so no store app is registered and only http VIEW intents resolve.
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, filter);
        // With checking on, startActivity throws ActivityNotFoundException for intents that no
        // registered activity handles, which sends IntentUtil to its web fallback.
        shadowOf(app()).checkActivities(true);
    }

    @Test
    public void savingAnEditedCardReplacesItsRowAndAddsNone() {
        Card card = storedCard("Ana Lima");
        launch();
        // Opens the editor on the stored card; the unchanged id after saving shows an update
        // rather than a second insert.
        row(0).performClick();
        idle();
        ((EditText) view(R.id.card_name_edit_text)).setText("Ana Maria");
        click(R.id.save_button);

        List<Card> cards = savedCards();
        assertEquals(1, cards.size());
        assertEquals(card.getId(), cards.get(0).getId());
        assertEquals("Ana Maria", cards.get(0).getName());
        assertEquals("Ana Maria", ((TextView) row(0)).getText().toString());
    }

    @Test
    public void rateDialogComesEveryFourthSaveUntilEitherButtonIsPressed() {
        launch();
        // Three saves stay below the cadence; the fourth brings the first dialog.
        saveNewCards(3);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        saveNewCards(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Cancelling does not stop the prompts: four more saves show a second dialog.
        dialog().cancel();

        saveNewCards(4);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button, four further saves add no dialog.
        saveNewCards(4);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storeLinksFallBackToTheWebPageWhenNoStoreAppAnswers() throws Exception {
        onlyAWebBrowserAnswers();
        // Starting the counter at 3 makes the next save the fourth, so a single save brings up the
        // rate dialog.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt(Config.CARD_CREATED_KEY, 3).commit();
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        assertEquals("http://play.google.com/store/search?q=pub:Zennorix", shadowOf(activity).getNextStartedActivity().getDataString());

        saveNewCards(1);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button then opens the app's own store page, falling back to the web page in
        // the same way.
        assertEquals("http://play.google.com/store/apps/details?id=com.zennorix.card", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCancelledPickChangesNothingAndACropErrorShowsItsMessage() throws Exception {
        launch();
        click(R.id.fab);
        click(R.id.player_image);
        // A cancelled pick must start nothing further, such as a crop.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The same pixel is checked again after the failed crop, so both steps must leave the
        // photo as it was before any pick.
        assertEquals(0xFF9E9E9E, playerPhoto().getPixel(50, 70));

        click(R.id.player_image);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(imageFile("picked.png", 100, 140, Color.RED)));
        idle();
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop error result carries a Throwable under "error"; its message is expected as the
        // toast text.
        shadowOf(activity).receiveResult(crop.intent, Crop.RESULT_ERROR, new Intent().putExtra("error", new IllegalStateException("Cannot crop")));
        idle();
        assertEquals("Cannot crop", ShadowToast.getTextOfLatestToast());
        assertEquals(0xFF9E9E9E, playerPhoto().getPixel(50, 70));
    }

    @Test
    public void noInTheDeleteDialogKeepsTheCard() {
        storedCard("Ana Lima");
        launch();
        // The long press opens the delete confirmation, which is a support AlertDialog, unlike the
        // platform AlertDialog of the rate prompt.
        row(0).performLongClick();
        idle();
        ((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, savedCards().size());
        assertEquals("Ana Lima", ((TextView) row(0)).getText().toString());
    }

    @Test
    public void aCardTypeOrNationalityMissingFromTheDataIsNotFound() {
        // A bare card whose ids appear in neither asset file; both lookups must throw
        // NotFoundException rather than return a value.
        final Card card = new Card();
        card.cardTypeId = 99;
        card.nationalityId = 99;
        assertThrows(Resources.NotFoundException.class, () -> CardsTypeUtil.getCardTypeFromCard(app(), card));
        assertThrows(Resources.NotFoundException.class, () -> NationalitiesUtil.getNationalityByCard(app(), card));
    }

    @Test
    public void aSecondBackAfterMoreThanOneSecondOnlyShowsTheToastAgain() {
        launch();
        activity.onBackPressed();
        // Waiting 1.1 s lets the one-second window of the first press pass, so the second press
        // counts as a first one again: a second toast appears and the activity does not finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
