package com.miromex.myitems;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

/**
 * The task that is executed to actually submit/report all the metrics.
 * 
 */
public final class MetricsReportTask implements Runnable {
	private boolean firstRun;
	private Metrics metrics;

	public MetricsReportTask(final Metrics metrics) {
		this.metrics = metrics;
		this.firstRun = true;
	}

	@Override
	public final void run() {
		try {
			// Cancel the task once the server has opted out
			synchronized (this.metrics.lock) {
				if (this.metrics.isOptOut() && this.metrics.task != null) {
					this.metrics.task.cancel();
					this.metrics.task = null;
				}
			}

			// Call the report
			this.metrics.submit(!this.firstRun);
			this.firstRun = false;
		}
		catch (final IOException e) {
			if (this.metrics.debug) {
				Bukkit.getLogger().log(Level.INFO, "[Metrics] " + e.getMessage());
			}
		}
	}
}
