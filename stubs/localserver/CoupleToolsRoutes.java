// Part of the server stand-in (see LocalServer): the paths of area 3-couple-tools: anniversaries, check-ins, alarms, period, wishes, miss-you, love score
// (shared/server/paths.tsv).
package localserver;

final class CoupleToolsRoutes {

    private CoupleToolsRoutes() {
    }

    static void register(LocalServer server) {
    }
}
