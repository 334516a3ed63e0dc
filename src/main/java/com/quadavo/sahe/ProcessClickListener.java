package com.quadavo.sahe;

import android.view.View;

/**
 * Goes back from the player when clicked.
 */
final class ProcessClickListener implements View.OnClickListener {

  private ProcessAndPlay player;

  ProcessClickListener(ProcessAndPlay player) {
    this.player = player;
  }

  @Override
  public final void onClick(View view) {
    // Goes back through the player after a short delay; this listener holds no other state.
    player.postBackPress(true);
  }
}
