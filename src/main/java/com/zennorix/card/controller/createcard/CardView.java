/*
 * A composite layout that edits a Card in place: init inflates the layout, loads the card type and
 * nationality lists and wires every input, and setCard copies a card's fields into those inputs.
 * The type chosen in the spinner and the nation chosen in the dialog are written to the card at
 * once. Text fields, the goal keeper box and a newly picked image are copied back only in
 * saveCard, which then passes the card to the listener. Share and export draw the main card layout
 * into a bitmap, save it to disk and report through CardViewListener; both stop and ask for
 * storage permission when it is missing. setCard must be called before the inputs are used, and a
 * listener must be set before any button or image is tapped.
 */
package com.zennorix.card.controller.createcard;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zennorix.card.R;
import com.zennorix.card.model.Card;
import com.zennorix.card.model.CardType;
import com.zennorix.card.model.Nationality;
import com.zennorix.card.utils.CardsTypeUtil;
import com.zennorix.card.utils.ImageUtil;
import com.zennorix.card.utils.NationalitiesUtil;
import com.zennorix.card.utils.NotificationUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main card view, here is where the card is populated
 */
public class CardView extends RelativeLayout {

    private static final String TAG = "CardView";

    /**
     * Loaded once in init; spinner positions and dialog item indexes map straight to positions in
     * these lists.
     */
    private List<CardType> cardTypeList;
    private List<Nationality> nationalityList;

    /**
     * The same object given to setCard, so spinner, dialog and save edits change the caller's card
     * directly.
     */
    private Card currentCard;

    private ImageView cardNationImage;
    private EditText cardNameEdit;
    private EditText cardTypeLabelEdit;
    private EditText cardTypeValueEdit;
    private RoundedImageView cardPlayerImage;
    private ImageView cardImageBackground;
    private EditText cardStat1Edit;
    private EditText cardStat2Edit;
    private EditText cardStat3Edit;
    private EditText cardStat4Edit;
    private EditText cardStat5Edit;
    private EditText cardStat6Edit;
    private EditText basicEdit;
    private Spinner cardTypeSpinner;
    private CheckBox goalKeeperCheckbox;
    private EditText cardStat1Label;
    private EditText cardStat2Label;
    private EditText cardStat3Label;
    private EditText cardStat4Label;
    private EditText cardStat5Label;
    private EditText cardStat6Label;
    private CardViewListener mListener;
    /**
     * Set only by setNewPlayerImageBitmap; when not null, saveCard writes it to storage and
     * records its path.
     */
    private Bitmap playerImageBitmap;
    /**
     * Source of the share and export snapshot.
     */
    private RelativeLayout mainCardLayout;
    /**
     * The ad text and the temporary background are made visible only while the snapshot is taken.
     */
    private RelativeLayout shareAdText;
    private ImageView temporaryCardBackground;

    /**
     * Each constructor calls init, so the view is ready whether built in code or inflated from
     * XML.
     */
    public CardView(Context context) {
        super(context);
        init();
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inits the view
     */
    private void init() {
        // Inflating with this view as root attaches the layout's children directly to this
        // RelativeLayout.
        inflate(getContext(), R.layout.view_card_create, this);

        cardTypeList = CardsTypeUtil.getCardTypeList(getContext());
        nationalityList = NationalitiesUtil.getNationalityList(getContext());
        // In the layout editor preview, view binding and the spinner are skipped, but the lists
        // are still loaded.
        if (!isInEditMode()) {
            initViews();
            setCardTypeSpinner();
        }
    }

    /**
     * Inits the views
     */
    private void initViews() {
        mainCardLayout = (RelativeLayout) findViewById(R.id.main_card_layout);
        temporaryCardBackground = (ImageView) findViewById(R.id.temporary_card_background);
        shareAdText = (RelativeLayout) findViewById(R.id.share_ad_text);
        cardImageBackground = (ImageView) findViewById(R.id.card_image_background);
        cardPlayerImage = (RoundedImageView) findViewById(R.id.player_image);

        // Image clicks only go to the listener; the new bitmap comes back later through
        // setNewPlayerImageBitmap.
        cardPlayerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlayerImage();
            }
        });

        cardNameEdit = (EditText) findViewById(R.id.card_name_edit_text);
        cardTypeLabelEdit = (EditText) findViewById(R.id.card_type_label_edit_text);
        cardTypeValueEdit = (EditText) findViewById(R.id.card_type_value_edit_text);

        cardNationImage = (ImageView) findViewById(R.id.nation_image);
        cardNationImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNation();
            }
        });

        cardStat1Edit = (EditText) findViewById(R.id.card_stat_1_edit_text);
        cardStat2Edit = (EditText) findViewById(R.id.card_stat_2_edit_text);
        cardStat3Edit = (EditText) findViewById(R.id.card_stat_3_edit_text);
        cardStat4Edit = (EditText) findViewById(R.id.card_stat_4_edit_text);
        cardStat5Edit = (EditText) findViewById(R.id.card_stat_5_edit_text);
        cardStat6Edit = (EditText) findViewById(R.id.card_stat_6_edit_text);

        cardStat1Label = (EditText) findViewById(R.id.card_stat_1_label);
        cardStat2Label = (EditText) findViewById(R.id.card_stat_2_label);
        cardStat3Label = (EditText) findViewById(R.id.card_stat_3_label);
        cardStat4Label = (EditText) findViewById(R.id.card_stat_4_label);
        cardStat5Label = (EditText) findViewById(R.id.card_stat_5_label);
        cardStat6Label = (EditText) findViewById(R.id.card_stat_6_label);

        basicEdit = (EditText) findViewById(R.id.card_basic_edit_text);

        cardTypeSpinner = (Spinner) findViewById(R.id.card_type_spinner);

        goalKeeperCheckbox = (CheckBox) findViewById(R.id.goal_keeper_checkbox);
        // Toggling the box only rewrites the stat labels; the goal keeper flag reaches the card in
        // saveCard.
        goalKeeperCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeToGoalKeeperStats(isChecked);
            }
        });

        Button saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });

        Button shareButton = (Button) findViewById(R.id.share_button);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });

        Button exportButton = (Button) findViewById(R.id.export_button);
        exportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exportCard();
            }
        });

    }

    /**
     * Sets the card type spinner
     */
    private void setCardTypeSpinner() {
        // Names are added in cardTypeList order, so a spinner position indexes the same type in
        // cardTypeList.
        List<String> cardTypeNameList = new ArrayList<>();
        for (CardType cardType : cardTypeList) {
            cardTypeNameList.add(cardType.getName());
        }
        String[] namesArray = cardTypeNameList.toArray(new String[cardTypeNameList.size()]);

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, namesArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeSpinner.setAdapter(spinnerArrayAdapter);
        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the third entry gives position 2, so cardTypeList.get(2) supplies the
                // id written to the card.
                CardType cardType = cardTypeList.get(position);
                Log.d(TAG, "onItemSelected selected new card " + cardType.id);
                currentCard.setCardTypeId(cardType.id);

                // Colours come from the chosen type, and the background is then reloaded from the
                // type id just stored.
                changeCardTextColor(cardType);
                refreshCardType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets the {@link CardViewListener}
     *
     * @param cardViewListener to call
     */
    public void setListener(CardViewListener cardViewListener) {
        mListener = cardViewListener;
    }

    /**
     * Set the selected card in the view, and inflates its values
     *
     * @param card to display
     */
    public void setCard(Card card) {
        // The reference is kept, not copied, and every input is filled from it at once.
        currentCard = card;
        refreshCardValue();
    }

    /**
     * Refresh {@link #currentCard} values
     */
    private void refreshCardValue() {
        Log.d(TAG, "##Current card " + currentCard.toString());
        // Changing the check state fires the goal keeper listener, which resets the labels to
        // default strings; the stored labels are set after this, so they win.
        goalKeeperCheckbox.setChecked(currentCard.getIsGoalKeeper());
        cardNameEdit.setText(currentCard.getName());
        cardTypeLabelEdit.setText(currentCard.getTypeLabel());
        cardTypeValueEdit.setText(currentCard.getTypeValue());
        cardStat1Edit.setText(currentCard.getStat1());
        cardStat2Edit.setText(currentCard.getStat2());
        cardStat3Edit.setText(currentCard.getStat3());
        cardStat4Edit.setText(currentCard.getStat4());
        cardStat5Edit.setText(currentCard.getStat5());
        cardStat6Edit.setText(currentCard.getStat6());
        cardStat1Label.setText(currentCard.getStat1Label());
        cardStat2Label.setText(currentCard.getStat2Label());
        cardStat3Label.setText(currentCard.getStat3Label());
        cardStat4Label.setText(currentCard.getStat4Label());
        cardStat5Label.setText(currentCard.getStat5Label());
        cardStat6Label.setText(currentCard.getStat6Label());
        basicEdit.setText(currentCard.getBasic());
        // The card's type is found and its index in cardTypeList selected without animation; text
        // colours change only through the spinner's selection listener.
        CardType cardType = CardsTypeUtil.getCardTypeFromCard(getContext(), currentCard);
        int typeIndex = CardsTypeUtil.getTypeIndexFromCard(cardTypeList, cardType);
        cardTypeSpinner.setSelection(typeIndex, false);
        refreshCardType();
        refreshNationality();

        // A null path means no image was saved; a stored path is the Uri string written by
        // saveCard.
        if (currentCard.getImagePath() != null) {
            Uri bitmapUri = Uri.parse(currentCard.getImagePath());
            Bitmap playerBitmap = ImageUtil.decodeBitmapFromUriScaled(getContext(), bitmapUri, ImageUtil.dpToPx(CardCreateFragment.PLAYER_IMAGE_W_DP), ImageUtil.dpToPx(CardCreateFragment.PLAYER_IMAGE_H_DP), false);
            // If decoding fails, the layout's default image stays.
            if (playerBitmap != null) {
                cardPlayerImage.setImageBitmap(playerBitmap);
            }
        }
    }

    /**
     * Refresh card background image from {@link #currentCard} type
     */
    private void refreshCardType() {
        // The background follows the type id stored on the card, so it reflects spinner choices at
        // once.
        cardImageBackground.setImageResource(CardsTypeUtil.getCardTypeFromCard(getContext(), currentCard).getBackgroundResourceId(getContext()));
    }

    /**
     * Refresh nationality from {@link #currentCard} nationality
     */
    private void refreshNationality() {
        // The flag image follows the nationality id stored on the card.
        Nationality nationality = NationalitiesUtil.getNationalityByCard(getContext(), currentCard);
        cardNationImage.setImageResource(nationality.getNationalityResourceId(getContext()));
    }

    /**
     * Call the scene to choose new player image
     */
    private void changePlayerImage() {
        mListener.onClickChangeImage();
    }

    /**
     * Set new player image to view
     *
     * @param imageBitmap the new image
     */
    public void setNewPlayerImageBitmap(Bitmap imageBitmap) {
        // The bitmap is shown at once but stays in memory until saveCard writes it to storage.
        cardPlayerImage.setImageBitmap(imageBitmap);
        playerImageBitmap = imageBitmap;
    }

    /**
     * Show dialog to change nation
     */
    private void changeNation() {
        // Names are listed in nationalityList order, so the dialog's item index maps back to the
        // same nationality.
        List<String> nationNameList = new ArrayList<>();
        for (Nationality nationality : nationalityList) {
            nationNameList.add(nationality.getName());
        }
        String[] nationNameArray = nationNameList.toArray(new String[nationNameList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(R.string.dialog_nation_title)
                .setItems(nationNameArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The nationality is written to the card immediately, before any save.
                        currentCard.setNationalityId(nationalityList.get(which).id);
                        refreshNationality();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Change text color from card type colors
     *
     * @param cardType to set
     */
    private void changeCardTextColor(CardType cardType) {
        // Name and basic fields take the bar colour, type label and value the top colour, and all
        // stat values and labels the default colour.
        int textColorTop = cardType.getTextColorTop();
        int textColorBar = cardType.getTextColorBar();
        int textColorDefault = cardType.getTextColorDefault();

        cardNameEdit.setTextColor(textColorBar);
        cardTypeLabelEdit.setTextColor(textColorTop);
        cardTypeValueEdit.setTextColor(textColorTop);
        cardStat1Edit.setTextColor(textColorDefault);
        cardStat2Edit.setTextColor(textColorDefault);
        cardStat3Edit.setTextColor(textColorDefault);
        cardStat4Edit.setTextColor(textColorDefault);
        cardStat5Edit.setTextColor(textColorDefault);
        cardStat6Edit.setTextColor(textColorDefault);
        cardStat1Label.setTextColor(textColorDefault);
        cardStat2Label.setTextColor(textColorDefault);
        cardStat3Label.setTextColor(textColorDefault);
        cardStat4Label.setTextColor(textColorDefault);
        cardStat5Label.setTextColor(textColorDefault);
        cardStat6Label.setTextColor(textColorDefault);
        basicEdit.setTextColor(textColorBar);
    }

    /**
     * Change from goal keeper or player stats
     *
     * @param isChecked is or not goal keeper
     */
    private void changeToGoalKeeperStats(boolean isChecked) {
        // Each label is replaced by the goal keeper or the outfield string, dropping any label the
        // user typed.
        cardStat1Label.setText(isChecked ? R.string.stat_1_por : R.string.stat_1);
        cardStat2Label.setText(isChecked ? R.string.stat_2_por : R.string.stat_2);
        cardStat3Label.setText(isChecked ? R.string.stat_3_por : R.string.stat_3);
        cardStat4Label.setText(isChecked ? R.string.stat_4_por : R.string.stat_4);
        cardStat5Label.setText(isChecked ? R.string.stat_5_por : R.string.stat_5);
        cardStat6Label.setText(isChecked ? R.string.stat_6_por : R.string.stat_6);
    }

    /**
     * Take Snapshot of the current card view
     *
     * @return {@link Bitmap} of the card
     */
    private Bitmap takeSnapshotCardBitmap() {
        // The ad text and the temporary background are shown so they are part of the drawn image,
        // then hidden again below.
        shareAdText.setVisibility(VISIBLE);
        temporaryCardBackground.setVisibility(VISIBLE);
        mainCardLayout.setDrawingCacheEnabled(true);
        // The drawing cache is built at high quality before the bitmap is created from it.
        mainCardLayout.buildDrawingCache(true);
        // Move focus to the root layout before drawing the card
        RelativeLayout rootRoot = (RelativeLayout) findViewById(R.id.root_root);
        rootRoot.requestFocus();
        Bitmap bitmap = Bitmap.createBitmap(mainCardLayout.getDrawingCache());
        mainCardLayout.destroyDrawingCache();
        mainCardLayout.buildDrawingCache(false);
        // The two overlays are hidden again, so they appear only in the saved image.
        shareAdText.setVisibility(INVISIBLE);
        temporaryCardBackground.setVisibility(INVISIBLE);
        return bitmap;
    }

    /**
     * Share the current card
     */
    private void shareCard() {
        // Without the permission nothing is drawn or saved.
        if (!hasStoragePermission()) return;
        Bitmap bitmap = takeSnapshotCardBitmap();
        // The file name comes from the name field as typed, so unsaved edits are used.
        Uri imageUri = ImageUtil.saveImageOnDisk(getContext(), bitmap, cardNameEdit.getText().toString());
        mListener.onShareCard(imageUri);
    }

    /**
     * Exports the current card
     */
    private void exportCard() {
        if (!hasStoragePermission()) return;
        Bitmap bitmap = takeSnapshotCardBitmap();
        Uri imageUri = ImageUtil.saveImageOnDisk(getContext(), bitmap, cardNameEdit.getText().toString());
        // Export tells the user twice, by a toast and by a notification that carries the saved
        // file's Uri and the bitmap.
        Toast.makeText(getContext(), R.string.toast_image_saved, Toast.LENGTH_SHORT).show();
        NotificationUtil.showNotification(getContext(), imageUri, bitmap);
        mListener.onExportCard();
    }

    /**
     * Share and export write to external storage: without the permission they ask the listener
     * for it and stop; the user taps again once it is granted.
     */
    private boolean hasStoragePermission() {
        // The check uses the current permission state each time, so no result is cached.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        mListener.onRequestPermission();
        return false;
    }

    /**
     * Entry point to save the current card
     */
    private void saveCard() {
        // Every input is copied back into the card, overwriting its earlier values, even unchanged
        // ones.
        currentCard.setName(cardNameEdit.getText().toString());
        currentCard.setIsGoalKeeper(goalKeeperCheckbox.isChecked());
        currentCard.setTypeLabel(cardTypeLabelEdit.getText().toString());
        currentCard.setTypeValue(cardTypeValueEdit.getText().toString());
        currentCard.setStat1(cardStat1Edit.getText().toString());
        currentCard.setStat2(cardStat2Edit.getText().toString());
        currentCard.setStat3(cardStat3Edit.getText().toString());
        currentCard.setStat4(cardStat4Edit.getText().toString());
        currentCard.setStat5(cardStat5Edit.getText().toString());
        currentCard.setStat6(cardStat6Edit.getText().toString());
        currentCard.setStat1Label(cardStat1Label.getText().toString());
        currentCard.setStat2Label(cardStat2Label.getText().toString());
        currentCard.setStat3Label(cardStat3Label.getText().toString());
        currentCard.setStat4Label(cardStat4Label.getText().toString());
        currentCard.setStat5Label(cardStat5Label.getText().toString());
        currentCard.setStat6Label(cardStat6Label.getText().toString());
        currentCard.setBasic(basicEdit.getText().toString());
        // Without a newly picked image the card keeps its earlier path.
        if (playerImageBitmap != null) {
            currentCard.setImagePath(ImageUtil.saveImageOnData(getContext(), playerImageBitmap).toString());
        }

        // Storage is left to the listener; this view only fills in the card.
        mListener.onSaveCard(currentCard);
    }

    /**
     * The host implements these callbacks; the view calls them without null checks, so one must be
     * set.
     */
    public interface CardViewListener {
        // Callback on save the card
        void onSaveCard(Card card);

        // Callback when the card is shared
        void onShareCard(Uri imageUri);

        // Callback on export card
        void onExportCard();

        // Callback when user request to change the card image
        void onClickChangeImage();

        // Callback on request permission
        void onRequestPermission();
    }

}
