/*
 * Maps a numeric module id to a fixed string key: ids 1 through 8 each get their own key, and
 * every other value, including 0 and negatives, falls back to "unknown".
 */
package com.talvotro.welove.games;

public class EntranceKeys {

    /**
     * Plain if-chain; for example 7 yields "new_shop" and 9 yields "unknown", so a new module
     * needs its own branch before the final else.
     */
    public static String getEntranceKey(int moduleId){

        if(moduleId == 1){
            return "house";
        }else if(moduleId == 2){
            return "sugar";
        }else if(moduleId == 3){
            return "tree";
        }else if(moduleId == 4){
            return "shop";
        }else if(moduleId == 5){
            return "pet";
        }else if(moduleId == 6){
            return "farm";
        }else if(moduleId == 7){
            return "new_shop";
        } else if(moduleId == 8){
            return "cocos_tree";
        } else {
            return "unknown";
        }
    }
}
