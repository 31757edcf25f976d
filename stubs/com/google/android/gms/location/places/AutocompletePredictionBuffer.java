package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

/*
 * Stand-in for the legacy Places AutocompletePredictionBuffer (not served by the registry): the
 * result of an autocomplete query, here always empty with the status it was made with.
 */
public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {
    private final Status status;

    AutocompletePredictionBuffer(Status status) {
        super(null);
        this.status = status;
    }

    @Override
    public AutocompletePrediction get(int position) {
        throw new IndexOutOfBoundsException("position " + position + ", count " + getCount());
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
