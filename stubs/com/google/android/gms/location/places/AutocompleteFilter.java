package com.google.android.gms.location.places;

/*
 * Stand-in for the legacy Places AutocompleteFilter (not served by the registry): holds the place
 * type filter of an autocomplete query.
 */
public class AutocompleteFilter {
    public static final int TYPE_FILTER_CITIES = 5;

    final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
