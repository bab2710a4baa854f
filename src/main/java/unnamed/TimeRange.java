/*
 * Holds two int indices and a format code, all fixed at construction.
 */
package unnamed;

public final class TimeRange {
    public final int startIndex;
    public final byte format;
    public final int endIndex;

    public TimeRange(int startIndex, int format, int endIndex) {
        this.startIndex = startIndex;
        // Narrowing keeps only the low 8 bits, so 300 is stored as 44.
        this.format = (byte) format;
        this.endIndex = endIndex;
    }
}
