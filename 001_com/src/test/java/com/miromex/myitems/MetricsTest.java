/*
 * Checks the metrics client that the plug-in starts on enable. Before each test a StatsServer
 * starts on a free port (port 0), and after the test it is stopped. settings writes metrics.yml
 * into the plug-in folder, pointing at that server, before the Host starts. The tests then advance
 * ticks and count the reports the server received.
 */
package com.miromex.myitems;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;
import host.StatsServer;

/** The metrics client that onEnable starts: reports to the address in metrics.yml, opt-out, failures. */
class MetricsTest {

	@TempDir
	File dir;

	StatsServer stats;

	@BeforeEach
	void startStats() throws Exception {
		stats = StatsServer.start(0);
	}

	@AfterEach
	void stopStats() {
		// A test may stop the server itself and set the field to null, so the after-hook skips it
		// then.
		if (stats != null) {
			stats.stop();
		}
	}

	private void settings(boolean optOut, boolean debug) throws Exception {
		File folder = new File(dir, "plugins/MyItems");
		// The file must exist before Host.start, or enable writes its own default, as the last
		// test shows.
		folder.mkdirs();
		Files.writeString(new File(folder, "metrics.yml").toPath(), "opt-out: " + optOut + "\ndebug: " + debug
				+ "\nurl: http://127.0.0.1:" + stats.port() + "/report\n");
	}

	@Test
	void reportReachesTheStatsServer() throws Exception {
		settings(false, false);
		Host host = Host.start(dir);
		assertTrue(host.output().contains(MessageBundleLoader.messages.get("metSu")));
		host.player("Steve");
		// The first report goes out at tick 100, not before.
		host.tick(99);
		assertTrue(stats.reports().isEmpty());
		host.tick(1);
		List<String> reports = stats.reports();
		assertEquals(1, reports.size());
		String first = reports.get(0);
		assertTrue(first.startsWith("POST /report "));
		assertTrue(first.contains("plugin=" + host.plugin().getDescription().getName()));
		assertTrue(first.contains("version=" + host.plugin().getDescription().getVersion()));
		assertTrue(first.contains("players=1"));
		assertTrue(first.contains("ping=false"));
		// The next report comes 12000 ticks later. Only reports after the first carry ping=true.
		host.tick(12000);
		assertEquals(2, stats.reports().size());
		assertTrue(stats.reports().get(1).contains("ping=true"));
		host.stop();
	}

	@Test
	void optOutSendsNothing() throws Exception {
		settings(true, false);
		Host host = Host.start(dir);
		// 12100 ticks cover both report times, yet opt-out leaves the server with nothing.
		host.tick(12100);
		assertTrue(stats.reports().isEmpty());
		host.stop();
	}

	@Test
	void failedReportIsLoggedInDebugAndTheTaskGoesOn() throws Exception {
		settings(false, true);
		// The server is stopped before enable, so every report fails. With debug on, each failure
		// is printed with the [Metrics] tag, and the plug-in stays enabled for the next attempt.
		stats.stop();
		stats = null;
		Host host = Host.start(dir);
		assertTrue(host.exec("tick 100").contains("[Metrics]"));
		assertTrue(host.plugin().isEnabled());
		assertTrue(host.exec("tick 12000").contains("[Metrics]"));
		host.stop();
	}

	@Test
	void missingSettingsFileIsWrittenWithThisMachinesAddress() {
		Host host = Host.start(dir);
		host.stop();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dir, "plugins/MyItems/metrics.yml"));
		assertEquals(false, config.get("opt-out"));
		assertEquals(false, config.get("debug"));
		// With no file given, the written default url points at port 8081 on the loopback address.
		assertEquals("http://127.0.0.1:8081/report", config.getString("url"));
	}
}
