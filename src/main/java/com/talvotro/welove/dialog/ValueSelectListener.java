/*
 * Package-private callback that hands a chosen integer value to its listener.
 */
package com.talvotro.welove.dialog;

interface ValueSelectListener
{
    public void onValueSelected(int value);
}
