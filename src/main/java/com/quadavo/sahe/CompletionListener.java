/*
 * Shows the player's thumbnail again once media playback finishes, covering the video until
 * playback is started again.
 */
package com.quadavo.sahe;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Implements the On-Completion handler.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {

  private ProcessAndPlay player;

  CompletionListener(ProcessAndPlay player) {
    this.player = player;
  }

  @Override
  public final void onCompletion(MediaPlayer mediaPlayer) {
    player.thumbnail.setVisibility(View.VISIBLE);
  }
}
