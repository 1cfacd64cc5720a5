package com.miromex.myitems;

// Fills RuntimeStore.stringCache with the plain strings the program reads from it: the bundle
// name, the chat prefix and the lore markers (the same strings as Constants).
public final class DataStringLoader {
	static void initDataStrings() {
		RuntimeStore.stringCache.put("datPath", "i18n.Messages");
		RuntimeStore.stringCache.put("datPf", "&8&l[&aMyItems&8&l]&r ");
		RuntimeStore.stringCache.put("datKeySt", Constants.statKey);
		RuntimeStore.stringCache.put("datKeyStVal", Constants.statValueKey);
		RuntimeStore.stringCache.put("datKeyBf", Constants.buffKey);
		RuntimeStore.stringCache.put("datKeyAb", Constants.abilityKey);
		RuntimeStore.stringCache.put("datKeyAbPc", Constants.abilityPercentKey);
	}
}
