package com.miromex.myitems;

public final class Config {
	// Levitation and bad luck potion effects exist only from Minecraft 1.9 on.
	public static boolean supportsNewPotionEffects = MyItemsUtils.isVersion19Or110();
}
