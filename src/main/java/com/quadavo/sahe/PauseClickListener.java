package com.quadavo.sahe;

import android.view.View;

/**
 * Implements the Pause button handler.
 */
final class PauseClickListener implements View.OnClickListener {

  private ProcessAndPlay player;

  PauseClickListener(ProcessAndPlay player) {
    this.player = player;
  }

  @Override
  public final void onClick(View view) {
    // Pauses playback and shows the thumbnail again, then refreshes the controls.
    player.videoView.pause();
    player.thumbnail.setVisibility(View.VISIBLE);
    player.updateControls();
  }
}
