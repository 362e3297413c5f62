/*
 * Wraps a shop reply whose only payload is a list of ShoppingItem entries, stored and returned by
 * reference and null until setShopping runs.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class GameTreeMagicHouseShoppingListReceive extends BaseReceive {

    private List<ShoppingItem> shopping;

    public List<ShoppingItem> getShopping() {
        return shopping;
    }

    public void setShopping(List<ShoppingItem> shopping) {
        this.shopping = shopping;
    }
}
