// Stand-in for the host (Minecraft 1.20.1 server), not the real one: the world border around 0,0, whose size moves from one value to
// another over a time that passes with the server's ticks (50 ms each).
package net.minecraft.world.level.border;

public class WorldBorder {
    private double from = 5.9999968E7;
    private double to = from;
    private long lerpDuration;
    private long lerpElapsed;

    public void m_61917_(double size) {
        from = size;
        to = size;
        lerpDuration = 0;
    }

    public void m_61919_(double from, double to, long milliseconds) {
        this.from = from;
        this.to = to;
        lerpDuration = milliseconds;
        lerpElapsed = 0;
    }

    public double m_61959_() {
        if (lerpElapsed >= lerpDuration) return to;
        return from + (to - from) * lerpElapsed / lerpDuration;
    }

    public double m_61955_() {
        return -m_61959_() / 2;
    }

    public double m_61956_() {
        return -m_61959_() / 2;
    }

    public double m_61957_() {
        return m_61959_() / 2;
    }

    public double m_61958_() {
        return m_61959_() / 2;
    }

    /** One server tick passes. */
    public void tick() {
        lerpElapsed = Math.min(lerpDuration, lerpElapsed + 50);
    }
}
