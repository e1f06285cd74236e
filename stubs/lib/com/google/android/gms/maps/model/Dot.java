// Stand-in for Google Play services maps: Dot stroke pattern item.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
