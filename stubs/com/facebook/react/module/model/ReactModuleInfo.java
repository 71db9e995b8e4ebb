// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.module.model;

/** Describes one module of a lazy package. */
public class ReactModuleInfo {
    /**
     * None of the arguments are kept, while React Native's class stores them for its getters.
     */
    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
            boolean needsEagerInit, boolean hasConstants, boolean isCxxModule, boolean isTurboModule) {
    }
}
