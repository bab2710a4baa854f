/*
 * Copies captured settings and the current values of an sf3 into a ve0 target, then passes the
 * target to d() on the rf3 in target.g's s field when target.g is not null.
 */
package unnamed;

import java.util.List;

public final class ViewStateApplier implements ep1 {
    public final ve0 owner;
    public final boolean forceRefresh;
    public final ep1 leading;
    public final ep1 trailing;
    public final boolean expanded;
    public final ep1 header;
    public final ep1 footer;
    public final sf3 state;

    public ViewStateApplier(ve0 owner, boolean forceRefresh, ep1 leading, ep1 trailing, boolean expanded, ep1 header, ep1 footer, sf3 state) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
        this.leading = leading;
        this.trailing = trailing;
        this.expanded = expanded;
        this.header = header;
        this.footer = footer;
        this.state = state;
    }

    @Override // unnamed.ep1
    public final Object a() {
        ve0 target = this.owner;
        // b() on the rf3 runs only when f actually changes, e.g. f false and forceRefresh true;
        // when target.g is null, f is still updated.
        if (target.f != this.forceRefresh) {
            target.f = this.forceRefresh;
            po4 node = target.g;
            if (node != null) {
                ((rf3) node.s).b();
            }
        }
        target.i = this.leading;
        target.g(this.expanded);
        target.j = this.header;
        target.k = this.footer;
        sf3 currentState = this.state;
        pf3 value = (pf3) currentState.c.getValue();
        List entries = (List) currentState.b.getValue();
        List extraEntries = (List) currentState.d.getValue();
        // Each of the three values must be non-null or getClass throws before a, b or c is
        // assigned.
        value.getClass();
        entries.getClass();
        extraEntries.getClass();
        target.a = value;
        target.b = entries;
        target.c = extraEntries;
        // target.g is read again rather than reusing node, so any change made to it by g(expanded)
        // or the calls before is seen here.
        po4 updatedNode = target.g;
        if (updatedNode != null) {
            ((rf3) updatedNode.s).d(target);
        }
        return cz5.a;
    }
}
