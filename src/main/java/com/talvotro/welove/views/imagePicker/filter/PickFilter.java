/*
 * Marker interface with no methods, implemented by the pick filters.
 */
package com.talvotro.welove.views.imagePicker.filter;

public interface PickFilter {
}
