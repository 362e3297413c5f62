// Stand-in for Tencent Matrix's IDynamicConfig (performance monitor, not served by the registry).
// The settings source the app hands the IO canary; the stand-in canary watches nothing, so it reads
// no setting from it.
package com.tencent.mrs.plugin;

public interface IDynamicConfig {
}
