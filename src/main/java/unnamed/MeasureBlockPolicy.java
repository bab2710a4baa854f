/*
 * Measures and sizes a layout from its children's measurements. Kind 0, used by DEFAULT, is the
 * only kind that lays anything out; every other kind throws IllegalStateException when measure is
 * called. The message given to the constructor goes only to the superclass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MeasureBlockPolicy extends MeasurePolicyBase {
   public static final MeasureBlockPolicy DEFAULT = new MeasureBlockPolicy("Undefined intrinsics block and it is required", (byte)0);
   public final byte kind;

   public MeasureBlockPolicy(String message, byte kind) {
      super(message);
      this.kind = kind;
   }

   // Stacks the children and sizes the layout to the largest one within the constraints.
   @Override
   public final MeasureResult measure(MeasureScope scope, List measurables, long constraints) {
      switch (this.kind) {
         case 0: {
            // With no children, the layout takes the minimum width and height allowed by the
            // constraints and places nothing.
            int size = measurables.size();
            EmptyLayoutPolicy policy = EmptyLayoutPolicy.instance;
            if (size == 0) {
               return scope.layout(MinConstraints.minWidth(constraints), MinConstraints.minHeight(constraints), policy, new EmptyPlacementBlock((byte)20));
            } else if (size == 1) {
               // A single child is measured with the incoming constraints, and the layout takes
               // its size, clamped into those constraints.
               SequenceItem placeable = ((Measurable)measurables.get(0)).measure(constraints);
               int width = Constraints.constrainWidth(placeable.width, constraints);
               int height = Constraints.constrainHeight(placeable.height, constraints);
               return scope.layout(width, height, policy, new SinglePlacementBlock(placeable, (byte)8));
            } else {
               ArrayList placeables = new ArrayList(measurables.size());
               int placeablesWidth = 0;
               int placeablesHeight = 0;
               int count = measurables.size();

               for (int i = 0; i < count; ++i) {
                  // Every child gets the same constraints; for example, children of 40x10 and
                  // 20x30 give a 40x30 layout before clamping, with all children placed over one
                  // another.
                  SequenceItem placeable = ((Measurable)measurables.get(i)).measure(constraints);
                  placeablesWidth = Math.max(placeable.width, placeablesWidth);
                  placeablesHeight = Math.max(placeable.height, placeablesHeight);
                  placeables.add(placeable);
               }

               placeablesWidth = Constraints.constrainWidth(placeablesWidth, constraints);
               placeablesHeight = Constraints.constrainHeight(placeablesHeight, constraints);
               return scope.layout(placeablesWidth, placeablesHeight, policy, new PlacementBlock(placeables, (byte)1));
            }
         }
         default:
            throw new IllegalStateException("Undefined measure and it is required");
      }
   }
}
