/*
 * Empty PickFilter implementation that declares no members of its own.
 */
package com.talvotro.welove.views.imagePicker.filter;

public class DefaultPickFilter implements PickFilter {
}
