/*
 * Immutable holder. The constructor narrows its int to a short, so 65537 is stored as 1.
 */
package unnamed;

public final class ShortLongPair {
    public final Payload payload;
    public final long longValue;
    public final short shortValue;

    public ShortLongPair(int i, long j, Payload payload) {
        this.shortValue = (short) i;
        this.payload = payload;
        this.longValue = j;
    }
}
