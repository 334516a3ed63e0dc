package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.R;

/**
 * Drops the taken or picked image and brings back the live camera state that onResume sets.
 */
final class RetakeClickListener implements View.OnClickListener
{
	private CameraRecordFragment fragment;

	RetakeClickListener(final CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View view)
	{
		fragment.hasImage = false;
		fragment.fromGallery = false;
		fragment.retakeButton.setVisibility(View.INVISIBLE);
		fragment.videoView.stopPlayback();
		fragment.videoView.setVisibility(View.INVISIBLE);
		fragment.thumbnailView.setVisibility(View.INVISIBLE);
		fragment.previewContainer.setVisibility(View.VISIBLE);
		fragment.openCamera();
		fragment.camera.startPreview();
		fragment.recordButton.setBackgroundResource(R.drawable.record);
		// Photo mode; the mode checkbox is offered again only when the "videoOnVideo" flag is true.
		fragment.overlayCheckBox.setChecked(false);
		fragment.overlayCheckBox.setEnabled(fragment.getSetting("videoOnVideo"));
		fragment.overlayCheckBox.setVisibility(fragment.getSetting("videoOnVideo") ? View.VISIBLE : View.INVISIBLE);
	}
}
