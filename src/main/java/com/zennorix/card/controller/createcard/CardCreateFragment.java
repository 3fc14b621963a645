/*
 * Hosts the card editor: the card and open mode come from the arguments, a default card is used
 * when none was given, and the card is handed to the CardView in the layout. The CardView reports
 * user actions through the inner CardViewListener, which logs analytics, stores cards through the
 * DAO, opens the share chooser and passes each outcome on to the CardCreateFragmentListener.
 * Picking a player photo takes two activity results: the pick result starts a 10:14 crop, and the
 * crop result becomes a scaled bitmap placed on the CardView. setListener must be called before
 * the user saves, shares or exports, since those paths call mCallback directly.
 */
package com.zennorix.card.controller.createcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zennorix.card.BaseFragment;
import com.zennorix.card.Config;
import com.zennorix.card.DBUtil;
import com.zennorix.card.R;
import com.zennorix.card.manager.AnalyticsManager;
import com.zennorix.card.model.Card;
import com.zennorix.card.model.CardDao;
import com.zennorix.card.utils.CroutonUtil;
import com.zennorix.card.utils.DefaultCardCreator;
import com.zennorix.card.utils.ImageUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Fragment to create the card
 */
public class CardCreateFragment extends BaseFragment {

    /**
     * Request code passed with the storage permission request; onRequestPermissionsResult matches
     * on it.
     */
    private static final int PERMISSION_REQ_WRITE_EXTERNAL_STORAGE = 32543;

    // Configure image size in DP
    public static final int PLAYER_IMAGE_W_DP = 100;
    /**
     * Both sizes are converted by ImageUtil.dpToPx, both here and in CardView when it reloads a
     * saved image.
     */
    public static final int PLAYER_IMAGE_H_DP = 140;

    public static String TAG = "CardCreateFragment";
    //Define ID for notification
    public static final int NOTIFICATION_ID = 12521125;

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String CARD_ARG_KEY = "CARD_ARG_KEY";
    private static final String OPEN_MODE_ARG_KEY = "OPEN_MODE_ARG_KEY";
    // Define image dimentions 10:14
    public static final int PLAYER_IMAGE_W_ASPECT = 10;
    /**
     * The crop aspect of 10 to 14 is the same ratio as the 100 by 140 dp image size.
     */
    public static final int PLAYER_IMAGE_H_ASPECT = 14;
    private Card currentCard;
    /**
     * Replaced in onCreateView by the mode stored in the arguments.
     */
    private OpenMode openMode = OpenMode.NEW;
    private CardView cardView;
    /**
     * Set through setListener; used by the save, share and export paths without a null check.
     */
    private CardCreateFragmentListener mCallback;

    /**
     * The card is stored as a Parcelable, so a null card is stored as null and onCreateView falls
     * back to the default card.
     */
    public static CardCreateFragment newInstance(OpenMode openMode, @Nullable Card card) {
        Bundle args = new Bundle();
        args.putSerializable(OPEN_MODE_ARG_KEY, openMode);
        args.putParcelable(CARD_ARG_KEY, card);

        CardCreateFragment fragment = new CardCreateFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        openMode = (OpenMode) arg.getSerializable(OPEN_MODE_ARG_KEY);
        currentCard = arg.getParcelable(CARD_ARG_KEY);
        // newInstance allows a null card: the editor then starts from the default card.
        if (currentCard == null) {
            currentCard = DefaultCardCreator.getNewCard(getActivity());
        }
        return inflater.inflate(R.layout.fragment_card_create, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show pick photo info on first open
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The flag defaults to true when absent, so the info crouton shows on the first open only,
        // until the flag is written false below.
        boolean isFirstOpen = prefs.getBoolean(Config.FIRST_OPEN_KEY, true);
        if (isFirstOpen) {
            CroutonUtil.showCroutonInfo(getActivity());
            // Reset app first open pref
            prefs.edit().putBoolean(Config.FIRST_OPEN_KEY, false).apply();
        }

        cardView = (CardView) view.findViewById(R.id.card_view);
        cardView.setListener(new CardViewListener());

        // Both modes only log here; the card is then shown the same way.
        switch (openMode){
            case NEW:
                Log.d(TAG, "Opened card in new mode, card: " + currentCard.toString());
                break;

            case EDIT:
                Log.d(TAG, "Opened card in edit mode, card: " + currentCard.toString());
                break;
        }

        cardView.setCard(currentCard);
    }

    public void startImageChooser(){
        // The picker result comes back with Crop.REQUEST_PICK and is handled in onActivityResult.
        Crop.pickImage(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A cancelled pick is ignored, so no crop starts.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            cropUri(result.getData());
        }
        // Handled for every result code; handleCroppedUri tells success from error and ignores
        // anything else.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCroppedUri(resultCode, result);
        }
    }

    private void cropUri(Uri pickedImageUri) {
        // The crop always writes to the same cache file, so each crop overwrites the previous one.
        Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        Crop.of(pickedImageUri, destination).withAspect(PLAYER_IMAGE_W_ASPECT, PLAYER_IMAGE_H_ASPECT).start(getActivity());
    }

    private void handleCroppedUri(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri croppedImageUri = Crop.getOutput(result);
            // The image is decoded scaled to dpToPx(100) by dpToPx(140); at a density of 2 that is
            // 200 by 280 pixels.
            Bitmap scaledBitmap = ImageUtil.decodeBitmapFromUriScaled(getActivity(), croppedImageUri, ImageUtil.dpToPx(PLAYER_IMAGE_W_DP), ImageUtil.dpToPx(PLAYER_IMAGE_H_DP), true);
            // A failed decode leaves the image on the card unchanged.
            if (scaledBitmap != null) {
                cardView.setNewPlayerImageBitmap(scaledBitmap);
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void setListener(CardCreateFragmentListener listener) {
        mCallback = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQ_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    /**
     * Save card on database
     *
     * @param card card to save
     */
    private void saveCard(Card card) {
        // insertOrReplace overwrites a stored card with the same key, or adds a new row, then the
        // host is told.
        CardDao cardDao = DBUtil.getDaoSession(getActivity()).getCardDao();
        cardDao.insertOrReplace(card);
        mCallback.onCardSaved();
    }

    public enum OpenMode {
        NEW,
        EDIT
    }

    /**
     * onCardDownloaded is fired by the export path.
     */
    public interface CardCreateFragmentListener {
        // Callback when the card is downloaded
        void onCardDownloaded();

        // Callback when the card is saved
        void onCardSaved();

        // Callback when the card is shared
        void onCardShared();
    }

    /**
     * Receives every user action from the CardView and turns it into analytics, storage or
     * intents.
     */
    private class CardViewListener implements CardView.CardViewListener {
        /**
         * When the card is saved
         *
         * @param card updated card
         */
        @Override
        public void onSaveCard(Card card) {
            // The screen name is set before the event is sent, so the event is logged against the
            // card screen.
            AnalyticsManager.getInstance(getActivity()).getTracker().setScreenName(AnalyticsManager.TRACKER_SCREEN_CARD);
            AnalyticsManager.getInstance(getActivity()).getTracker().send(AnalyticsManager.EVENT_SAVED_CARD);
            saveCard(card);
        }

        /**
         * When the card is shared
         *
         * @param imageUri the card image uri
         */
        @Override
        public void onShareCard(Uri imageUri) {
            AnalyticsManager.getInstance(getActivity()).getTracker().setScreenName(AnalyticsManager.TRACKER_SCREEN_CARD);
            AnalyticsManager.getInstance(getActivity()).getTracker().send(AnalyticsManager.EVENT_SHARE_CARD);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The image is given to the chooser as a JPEG stream.
            shareIntent.setType("image/jpeg");
            // onCardShared fires right after the chooser is launched, not after the share
            // completes.
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_image_intent)));

            mCallback.onCardShared();
        }

        /**
         * When the card is exported
         */
        @Override
        public void onExportCard() {
            AnalyticsManager.getInstance(getActivity()).getTracker().setScreenName(AnalyticsManager.TRACKER_SCREEN_CARD);
            AnalyticsManager.getInstance(getActivity()).getTracker().send(AnalyticsManager.EVENT_EXPORTED_CARD);

            // The image file and notification are already made by the CardView; this only reports
            // the export.
            mCallback.onCardDownloaded();
        }

        /**
         * When the user click to change the player image
         */
        @Override
        public void onClickChangeImage() {
            startImageChooser();
        }

        /**
         * Request permission for card view
         */
        @Override
        public void onRequestPermission() {
            // Requesting through the fragment sends the answer to its onRequestPermissionsResult
            // with this request code.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQ_WRITE_EXTERNAL_STORAGE);
        }
    }
}
