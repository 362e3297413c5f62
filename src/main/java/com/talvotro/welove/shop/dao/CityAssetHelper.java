/*
 * Opens the asset-backed SQLite database named by DB_NAME at version 1 through SQLiteAssetHelper,
 * passing a null cursor factory.
 */
package com.talvotro.welove.shop.dao;

import android.content.Context;

import com.talvotro.welove.tools.sqliteasset.SQLiteAssetHelper;

public class CityAssetHelper extends SQLiteAssetHelper {

    public static String DB_NAME = "welove_citys";

    public CityAssetHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

}
