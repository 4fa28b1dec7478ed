/*
 * Scans a QR code from the camera preview and sends its text to the server as an order id. The
 * surface callbacks open the camera once the preview surface exists and release it when the
 * surface goes. In between, each preview frame is decoded until one holds a code. Decoding then
 * stops by removing the preview callback, and the server's reply decides what follows: status "0"
 * finishes the screen, "-100" sends the user to log in, and any other reply or a request failure
 * puts the callback back so scanning resumes. The camera field is the state these callbacks share.
 */
package cn.telsanor.carassistant.scan;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.R;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.http.HttpHelper;
import cn.telsanor.carassistant.http.HttpResult;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.activity.BaseActivity;
import cn.telsanor.library.http.TextHttpListener;
import cn.telsanor.library.util.SmartLog;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：二维码的内容是订单号，扫描后通知服务器开始或结束服务
 * 
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	/**
	 * Set only between surfaceCreated and surfaceDestroyed and null otherwise, which the retry
	 * path checks before touching it.
	 */
	private Camera camera;

	@Override
	public void setContentView()
	{
		setContentView(R.layout.capture);
	}

	/**
	 * Only registers the surface callback; the camera is opened later, in surfaceCreated, once the
	 * surface can show a preview.
	 */
	@Override
	public void init()
	{
		((SurfaceView) findViewById(R.id.capture_preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			// Any failure while opening or starting the camera lands in the catch below.
			camera = Camera.open();
			// The preview is bound to the holder and the frame callback is set before
			// startPreview, so the first frames reach onPreviewFrame.
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
		catch (Exception e)
		{
			SmartLog.w(TAG, "打开相机失败", e);
			Toast.makeText(this, "无法打开相机！", Toast.LENGTH_SHORT).show();
			// Without a camera the screen has nothing to do, so it closes.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Skips the release when the camera never opened or was already released.
		if (camera != null)
		{
			// The callback is cleared before release so no frame arrives for a released camera.
			// Setting the field to null tells the retry in Failure not to use it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		// This camera is the parameter, which shadows the field. PlanarYUVLuminanceSource reads
		// the luminance bytes of the frame; a 640x480 preview is read as a 640x480 crop from
		// (0,0), not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String orderid;
		try
		{
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			orderid = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		}
		catch (Exception e)
		{
			// 这一帧没有二维码，继续扫描
			return;
		}
		// Decoding stops before the request is sent, so later frames don't send the same order id
		// again.
		camera.setPreviewCallback(null);
		saoMiao(orderid);
	}

	/**
	 * Sends the order id with the stored phone, push registration id and token; the reply is
	 * parsed as an HttpResult.
	 */
	private void saoMiao(String orderid)
	{
		HttpHelper.SaoMiaoDingDan(LocalSP.getInstance(this).getPhone(), JPushInterface.getRegistrationID(this),
				LocalSP.getInstance(this).getToken(), orderid, new TextHttpListener()
				{
					@Override
					protected void success(String responseString)
					{
						HttpResult result = JSON.parseObject(responseString, HttpResult.class);
						// Status "0" means the scan was accepted; the server's message is shown if
						// it sent one, otherwise a default message.
						if ("0".equals(result.getStatus()))
						{
							Toast.makeText(CaptureActivity.this,
									TextUtils.isEmpty(result.getMessage()) ? "扫描成功！" : result.getMessage(),
									Toast.LENGTH_SHORT).show();
							finish();
						}
						else if ("-100".equals(result.getStatus()))
						{
							// An expired login opens the login screen, and scanning is not resumed
							// here.
							Toast.makeText(CaptureActivity.this, "您的登录授权过期，请重新登录！", Toast.LENGTH_SHORT).show();
							CarAssistantApplication.startLoginActivity(CaptureActivity.this);
						}
						else
						{
							Toast.makeText(CaptureActivity.this,
									TextUtils.isEmpty(result.getMessage()) ? "扫描失败，请重试！" : result.getMessage(),
									Toast.LENGTH_SHORT).show();
							// Reuses the failure hook, so a rejected code and a failed request
							// both resume scanning.
							Failure();
						}
					}

					// Also overrides the listener's own failure hook. The field may be null if the
					// surface was destroyed while the request was out.
					@Override
					protected void Failure()
					{
						// 继续扫描
						if (camera != null)
						{
							camera.setPreviewCallback(CaptureActivity.this);
						}
					}
				});
	}
}
