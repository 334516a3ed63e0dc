/*
 * Hides the player's help overlay when its hide animation ends, so the overlay stays visible while
 * the animation plays.
 */
package com.quadavo.sahe;

import android.view.View;
import android.view.animation.Animation;

final class PlayerHideAnimationListener implements Animation.AnimationListener {
    private ProcessAndPlay player;

    PlayerHideAnimationListener(ProcessAndPlay pp){
        player = pp;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE takes the overlay out of layout, so it no longer covers the screen or takes
        // touches.
        player.helpOverlay.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
