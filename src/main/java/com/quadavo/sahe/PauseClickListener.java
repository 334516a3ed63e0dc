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
    // Pauses playback and shows the thumbnail again, then offers the video for sharing.
    player.videoView.pause();
    player.thumbnail.setVisibility(View.VISIBLE);
    player.shareVideo();
  }
}
