/*
 * Extends yh0 with a label and an integer priority, both set once and never changed.
 */
package unnamed;

public final class LabeledItem extends yh0 {
    public final String label;
    public final int priority;

    public LabeledItem(String label, int priority) {
        this.label = label;
        this.priority = priority;
    }
}
