package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/*
 * Stand-in for the legacy Places PlaceBuffer (not served by the registry): the result of a place
 * lookup: the status and the places found.
 */
public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {
    private final Status status;
    private final List<? extends Place> items;

    PlaceBuffer(Status status, List<? extends Place> items) {
        super(null);
        this.status = status;
        this.items = items;
    }

    @Override
    public Place get(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
