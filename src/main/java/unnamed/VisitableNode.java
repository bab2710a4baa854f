/*
 * Subclass of xi0 whose a() only calls T on the given po4 with this node.
 */
package unnamed;

public final class VisitableNode extends xi0 {
    @Override // unnamed.xi0
    public final void a(po4 visitor) {
        visitor.T(this);
    }
}
