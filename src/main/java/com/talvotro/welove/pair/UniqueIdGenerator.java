/*
 * Builds string ids from a non-negative random int and the current millisecond time joined by an
 * underscore, through one shared instance.
 */
package com.talvotro.welove.pair;

import java.util.Random;

public class UniqueIdGenerator {
	
	private static final UniqueIdGenerator INSTANCE = new UniqueIdGenerator();
	private Random random;
	
	private UniqueIdGenerator() {
		random = new Random();
	}
	
	public static UniqueIdGenerator getInstance() {
		return INSTANCE;
	}
	
	public String newId() {
		int r = Math.abs(random.nextInt());
		long time = System.currentTimeMillis();
		return "" + r + "_" + time;
	}
}
