/*
 * Reads metrics.yml from the plug-in's data folder, writing opt-out, debug and url defaults there
 * when the file does not exist, and keeps the values for the life of the object. start, unless
 * opted out, puts a MetricsReportTask on the scheduler's repeating timer and hands it this object.
 * submit builds a form body from the URL-encoded plug-in name, plug-in version and server version,
 * plus the online player count and the ping flag, and POSTs it to url.
 */
package com.miromex.myitems;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * The metrics client. Its settings are in metrics.yml in the data folder:
 * opt-out, debug, and url, the address every report is posted to.
 */
public final class Metrics {
	private final Plugin plugin;
	private final boolean optOut;
	private final String url;
	final boolean debug;
	final Object lock = new Object();
	BukkitTask task;

	public Metrics(final Plugin plugin) throws IOException {
		this.plugin = plugin;
		final File file = new File(plugin.getDataFolder(), "metrics.yml");
		// Gives an empty configuration when the file is missing, so the getters below read the
		// defaults set just before.
		final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		if (!file.exists()) {
			config.set("opt-out", false);
			config.set("debug", false);
			config.set("url", "http://127.0.0.1:8081/report");
			config.save(file);
		}
		this.optOut = config.getBoolean("opt-out");
		this.debug = config.getBoolean("debug");
		this.url = config.getString("url");
	}

	boolean isOptOut() {
		return this.optOut;
	}

	/**
	 * Reports after 100 ticks, then every 12000 ticks (10 minutes), unless opted out.
	 */
	public void start() {
		if (!isOptOut()) {
			// runTaskTimer runs the task on the server's main thread; the handle is kept in task.
			this.task = Bukkit.getScheduler().runTaskTimer(this.plugin, new MetricsReportTask(this), 100L, 12000L);
		}
	}

	void submit(final boolean isPing) throws IOException {
		final String data = "plugin=" + URLEncoder.encode(this.plugin.getDescription().getName(), "UTF-8")
				+ "&version=" + URLEncoder.encode(this.plugin.getDescription().getVersion(), "UTF-8")
				+ "&server=" + URLEncoder.encode(Bukkit.getVersion(), "UTF-8")
				+ "&players=" + Bukkit.getOnlinePlayers().size() + "&ping=" + isPing;
		final HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		final OutputStream out = connection.getOutputStream();
		out.write(data.getBytes("UTF-8"));
		out.close();
		// getResponseCode sends the body and waits for the reply; any status but 200 becomes an
		// IOException.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("Report refused: " + connection.getResponseCode());
		}
	}
}
