/*
 * Wraps one Serializable value so that gallery items with any payload pass through the pager and
 * fragment factories.
 */
package com.talvotro.welove.views.gallery;

import java.io.Serializable;

public class SerializableHolder implements Serializable {
    protected Serializable value;

    public SerializableHolder(Serializable data) {
        this.value = data;
    }

    public Serializable getValue() {
        return value;
    }

    public void setValue(Serializable value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The middle field is false when value is null, since instanceof fails on null; e.g.
        // "...SerializableHolder:false:null".
        return getClass().getName() + ":" + ((value instanceof Serializable) ? "true" : "false") + ":" + value;
    }
}
