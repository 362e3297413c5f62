// Part of the server stand-in (see LocalServer): the paths of area 1-core: accounts, sign-in, pairing, space, settings, versions, pop-ups, ads, emotion market, chat
// (shared/server/paths.tsv).
package localserver;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(LocalServer server) {
    }
}
