/*
 * Reads JSON files from the app's assets into the requested type with Gson, and draws a random
 * entry from the player names file. Every call reads and parses the file again; nothing is cached.
 */
package com.zennorix.card.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

public class JsonAssetUtil {

    private static final Random RANDOM = new Random();

    /**
     * Returns one of the names of assets/playerNames.json, picked at random on every call.
     */
    public static String getRandomPlayerName(Context context) {

        Type listType = new TypeToken<List<String>>(){}.getType();
        List<String> names = readAsset(context, "playerNames.json", listType);

        // The names file must hold at least one entry, since nextInt(0) throws
        // IllegalArgumentException.
        return names.get(RANDOM.nextInt(names.size()));
    }

    /**
     * Reads the whole asset and parses it as the given type. A failed read is logged and parses
     * as an empty text, which gives null.
     */
    public static <T> T readAsset(Context context, String fileName, Type type) {

        String buffer = "";
        try {
            InputStream inputStream = context.getAssets().open(fileName);

            // The buffer is sized from available() and filled by a single read call, taking in the
            // whole asset at once.
            int size = inputStream.available();
            byte[] bufferBytes = new byte[size];
            inputStream.read(bufferBytes);
            inputStream.close();

            // Uses the platform default charset, which is UTF-8 on Android.
            buffer = new String(bufferBytes);

        } catch (IOException e) {
            e.printStackTrace();

        }

        return new Gson().fromJson(buffer, type);
    }
}
