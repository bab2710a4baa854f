/*
 * Implements k85 with an a() that returns at once and does nothing.
 */
package unnamed;

public final class EmptyCallback implements k85 {
    @Override // unnamed.k85
    public final void a() {
    }
}
