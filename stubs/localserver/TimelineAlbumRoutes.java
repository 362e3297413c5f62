// Part of the server stand-in (see LocalServer): the paths of area 2-timeline-album: timeline, albums, photos, comments, surprise, dynamics, visitors
// (shared/server/paths.tsv).
package localserver;

final class TimelineAlbumRoutes {

    private TimelineAlbumRoutes() {
    }

    static void register(LocalServer server) {
    }
}
