package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

/*
 * Part of the Places stand-in: one place of places.json, given both as an autocomplete
 * prediction (its name and address line) and as the place a lookup by id returns.
 */
class SeededPlace implements AutocompletePrediction, Place {
    final String id;
    final boolean city;
    final String name;
    final String address;
    final LatLng latLng;

    SeededPlace(String id, boolean city, String name, String address, LatLng latLng) {
        this.id = id;
        this.city = city;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    /** Whether the address line (which holds the name) holds each comma-separated part of the text, case ignored. */
    boolean matches(String text) {
        for (String part : text.toLowerCase().split(",")) {
            if (!address.toLowerCase().contains(part.trim())) return false;
        }
        return true;
    }

    @Override
    public String getPlaceId() {
        return id;
    }

    @Override
    public List<Integer> getPlaceTypes() {
        return Collections.emptyList();
    }

    @Override
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return address;
    }

    @Override
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CharSequence getAddress() {
        return address;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public SeededPlace freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
