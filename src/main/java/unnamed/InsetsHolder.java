/*
 * Insets holder whose getters mostly return fixed defaults: d82.e insets, empty rect lists, a null
 * cutout and false flags. Its setters do nothing. The constructor's platformInsets is returned
 * unchanged by getStableInsets, getSystemInsets and getDisplayInsets. CONSUMED is built once when
 * the class loads, and inset() returns it. equals and hashCode read overridable getters, so a
 * subclass that overrides them changes equality too.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import j$.util.Objects;

import java.util.Collections;
import java.util.List;

public class InsetsHolder {
    public static final da6 CONSUMED;
    public final da6 platformInsets;

    static {
        // Build the consumed insets with the builder matching the running SDK level
        int sdk = Build.VERSION.SDK_INT;
        // The builder is chosen by SDK level, the highest threshold first. For example, SDK 33
        // fails the 36, 35 and 34 checks and takes n96, the ≥31 builder.
        CONSUMED = (sdk >= 36 ? new q96()
                : sdk >= 35 ? new p96()
                : sdk >= 34 ? new o96() : sdk >= 31 ? new n96() : sdk >= 30 ? new m96() : sdk >= 29 ? new l96() : new k96()).b().a
                .a().a.b().a.c();
    }

    public InsetsHolder(da6 da) {
        platformInsets = da;
    }

    public d21 getDisplayCutout() {
        return null;
    }

    public d82 getImeInsets(int type) {
        // Bit 8 of the type mask triggers the error. Type 9 has that bit and throws, while type 7
        // does not and returns d82.e.
        if ((type & 8) == 0) {
            return d82.e;
        }
        Errors.throwIllegalArgument("Unable to query the maximum insets for IME");
        return null;
    }

    public d82 getInsets(int typeMask) {
        return d82.e;
    }

    public List<Rect> getBoundingRects(int type) {
        return Collections.EMPTY_LIST;
    }

    public List<Rect> getWaterfallRects(int displayCutoutSide) {
        return Collections.EMPTY_LIST;
    }

    /**
     * The stable, tappable and system compat getters all delegate here, so overriding
     * getMandatorySystemGestureInsets changes all three.
     */
    public d82 getStableInsetsCompat() {
        return getMandatorySystemGestureInsets();
    }

    public d82 getSystemGestureInsets() {
        return d82.e;
    }

    public d82 getTappableElementInsets() {
        return getMandatorySystemGestureInsets();
    }

    public d82 getMandatorySystemGestureInsets() {
        return d82.e;
    }

    public void setBoundingRects(Rect[][] rects) {
    }

    public void setConsumedInsets (da6 da){

    }

    public void setDisplayCutout ( l21 l21){
    }

    public void setInsets (d82[] d82s){
    }

    public void setStableInsets (d82 d82){
    }

    public void setSystemInsets (d82 d82){

    }

    public void setWaterfallRects (Rect[][] rects){
    }

    public d82 getSystemInsetsCompat() {
        return getMandatorySystemGestureInsets();
    }

    public void setRootInsets (da6 da){

    }

    public void setVisibility ( int type){
    }

    public boolean isConsumed () {
        return false;
    }

    public boolean isRound () {
        return false;
    }

    public void reset () {

    }

    public void attachView (View view){
    }

    public void detachView (View view){
    }

    /**
     * Ignores all four arguments and returns the shared CONSUMED instance.
     */
    public da6 inset ( int left, int top, int right, int bottom){
        return CONSUMED;
    }

    public da6 getStableInsets () {
        return platformInsets;
    }

    public da6 getSystemInsets () {
        return platformInsets;
    }

    public boolean isVisible ( int type){
        return true;
    }

    public da6 getDisplayInsets () {
        return platformInsets;
    }

    public boolean equals (Object obj){
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsHolder)) {
            return false;
        }
        InsetsHolder insetsholder = (InsetsHolder) obj;
        // Equality compares five getter results and never platformInsets, so two holders wrapping
        // different platform insets compare equal here. hashCode hashes the same five values.
        if (isConsumed() != insetsholder.isConsumed() || isRound() != insetsholder.isRound() || !Objects.equals(getMandatorySystemGestureInsets(), insetsholder.getMandatorySystemGestureInsets()) || !Objects.equals(getSystemGestureInsets(), insetsholder.getSystemGestureInsets()) || !Objects.equals(getDisplayCutout(), insetsholder.getDisplayCutout())) {
            return false;
        }
        return true;
    }

    public int hashCode () {
        return Objects.hash(isConsumed(), isRound(), getMandatorySystemGestureInsets(), getSystemGestureInsets(), getDisplayCutout());
    }


}
