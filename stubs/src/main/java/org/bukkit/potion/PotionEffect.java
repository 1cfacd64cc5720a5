// Stand-in for the Spigot 1.9.4 API.
package org.bukkit.potion;

/**
 * Accepts a null type, which Spigot rejects; with no equals override, effects compare by identity.
 */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;
    private final boolean ambient, particles;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this(type, duration, amplifier, true, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) { this(type, duration, amplifier, ambient, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.particles = particles;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean hasParticles() { return particles; }

    @Override public String toString() { return type.getName() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : ""); }
}
