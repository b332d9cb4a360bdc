/*
 * Base activity that owns one CaptureDelegate and forwards each lifecycle callback and
 * configuration change to it. Subclasses supply the CaptureView widgets and call getDelegate to
 * start scanning.
 */
package com.milerio.zxing.client.android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Boilerplate Android Ex.
 * 
 *
 */
public abstract class CaptureSkeletonActivity extends Activity 
implements CaptureView {

	private CaptureDelegate delegate;
	
	public CaptureSkeletonActivity() {
		super();
		// The activity acts as both the host and the view.
		this.delegate = new CaptureDelegate(this, this);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window exists, and before the first onResume.
        this.delegate.initialize();
    }
    
    @Override
    public void onConfigurationChanged(Configuration config) {
    	super.onConfigurationChanged(config);
    	this.delegate.onConfigChanged();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		this.delegate.onResume();
	}
	
    @Override
    public void onPause() {
    	// The delegate is paused before the base class, which is the reverse of the order in
    	// onResume.
    	this.delegate.onPause();
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	this.delegate.onDestroy();
    	super.onDestroy();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The camera and focus keys are consumed here; all other keys go to the base class.
		return CaptureDelegate.isExitKey(keyCode) || super.onKeyDown(keyCode, event);
	}
	
	protected final CaptureDelegate getDelegate() {
		return this.delegate;
	}

}
