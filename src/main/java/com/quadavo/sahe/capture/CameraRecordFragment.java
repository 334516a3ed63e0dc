/*
 * Drives one capture screen: it shows a live camera preview with a movable overlay image, records
 * a clip from the camera to bg.mp4 in the app's files directory, and then loops that clip or a
 * gallery file in a VideoView. Recording runs on a RecordingThread that prepares the
 * MediaRecorder, counts down in one-second steps and posts UI updates back; the listener and
 * runnable classes read and write this fragment's package-private fields directly. Overlay
 * position, flip and scale pass to and from the FusionMain host in onActivityCreated, onPause and
 * onSaveInstanceState, and the bundle keeps the rest across recreation. onResume either shows
 * existing media or reopens the camera.
 */
package com.quadavo.sahe.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.R;
import com.quadavo.sahe.data.Clip;
import com.quadavo.sahe.device.CameraHelper;
import com.quadavo.sahe.views.CameraPreview;
import com.quadavo.sahe.views.OverlayImageView;

import java.io.File;
import java.util.HashMap;

public class CameraRecordFragment extends Fragment
{
	/**
	 * Holds the CameraPreview; it is made invisible, not removed, once a clip is recorded, so its
	 * laid-out size can still be read.
	 */
	FrameLayout previewContainer;
	
	private CameraPreview cameraPreview;

	private ImageButton nextButton;

	ImageButton recordButton;

	ImageButton retakeButton;

	OverlayImageView overlayImage;

	private boolean initialized;

	private String overlayImageId;

	private String resourceId;

	/**
	 * Path of the media shown: the file passed in, or bg.mp4 once prepareRecorder has run;
	 * onResume picks image or video by a ".jpg" suffix.
	 */
	String filePath;

	/**
	 * Seconds the recording countdown is based on; RecordingThread runs for videoLength + 4
	 * one-second ticks.
	 */
	int videoLength;

	private Handler handler = new Handler();

	/**
	 * Clip length in whole seconds; starts at the constructor's length and is overwritten by
	 * PreparedListener from the player's duration.
	 */
	int recordedLength;

	TextView countdownView;

	ImageView logoView;

	private int overlayX;

	private int overlayY;
	
	int videoId;

	private boolean flipped;

	MediaRecorder recorder;

	Camera camera;

	boolean fromCamera;

	boolean fromGallery;
	
	int videoWidth;

	int videoHeight;

	/**
	 * Set once there is media to show, so onResume plays or loads filePath instead of opening the
	 * camera.
	 */
	boolean hasImage = false;
	
	boolean readyForProcessing = false;

	/**
	 * Promo flags from the host, read only through getSetting.
	 */
	private HashMap settings;

	CheckBox overlayCheckBox;

	/**
	 * Shared with RecordingThread, which checks it after preparing, on every tick and before
	 * posting the end-of-countdown runnable.
	 */
	boolean recording;

	ImageView thumbnailView;

	private Context context;

	public static final String TAG = CameraRecordFragment.class.getSimpleName();

	private float scale = 1.0f;

	VideoView videoView;

	/**
	 * Filled from a background thread by PhotoLoadThread once the host has a current model;
	 * PreparedListener and RecordingThread read its type.
	 */
	Clip effectInfo;
	
	float effectStartTime = 0f;

	/**
	 * Fragments are recreated through this no-argument constructor, which leaves the fields to be
	 * restored from the saved bundle in onActivityCreated.
	 */
	public CameraRecordFragment()
	{
	}

	/**
	 * Both recordedLength and videoLength start at the given length until the player reports the
	 * real duration.
	 */
	public CameraRecordFragment(String resourceId, boolean fromGallery, String filePath, String resourceImage,
		int videoId, int videoLength)
	{
		this.resourceId = resourceId;
		this.fromGallery = fromGallery;
		this.filePath = filePath;
		this.overlayImageId = resourceImage;
		this.videoId = videoId;
		this.recordedLength = videoLength;
		this.videoLength = videoLength;
		initialized = false;
	}

	/**
	 * Decodes an image file subsampled to fit roughly within width by height. The first pass reads
	 * only the dimensions; the sample factor is the smaller of the two rounded size ratios, so a
	 * 4000 by 3000 file for 1000 by 1000 gives round(3.0) = 3 and round(4.0) = 4, hence
	 * inSampleSize 3. Returns null when decoding fails, including on out-of-memory errors, since
	 * any Throwable is caught.
	 */
	public static Bitmap decodeScaledBitmap(String pathName, int width, int height)
	{
		Bitmap bm = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		//Returns null, sizes are in the options variable
		BitmapFactory.decodeFile(pathName, options);
		int originalHeight = options.outHeight;
		int originalWidth = options.outWidth;
		int scale = 1;

		// An image already within both bounds keeps a factor of 1 and decodes at full size.
		if (originalHeight > height || originalWidth > width)
		{
			int scaleHeight = Math.round(((float) originalHeight / height));
			int scaleWidth = Math.round(((float) originalWidth / width));

			// Always attempt to keep the original picture's ratio
			scale = Math.round((scaleHeight < scaleWidth) ? scaleHeight : scaleWidth);
		}

		//Decode with inSampleSize
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;

		try
		{
			bm = BitmapFactory.decodeFile(pathName, options);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * Returns false when there are no settings or the key is absent; a present value must be a
	 * Boolean, since it is cast and unboxed.
	 */
	boolean getSetting(final String key)
	{
		return (settings != null) && (settings.containsKey(key)) ? (Boolean) settings.get(key) : false;
	}

	/**
	 * Receives the camera's picture bytes and hands them to a SaveImageTask kept in photoTask.
	 */
	Camera.PictureCallback pictureCallback = new PictureListener(this);

	/**
	 * Kept so onPause can cancel a save still in progress.
	 */
	SaveImageTask photoTask;

	Runnable emptyRunnable = new EmptyRunnable(this);

	/**
	 * FinishRunnable and onPause call this on the UI thread. The recorder is stopped before
	 * releaseRecorder resets it and gives the camera lock back; the new file is then looped in the
	 * VideoView and its path passed to the host. videoWidth and videoHeight are read from the
	 * preview container after it is made invisible, which keeps its laid-out size.
	 */
	final void finishRecording()
	{
		countdownView.setVisibility(View.INVISIBLE);
		recordButton.setEnabled(true);
		recording = false;

		recorder.stop();

		releaseRecorder();

		retakeButton.setVisibility(View.VISIBLE);

		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoPath(filePath);
		videoView.requestFocus();
		videoView.start();

		previewContainer.setVisibility(View.INVISIBLE);

		recordButton.setBackgroundResource(R.drawable.play);

		hasImage = true;
		videoWidth = previewContainer.getWidth();
		videoHeight = previewContainer.getHeight();
		((FusionMain) getActivity()).setPicturePath(filePath);
	}

	/**
	 * The flag is set before the thread starts, because RecordingThread only starts the recorder
	 * while it is still set. The button and the overlay checkbox are disabled for the length of
	 * the recording.
	 */
	final void startRecording()
	{
		recording = true;
		recordButton.setEnabled(false);
		overlayCheckBox.setEnabled(false);
		overlayCheckBox.setVisibility(View.INVISIBLE);
		new RecordingThread(this).start();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Views are looked up and listeners wired here; onActivityCreated and onResume depend on
		// these fields, so they must run after this.
		View recordView = inflater.inflate(R.layout.record_view, container, false);
		previewContainer = (FrameLayout) recordView.findViewById(R.id.cameraPreview);
		overlayImage = (OverlayImageView) recordView.findViewById(R.id.overlay_image);
		recordButton = (ImageButton) recordView.findViewById(R.id.recordButton);
		retakeButton = (ImageButton) recordView.findViewById(R.id.retakeButton);
		nextButton = (ImageButton) recordView.findViewById(R.id.btnNext);
		thumbnailView = (ImageView) recordView.findViewById(R.id.imageThumbnailView);

		context = recordView.getContext();
		overlayImage.loadImage(recordView.getContext(), overlayImageId);
		overlayImage.setInfoView((TextView) recordView.findViewById(R.id.overlayText));
		overlayCheckBox = (CheckBox) recordView.findViewById(R.id.overlayCheckBox);

		videoView = (VideoView) recordView.findViewById(R.id.videoThumb);
		videoView.setVisibility(View.INVISIBLE);
		countdownView = (TextView) recordView.findViewById(R.id.countdown);
		logoView = (ImageView) recordView.findViewById(R.id.logoOverlay);

		recordButton.setOnClickListener(new CaptureClickListener(this));
		nextButton.setOnClickListener(new ActionClickListener(this));
		retakeButton.setOnClickListener(new RetakeClickListener(this));
		overlayCheckBox.setOnCheckedChangeListener(new ModeSwitchListener(this));
		// Each end of playback starts a DelayedStartThread that restarts the video a second later,
		// so the clip loops.
		videoView.setOnCompletionListener(new RecordCompletionListener(this));
		// Once a file is prepared, PreparedListener reads its duration into recordedLength and may
		// size the slider.
		videoView.setOnPreparedListener(new PreparedListener(this));

		return recordView;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Only a bundle written by onSaveInstanceState carries "resuming"; without it the
		// constructor values stand.
		if ((savedInstanceState != null))
		{
			if (savedInstanceState.getBoolean("resuming", false))
			{
				fromGallery = savedInstanceState.getBoolean("fromGallery");
				fromCamera = savedInstanceState.getBoolean("fromCamera");
				filePath = savedInstanceState.getString("mFilePath");
				hasImage = savedInstanceState.getBoolean("mHasImage");
				readyForProcessing = savedInstanceState.getBoolean("mReadyForProcessing");
				resourceId = savedInstanceState.getString("resourceId");
				videoId = savedInstanceState.getInt("videoId");
				videoWidth = savedInstanceState.getInt("mWidth");
				videoHeight = savedInstanceState.getInt("mHeight");
				videoLength = savedInstanceState.getInt("videoLength");
				overlayImageId = savedInstanceState.getString("overlayImageId");
				recordedLength = savedInstanceState.getInt("recordedLength");
				overlayX = savedInstanceState.getInt("overlayX");
				overlayY = savedInstanceState.getInt("overlayY");
				flipped = savedInstanceState.getBoolean("flipped", false);
				scale = savedInstanceState.getFloat("scale");
				effectStartTime = savedInstanceState.getFloat("effectStartTime");

				// onCreateView loaded the overlay before these fields were restored, so it is
				// loaded again with the saved id.
				overlayImage.loadImage(context, overlayImageId);
				overlayImage.setFlipped(savedInstanceState.getBoolean("flipped", false));
			}
		}

		// These host values replace the restored scale, position and flip on every call.
		scale = ((FusionMain) getActivity()).getScale();
		overlayX = ((FusionMain) getActivity()).getPosX();
		overlayY = ((FusionMain) getActivity()).getPosY();
		flipped = ((FusionMain) getActivity()).isFlipped();
		settings = ((FusionMain) getActivity()).getPromoFlags();

		overlayImage.setScale(scale);
		overlayImage.setX(overlayX);
		overlayImage.setY(overlayY);
		overlayImage.setFlipped(flipped);

		overlayImage.appendMark();

		// Polls the host for the current model in the background; effectInfo stays null until it
		// arrives.
		new PhotoLoadThread(this).start();
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Each key must match one read back in onActivityCreated; "resuming" marks the bundle as
		// one to restore from.
		outState.putBoolean("resuming", true);
		outState.putBoolean("fromGallery", fromGallery);
		outState.putBoolean("fromCamera", fromCamera);
		outState.putString("mFilePath", filePath);
		outState.putBoolean("mHasImage", hasImage);
		outState.putBoolean("mReadyForProcessing", readyForProcessing);
		outState.putString("resourceId", resourceId);
		outState.putInt("videoId", videoId);
		outState.putInt("mWidth", videoWidth);
		outState.putInt("mHeight", videoHeight);
		outState.putInt("videoLength", videoLength);
		outState.putString("overlayImageId", overlayImageId);
		outState.putInt("recordedLength", recordedLength);
		outState.putInt("overlayX", overlayX);
		outState.putInt("overlayY", overlayY);
		outState.putBoolean("flipped", flipped);
		outState.putFloat("scale", scale);
		outState.putFloat("effectStartTime", effectStartTime);

		// getActivity can return null here, in which case the host is not updated.
		if (getActivity() != null)
		{
			((FusionMain) getActivity()).setOverlayParams(overlayX, overlayY, flipped, scale);
		}
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		// Positions the logo once the fragment is attached; OverlayThread does the waiting.
		new OverlayThread(this).start();
	}

	/**
	 * Copies the overlay view's current position, flip and scale into the fields that onPause
	 * hands to the host; positions are truncated to int.
	 */
	private void saveOverlayState()
	{
		overlayX = (int) overlayImage.getX();
		overlayY = (int) overlayImage.getY();
		flipped = overlayImage.isFlipped();
		scale = overlayImage.getScale();
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		getActivity().getSharedPreferences("com.quadavo.sahe", Context.MODE_PRIVATE);

		// The recording flag starts cleared, and the checkbox stays hidden and disabled unless the
		// camera branch below shows it.
		recording = false;
		overlayCheckBox.setChecked(false);
		overlayCheckBox.setEnabled(false);
		overlayCheckBox.setVisibility(View.INVISIBLE);

		// Existing media, from the gallery or a finished recording, is shown instead of the
		// camera; filePath must be non-null here.
		if ((fromGallery) || (hasImage))
		{
			if (fromGallery)
			{
				hasImage = true;
				recordButton.setBackgroundResource(R.drawable.play);
				retakeButton.setVisibility(View.VISIBLE);
			}

			// A ".jpg" suffix in any case means a still image loaded by LoadImageTask; any other
			// path is treated as video.
			if (filePath.toLowerCase().endsWith(".jpg"))
			{
				overlayCheckBox.setEnabled(false);
				overlayCheckBox.setChecked(false);

				previewContainer.setVisibility(View.INVISIBLE);

				new LoadImageTask(this).execute(filePath);
			}
			else
			{
				overlayCheckBox.setEnabled(false);
				overlayCheckBox.setChecked(true);

				// A clip that is already playing is left as it is.
				if (!videoView.isPlaying())
				{
					videoView.setVideoPath(filePath);
					videoView.setVisibility(View.VISIBLE);
					videoView.start();
				}
			}
		}
		else
		{
			// The overlay checkbox is offered only when the "videoOnVideo" flag is true.
			if (getSetting("videoOnVideo"))
			{
				overlayCheckBox.setEnabled(true);
				overlayCheckBox.setVisibility(View.VISIBLE);
			}

			// openCamera releases any camera still held before opening a new one and attaching a
			// fresh preview.
			openCamera();
			camera.startPreview();
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();

		// While the camera fragment is shown the overlay keeps its current placement; otherwise it
		// is reset to 10, 10, unflipped, scale 1 before being handed to the host.
		if (((FusionMain) getActivity()).isCamFragShown())
		{
			saveOverlayState();
		}
		else
		{
			overlayX = 10;
			overlayY = 10;
			flipped = false;
			scale = 1.0f;
		}

		if (photoTask != null)
		{
			photoTask.cancel(true);
			photoTask = null;
		}

		// An active recording is finished first, which stops and releases the recorder and locks
		// the camera again before the camera itself is released below.
		if (recording)
		{
			finishRecording();
		}

		// Releasing here lets the next onResume, or another app, open the camera.
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		((FusionMain) getActivity()).setOverlayParams(overlayX, overlayY, flipped, scale);
	}

	/**
	 * Called from RecordingThread. Opens a camera if none is held, then sets up a new
	 * MediaRecorder in the order MediaRecorder requires: camera unlocked and attached, sources,
	 * output format, encoders and rates, size and output file, then prepare. Returns false, with
	 * the recorder released, when prepare throws.
	 */
	final boolean prepareRecorder()
	{
		boolean isOk = true;
		if (camera == null)
		{
			openCamera();
		}

		// Every recording overwrites the same bg.mp4 in the app's private files directory.
		filePath = getActivity().getFilesDir().getAbsolutePath() + File.separator + "bg.mp4";

		Camera.Parameters parameters = camera.getParameters();
		recorder = new MediaRecorder();
		camera.setParameters(parameters);
		// The camera must be unlocked before the recorder can use it; releaseRecorder locks it
		// again.
		camera.unlock();
		recorder.setCamera(camera);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		// Format, codecs and bit rates come from the high-quality camcorder profile; only the
		// frame rate is fixed, at 30.
		CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		recorder.setOutputFormat(profile.fileFormat);
		recorder.setVideoEncoder(profile.videoCodec);
		recorder.setVideoEncodingBitRate(profile.videoBitRate);
		recorder.setVideoFrameRate(30);
		recorder.setAudioEncoder(profile.audioCodec);
		recorder.setAudioEncodingBitRate(profile.audioBitRate);
		recorder.setAudioSamplingRate(profile.audioSampleRate);
		// The video size comes from the profile, a size the device records; the camera's picture
		// size need not be one.
		recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
		recorder.setOutputFile(filePath);
		try
		{
			recorder.prepare();
		}
		catch (Exception e)
		{
			releaseRecorder();
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Resets and releases the recorder, then locks the camera again so the app can use it; with no
	 * recorder the call does nothing.
	 */
	private void releaseRecorder()
	{
		if (recorder != null)
		{
			recorder.reset();
			recorder.release();
			recorder = null;
			if (camera != null)
			{
				camera.lock();
			}
		}
	}

	/**
	 * A held camera is stopped and released first, since a camera already open cannot be opened
	 * again; the old preview view is then replaced by one bound to the new camera.
	 */
	final void openCamera()
	{
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			cameraPreview.releaseCamera(null);
			camera = null;
		}
		camera = CameraHelper.openCamera();
		if (cameraPreview != null)
		{
			previewContainer.removeView(cameraPreview);
			cameraPreview = null;
		}
		cameraPreview = new CameraPreview(getActivity(), camera);
		previewContainer.addView(cameraPreview);
	}

}
