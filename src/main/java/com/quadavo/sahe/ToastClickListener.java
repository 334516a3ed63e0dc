/*
 * On each click, shows a short toast whose text comes from the player's string resources, using
 * the player as the Context.
 */
package com.quadavo.sahe;

import android.view.View;
import android.widget.Toast;

/**
 * Shows a toast when the view is clicked.
 */
final class ToastClickListener implements View.OnClickListener {

  private ProcessAndPlay player;

  ToastClickListener(ProcessAndPlay player) {
    this.player = player;
  }

  @Override
  public final void onClick(View view) {
    Toast.makeText(player, player.getResources().getString(R.string.toast_mouth_closed), Toast.LENGTH_SHORT).show();
  }
}
