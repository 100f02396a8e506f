// Stand-in for Windblown's WindCode: a sway code (0..3) and a phase (0..1, clamped) packed into
// a vertex alpha byte: code in the top two bits, phase in the low six.
package dev.windblown.core;

public final class WindCode {
    public static int alpha(int code, float phase) {
        return (code & 3) << 6 | Math.round(Math.max(0F, Math.min(1F, phase)) * 63);
    }
}
