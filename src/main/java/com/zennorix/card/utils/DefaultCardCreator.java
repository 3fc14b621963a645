/*
 * Builds a new, unsaved Card filled with defaults. Its type and nationality ids are fixed, its
 * player name is picked at random by JsonAssetUtil, and its values and labels are read from string
 * resources, so they follow the device language. Storing the card is left to the caller.
 */
package com.zennorix.card.utils;

import android.content.Context;

import com.zennorix.card.R;
import com.zennorix.card.model.Card;

public class DefaultCardCreator {

    /**
     * Must equal an id in cardsType.json; otherwise CardsTypeUtil.getCardTypeFromCard throws
     * NotFoundException for cards built here.
     */
    private static final int CARD_TYPE_ID = 23;
    /**
     * Must equal an id in nationalities.json; otherwise NationalitiesUtil.getNationalityByCard
     * throws NotFoundException for these cards.
     */
    private static final int NATIONALITY_ID = 73;

    private static final boolean GOAL_KEEPER = false;

    public static Card getNewCard(Context context) {

        Card card = new Card();

        card.setCardTypeId(CARD_TYPE_ID);
        card.setNationalityId(NATIONALITY_ID);
        // The name is random, so two cards built one after another can have different names.
        card.setName(JsonAssetUtil.getRandomPlayerName(context));
        card.setTypeValue(context.getString(R.string.player_name_value_default));
        card.setTypeLabel(context.getString(R.string.player_name_label_default));
        // stats
        card.setStat1(context.getString(R.string.player_stat1_default));
        card.setStat2(context.getString(R.string.player_stat2_default));
        card.setStat3(context.getString(R.string.player_stat3_default));
        card.setStat4(context.getString(R.string.player_stat4_default));
        card.setStat5(context.getString(R.string.player_stat5_default));
        card.setStat6(context.getString(R.string.player_stat6_default));
        // stats label
        card.setStat1Label(context.getString(R.string.stat_1));
        card.setStat2Label(context.getString(R.string.stat_2));
        card.setStat3Label(context.getString(R.string.stat_3));
        card.setStat4Label(context.getString(R.string.stat_4));
        card.setStat5Label(context.getString(R.string.stat_5));
        card.setStat6Label(context.getString(R.string.stat_6));

        card.setBasic(context.getString(R.string.basic));
        card.setIsGoalKeeper(GOAL_KEEPER);

        return card;
    }

}
