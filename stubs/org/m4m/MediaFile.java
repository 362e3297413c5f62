// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). A source file of a composition and the segments of it that are kept (all of it when none is added).
package org.m4m;

import org.m4m.domain.Pair;

import java.util.ArrayList;
import java.util.List;

public class MediaFile {

    private final String path;
    private final List<Pair<Long, Long>> segments = new ArrayList<>();

    public MediaFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** A segment in microseconds; a null end runs to the end of the file. */
    public void addSegment(Pair<Long, Long> segment) {
        segments.add(segment);
    }

    public List<Pair<Long, Long>> getSegments() {
        return segments;
    }
}
