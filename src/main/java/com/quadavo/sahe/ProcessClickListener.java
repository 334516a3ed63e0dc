package com.quadavo.sahe;

import android.view.View;

/**
 * Hides the help overlay when clicked.
 */
final class ProcessClickListener implements View.OnClickListener {

  private ProcessAndPlay player;

  ProcessClickListener(ProcessAndPlay player) {
    this.player = player;
  }

  @Override
  public final void onClick(View view) {
    // Hides the help overlay through the player; this listener holds no other state.
    player.postHideHelpOverlay(true);
  }
}
