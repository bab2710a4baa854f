/*
 * Immutable pairing of an item with a position measured in ticks.
 */
package unnamed;

public final class TimedItem {
    public final Item item;
    public final long positionTicks;

    public TimedItem(Item item, long positionTicks) {
        this.item = item;
        this.positionTicks = positionTicks;
    }
}
