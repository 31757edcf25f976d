package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

import java.util.List;

/*
 * Stand-in for the legacy Places AutocompletePrediction (not served by the registry): one
 * suggestion of an autocomplete query.
 */
public interface AutocompletePrediction extends Freezable<AutocompletePrediction> {

    String getPlaceId();

    List<Integer> getPlaceTypes();

    CharSequence getFullText(CharacterStyle matchStyle);

    CharSequence getPrimaryText(CharacterStyle matchStyle);
}
