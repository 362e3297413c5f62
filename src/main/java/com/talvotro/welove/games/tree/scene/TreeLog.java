/*
 * Logging entry points for the tree game; every method body is empty, so calls have no effect.
 */
package com.talvotro.welove.games.tree.scene;

public class TreeLog {

    public static void info(){
    }

    public static void info(String message){
    }

    public static void warn(String message){
    }

    public static void error(String message){
    }

    public static void debug(String message){
    }
}
