/*
 * Runs short fade and scale animations on views through one shared instance. The fades also switch
 * visibility: fadeOut hides a visible view when its animation ends, and fadeIn shows a gone view
 * at once while it fades in. The shorter overloads all lead to fadeIn with a duration or to scale
 * with a listener, and AnimationEndListener reports when those animations finish.
 */
package net.evretro.hsjpro.paint.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

 public class ViewAnimator {
     /**
      * Created on the first call to getInstance and reused afterward.
      */
     private static ViewAnimator instance;
     /**
      * In milliseconds. It is used by fadeOut, by the fadeIn overloads without a duration, and by
      * every scale call.
      */
     private int duration = 150;
     /**
      * Target factor for shrink, which scales the view to 85% of its size.
      */
     private float scale = 0.85f;

     private ViewAnimator() {
     }

     public static ViewAnimator getInstance() {
         if (instance == null) {
             instance = new ViewAnimator();
         }

         return instance;
     }

     /**
      * Acts only on a VISIBLE view. The view stays visible during the fade and becomes GONE when
      * it ends, so it keeps its layout space until then.
      */
     public void fadeOut(View view) {
         if (view != null && view.getVisibility() == View.VISIBLE) {
             // Stops any running animation on the view before the new one starts.
             view.clearAnimation();
             AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
             aa.setDuration(duration);
             aa.setAnimationListener(new Animation.AnimationListener() {
                 @Override
                 public void onAnimationStart(Animation animation) {
                 }

                 @Override
                 public void onAnimationEnd(Animation animation) {
                     view.setVisibility(View.GONE);
                 }

                 @Override
                 public void onAnimationRepeat(Animation animation) {
                 }
             });
             view.startAnimation(aa);
         }
     }

     public void fadeIn(View view) {
         fadeIn(view, null);
     }

     public void fadeIn(View view, final AnimationEndListener listener) {
         fadeIn(view, listener, duration);
     }

     public void shrink(View view) {
         scale(view, scale, null);
     }

     public void fadeIn(View view, final AnimationEndListener listener, int duration) {
         // Acts only on a GONE view, so an INVISIBLE or already visible view is left unchanged.
         if (view != null && view.getVisibility() == View.GONE) {
             view.clearAnimation();
             AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
             aa.setDuration(duration);
             aa.setAnimationListener(new Animation.AnimationListener() {
                 @Override
                 public void onAnimationStart(Animation animation) {
                 }

                 @Override
                 public void onAnimationEnd(Animation animation) {
                     if (listener != null) {
                         listener.onDone();
                     }
                 }

                 @Override
                 public void onAnimationRepeat(Animation animation) {
                 }
             });
             view.startAnimation(aa);
             // Visibility changes right after the animation starts, so the view first appears at
             // alpha 0 and fades up instead of flashing fully drawn.
             view.setVisibility(View.VISIBLE);
         }

     }

     public void scale(View view, float scale) {
         scale(view, scale, null);
     }

     /**
      * @param scale    缩放比例
      * @param listener 动画完成的回调
      */
     public void scale(View view, float scale, final AnimationEndListener listener) {
         view.clearAnimation();
         // Scales both axes from full size to the given scale around the view's centre. Because
         // fill-after is not set, the view returns to full size when the animation ends; shrink,
         // for example, runs from 100% to 85% over 150 ms and then snaps back.
         ScaleAnimation sa = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                                         Animation.RELATIVE_TO_SELF, 0.5f,
                                         Animation.RELATIVE_TO_SELF, 0.5f);
         // Uses the duration field, since no scale overload takes a duration of its own.
         sa.setDuration(duration);
         sa.setAnimationListener(new Animation.AnimationListener() {
             @Override
             public void onAnimationStart(Animation animation) {
             }

             @Override
             public void onAnimationEnd(Animation animation) {
                 if (listener != null) {
                     listener.onDone();
                 }
             }

             @Override
             public void onAnimationRepeat(Animation animation) {
             }
         });

         view.startAnimation(sa);
     }

     public interface AnimationEndListener {
         void onDone();
     }
 }
