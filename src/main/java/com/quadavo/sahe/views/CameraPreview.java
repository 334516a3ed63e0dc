package com.quadavo.sahe.views;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*
 * Surface view that shows the preview of a camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final String TAG = CameraPreview.class.getSimpleName();
	private SurfaceHolder holder;
	private Camera camera;
	
	private boolean previewing = false;
	
	/**
	 * Constructor which sets the surface to handle the specified camera object.
	 * @param context
	 * @param camera
	 */
	public CameraPreview(Activity context, Camera camera) {
		super(context);
		
		this.camera = camera;
		
		// Install the surface holder
		holder = getHolder();
		holder.addCallback(this);
		// Push buffers are needed for camera preview on older Android, and newer versions ignore
		// the setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * Drops the currently held camera object.
	 * @param camera Not used.
	 */
	public final void releaseCamera(Camera camera) {
		// Only the reference is dropped; this neither stops the preview nor releases the camera.
		this.camera = null;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}
	
	/****** Starts the camera preview which actually paints the image on the view ******/
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (this.holder.getSurface() == null) {
			// If surface doesn't exist don't bother
			return;
		}
		
		try {
			// Make sure whatever is there stop happening.
			if (previewing) {
				camera.stopPreview();
			}
		
			// Resume the preview
			try { 
				if (camera != null) {
					camera.setPreviewDisplay(this.holder);
					camera.startPreview();
					previewing = true;
				}
			} catch (Exception e) {
				Log.d(TAG, "Error starting camera preview: " + e.getMessage());
			}
		} catch (Exception e) {
			Log.d(TAG, "Error stopping camera preview: " + e.getMessage());
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag means the next surfaceChanged skips stopPreview.
		previewing = false;
	}
}
