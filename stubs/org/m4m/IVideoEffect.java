// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). A video effect over a segment of the composition.
package org.m4m;

import org.m4m.domain.FileSegment;

public interface IVideoEffect {
    void setSegment(FileSegment segment);
}
