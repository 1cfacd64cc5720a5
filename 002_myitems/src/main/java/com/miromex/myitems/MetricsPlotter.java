package com.miromex.myitems;

/**
 * The plotter type of MetricsGraph.
 */
public abstract class MetricsPlotter {
}
