package com.lanlazo.misnap.misnapworkflow_UX2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;

import com.lanlazo.imaging.ImageProcessor;
import com.lanlazo.misnap.camera.AssetCamera;
import com.lanlazo.misnap.camera.FrameListener;
import com.lanlazo.misnap.camera.PhotoCallback;
import com.lanlazo.misnap.params.CameraParamMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the check-capture SDK's workflow activity (an outside SDK that no registry serves;
 * a camera is a device). It reads the job settings that DepositCheckFragment sends, lets the
 * project's AssetCamera stand in for the lens (its frame is the asset image named by the system
 * property "misnap.assetFrame", by default check_frame.png), takes the first frame the preview
 * delivers, writes the capture data into the JPEG's EXIF (ImageProcessor.embedMetadata) and
 * returns it with the result code and the capture data, as DepositCheckFragment reads them.
 */
public class MiSnapWorkflowActivity_UX2 extends Activity implements FrameListener, PhotoCallback {

	public static final String JOB_SETTINGS = "misnap.lanlazo.com.JobSettings";
	public static final String RESULT_CODE = "com.lanlazo.misnap.ResultCode";
	public static final String PICTURE = "com.lanlazo.misnap.PICTURE";
	public static final String MIBI_DATA = "com.lanlazo.misnap.MIBI_DATA";
	public static final String FRAME_PROPERTY = "misnap.assetFrame";

	private static final int SOURCE_IMAGE = 100;
	private static final int SOURCE_ASSET = 201;

	private JSONObject jobSettings;
	private AssetCamera camera;
	private boolean captured;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		try {
			jobSettings = new JSONObject(getIntent().getStringExtra(JOB_SETTINGS));
		} catch (JSONException | NullPointerException e) {
			finishWith(RESULT_CANCELED, "RESULT_ERROR_INVALID_SETTINGS", null);
			return;
		}
		CameraParamMgr params = new CameraParamMgr(jobSettings);
		camera = new AssetCamera(this, System.getProperty(FRAME_PROPERTY, "check_frame.png"), SOURCE_IMAGE, SOURCE_ASSET,
				params.getUseFrontCamera() == 0, getResources().getConfiguration().orientation);
		camera.prepare();
		if (!camera.isLoaded()) {
			finishWith(RESULT_CANCELED, "RESULT_ERROR_CAMERA_NOT_SUFFICIENT", null);
			return;
		}
		camera.setFrameListener(this);
		camera.setPreviewDisplay(preview.getHolder());
		camera.startPreviewLoop();
	}

	@Override
	public void onFrame(byte[] frameData) {
		if (!captured && frameData != null) {
			captured = true;
			camera.stopPreview();
			camera.takeSnapshot(this);
		}
	}

	@Override
	public void onSnapshot(byte[] jpeg) {
		try {
			JSONObject mibiData = new JSONObject();
			mibiData.put("Parameters", jobSettings);
			mibiData.put("ResultCode", "SuccessStillCamera");
			byte[] picture = new ImageProcessor().embedMetadata(jpeg, mibiData.toString());
			Intent result = new Intent();
			result.putExtra(PICTURE, picture);
			result.putExtra(MIBI_DATA, mibiData.toString());
			finishWith(RESULT_OK, "SuccessStillCamera", result);
		} catch (JSONException e) {
			finishWith(RESULT_CANCELED, "RESULT_ERROR_INVALID_SETTINGS", null);
		}
	}

	@Override
	public void onBackPressed() {
		finishWith(RESULT_CANCELED, "Cancelled", null);
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			camera.stopPreview();
			if (camera.isLoaded()) {
				camera.release();
			}
		}
		super.onDestroy();
	}

	private void finishWith(int resultCode, String code, Intent result) {
		Intent data = result == null ? new Intent() : result;
		data.putExtra(RESULT_CODE, code);
		setResult(resultCode, data);
		finish();
	}
}
