/*
 * Names the particles part 002 can show and ties each to the Bukkit Particle constant of the same
 * name; ItemHelper.spawnParticle reads the particle field and spawns it in the location's world.
 */
package com.miromex.myitems;

import org.bukkit.Particle;

// The particles part 002 shows through ItemHelper.spawnParticle
public enum ParticleType {
	CLOUD(Particle.CLOUD), CRIT(Particle.CRIT), CRIT_MAGIC(Particle.CRIT_MAGIC), EXPLOSION_LARGE(Particle.EXPLOSION_LARGE),
	FIREWORKS_SPARK(Particle.FIREWORKS_SPARK), FLAME(Particle.FLAME), HEART(Particle.HEART), LAVA(Particle.LAVA),
	SLIME(Particle.SLIME), SMOKE_LARGE(Particle.SMOKE_LARGE), SPELL(Particle.SPELL), SPELL_INSTANT(Particle.SPELL_INSTANT),
	SPELL_MOB(Particle.SPELL_MOB), SPELL_WITCH(Particle.SPELL_WITCH), SUSPENDED_DEPTH(Particle.SUSPENDED_DEPTH),
	SWEEP_ATTACK(Particle.SWEEP_ATTACK), VILLAGER_ANGRY(Particle.VILLAGER_ANGRY), VILLAGER_HAPPY(Particle.VILLAGER_HAPPY),
	WATER_BUBBLE(Particle.WATER_BUBBLE), WATER_DROP(Particle.WATER_DROP), WATER_SPLASH(Particle.WATER_SPLASH),
	WATER_WAKE(Particle.WATER_WAKE);

	/**
	 * Package-private: ItemHelper reads it directly.
	 */
	final Particle particle;

	ParticleType(Particle particle) {
		this.particle = particle;
	}
}
