/*
 * Converts weight and height between imperial and metric units with fixed ratios; stone-and-pound
 * or feet-and-inch pairs are first flattened into pounds or inches, then scaled.
 */
package com.zennetix.bmi.converters;

public class UnitConverter {
    public static final double ST_TO_LB_RATIO = 14;
    public static final double LB_TO_KG_RATIO = 0.453592;
    public static final double FT_TO_IN_RATIO = 12;
    public static final double IN_TO_CM_RATIO = 2.54;

    /**
     * For example, 10 st and 4 lb give 144 lb, which is about 65.32 kg.
     */
    public static double stlbToKg(double stones, double pounds) {
        return lbToKg(stones * ST_TO_LB_RATIO + pounds);
    }

    public static double lbToKg(double pounds) {
        return pounds * LB_TO_KG_RATIO;
    }

    public static double kgToLb(double kg) {
        return kg / LB_TO_KG_RATIO;
    }

    public static double ftinToCm(double feet, double inches) {
        return inToCm(ftinToIn(feet, inches));
    }

    public static double inToCm(double inches) {
        return inches * IN_TO_CM_RATIO;
    }

    public static double ftinToIn(double feet, double inches) {
        return feet * FT_TO_IN_RATIO + inches;
    }

    /**
     * Divides by the same ratio that inToCm multiplies by, so the two methods undo each other.
     */
    public static double cmToIn(double cm) {
        return cm / IN_TO_CM_RATIO;
    }
}
