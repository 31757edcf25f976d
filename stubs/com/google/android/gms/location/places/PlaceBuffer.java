package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

/*
 * Stand-in for the legacy Places PlaceBuffer (not served by the registry): the result of a place
 * lookup, here always empty with the status it was made with.
 */
public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {
    private final Status status;

    PlaceBuffer(Status status) {
        super(null);
        this.status = status;
    }

    @Override
    public Place get(int position) {
        throw new IndexOutOfBoundsException("position " + position + ", count " + getCount());
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
