/*
 * Function object whose behaviour is chosen by mode. Mode 0 treats its argument as a zt3, passes
 * each list element as an au3 to zt3.j with 0, 0, and returns cz5.a. Any other mode reads the list
 * at the numeric argument and returns null.
 */
package unnamed;

import java.util.ArrayList;

public final class ListActionRunner implements gp1 {
    public final byte mode;
    public final ArrayList items;

    public ListActionRunner(ArrayList items, byte mode) {
        this.mode = mode;
        this.items = items;
    }

    @Override
    public final Object b(Object obj) {
        switch (this.mode) {
            case 0: {
                // Place every item at the origin
                zt3 scope = (zt3) obj;
                // An empty list gives last = -1, so the loop is skipped entirely.
                int last = items.size() - 1;
                if (last >= 0) {
                    int index = 0;
                    while (true) {
                        zt3.j(scope, (au3) items.get(index), 0, 0);
                        if (index == last) {
                            break;
                        }
                        index++;
                    }
                }
                return cz5.a;
            }
            case 1: {
                // An index outside the list throws IndexOutOfBoundsException. Mode 1 and the
                // default branch behave identically.
                items.get(((Number) obj).intValue());
                return null;
            }
            default: {
                items.get(((Number) obj).intValue());
                return null;
            }
        }
    }
}
