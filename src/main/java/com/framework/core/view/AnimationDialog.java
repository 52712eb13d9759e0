/*
 * Dialog whose content is a transparent RelativeLayout filling the window, with the given layout
 * resource inflated and centered inside it. onCreate widens the window to match its parent, and
 * both start methods point an Animator at the container, so every inflated view animates as one.
 */
package com.framework.core.view;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velvabex.qdg_container.R;

public class AnimationDialog extends Dialog {

    protected RelativeLayout container;

    public AnimationDialog(Context context, int resId) {
        super(context, R.style.dialog1);

        container = new RelativeLayout(context);
        // Color 0x00000000 is fully transparent ARGB, so only the inflated layout is visible.
        container.setBackgroundColor(0x00000000);
        container.setGravity(Gravity.CENTER);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Passing container as root attaches the inflated views to it right away.
        LayoutInflater.from(getContext()).inflate(resId, container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(localLayoutParams);
    }

    public void startAnimation(Animator animator) {
        // The target must be set before start so the animator acts on the container.
        animator.setTarget(container);
        animator.start();
    }

    public void startRandomAnimation(boolean random) {
        Animator animator;
        if (random) {
            animator = Animations.Appear.RANDOM();
        } else {
            // Index 10 is a fixed entry, so the array needs at least 11 elements or this throws
            // ArrayIndexOutOfBoundsException.
            animator = Animations.Appear.ANIMATORS_FOR_RANDOM[10];
        }

        animator.setTarget(container);
        animator.start();

    }

}
