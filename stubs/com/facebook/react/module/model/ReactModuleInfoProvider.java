// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.module.model;

import java.util.Map;

/** Lists a lazy package's modules by name. */
public interface ReactModuleInfoProvider {
    Map<String, ReactModuleInfo> getReactModuleInfos();
}
