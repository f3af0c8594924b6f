/*
 * Immutable value pairing a category id with its display label, compared and hashed on both
 * fields, so a category built elsewhere with the same id and label matches these in equals checks
 * and hashed collections.
 */
package com.valnovik.rideweather.model;

import com.google.common.base.Objects;

/**
 * A provider's group of routes, such as "Routes" or "Recent"; equal when id and label are.
 */
public class ActivityCategory {
    private final String id;
    private final String label;

    public ActivityCategory(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActivityCategory)) {
            return false;
        }
        ActivityCategory other = (ActivityCategory) o;
        // Objects.equal treats two nulls as equal, so categories with a null id or label still
        // compare without throwing.
        return Objects.equal(id, other.id) && Objects.equal(label, other.label);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, label);
    }

    @Override
    public String toString() {
        // The string form is the label alone, without the id.
        return label;
    }
}
