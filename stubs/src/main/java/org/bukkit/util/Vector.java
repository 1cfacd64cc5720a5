// Stand-in for the Spigot 1.9.4 API: a mutable vector; methods return this.
package org.bukkit.util;

/**
 * Bukkit's Vector counts coordinates equal within a small tolerance; this stub keeps Object
 * identity, so vectors with equal coordinates differ.
 */
public class Vector implements Cloneable {
    protected double x, y, z;

    public Vector() {}
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }
    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }
    public Vector normalize() { return multiply(1 / length()); }

    @Override public Vector clone() {
        try { return (Vector) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    @Override public String toString() { return x + "," + y + "," + z; }
}
