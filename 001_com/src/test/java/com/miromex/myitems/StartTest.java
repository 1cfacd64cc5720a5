/*
 * Checks the plug-in start. Each test uses its own temporary folder. The first shows that enable
 * reports a failed update check within 20 ticks, and that the item store is written to
 * database/items.dat on stop and read back on the next start. The second shows that the licence
 * check disables the plug-in when the property keyed by prCk4 names another plug-in.
 */
package com.miromex.myitems;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;

/** The start: enable, the item store across a restart, config through the bundle, the licence check. */
class StartTest {

	@TempDir
	File dir;

	@Test
	void enableShowsUpdateFailureAndStoreSurvivesRestart() {
		Host host = Host.start(dir);
		assertTrue(host.exec("tick 20").contains(MessageBundleLoader.messages.get("priUpF")));
		ItemStorage.holder.storedObjects.put("KEPT", "entry");
		host.stop();
		assertTrue(new File(dir, "plugins/MyItems/database/items.dat").isFile());
		// The map is emptied first, so the entry can only come back from the file.
		ItemStorage.holder.storedObjects.clear();
		host = Host.start(dir);
		assertEquals("entry", ItemStorage.holder.storedObjects.get("KEPT"));
		host.stop();
	}

	@Test
	void licenceMismatchDisablesThePlugin() {
		Host host = Host.start(dir);
		// The property key is the prCk4 message text, not a literal.
		RuntimeStore.properties.put(MessageBundleLoader.messages.get("prCk4"), "OtherPlugin");
		ConfigLoader.verifyLicense();
		assertFalse(MyItemsMain.licensed);
		assertFalse(host.plugin().isEnabled());
	}
}
