package com.quadavo.sahe.capture;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * The detail thumbnail picks a picture from the gallery; FusionMain takes the result (request 123).
 */
final class ThumbnailClickListener implements View.OnClickListener {
	private DetailFragment owner;


	ThumbnailClickListener(DetailFragment owner) {
		this.owner = owner;
	}


	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		this.owner.getActivity().startActivityForResult(intent, 123);
	}
}
