/*
 * Adds no fields, so its only state is what it inherits from ApiRequest through the no-argument
 * super call.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

public class GameTreeMagicHouseShoppingListSend extends ApiRequest {
    public GameTreeMagicHouseShoppingListSend(){
        super();
    }
}
