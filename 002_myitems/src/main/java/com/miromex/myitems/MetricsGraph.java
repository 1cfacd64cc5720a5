package com.miromex.myitems;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Metrics Graph
 * 
 */
public final class MetricsGraph {
	public final String name;
	public final Set<MetricsPlotter> plotters = new LinkedHashSet<MetricsPlotter>();

	private MetricsGraph(final String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * Add a Plotter to the graph, which will be used to plot entries
	 * @param plotter The plotter to add to the graph
	 */
	private void addPlotter(final MetricsPlotter plotter) {
		this.plotters.add(plotter);
	}

	/**
	 * Remove a Plotter from the graph
	 * @param plotter The plotter to remove from the graph
	 */
	private void removePlotter(final MetricsPlotter plotter) {
		this.plotters.remove(plotter);
	}

	/**
	 * Get an <b>unmodifiable</b> set of the plotter objects in the graph
	 * @return An unmodifiable {@link Set} of the plotter objects
	 */
	public final Set<MetricsPlotter> getPlotters() {
		return Collections.unmodifiableSet(this.plotters);
	}

	@Override
	public final int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public final boolean equals(final Object object) {
		if (!(object instanceof MetricsGraph)) {
			return false;
		}

		final MetricsGraph graph = (MetricsGraph) object;
		return graph.name.equals(this.name);
	}

	/**
	 * Opt-out hook; does nothing.
	 */
	protected static void onOptOut() {

	}

	public MetricsGraph(final String name, final byte unused) {
		this(name);
	}

}
