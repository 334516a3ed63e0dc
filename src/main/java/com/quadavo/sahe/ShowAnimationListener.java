/*
 * Makes the help overlay visible only when the animation ends; the start and repeat callbacks do
 * nothing, so the change waits for the end.
 */
package com.quadavo.sahe;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {
    private FusionMain fusion;

    ShowAnimationListener(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fusion.helpOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
