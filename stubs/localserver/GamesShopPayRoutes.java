// Part of the server stand-in (see LocalServer): the paths of area 5-games-shop-pay: games, shop and pay
// (shared/server/paths.tsv).
package localserver;

final class GamesShopPayRoutes {

    private GamesShopPayRoutes() {
    }

    static void register(LocalServer server) {
    }
}
