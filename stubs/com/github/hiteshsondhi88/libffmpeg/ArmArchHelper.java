// Stand-in for FFmpegAndroid's ArmArchHelper, whose cpuArchFromJNI lives in the library's native
// libARM_ARCH.so (ARM and x86 Android builds only), which a JVM can't load. Here the CPU is named by
// the JVM's os.arch, so the library's own checks decide as on a device that it does not support.
package com.github.hiteshsondhi88.libffmpeg;

class ArmArchHelper {

    String cpuArchFromJNI() {
        return System.getProperty("os.arch", "");
    }

    boolean isARM_v7_CPU(String cpuInfoString) {
        return cpuInfoString.contains("v7");
    }
}
