// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). The part of a file an effect applies to, in microseconds (0, 0 for the whole file).
package org.m4m.domain;

public class FileSegment extends Pair<Long, Long> {
    public FileSegment(long start, long end) {
        super(start, end);
    }
}
