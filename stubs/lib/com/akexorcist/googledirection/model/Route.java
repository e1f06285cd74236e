// Stand-in for googledirection (com.akexorcist): Route, a list of legs.
package com.akexorcist.googledirection.model;

import java.util.List;

public class Route {
    private final List<Leg> legList;

    public Route(List<Leg> legList) {
        this.legList = legList;
    }

    public List<Leg> getLegList() {
        return legList;
    }
}
