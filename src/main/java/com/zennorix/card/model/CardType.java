/*
 * Keeps one card type's drawable name and hex colour strings, and converts them to Android values
 * on each call: a drawable id looked up by name, and ARGB ints.
 */
package com.zennorix.card.model;

import android.content.Context;
import android.graphics.Color;

/**
 * A card type of assets/cardsType.json: its background drawable and text colours.
 */
public class CardType {

    public int id;
    private String name;
    /**
     * Name of the background drawable.
     */
    private String background;
    /**
     * Text colours as "#RRGGBB".
     */
    private String textColorTop;
    private String textColorBar;
    private String textColorDefault;

    public String getName() {
        return name;
    }

    public int getBackgroundResourceId(Context context) {
        // getIdentifier returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(background, "drawable", context.getPackageName());
    }

    public int getTextColorTop() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        return Color.parseColor(textColorTop);
    }

    public int getTextColorBar() {
        return Color.parseColor(textColorBar);
    }

    public int getTextColorDefault() {
        return Color.parseColor(textColorDefault);
    }
}
