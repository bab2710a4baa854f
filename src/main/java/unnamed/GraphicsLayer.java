/*
 * Holds the transform, clipping, shape and rendering settings of a drawing layer and records which
 * ones changed as bits in dirtyFlags. Each setter writes only when the new value differs from the
 * current one, then ORs in its own bit, so setting the same value twice marks nothing. Unit
 * conversions delegate to the held density object, so replacing density changes every toDp, toPx
 * and toSp result.
 */
package unnamed;

public final class GraphicsLayer implements Density {
   public float scaleX;
   public float scaleY;
   public float alpha;
   public float translationX;
   public float translationY;
   public float shadowElevation;
   public float rotationX;
   public float rotationY;
   public float rotationZ;
   public float cameraDistance;
   public long transformOrigin;
   public long size;
   public boolean clip;
   public Shape shape;
   public int compositingStrategy;
   public Outline outline;
   public RenderEffect renderEffect;
   public BlendMode blendMode;
   /**
    * The bits used are: 1 scaleX, 2 scaleY, 4 alpha, 8 translationX, 16 translationY, 32
    * shadowElevation, 64 pivotOffset, 128 translationOffset, 256 to 1024 rotations X to Z, 2048
    * cameraDistance, 4096 size, 8192 shape, 16384 clip, 32768 compositingStrategy, 131072
    * renderEffect, 262144 colorFilter, 524288 quality and 1048576 blendMode.
    */
   public int dirtyFlags;
   public long pivotOffset;
   public long translationOffset;
   public ColorFilter colorFilter;
   public Density density;
   public LayoutDirection layoutDirection;
   public int quality;

   public GraphicsLayer() {
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.alpha = 1.0F;
      this.pivotOffset = Offset.Zero;
      this.translationOffset = Offset.Zero;
      // reset restores this same 8.0 value, so the two places must be kept in step.
      this.cameraDistance = 8.0F;
      this.size = Size.Unspecified;
      this.shape = RectangleShape.DEFAULT;
      this.compositingStrategy = 0;
      // reset writes the same constant back, so a change here must be made in both places.
      this.transformOrigin = 9205357640488583168L;
      this.blendMode = BlendMode.DEFAULT;
      this.density = Outline.defaultDensity();
      this.layoutDirection = LayoutDirection.Ltr;
      this.quality = 3;
   }

   @Override
   public final long toSp(float value) {
      // Converts pixels to dp first, then hands the dp value to DensityUtil together with this
      // layer, which supplies the font scale.
      return DensityUtil.toSp(this.toDp(value), this);
   }

   @Override
   public final float toDp(int value) {
      // Divides by the current density; for example, 10 pixels at density 2.0 gives 5.0 dp.
      return (float)value / this.density.getDensity();
   }

   @Override
   public final float toDp(float value) {
      return value / this.density.getDensity();
   }

   @Override
   public final float getFontScale() {
      return this.density.getFontScale();
   }

   @Override
   public final float toPx(float value) {
      // Multiplies by the current density; for example, 10 dp at density 2.0 gives 20.0 pixels.
      return this.density.getDensity() * value;
   }

   // Restores every property to its default and clears the dirty flags.
   public final void reset() {
      this.setScaleX(1.0F);
      this.setScaleY(1.0F);
      this.setAlpha(1.0F);
      // No setter for translationX or for the rotations is shown, so reset checks, flags and
      // clears these fields directly with the same bits a setter would use.
      if (this.translationX != 0.0F) {
         this.dirtyFlags |= 8;
         this.translationX = 0.0F;
      }

      this.setTranslationY(0.0F);
      this.setShadowElevation(0.0F);
      long zero = Offset.Zero;
      this.setPivotOffset(zero);
      this.setTranslationOffset(zero);
      if (this.rotationX != 0.0F) {
         this.dirtyFlags |= 256;
         this.rotationX = 0.0F;
      }

      if (this.rotationY != 0.0F) {
         this.dirtyFlags |= 512;
         this.rotationY = 0.0F;
      }

      if (this.rotationZ != 0.0F) {
         this.dirtyFlags |= 1024;
         this.rotationZ = 0.0F;
      }

      if (this.cameraDistance != 8.0F) {
         this.dirtyFlags |= 2048;
         this.cameraDistance = 8.0F;
      }

      this.setSize(Size.Unspecified);
      this.setShape(RectangleShape.DEFAULT);
      this.setClip(false);
      this.setRenderEffect((RenderEffect)null);
      // Compares through Equality so that a null colorFilter counts as already reset and sets no
      // bit.
      if (!Equality.areEqual(this.colorFilter, (Object)null)) {
         this.dirtyFlags |= 262144;
         this.colorFilter = null;
      }

      if (this.quality != 3) {
         this.dirtyFlags |= 524288;
         this.quality = 3;
      }

      if (this.compositingStrategy != 0) {
         this.dirtyFlags |= 32768;
         this.compositingStrategy = 0;
      }

      BlendMode defaultBlendMode = BlendMode.DEFAULT;
      if (!Equality.areEqual(this.blendMode, defaultBlendMode)) {
         this.dirtyFlags |= 1048576;
         this.blendMode = defaultBlendMode;
      }

      // transformOrigin and outline are written without setting any bit, unlike the properties
      // above.
      this.transformOrigin = 9205357640488583168L;
      this.outline = null;
      this.dirtyFlags = 0;
   }

   @Override
   public final float getDensity() {
      return this.density.getDensity();
   }

   public final void setAlpha(float value) {
      if (this.alpha != value) {
         this.dirtyFlags |= 4;
         this.alpha = value;
      }

   }

   @Override
   public final int roundToPx(float value) {
      return DensityMath.roundToPx(value, this);
   }

   public final void setPivotOffset(long value) {
      long current = this.pivotOffset;
      int defaultValue = OffsetHelper.defaultValue;
      // Offsets are packed into a long and compared through OffsetMath rather than by field, and
      // bit 64 is set only when they differ.
      if (!OffsetMath.equals(current, value)) {
         this.dirtyFlags |= 64;
         this.pivotOffset = value;
      }

   }

   public final void setClip(boolean value) {
      if (this.clip != value) {
         this.dirtyFlags |= 16384;
         this.clip = value;
      }

   }

   @Override
   public final long toPx(long value) {
      return DensityMath.toPx(value, this);
   }

   public final void setRenderEffect(RenderEffect value) {
      // Compared through Equality, so replacing one null effect with another sets no bit.
      if (!Equality.areEqual(this.renderEffect, value)) {
         this.dirtyFlags |= 131072;
         this.renderEffect = value;
      }

   }

   public final void setScaleX(float value) {
      if (this.scaleX != value) {
         this.dirtyFlags |= 1;
         this.scaleX = value;
      }

   }

   @Override
   public final float toDp(long value) {
      return DensityMath.toDp(value, this);
   }

   public final void setScaleY(float value) {
      if (this.scaleY != value) {
         this.dirtyFlags |= 2;
         this.scaleY = value;
      }

   }

   public final void setShadowElevation(float value) {
      if (this.shadowElevation != value) {
         this.dirtyFlags |= 32;
         this.shadowElevation = value;
      }

   }

   public final void setShape(Shape value) {
      if (!Equality.areEqual(this.shape, value)) {
         this.dirtyFlags |= 8192;
         this.shape = value;
      }

   }

   public final void setTranslationOffset(long value) {
      long current = this.translationOffset;
      int defaultValue = OffsetHelper.defaultValue;
      if (!OffsetMath.equals(current, value)) {
         this.dirtyFlags |= 128;
         this.translationOffset = value;
      }

   }

   public final void setSize(long value) {
      // Sizes are packed longs and are compared through Size.equals, so only a real change sets
      // bit 4096.
      if (!Size.equals(this.size, value)) {
         this.dirtyFlags |= 4096;
         this.size = value;
      }

   }

   public final void setTranslationY(float value) {
      if (this.translationY != value) {
         this.dirtyFlags |= 16;
         this.translationY = value;
      }

   }

   @Override
   public final long toDpSize(long value) {
      return DensityMath.toDpSize(value, this);
   }

   @Override
   public final float toSpSize(long value) {
      return DensityUtil.toSpSize(value, this);
   }
}
