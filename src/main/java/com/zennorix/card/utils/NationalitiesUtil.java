package com.zennorix.card.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zennorix.card.model.Card;
import com.zennorix.card.model.Nationality;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class NationalitiesUtil {

    private static final String TAG = "NationalitiesUtil";

    /**
     * Reads and parses the whole asset on every call. Throws Resources.NotFoundException when no
     * entry id equals card.nationalityId.
     */
    public static Nationality getNationalityByCard(Context context, Card card) {

        Log.i(TAG, "getNationalityByCard: card id is" + card.nationalityId);

        List<Nationality> nationalities = getNationalityList(context);

        for (Nationality nationality : nationalities) {
            // Every entry needs an id; a missing one is null here, and intValue() throws
            // NullPointerException.
            if(nationality.id.intValue() == card.nationalityId) return nationality;
        }

        throw new Resources.NotFoundException();
    }

    /**
     * Returns the nationalities in the order they appear in nationalities.json.
     */
    public static List<Nationality> getNationalityList(Context context){

        String buffer = "";
        try {
            InputStream inputStream = context.getAssets().open("nationalities.json");

            int size = inputStream.available();
            byte[] bufferBytes = new byte[size];
            inputStream.read(bufferBytes);
            inputStream.close();

            buffer = new String(bufferBytes);

        } catch (IOException e) {
            e.printStackTrace();

        }

        Gson gson= new Gson();
        Type listType = new TypeToken<List<Nationality>>(){}.getType();
        List<Nationality> nationalities = gson.fromJson(buffer, listType);

        return nationalities;
    }
}
