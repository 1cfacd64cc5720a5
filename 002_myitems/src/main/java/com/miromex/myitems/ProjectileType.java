package com.miromex.myitems;

import java.util.function.Supplier;

// The projectiles a SHOOT power launches. getName is the label config.yml gives the projectile,
// written into lore; fromName takes the constant's name (the command) or that label without its
// colours (read back from lore by ItemPowerListener).
public enum ProjectileType {
	ARROW(() -> Constants.proArrow), SNOWBALL(() -> Constants.proSnowBall), WITHER_SKULL(() -> Constants.proWither),
	SMALL_FIREBALL(() -> Constants.proSmallFireball), LARGE_FIREBALL(() -> Constants.proLargeFireball);

	private final Supplier<String> label;

	ProjectileType(Supplier<String> label) {
		this.label = label;
	}

	// null when the name is unknown
	public static ProjectileType fromName(String name) {
		for (ProjectileType projectile : values()) {
			if (projectile.name().equalsIgnoreCase(name)
					|| getName(projectile).replaceAll(Constants.STRIP_REGEX, "").equalsIgnoreCase(name)) {
				return projectile;
			}
		}
		return null;
	}

	public static String getName(ProjectileType projectile) {
		return projectile.label.get();
	}
}
