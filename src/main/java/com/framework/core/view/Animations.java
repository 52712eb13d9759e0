/*
 * Builds "appear" entrance animations for Android views from ObjectAnimator property tweens, each
 * ending with the view at its resting state: alpha 1, no translation or rotation, and scale 1.
 * Each factory in Appear takes a target view, a base duration, an optional variant number and an
 * optional interpolator. It returns either a single ObjectAnimator or an AnimatorSet whose child
 * tweens start together. Unknown variant numbers yield null rather than an exception. Preset
 * instances are built once with no target view, and RANDOM() draws one of them using the Random
 * that shake also uses.
 */
package com.framework.core.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import java.util.Random;

/**
 * Holds no instance state; all members are static, and the interpolator and Random fields must be
 * initialised before Appear's presets are built, because the presets read them.
 */
public class Animations {

    /**
     * One Random is shared by Appear.RANDOM() for choosing a preset and by shake for its jitter
     * offsets, so calls to either move the same random sequence forward.
     */
    private static Random RANDOM = new Random();

    /**
     * Shared by every preset passed to it, so the same interpolator object drives many animators.
     * It lets the value pass its target near the end and settle back onto it, which is why the
     * presets' final values of 0, 1 or 0 degrees are briefly exceeded.
     */
    private static Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    /**
     * Used by SHAKE and the ROTATE presets; it starts fast and slows toward the end, with no
     * overshoot past the final value.
     */
    private static Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Each factory here animates a view from an offset, hidden or scaled state back to its normal
     * state. The numbered constants are fixed instances of those factories with a 600 ms base
     * duration.
     */
    public static class Appear {

        /**
         * These presets are built with a null view, so they carry no target; a caller has to
         * attach one (Animator.setTarget, which an AnimatorSet passes down to its child animators)
         * before starting them. With a null interpolator, alpha keeps the animator's default.
         */
        public static final Animator ALPHA = Appear.alpha(null, 600L, null);

        /**
         * The digit after each preset name is the orientation argument, so FLIP1 to FLIP4 cover
         * the four start angles that flip's switch handles.
         */
        public static final Animator FLIP1 = Appear.flip(null, 600L, 1, OVERSHOOT_INTERPOLATOR);
        public static final Animator FLIP2 = Appear.flip(null, 600L, 2, OVERSHOOT_INTERPOLATOR);
        public static final Animator FLIP3 = Appear.flip(null, 600L, 3, OVERSHOOT_INTERPOLATOR);
        public static final Animator FLIP4 = Appear.flip(null, 600L, 4, OVERSHOOT_INTERPOLATOR);

        /**
         * Amplitude 10 gives offsets in the range -10 to 9. They are drawn once, when Appear is
         * initialised, so every use of this single instance replays the same jitter path.
         */
        public static final Animator SHAKE = Appear.shake(null, 600L, 10, DECELERATE_INTERPOLATOR);

        /**
         * GLIDE1 to GLIDE4 slide in from left, right, above and below; see glide for the 300-unit
         * offsets.
         */
        public static final Animator GLIDE1 = Appear.glide(null, 600L, 1, OVERSHOOT_INTERPOLATOR);
        public static final Animator GLIDE2 = Appear.glide(null, 600L, 2, OVERSHOOT_INTERPOLATOR);
        public static final Animator GLIDE3 = Appear.glide(null, 600L, 3, OVERSHOOT_INTERPOLATOR);
        public static final Animator GLIDE4 = Appear.glide(null, 600L, 4, OVERSHOOT_INTERPOLATOR);

        /**
         * ZOOM1 grows from a tenth of full size; ZOOM2 shrinks from double size.
         */
        public static final Animator ZOOM1 = Appear.zoom(null, 600L, 1, OVERSHOOT_INTERPOLATOR);
        public static final Animator ZOOM2 = Appear.zoom(null, 600L, 2, OVERSHOOT_INTERPOLATOR);

        /**
         * Eight variants pair a 90 degree tilt about one axis with a 300-unit slide along the
         * other axis, covering both tilt signs and both slide directions.
         */
        public static final Animator TURNOVER1 = Appear.turnover(null, 600L, 1, OVERSHOOT_INTERPOLATOR);
        public static final Animator TURNOVER2 = Appear.turnover(null, 600L, 2, OVERSHOOT_INTERPOLATOR);
        public static final Animator TURNOVER3 = Appear.turnover(null, 600L, 3, OVERSHOOT_INTERPOLATOR);
        public static final Animator TURNOVER4 = Appear.turnover(null, 600L, 4, OVERSHOOT_INTERPOLATOR);
        public static final Animator TURNOVER5 = Appear.turnover(null, 600L, 5, OVERSHOOT_INTERPOLATOR);
        public static final Animator TURNOVER6 = Appear.turnover(null, 600L, 6, OVERSHOOT_INTERPOLATOR);
        public static final Animator TURNOVER7 = Appear.turnover(null, 600L, 7, OVERSHOOT_INTERPOLATOR);
        public static final Animator TURNOVER8 = Appear.turnover(null, 600L, 8, OVERSHOOT_INTERPOLATOR);

        /**
         * The ROTATE presets use the decelerating interpolator, so the spin slows into its final
         * angle instead of overshooting it as the other presets do.
         */
        public static final Animator ROTATE1 = Appear.rotate(null, 600L, 1, DECELERATE_INTERPOLATOR);
        public static final Animator ROTATE2 = Appear.rotate(null, 600L, 2, DECELERATE_INTERPOLATOR);
        public static final Animator ROTATE3 = Appear.rotate(null, 600L, 3, DECELERATE_INTERPOLATOR);
        public static final Animator ROTATE4 = Appear.rotate(null, 600L, 4, DECELERATE_INTERPOLATOR);

        /**
         * All four FALL variants start at double scale and shrink to full size; only the tilt sign
         * and the slide axis change.
         */
        public static final Animator FALL1 = Appear.fall(null, 600L, 1, OVERSHOOT_INTERPOLATOR);
        public static final Animator FALL2 = Appear.fall(null, 600L, 2, OVERSHOOT_INTERPOLATOR);
        public static final Animator FALL3 = Appear.fall(null, 600L, 3, OVERSHOOT_INTERPOLATOR);
        public static final Animator FALL4 = Appear.fall(null, 600L, 4, OVERSHOOT_INTERPOLATOR);

        /**
         * The SLIT presets open from an edge-on 90 degree turn; see slit for its uneven keyframes.
         */
        public static final Animator SLIT1 = Appear.slit(null, 600L, 1, OVERSHOOT_INTERPOLATOR);
        public static final Animator SLIT2 = Appear.slit(null, 600L, 2, OVERSHOOT_INTERPOLATOR);
        public static final Animator SLIT3 = Appear.slit(null, 600L, 3, OVERSHOOT_INTERPOLATOR);
        public static final Animator SLIT4 = Appear.slit(null, 600L, 4, OVERSHOOT_INTERPOLATOR);

        /**
         * This array has to follow the preset constants in the source, because static fields are
         * initialised in textual order and earlier placement would fill it with nulls. It holds 32
         * entries: 1 alpha, 4 flip, 1 shake, 4 glide, 2 zoom, 8 turnover, 4 rotate, 4 fall and 4
         * slit. A uniform pick therefore favours families with more variants; turnover comes up
         * with probability 8/32, alpha with 1/32.
         */
        public static Animator[] ANIMATORS_FOR_RANDOM = new Animator[]{
                Appear.ALPHA,
                Appear.FLIP1, Appear.FLIP2, Appear.FLIP3, Appear.FLIP4,
                Appear.SHAKE,
                Appear.GLIDE1, Appear.GLIDE2, Appear.GLIDE3, Appear.GLIDE4,
                Appear.ZOOM1, Appear.ZOOM2,
                Appear.TURNOVER1, Appear.TURNOVER2, Appear.TURNOVER3, Appear.TURNOVER4, Appear.TURNOVER5, Appear.TURNOVER6, Appear.TURNOVER7, Appear.TURNOVER8,
                Appear.ROTATE1, Appear.ROTATE2, Appear.ROTATE3, Appear.ROTATE4,
                Appear.FALL1, Appear.FALL2, Appear.FALL3, Appear.FALL4,
                Appear.SLIT1, Appear.SLIT2, Appear.SLIT3, Appear.SLIT4
        };

        /**
         * Returns one of the shared preset instances, not a new animator, so each result still has
         * no target view and is the same object that other RANDOM() calls or direct uses of the
         * constant may return.
         */
        public static Animator RANDOM() {
            // nextInt(n) yields 0 to n-1, so with 32 entries the index always stays inside the
            // array.
            int randomIndex = RANDOM.nextInt(ANIMATORS_FOR_RANDOM.length);
            return ANIMATORS_FOR_RANDOM[randomIndex];
        }

        /**
         * @param interpolator Interpolator of animation.
         */
        public static Animator alpha(View view, long durationMillis, TimeInterpolator interpolator) {
            // A two-value tween from fully transparent to opaque over the whole duration. A view
            // that is already visible jumps to invisible when the animation starts and then fades
            // back in.
            Animator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(durationMillis);
            // A null interpolator leaves the ObjectAnimator default in place; the same null check
            // closes every factory in this class.
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            return animator;
        }

        /**
         * Rotates the view in from edge-on (90 degrees) to flat. Orientation 1 and 2 turn about
         * the horizontal axis (rotationX) from -90 and +90; 3 and 4 turn about the vertical axis
         * (rotationY) from -90 and +90. It returns null for any other orientation, so callers
         * passing computed values must check the result.
         */
        public static Animator flip(View view, long durationMillis, int orientation, TimeInterpolator interpolator) {
            Animator animator;
            switch (orientation) {
                case 1:
                    animator = ObjectAnimator.ofFloat(view, "rotationX", -90, 0)
                            .setDuration(durationMillis);
                    break;
                case 2:
                    animator = ObjectAnimator.ofFloat(view, "rotationX", 90, 0)
                            .setDuration(durationMillis);
                    break;
                case 3:
                    animator = ObjectAnimator.ofFloat(view, "rotationY", -90, 0)
                            .setDuration(durationMillis);
                    break;
                case 4:
                    animator = ObjectAnimator.ofFloat(view, "rotationY", 90, 0)
                            .setDuration(durationMillis);
                    break;
                // This is the early exit for unknown orientations; it returns before the
                // interpolator step, which would otherwise call setInterpolator on an unassigned
                // animator.
                default:
                    return null;
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            return animator;
        }

        /**
         * @param amplitude  Amplitude of shaking.
         * @param interpolator Interpolator of animation.
         */
        public static Animator shake(View view, long durationMillis, int amplitude, TimeInterpolator interpolator) {
            // Doubling the amplitude by a left shift gives the bound for nextInt. For amplitude 10
            // the bound is 20, and nextInt(20) - 10 gives -10 to 9, one short of symmetric on the
            // positive side. Amplitude must be at least 1: at 0 the bound is 0, and Random.nextInt
            // throws IllegalArgumentException for a bound that is not positive; a negative
            // amplitude fails the same way.
            int bound = amplitude << 1;
            AnimatorSet animatorSet = new AnimatorSet();
            // Two keyframed translations run in parallel, each with ten random offsets followed by
            // 0. ObjectAnimator spaces the eleven keyframes evenly, one every tenth of the
            // duration, so at 600 ms the view jumps to a new offset every 60 ms and lands back at
            // its layout position. The offsets are drawn when shake is called, not when the
            // animation runs.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "translationX",
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            0
                    ).setDuration(durationMillis),
                    ObjectAnimator.ofFloat(view, "translationY",
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            RANDOM.nextInt(bound) - amplitude,
                            0
                    ).setDuration(durationMillis)
            );
            // setInterpolator on an AnimatorSet is applied to each child animator, so both axes
            // share the same timing curve. The same holds in every set-based factory below.
            if (interpolator != null) {
                animatorSet.setInterpolator(interpolator);
            }
            return animatorSet;
        }

        /**
         * Slides the view into place from 300 units away while it fades in. Orientation 1 starts
         * left (-X), 2 right (+X), 3 above (-Y) and 4 below (+Y). The translation values are View
         * translation properties, measured in pixels. Any other orientation returns null.
         */
        public static Animator glide(View view, long durationMillis, int orientation, TimeInterpolator interpolator) {
            AnimatorSet animatorSet = new AnimatorSet();
            switch (orientation) {
                case 1:
                    // The fade runs 1.5 times as long as the slide, so the set lasts that longer
                    // duration and the view keeps fading in after it has stopped moving. For 600
                    // ms the slide takes 600 ms and the fade 900 ms. The long arithmetic rounds
                    // down: 601 gives 1803 / 2 = 901.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "translationX", -300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 2:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "translationX", 300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 3:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "translationY", -300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 4:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "translationY", 300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                // The AnimatorSet built above is discarded when null is returned.
                default:
                    return null;
            }
            if (interpolator != null) {
                animatorSet.setInterpolator(interpolator);
            }
            return animatorSet;
        }

        /**
         * Scales the view in evenly on both axes through three evenly spaced keyframes while it
         * fades in over 1.5 times the duration. Orientation 1 grows from 0.1 through 0.5, and 2
         * shrinks from 2.0 through 1.5. Other values return null.
         */
        public static Animator zoom(View view, long durationMillis, int orientation, TimeInterpolator interpolator) {
            AnimatorSet animatorSet = new AnimatorSet();
            switch (orientation) {
                case 1:
                    // scaleX and scaleY use identical keyframes and the same duration, so the view
                    // keeps its aspect ratio throughout. At 600 ms the scale passes 0.5 at 300 ms,
                    // before any interpolator reshapes the timing.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 2:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                default:
                    return null;
            }
            if (interpolator != null) {
                animatorSet.setInterpolator(interpolator);
            }
            return animatorSet;
        }

        /**
         * Combines a 90 degree tilt with a 300-unit slide and a longer fade. Orientations 1 to 4
         * tilt about X while sliding along Y: 1 is -90 from above, 2 is +90 from above, 3 is -90
         * from below and 4 is +90 from below. Orientations 5 to 8 do the same about Y while
         * sliding along X, starting from left, left, right and right, with tilt signs -, +, -, +.
         * Other values return null.
         */
        public static Animator turnover(View view, long durationMillis, int orientation, TimeInterpolator interpolator) {
            AnimatorSet animatorSet = new AnimatorSet();
            switch (orientation) {
                case 1:
                    // The tilt and slide share the base duration, so they end together; the fade
                    // alone runs 1.5 times as long, as in glide.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationX", -90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationY", -300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 2:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationX", 90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationY", -300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 3:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationX", -90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationY", 300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 4:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationX", 90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationY", 300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 5:
                    // From case 5 the tilt axis switches to rotationY and the slide to
                    // translationX, so the view swings sideways instead of tipping forward or
                    // back.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationY", -90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationX", -300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 6:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationY", 90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationX", -300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 7:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationY", -90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationX", 300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 8:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationY", 90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationX", 300, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                default:
                    return null;
            }
            if (interpolator != null) {
                animatorSet.setInterpolator(interpolator);
            }
            return animatorSet;
        }

        /**
         * Spins the view one full turn into place while it fades in and scales. Orientations 1 and
         * 3 start at -360, and 2 and 4 at +360. Orientations 1 and 2 grow from 0.1; 3 and 4 start
         * at 2.0, dip to 0.5 and settle at 1.0. Other values return null.
         */
        public static Animator rotate(View view, long durationMillis, int orientation, TimeInterpolator interpolator) {
            AnimatorSet animatorSet = new AnimatorSet();
            switch (orientation) {
                case 1:
                    // The rotation goes through five keyframes spaced a quarter turn apart, so
                    // each quarter of the duration covers 90 degrees; at 600 ms that is 90 degrees
                    // every 150 ms before interpolation. The three scale keyframes land at the
                    // start, middle and end of the same duration.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotation", -360, -270, -180, -90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2),
                            ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1.0f)
                                    .setDuration(durationMillis)
                    );
                    break;
                case 2:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotation", 360, 270, 180, 90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2),
                            ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1.0f)
                                    .setDuration(durationMillis)
                    );
                    break;
                case 3:
                    // The scale goes from 2.0 down to 0.5 at the midpoint and then up to 1.0, so
                    // the view first shrinks past its final size and then grows back while it
                    // finishes the turn.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotation", -360, -270, -180, -90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2),
                            ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 0.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 0.5f, 1.0f)
                                    .setDuration(durationMillis)
                    );
                    break;
                case 4:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotation", 360, 270, 180, 90, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2),
                            ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 0.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 0.5f, 1.0f)
                                    .setDuration(durationMillis)
                    );
                    break;
                default:
                    return null;
            }
            if (interpolator != null) {
                animatorSet.setInterpolator(interpolator);
            }
            return animatorSet;
        }

        /**
         * Drops the view in from double size, easing scale 2.0 through 1.5 to 1.0, while it
         * untilts 45 degrees and slides 100 units into place. Orientation 1 starts at -45 degrees
         * and -X, 2 at +45 and +X, 3 at -45 and -Y, and 4 at +45 and +Y. Other values return null.
         */
        public static Animator fall(View view, long durationMillis, int orientation, TimeInterpolator interpolator) {
            AnimatorSet animatorSet = new AnimatorSet();
            switch (orientation) {
                case 1:
                    // Five tweens start together; scale, rotation and translation end at the base
                    // duration, and alpha ends at 1.5 times it. The view is therefore fully placed
                    // but still partly transparent for the last third of the set.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "rotation", -45, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationX", -100, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 2:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "rotation", 45, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationX", 100, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 3:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "rotation", -45, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationY", -100, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                case 4:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.5f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "rotation", 45, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "translationY", 100, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                                    .setDuration(3 * durationMillis / 2)
                    );
                    break;
                default:
                    return null;
            }
            if (interpolator != null) {
                animatorSet.setInterpolator(interpolator);
            }
            return animatorSet;
        }

        /**
         * Opens the view from edge-on about one axis while it grows from zero scale and fades in.
         * Orientation 1 uses rotationX from -90, 2 uses rotationX from +90, 3 uses rotationY from
         * -90 and 4 uses rotationY from +90. Other values return null.
         */
        public static Animator slit(View view, long durationMillis, int orientation, TimeInterpolator interpolator) {
            AnimatorSet animatorSet = new AnimatorSet();
            switch (orientation) {
                case 1:
                    // The five evenly spaced rotation keyframes hold the view at -88 degrees,
                    // almost edge-on, for the first half of the duration and then open it to -45
                    // and 0 in the second half. The scale keyframes at 0.0, 0.5, 0.9 and 0.9 mean
                    // it reaches 90 percent size by the midpoint and holds there until the last
                    // quarter. Alpha has four keyframes, one every third of its 1.5x duration.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationX", -90, -88, -88, -45, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1)
                                    .setDuration(3 * durationMillis / 2),
                            ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f)
                                    .setDuration(durationMillis)
                    );
                    break;
                case 2:
                    // This case mirrors case 1 with positive angles, so the view opens from the
                    // opposite side of the same horizontal axis.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationX", 90, 88, 88, 45, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1)
                                    .setDuration(3 * durationMillis / 2),
                            ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f)
                                    .setDuration(durationMillis)
                    );
                    break;
                case 3:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationY", -90, -88, -88, -45, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1)
                                    .setDuration(3 * durationMillis / 2),
                            ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f)
                                    .setDuration(durationMillis)
                    );
                    break;
                case 4:
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 0.4f, 0.8f, 1)
                                    .setDuration(3 * durationMillis / 2),
                            ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f)
                                    .setDuration(durationMillis),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f)
                                    .setDuration(durationMillis)
                    );
                    break;
                default:
                    return null;
            }
            if (interpolator != null) {
                animatorSet.setInterpolator(interpolator);
            }
            return animatorSet;
        }

    }

    public static class Disappear {

    }

}
