/*
 * Stand-in for the particle library's ParticleSystem (short name d): a(emitter, fadeOut) shows the
 * drawable where the emitter is, moves it by the speeds in c over the time to live, fades it out
 * over the last fadeOut ms, then removes it.
 */
package com.b.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.b.a.a.b_2;

import java.util.ArrayList;
import java.util.List;

public class d {
    /** Time to live, in ms. */
    public long a;
    /** Time left to the running particle, in ms. */
    public long b;
    /** The initialisers. */
    public final List<b_2> c = new ArrayList<>();
    /** Pixels per dp. */
    public final float d_3;
    private final Activity activity;
    private final Drawable drawable;

    public d(Activity activity, int timeToLive, Drawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
        a = timeToLive;
        d_3 = activity.getResources().getDisplayMetrics().density;
    }

    /** Emits one particle from the emitter's place. */
    public void a(View emitter, final int fadeOut) {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        final ImageView particle = new ImageView(activity);
        particle.setImageDrawable(drawable);
        int[] emitterPlace = new int[2];
        int[] parentPlace = new int[2];
        emitter.getLocationInWindow(emitterPlace);
        parent.getLocationInWindow(parentPlace);
        final float x = emitterPlace[0] - parentPlace[0];
        final float y = emitterPlace[1] - parentPlace[1];
        float speedX = 0, speedY = 0;
        for (b_2 speed : c) {
            speedX += speed.speedX;
            speedY += speed.speedY;
        }
        final float sx = speedX, sy = speedY;
        parent.addView(particle, new FrameLayout.LayoutParams(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        b = a;
        ValueAnimator animator = ValueAnimator.ofFloat(0, a);
        animator.setDuration(a);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float time = (Float) animation.getAnimatedValue();
                b = a - (long) time;
                particle.setX(x + sx * time);
                particle.setY(y + sy * time);
                particle.setAlpha(Math.min(1f, (float) b / Math.max(1, fadeOut)));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(particle);
            }
        });
        animator.start();
    }
}
