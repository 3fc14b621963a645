/*
 * Base class for the app tests. Each test drives MainActivity through Robolectric and drains the
 * main looper after every action, so posted work has run before assertions. Results are checked
 * through views, bitmaps, the greenDAO database and the captured log. The database and preferences
 * persist across launches within one test, so a test can store a card, launch, and see it listed.
 */
package com.zennorix.card;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.zennorix.card.controller.MainActivity;
import com.zennorix.card.model.Card;
import com.zennorix.card.utils.DefaultCardCreator;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and acts on it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** The app's and Crouton's singletons outlive a test: each test starts without them. */
    @Before
    public void forgetStateOfLastTest() throws Exception {
        // Croutons still queued from an earlier test would otherwise show up in this one.
        Crouton.cancelAllCroutons();
        Field session = DBUtil.class.getDeclaredField("daoSession");
        session.setAccessible(true);
        // The field is static, so null is passed as the instance; the next getDaoSession then
        // opens the database of this test's fresh app.
        session.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void launch() {
        // setup() runs create, start, postCreate, resume and visible, so views are laid out and
        // shown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        // Runs every task already due on the main looper; delayed tasks wait until the clock is
        // advanced, as RulesTest does with idleFor.
        shadowOf(getMainLooper()).idle();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        // Drains what the click posted, such as fragment transactions, before the test reads the
        // screen.
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected View row(int position) {
        // The index counts laid-out children, which matches the adapter position only while the
        // list is scrolled to its top.
        return ((RecyclerView) view(R.id.card_list_view)).getChildAt(position);
    }

    /** The colour in the middle of an image view's bitmap. */
    protected int centerColor(int id) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    protected static Uri imageFile(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a solid-colour PNG into the cache folder; tests hand its file URI back as the
            // result of an image pick.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    protected Bitmap playerPhoto() {
        // getSourceBitmap gives the bitmap before rounding, so pixel checks are not affected by
        // the rounded corners.
        return ((RoundedDrawable) ((ImageView) view(R.id.player_image)).getDrawable()).getSourceBitmap();
    }

    protected static Card storedCard(String name) {
        // Starts from the same defaults the editor gives a new card; insert then sets the card's
        // id.
        Card card = DefaultCardCreator.getNewCard(app());
        card.setName(name);
        DBUtil.getDaoSession(app()).getCardDao().insert(card);
        return card;
    }

    protected static List<Card> savedCards() {
        return DBUtil.getDaoSession(app()).getCardDao().loadAll();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a visible text on the screen reads so. */
    protected boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View view, String text) {
        // Only views that are themselves VISIBLE count, and an invisible or gone group hides its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether one line of the log under the tag holds each part. */
    protected static boolean logged(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            // All parts must appear in the same message; parts spread over different lines do not
            // match.
            for (String part : parts) all &= item.msg.contains(part);
            if (all) return true;
        }
        return false;
    }

    /** The analytics event reached the tracker under its screen name. */
    protected static void assertTracked(String screen, String label) {
        // The bracket and the closing brace bound the values, so the label "Card" does not match a
        // line holding label=Saved Card}.
        assertTrue(logged("Tracker", "[" + screen + "]", "label=" + label + "}"));
    }
}
