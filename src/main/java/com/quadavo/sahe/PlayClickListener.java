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
    // Updates the video index before starting playback, then hides the thumbnail covering the
    // video.
    player.updateVideoIndex(false);
    player.videoView.start();
    player.thumbnail.setVisibility(View.GONE);
  }
}
