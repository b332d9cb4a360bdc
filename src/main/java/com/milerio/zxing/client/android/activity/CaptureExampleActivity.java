/*
 * Sample scanner screen built on CaptureSkeletonActivity, with a preview, a viewfinder, a status
 * panel with an image and text, and a start button. Clicking the button starts decoding through
 * the delegate, which hides the panels. Each result is then written back into the panel, and the
 * button is shown again for the next scan.
 */
package com.milerio.zxing.client.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.aa;
import com.google.zxing.client.android.ac;

/**
 * Boilerplate Android Ex.
 */
public class CaptureExampleActivity extends CaptureSkeletonActivity 
implements View.OnClickListener {

	private Button startButton;
	
	private View statusPanel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set here, because the delegate's onResume later calls getViewfinder
		// and getPreview.
		setContentView(ac.d);
		this.statusPanel = findViewById(aa.i);
		startButton = (Button)findViewById(aa.j);
		startButton.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after the delegate resumes; it clears the image, hides the viewfinder and shows the
		// button.
		showMessage("Press scan to start", null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//
	//*****************
	// CaptureView impl.
	//*****************
	//
	
	@Override
	public final ViewfinderView getViewfinder() {
		// Looked up on every call rather than cached.
		return (ViewfinderView)findViewById(aa.k);
	}
	
	@Override
	public final SurfaceView getPreview() {
		return (SurfaceView) findViewById(aa.h);
	}

	@Override
	public final void hidePanels() {
		//
		// Hide the status panel and the start button while scanning
		statusPanel.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
	}
	
	@Override
	public final void showResult(Result rawResult, Bitmap barcode) {
		showMessage(rawResult.getText(), barcode);
	}
	
	private void showMessage(String message, Bitmap capturedImage) {
		//
		ImageView image = (ImageView)findViewById(aa.g);
		if(capturedImage != null) {
			image.setImageBitmap(capturedImage);
		}
		// INVISIBLE keeps the image's layout space when there is no bitmap.
		image.setVisibility(capturedImage == null ? View.INVISIBLE : View.VISIBLE);
		//
		( (TextView)findViewById(aa.f) ).setText(message);
		//
		getViewfinder().setVisibility(View.GONE);
		// Restores the panel and button that hidePanels removed.
		statusPanel.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.VISIBLE);
	}

	//
	//**********************************
	// View.OnClickListener impl.
	//**********************************
	//
	
	@Override
	public void onClick(View v) {
		//
		// Start the scan process
		getViewfinder().setVisibility(View.VISIBLE);
        // If the camera is not ready this returns false, the panels stay visible and no scan
        // starts.
        getDelegate().startDecoding();
	}

}
