/*
 * Reads the nationality list from the nationalities.json asset through JsonAssetUtil, re-reading
 * it on every call, and finds the entry whose id matches a card's nationalityId.
 */
package com.zennorix.card.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zennorix.card.model.Card;
import com.zennorix.card.model.Nationality;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class NationalitiesUtil {

    private static final String TAG = "NationalitiesUtil";

    public static Nationality getNationalityByCard(Context context, Card card) {

        // Logs the id being searched for before the asset is read.
        Log.i(TAG, "getNationalityByCard: card id is" + card.nationalityId);

        List<Nationality> nationalities = getNationalityList(context);

        for (Nationality nationality : nationalities) {
            // nationality.id is unboxed with intValue, so an entry without an id throws
            // NullPointerException before a match is found.
            if(nationality.id.intValue() == card.nationalityId) return nationality;
        }

        // Thrown when no nationality in the asset has the card's nationalityId.
        throw new Resources.NotFoundException();
    }

    public static List<Nationality> getNationalityList(Context context){

        Type listType = new TypeToken<List<Nationality>>(){}.getType();
        List<Nationality> nationalities = JsonAssetUtil.readAsset(context, "nationalities.json", listType);

        return nationalities;
    }
}
