/*
 * Reports whether the device currently has a usable network.
 */
package com.talvotro.welove.register.task;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityChecker {

	public static boolean isNetworkAvailable(Context context)
	{
	        ConnectivityManager connectivity = (ConnectivityManager)
	        		context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // True only when an active network exists and it reports itself available, so with no
	        // active network the result is false.
	        return  (connectivity.getActiveNetworkInfo() != null &&
					connectivity.getActiveNetworkInfo().isAvailable());
	}
}
