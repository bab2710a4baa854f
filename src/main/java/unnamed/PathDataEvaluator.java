/*
 * Blends two as3 node arrays for an Android animator, giving nodes whose a comes from the start
 * and whose b parameters are mixed by the fraction f.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class PathDataEvaluator implements TypeEvaluator {
    public as3[] mNodeArray;

    // Interpolates every node's parameters into a node array that is reused between calls.
    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float f, Object startValue, Object endValue) {
        as3[] startNodes = (as3[]) startValue;
        as3[] endNodes = (as3[]) endValue;
        // If n10.R fails for start and end, the method returns null and mNodeArray is left as it
        // was.
        if (!n10.R(startNodes, endNodes)) {
            jo.l("Can't interpolate between two incompatible pathData");
            return null;
        }
        // A new array comes from n10.X only when the old one fails n10.R against startNodes;
        // otherwise it is overwritten in place, so a caller holding an earlier result sees it
        // change.
        if (!n10.R(this.mNodeArray, startNodes)) {
            this.mNodeArray = n10.X(startNodes);
        }
        for (int i = 0; i < startNodes.length; i++) {
            as3 node = this.mNodeArray[i];
            as3 startNode = startNodes[i];
            as3 endNode = endNodes[i];
            node.getClass();
            node.a = startNode.a;
            int j = 0;
            while (true) {
                float[] startParams = startNode.b;
                if (j >= startParams.length) {
                    break;
                }
                float startParam = startParams[j];
                float inverse = 1.0f - f;
                // Example: start 10, end 20, f 0.25 gives 20*0.25 + 10*0.75 = 12.5; f 0 yields the
                // start value and f 1 the end value.
                node.b[j] = (endNode.b[j] * f) + (startParam * inverse);
                j++;
            }
        }
        return this.mNodeArray;
    }
}
