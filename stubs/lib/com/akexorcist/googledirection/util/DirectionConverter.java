// Stand-in for googledirection (com.akexorcist): DirectionConverter turning steps into polylines.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class DirectionConverter {
    private DirectionConverter() {
    }

    /** One polyline per step; walking steps take the walking width and colour, the others the transit ones. */
    public static ArrayList<PolylineOptions> createTransitPolyline(Context context, List<Step> stepList, int transitWidth,
                                                                   int transitColor, int walkingWidth, int walkingColor) {
        ArrayList<PolylineOptions> polylines = new ArrayList<>();
        for (Step step : stepList) {
            boolean walking = "WALKING".equals(step.getTravelMode());
            polylines.add(new PolylineOptions().add(step.getStartLocation(), step.getEndLocation())
                    .width(walking ? walkingWidth : transitWidth).color(walking ? walkingColor : transitColor));
        }
        return polylines;
    }
}
