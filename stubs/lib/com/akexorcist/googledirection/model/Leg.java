// Stand-in for googledirection (com.akexorcist): Leg, a list of steps.
package com.akexorcist.googledirection.model;

import java.util.List;

public class Leg {
    private final List<Step> stepList;

    public Leg(List<Step> stepList) {
        this.stepList = stepList;
    }

    public List<Step> getStepList() {
        return stepList;
    }
}
