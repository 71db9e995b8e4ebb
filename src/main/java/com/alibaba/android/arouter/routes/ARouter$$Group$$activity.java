/*
 * Puts the single activity route of the "activity" group into the router's path table when the
 * group is loaded; AppContext loads it at start-up through RouteManager.loadRouteGroup.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenretec.rn.RNActivity;

import java.util.Map;

/**
 * The app's route group "activity", kept by hand in the form ARouter's annotation processor gives:
 * one entry for each @Route path.
 */
public class ARouter$$Group$$activity implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key and the path are the same string, and the path's first segment matches the group
        // name "activity" that the entry is filed under.
        atlas.put("/activity/rn", RouteMeta.build(RouteType.ACTIVITY, RNActivity.class, "/activity/rn", "activity", null, -1, -2147483648));
    }
}
