// Part of the server stand-in (see LocalServer): the paths of area 4-life: the life community
// (shared/server/paths.tsv).
package localserver;

final class LifeRoutes {

    private LifeRoutes() {
    }

    static void register(LocalServer server) {
    }
}
