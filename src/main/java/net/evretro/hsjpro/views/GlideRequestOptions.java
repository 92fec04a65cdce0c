/*
 * Extends Glide's RequestOptions so that chained option calls return GlideRequestOptions. Each
 * method has an @see link to the GlideRequest method of the same name. The class is final and adds
 * no state. Each override calls the superclass method and casts the result, except Oooo0oo, which
 * returns this. OooO0OO and Oooo0oo are the only overrides without @CheckResult, so ignoring their
 * results raises no lint warning.
 */
package net.evretro.hsjpro.views;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Request options whose chained calls return {@code GlideRequestOptions}.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

  /**
   * @see GlideRequest#OooooO0(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OooooO0(boolean skip) {
    // The cast relies on the superclass returning an instance of this final class. Without it, the
    // chain would fall back to the plain RequestOptions type.
    return (GlideRequestOptions) super.OooooO0(skip);
  }

  /**
   * @see GlideRequest#set(com.bumptech.glide.load.Option, Object)
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions set(@NonNull com.bumptech.glide.load.Option<Y> option,
      @NonNull Y value) {
    // Y binds the value to the option's declared type, so a wrong value type is rejected at
    // compile time.
    return (GlideRequestOptions) super.set(option, value);
  }

  /**
   * @see GlideRequest#signature(com.bumptech.glide.load.Key)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
    // The key is passed to the superclass unchanged.
    return (GlideRequestOptions) super.signature(signature);
  }

  /**
   * @see GlideRequest#sizeMultiplier(float)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // The annotation restricts the multiplier to the range 0.0 to 1.0.
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  /**
   * @see GlideRequest#OoooooO(boolean)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OoooooO(boolean isRequired) {
    return (GlideRequestOptions) super.OoooooO(isRequired);
  }

  /**
   * @see GlideRequest#OooooOO(com.bumptech.glide.load.Transformation)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OooooOO(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.OooooOO(transformation);
  }

  /**
   * @see GlideRequest#priority(Priority)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  /**
   * @see GlideRequest#apply(BaseRequestOptions)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // Any BaseRequestOptions can be merged in, including another GlideRequestOptions.
    return (GlideRequestOptions) super.apply(requestOptions);
  }

  /**
   * @see GlideRequest#OooO0OO()
   */
  @Override
  @NonNull
  public GlideRequestOptions OooO0OO() {
    // There is no @CheckResult here, so a caller may drop the returned value without a lint
    // warning.
    return (GlideRequestOptions) super.OooO0OO();
  }

  /**
   * @see GlideRequest#OooO0Oo()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OooO0Oo() {
    return (GlideRequestOptions) super.OooO0Oo();
  }

  /**
   * @see GlideRequest#OooO0o0()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OooO0o0() {
    return (GlideRequestOptions) super.OooO0o0();
  }

  /**
   * @see GlideRequest#downsample(DownsampleStrategy)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    // The strategy goes to the superclass unchanged; only the return type is narrowed.
    return (GlideRequestOptions) super.downsample(strategy);
  }

  /**
   * @see GlideRequest#diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  /**
   * @see GlideRequest#clone()
   */
  @CheckResult
  @Override
  public GlideRequestOptions clone() {
    // Narrowing clone's return type lets a copy keep chaining GlideRequestOptions methods without
    // a cast.
    return (GlideRequestOptions) super.clone();
  }

  /**
   * @see GlideRequest#override(int, int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions override(int width, int height) {
    // The width and height go straight to the superclass.
    return (GlideRequestOptions) super.override(width, height);
  }

  /**
   * @see GlideRequest#OoooO00()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OoooO00() {
    return (GlideRequestOptions) super.OoooO00();
  }

  /**
   * @see GlideRequest#Oooo0oo()
   */
  @Override
  @NonNull
  public GlideRequestOptions Oooo0oo() {
    // This returns this instead of casting the superclass result, so the caller gets the same
    // instance back.
    super.Oooo0oo();
    return this;
  }

  /**
   * @see GlideRequest#Oooo()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions Oooo() {
    return (GlideRequestOptions) super.Oooo();
  }

  /**
   * @see GlideRequest#OooOO0(int)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OooOO0(@DrawableRes int resourceId) {
    // The annotation marks the argument as a drawable resource id.
    return (GlideRequestOptions) super.OooOO0(resourceId);
  }

  /**
   * @see GlideRequest#OooOO0O()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OooOO0O() {
    return (GlideRequestOptions) super.OooOO0O();
  }

  /**
   * @see GlideRequest#format(DecodeFormat)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions format(@NonNull DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  /**
   * @see GlideRequest#decode(Class)
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
    // The resource class is forwarded unchanged; only the return type differs from the superclass.
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  /**
   * @see GlideRequest#OoooO0()
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions OoooO0() {
    // Like the other overrides, this depends on the superclass result being an instance of this
    // class for the cast to succeed.
    return (GlideRequestOptions) super.OoooO0();
  }

}
