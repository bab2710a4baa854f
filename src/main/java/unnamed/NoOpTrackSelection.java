/*
 * Subclass of bu in which every override is inert: k() and u() return 0, x() returns null and i()
 * ignores its arguments, so passing i, group and indices to bu is the class's only work.
 */
package unnamed;

import java.util.List;

public final class NoOpTrackSelection extends bu {
    @Override // unnamed.bu
    public final int k() {
        return 0;
    }

    @Override // unnamed.bu
    public final int u() {
        return 0;
    }

    @Override // unnamed.bu
    public final Object x() {
        return null;
    }

    @Override // unnamed.bu
    public final void i(long first, long second, long third, List list, uy2[] iterators) {
    }

    public NoOpTrackSelection(int i, tt5 group, int[] indices) {
        super(i, group, indices);
    }
}
