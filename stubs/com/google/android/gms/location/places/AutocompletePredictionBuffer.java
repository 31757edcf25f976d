package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/*
 * Stand-in for the legacy Places AutocompletePredictionBuffer (not served by the registry): the
 * result of an autocomplete query: the status and the predictions found.
 */
public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {
    private final Status status;
    private final List<? extends AutocompletePrediction> items;

    AutocompletePredictionBuffer(Status status, List<? extends AutocompletePrediction> items) {
        super(null);
        this.status = status;
        this.items = items;
    }

    @Override
    public AutocompletePrediction get(int position) {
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
