/*
 * Builds a React Native package's module list from the names its ReactModuleInfoProvider reports,
 * asking the subclass to create each module by name.
 */
package com.lorvono;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A React Native package that names its modules through a ReactModuleInfoProvider and creates
 * each one by name.
 */
public abstract class LazyModulePackage implements ReactPackage {

    public abstract NativeModule createNativeModule(String name, ReactApplicationContext context);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Modules are created in the provider map's key order, and a null from createNativeModule
        // leaves that name out of the list.
        for (String name : getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
            NativeModule module = createNativeModule(name, reactContext);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }
}
