/*
 * Extends Glide's RequestBuilder so that chained option calls return GlideRequest instead of the
 * base builder type. Each override calls the superclass method. Most of them cast the returned
 * builder. Ooooooo, o0O0O00 and the File and String load overloads instead return this, so those
 * calls change and return the same instance. The two package-private constructors match superclass
 * ones: one copies settings from another builder under a new transcode class, and the other binds
 * to a Glide instance, a RequestManager and a Context. oo000o derives a File-typed request from
 * the current one.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

/**
 * Typed request builder whose chained calls return {@code GlideRequest}.
 */
public class GlideRequest<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Copies state from other while switching the transcode class; oo000o uses this to produce a
   * File-typed request.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
      @NonNull com.bumptech.glide.RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OooOO0O() {
    // The unchecked cast keeps chained calls typed as GlideRequest. It relies on the superclass
    // result being an instance of this class, and the casts below rely on the same thing.
    return (GlideRequest<TranscodeType>) super.OooOO0O();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> Ooooooo(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
    // This returns this rather than the superclass result, so no cast is needed.
    super.Ooooooo(listener);
    return this;
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OooO0Oo() {
    return (GlideRequest<TranscodeType>) super.OooO0Oo();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
    // apply takes any BaseRequestOptions, so GlideRequestOptions instances can be merged in.
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OooO0o0() {
    return (GlideRequest<TranscodeType>) super.OooO0o0();
  }

  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    // Narrowing clone's return type lets a copied builder keep chaining GlideRequest methods.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OooOO0(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.OooOO0(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> Oooo() {
    return (GlideRequest<TranscodeType>) super.Oooo();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
    // The resource id may be a drawable or a raw resource, and null is allowed.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> o0O0O00(@Nullable Object model) {
    // Any Object, including null, is accepted as the model; the same instance is returned.
    super.o0O0O00(model);
    return this;
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OoooO0() {
    return (GlideRequest<TranscodeType>) super.OoooO0();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OoooO00() {
    return (GlideRequest<TranscodeType>) super.OoooO00();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    // The width and height are handed to the superclass unchanged.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
    // The type parameter Y ties the value to the option's type, so a mismatched pair fails at
    // compile time.
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // The annotation limits the multiplier to the range 0.0 to 1.0.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OooooO0(boolean skip) {
    return (GlideRequest<TranscodeType>) super.OooooO0(skip);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OooooOO(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.OooooOO(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> OoooooO(boolean isRequired) {
    return (GlideRequest<TranscodeType>) super.OoooooO(isRequired);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    // As with the String overload, this mutates and returns this instance.
    super.load(file);
    return this;
  }

  @NonNull
  @CheckResult
  @Override
  protected GlideRequest<File> oo000o() {
    // Creates a new File-typed request from this builder, then applies the superclass's static
    // Oooo0oo options. The result is already a GlideRequest because apply is overridden above.
    return new GlideRequest<>(File.class, this).apply(com.bumptech.glide.RequestBuilder.Oooo0oo);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    super.load(string);
    return this;
  }

  GlideRequest(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    // This constructor binds the builder to its Glide instance, RequestManager and Context for the
    // chosen transcode class.
    super(glide, requestManager, transcodeClass, context);
  }

}
