// Replacement for MultiType (me.drakeet.multitype, not served by the registry). The list of items an adapter shows.
package me.drakeet.multitype;

import java.util.ArrayList;

public class Items extends ArrayList<Object> {
}
