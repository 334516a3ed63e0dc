package com.quadavo.sahe;

import android.view.View;

/**
 * Implements the Play button handler.
 */
final class PlayClickListener implements View.OnClickListener {

  private ProcessAndPlay player;

  PlayClickListener(ProcessAndPlay player) {
    this.player = player;
  }

  @Override
  public final void onClick(View view) {
    // Clears the sharing flag before starting playback, then hides the thumbnail covering the
    // video.
    player.resetSharing(false);
    player.videoView.start();
    player.thumbnail.setVisibility(View.GONE);
  }
}
