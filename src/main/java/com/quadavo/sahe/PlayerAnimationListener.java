/*
 * Makes the player's help overlay visible once the animation ends, and ignores animation start and
 * repeat.
 */
package com.quadavo.sahe;

import android.view.View;
import android.view.animation.Animation;

final class PlayerAnimationListener implements Animation.AnimationListener {
  private ProcessAndPlay player;

  PlayerAnimationListener(ProcessAndPlay player) {
    this.player = player;
  }

  public final void onAnimationStart(Animation animation) {}

  public final void onAnimationRepeat(Animation animation) {}

  public final void onAnimationEnd(Animation animation) {
    player.helpOverlay.setVisibility(View.VISIBLE);
  }
}
