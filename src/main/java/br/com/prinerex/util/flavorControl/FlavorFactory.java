package br.com.prinerex.util.flavorControl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists that differ between flavors.
 */
public class FlavorFactory {

    private static FlavorFactory instance;

    private FlavorFactory() {
    }

    public static synchronized FlavorFactory getInstance() {
        if (instance == null) {
            instance = new FlavorFactory();
        }
        return instance;
    }

    /**
     * The four radius choices of a security area, in metres, smallest first.
     */
    public ArrayList<Integer> getAreaRadiusList() {
        return new ArrayList<>(Arrays.asList(50, 100, 300, 500));
    }
}
