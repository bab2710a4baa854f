/*
 * Adds nothing to sd2; its constructor only forwards the zd2 and hj arguments to the superclass.
 */
package unnamed;

public final class ComposeStateFactory extends sd2 {
    public ComposeStateFactory(zd2 parent, hj target) {
        super(parent, target);
    }
}
