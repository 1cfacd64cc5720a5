/*
 * Fills the shared messages map from a resource bundle whose base name comes from RuntimeStore,
 * using the configured locale.
 */
package com.miromex.myitems;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public final class MessageBundleLoader {
	public static HashMap<String, String> messages = new HashMap<String, String>();

	public static void loadMessages() {
		Locale locale = new Locale(MyItemsPlugin.instance.getConfig().getString("locale"));

		ResourceBundle rb = ResourceBundle.getBundle(RuntimeStore.stringCache.get("datPath"), locale);
		ResourceBundle rbDef = ResourceBundle.getBundle(RuntimeStore.stringCache.get("datPath"));

		String text;
		// Keys come only from the default bundle, so a key that exists only in the localized
		// bundle is skipped. Each value is color-translated, and the localized text is used
		// whenever that bundle has the key.
		for (String key : rbDef.keySet()) {
			text = TextUtil.colorize(rbDef.getString(key));
			if (rb.containsKey(key)) {
				text = rb.getString(key);
				messages.put(key, TextUtil.colorize(text));
			} else
				messages.put(key, text);
		}
	}
}
