/*
 * Sets the help overlay to GONE once the animation it listens to ends; the start and repeat
 * callbacks do nothing, so the overlay stays in place while the animation plays.
 */
package com.quadavo.sahe;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    private FusionMain fusion;

    HideAnimationListener(FusionMain main) {
        fusion = main;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fusion.helpOverlay.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
