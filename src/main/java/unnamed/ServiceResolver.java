/*
 * Returns one dependency from an ExternalPlayerActivity, picked by a byte fixed at construction;
 * each call goes through hx.y(activity).e with the token vc4.a gives for a class and two null
 * arguments.
 */
package unnamed;

import org.daldano.androidtv.ui.playback.ExternalPlayerActivity;

public final class ServiceResolver implements ep1 {
    public final byte kind;
    public final ExternalPlayerActivity activity;

    public ServiceResolver(ExternalPlayerActivity externalPlayerActivity, byte b) {
        this.kind = b;
        this.activity = externalPlayerActivity;
    }

    // Looks up the dependency selected by kind from the activity's injection scope.
    @Override // unnamed.ep1
    public final Object a() {
        byte b = this.kind;
        ExternalPlayerActivity externalPlayerActivity = this.activity;
        // Nothing is stored, so each call to a() repeats the lookup.
        switch (b) {
            case 0:
                return hx.y(externalPlayerActivity).e(vc4.a(x46.class), null, null);
            case 1:
                return hx.y(externalPlayerActivity).e(vc4.a(vp0.class), null, null);
            case 2:
                return hx.y(externalPlayerActivity).e(vc4.a(ee1.class), null, null);
            // Kind 0, 1 and 2 pick x46, vp0 and ee1; every other value, including a negative byte,
            // falls here to xk3.
            default:
                return hx.y(externalPlayerActivity).e(vc4.a(xk3.class), null, null);
        }
    }
}
