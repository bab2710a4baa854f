/*
 * Value wrapper around one long, whose equality and hash depend only on that long.
 */
package unnamed;

public final class PackedPointerData {

    public final long packedValue;

    public PackedPointerData(long packedValue) {
        this.packedValue = packedValue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PackedPointerData) {
            long other = ((PackedPointerData) obj).packedValue;
            if (this.packedValue == other) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long value = this.packedValue;
        // Folds the high half into the low half, so 1L << 32 hashes to 1.
        return (int) (value ^ value >>> 32);
    }

    @Override
    public final String toString() {
        return "IndirectPointerEventData(packedValue=" + packedValue + ")";
    }

}
