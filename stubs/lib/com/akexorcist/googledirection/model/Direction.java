// Stand-in for googledirection (com.akexorcist): Direction, the answer holding the routes.
package com.akexorcist.googledirection.model;

import java.util.Collections;
import java.util.List;

public class Direction {
    private final String status;
    private final List<Route> routeList;

    /**
     * Always one route, one leg and one step here; the library's Direction holds the parsed
     * routes.
     */
    public Direction(String status, Step step) {
        this.status = status;
        this.routeList = Collections.singletonList(new Route(Collections.singletonList(new Leg(Collections.singletonList(step)))));
    }

    public boolean isOK() {
        return "OK".equals(status);
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
