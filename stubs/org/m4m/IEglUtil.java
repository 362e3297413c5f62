// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). The GL helper effects draw with; this replacement draws no effect (see MediaComposer).
package org.m4m;

public interface IEglUtil {
}
