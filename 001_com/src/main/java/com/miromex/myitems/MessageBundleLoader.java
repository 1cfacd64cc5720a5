package com.miromex.myitems;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public final class MessageBundleLoader {
	public static HashMap<String, String> messages = new HashMap<String, String>();

	/**
	 * Every key in the default bundle gets an entry, and the locale bundle's value takes
	 * precedence when it has the key. Keys found only in the locale bundle are not loaded.
	 */
	public static void loadMessages() {
		Locale locale = new Locale(MyItemsPlugin.instance.getConfig().getString("locale"));

		ResourceBundle rb = ResourceBundle.getBundle(RuntimeStore.stringCache.get("datPath"), locale);
		ResourceBundle rbDef = ResourceBundle.getBundle(RuntimeStore.stringCache.get("datPath"));

		String str;
		String f;
		for (String key : rbDef.keySet()) {
			f = TextUtil.colorize(rbDef.getString(key));
			if (rb.containsKey(key)) {
				f = rb.getString(key);
				str = TextUtil.colorize(f);
				messages.put(key, str);
			} else
				messages.put(key, f);
		}
	}
}
