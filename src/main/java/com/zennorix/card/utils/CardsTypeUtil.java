/*
 * Reads the card type list from the cardsType.json asset through JsonAssetUtil, re-reading it on
 * every call, and finds a card's type or the position of a type in that list.
 */
package com.zennorix.card.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zennorix.card.model.Card;
import com.zennorix.card.model.CardType;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CardsTypeUtil {

    /**
     * Returns the first type whose id equals card.cardTypeId, or throws
     * Resources.NotFoundException when none matches.
     */
    public static CardType getCardTypeFromCard(Context context, Card card) {

        List<CardType> cardTypesList = getCardTypeList(context);

        for (CardType cardType : cardTypesList) {
            if(cardType.id == card.cardTypeId) return cardType;
        }

        throw new Resources.NotFoundException();
    }

    public static List<CardType> getCardTypeList(Context context){

        Type listType = new TypeToken<List<CardType>>(){}.getType();
        List<CardType> cardTypesList = JsonAssetUtil.readAsset(context, "cardsType.json", listType);

        return cardTypesList;
    }

    /**
     * Returns the position of the last entry whose id matches. For example, ids [5, 7, 9] and type
     * 7 give 1. With no match it returns 0, the same as a match in the first position.
     */
    public static int getTypeIndexFromCard(List<CardType> cardTypeList, CardType cardType) {

        int index = 0;

        int x = 0;
        for (CardType cType : cardTypeList) {
            if(cType.id == cardType.id) index = x;
            x++;
        }

        return index;
    }
}
