/*
 * Callback that receives two int column values when they change.
 */
package unnamed;

public interface IntPairListener {
    void onChanged(int firstColumn, int secondColumn);
}
