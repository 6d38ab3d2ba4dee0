/*
 * Holds a single public mutable switch that starts enabled.
 */
package org.ixrotor.playman.update.android;

public class FeatureFlags {
    public static boolean enabled = true;
}
