/*
 * Contract for one schema step, run against the open database.
 */
package com.talvotro.welove.dao.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * One upgrade step of the per-user database: WeloveDBEvolution<N> brings it from version N-1 to
 * N. WeloveDBOpenHelper finds the steps by name.
 */
public interface IWeloveDBEvolution {
    void evolution(SQLiteDatabase db);
}
