/*
 * Shows a flashlight toggle, a second-by-second digital clock and ads on one screen. onCreate
 * loads the ads, opens the camera, starts the clock and then sets the button listener. The click
 * handler and onResume share the Camera and its Parameters to switch torch mode, while the pause,
 * stop, back and destroy paths release the camera. The clock is read from Calendar once and then
 * counted forward by update(). A Timer thread posts each tick to a Handler so that the TextView is
 * only changed on the main thread.
 */
package com.lordano.app.flashandclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity{
	// LEDパラメータオブジェクト
	private Camera.Parameters parameters;//ここではInstanceを生成せず、nullを入れておく
	//LEDに関するフラグ
	private boolean isLightOn = false;
	/**
	 * Cleared only in onUserLeaveHint; onPause then ends the whole process.
	 */
	private boolean keepRunning = true;
	//LEDボタン
	private Button mLightButton;
	private Camera mCamera;
	private AdView bannerView;
	private InterstitialAd interstitial;

	//clock
	private Calendar mCalendar;
	private TextView mDigitalClock;
	private Timer clockTimer;
	private int hours,minutes,seconds;

	
	final Handler mHandler = new Handler();
	
	// タイマーとタイマータスクの生成
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			update();
		}
	};
	
	/**
	 * Runs on the Timer's own thread, so it only posts mUpdateResults to mHandler, which was
	 * created with the activity and so runs update() on the main thread.
	 */
	private final TimerTask clockTask = new TimerTask() {
		public void run() {
			mHandler.post(mUpdateResults);
		}
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//LEDボタン
		mLightButton = findViewById(R.id.lightButton);

		initAdmob();
		initCamera();
		initClock();
		flashButtonEvent(); 	//イベント

		
	}

	/**
	 * On a device without a camera, mCamera and parameters stay null, and the click handler and
	 * onResume test for those nulls.
	 */
	private void initCamera(){
		//カメラが搭載されているか確認する
		if( !getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA ) ) {
			Log.e( "Error", "Device has no Camera!!" );
		}
		else{

			mCamera = Camera.open();
			// インスタンスを取得する
			parameters = mCamera.getParameters();
		}
	}


	/**
	 * フラッシュボタンオン・オフ切り替え
	*/
	private void flashButtonEvent() {
		mLightButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick( View v ) {
				// No camera is open, either because none was found or because onPause released it,
				// so the click does nothing.
				if( mCamera == null ) {
					return;
				}
				// Each branch keeps the button state, drawable, flash mode, preview and isLightOn
				// in step. Torch mode is set together with starting the preview, and off mode
				// together with stopping it.
				if( isLightOn ) {
					mLightButton.setSelected(false);
					mLightButton.setBackgroundResource(R.drawable.off_fixed);
					parameters.setFlashMode( Parameters.FLASH_MODE_OFF );
					mCamera.setParameters( parameters );
					mCamera.stopPreview();
					isLightOn = false;
				} else {
					mLightButton.setSelected(true);
					mLightButton.setBackgroundResource(R.drawable.on_fixed);
					parameters.setFlashMode( Parameters.FLASH_MODE_TORCH );
					mCamera.setParameters( parameters );
					mCamera.startPreview();
					isLightOn = true;
				}
			}
		}); 
}
	
	
	
	private void initAdmob() {
		//広告
		bannerView = this.findViewById(R.id.bannerView);     
		interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        interstitial.loadAd(adRequest);
	}

	/**
	 * インタースティシャル広告を表示
	 */
	private void showInterstitial() {
		 runOnUiThread(new Runnable() {
	            public void run() {
	                if (interstitial.isLoaded()) {
	                	 Log.i("LOG", "call show");
	                     interstitial.show();
	               }
	            }
	        });
		 
	}

	/**
	 * ホームボタン処理
	*/
	@Override
	protected void onUserLeaveHint() {
		keepRunning = false;
		Log.i("TAG", "HOME Click!!");
		super.onUserLeaveHint();
		showInterstitial();
		bannerView.destroy();
		if(mCamera != null)
			mCamera.release();
	}

	@Override
	protected void onResume(){
		super.onResume();
		
		if(bannerView != null){
			Log.i("LOG","ADVIEW Resume");	
			bannerView.resume();
		}
		
		//onPauseで解放したカメラを開き直す
		if (parameters != null && mCamera == null) {
			mCamera = Camera.open();
		}
		//Pause中であればライトの点灯と、ボタンの色を変える
		if (parameters != null && parameters.getFlashMode() == Parameters.FLASH_MODE_TORCH) {
			mCamera.setParameters(parameters);
			mLightButton.setSelected(true);
			mLightButton.setBackgroundResource(R.drawable.on_fixed);
			mCamera.startPreview();
			isLightOn = true;
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		bannerView.pause();
		if(mCamera != null)
			mCamera.release();
	}
	
	@Override
	protected void onPause() {
		bannerView.pause();
		super.onPause();
		// Setting mCamera to null lets onResume reopen it. onStop and onDestroy release the camera
		// but leave the field set.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		//ホームボタンでアプリより離れた場合にアプリを閉じる
		if(!keepRunning){
			Log.i("LOG","keepRunning FALSE");
			this.moveTaskToBack(true);
			Process.killProcess( Process.myPid() );
		}

	}
	
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder( this );

		builder.setMessage( "Do You Want To Exit?" );
		builder.setPositiveButton( "Yes",
		new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				bannerView.destroy();
				if( mCamera != null ) {
						mCamera.release();
					}
					finish();
				}
			} );

				builder.setNegativeButton( "No",
						new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int which ) {
								dialog.cancel();
							}
						} );

				builder.show();
			}

		
	@Override
	protected void onDestroy() {
		showInterstitial();
		bannerView.destroy();
		// Stops clockTask so that no more updates are posted after the activity is gone.
		clockTimer.cancel();
		super.onDestroy();
		if (mCamera != null) {
			mCamera.release();
		}
	}
	

	
	private void initClock(){

			if(mCalendar == null){
				mCalendar = Calendar.getInstance();
			}
	
			clockTimer = new Timer();
			
	        hours = mCalendar.get(Calendar.HOUR_OF_DAY);
	        minutes = mCalendar.get(Calendar.MINUTE);
	        seconds = mCalendar.get(Calendar.SECOND);
	        
			mDigitalClock = findViewById(R.id.digitalClock);
			Typeface myTypeface = Typeface.createFromAsset(getAssets(), "DIGITAL.ttf");  
			mDigitalClock.setTypeface(myTypeface);
	
			//タイマを一秒ごとにセット
			clockTimer.scheduleAtFixedRate(clockTask, 0, 1000);
			
		}
	
		/**
		 * Adds one second per tick to the values read in initClock instead of rereading the
		 * Calendar. At 23:59:59, seconds reaches 60 and is reset to 0. minutes is not below 59 and
		 * hours is not below 23, so both wrap to 0, giving 00:00.
		 */
		private void update(){

			seconds++;
			if(seconds >= 60){
				seconds = 0;
				if(minutes < 59)
					minutes++;
				else if( hours < 23 ){
					minutes = 0; hours++;
				}
				else{
					minutes = hours = 0;
				}
			}

			// 秒ごとにコロンを点滅させる
			if(seconds % 2 == 0)
			mDigitalClock.setText(String.format("%02d:%02d", hours, minutes));
			else
			mDigitalClock.setText(String.format("%02d  %02d", hours, minutes));	
	}


}
