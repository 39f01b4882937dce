package com.zenritec.anything.ui.content.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalsator.utils.function.Consumer;

import java.io.IOException;

/**
 * The camera preview behind the content's web view. It shows the device camera through
 * android.hardware.Camera and hands the JPEG bytes of a picture to its consumer.
 */
public class UICameraPreview extends SurfaceView
{
	protected static final String TAG = UICameraPreview.class.getSimpleName();

	protected Camera m_camera;
	protected Consumer<byte[]> m_returnFileConsumer;

	public UICameraPreview(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	/** Shows a preview started before the surface existed, and closes the camera when it goes. */
	public void init()
	{
		getHolder().addCallback(new SurfaceHolder.Callback()
		{
			@Override
			public void surfaceCreated(SurfaceHolder p_holder)
			{
				if (m_camera != null)
				{
					showPreview();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder p_holder, int p_format, int p_width, int p_height)
			{
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder p_holder)
			{
				stopPreview();
			}
		});
	}

	public boolean getIsCameraAvailable()
	{
		return Camera.getNumberOfCameras() > 0;
	}

	/** Opens the camera and shows its preview (turned for the portrait screen). */
	public void startPreview()
	{
		m_camera = Camera.open();
		m_camera.setDisplayOrientation(90);
		Camera.Parameters parameters = m_camera.getParameters();
		parameters.setRotation(90);
		m_camera.setParameters(parameters);
		showPreview();
	}

	/** Stops the preview and releases the camera. */
	public void stopPreview()
	{
		if (m_camera != null)
		{
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
	}

	/** Hands the picture's JPEG bytes to the consumer, then closes the camera. */
	public void takePicture()
	{
		m_camera.takePicture(null, null, new Camera.PictureCallback()
		{
			@Override
			public void onPictureTaken(byte[] p_data, Camera p_camera)
			{
				m_returnFileConsumer.accept(p_data);
				stopPreview();
			}
		});
	}

	public void setReturnFileConsumer(Consumer<byte[]> p_consumer)
	{
		m_returnFileConsumer = p_consumer;
	}

	protected void showPreview()
	{
		try
		{
			m_camera.setPreviewDisplay(getHolder());
		}
		catch (IOException e)
		{
			Log.e(TAG, "no preview display", e);
		}
		m_camera.startPreview();
	}
}
