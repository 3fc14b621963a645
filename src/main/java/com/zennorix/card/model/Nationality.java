/*
 * Keeps one nationality's name and flag drawable name, and resolves the flag to a resource id on
 * each call; an unknown name gives id 0.
 */
package com.zennorix.card.model;

import android.content.Context;

/**
 * A nationality of assets/nationalities.json and its flag drawable.
 */
public class Nationality {

    public Integer id;
    private String name;
    /**
     * Name of the flag drawable.
     */
    private String flag;

    public String getName() {
        return name;
    }

    public int getNationalityResourceId(Context context) {
        return context.getResources().getIdentifier(flag, "drawable", context.getPackageName());
    }
}
