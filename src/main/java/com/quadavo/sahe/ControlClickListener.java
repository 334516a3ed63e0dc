/*
 * Forwards every click on its view to the player's help overlay, keeping only a reference to the
 * player.
 */
package com.quadavo.sahe;

import android.view.View;

/**
 * Shows the help overlay when clicked.
 */
final class ControlClickListener implements View.OnClickListener {

  private ProcessAndPlay player;

  ControlClickListener(ProcessAndPlay player) {
    this.player = player;
  }

  @Override
  public final void onClick(View view) {
    player.showHelpOverlay();
  }
}
