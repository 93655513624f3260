/*
 * Runs the Cocos2d-x game activity and connects its native code to Android dialogs and a payment
 * SDK. Static entry points turn a string into a Message whose what code picks the action, and post
 * it to the static handler. The handler works through the sHelloCpp and context fields that
 * onCreate sets. buyGold stores the product in propIndex before posting; buyMobile builds the
 * order from it, and the payment callback reports the outcome through GameTransmit's native
 * methods.
 */
package com.FenreRo.org;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.calberio.lajoinadapter.CalberioAdapter;
import com.calberio.lpaysdk.LPayCenter;
import com.calberio.lpaysdk.LPayOrderParam;
import com.calberio.lpaysdk.callback.LPayResultCallback;
import com.telrebex.channelsdk.ChannelAgent;
import com.telrebex.channelsdk.ChannelData;
import com.telrebex.channelsdk.ChannelUtils;
import com.telrebex.channelsdk.PropData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FenreRo extends Cocos2dxActivity {

    /**
     * Set in onCreate; the handler and the payment callback reach the activity through it, so it
     * is null until the first onCreate.
     */
    static FenreRo sHelloCpp = null;
    
    private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	private static final String LEASE_PAYCODE = "00000000000000";
	private static final int PRODUCT_NUM = 1;
	
    private int mProductNum = PRODUCT_NUM;
    private String mPaycode;
    private static final String CHANNEL_FILE = "mmiap.xml";
    static Cocos2dxActivity context;
    
/************** 拉脚支付 ************************************************/
    private static String LaJiaoID = "YOUR_CALBERIO_APP_ID";
    private static String LaJiaoKEY = "YOUR_CALBERIO_APP_KEY";

    static {
        // Loads the native game library at class initialisation, so GameTransmit's native methods
        // can bind before any JNI call.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
	protected void onDestroy() {
		System.out.println("onDestroy");
        CalberioAdapter.release(this);
		super.onDestroy();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sHelloCpp = this;
        ChannelData.setGameIdAndName(2, "米咻兔");
        ChannelAgent.start(context);
        ChannelAgent.activate();
        /**
         * 初始化拉脚支付
         */
        initLaJiao();
        CalberioAdapter.init(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// TestCpp should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    /**
     * Maps "exit" to 1 (quit dialog) and "003" to 3 (purchase using the current propIndex); "000"
     * to "002" give 2 and other strings keep 0, and the handler ignores both.
     */
    public static void showMessageFromNative(String message) {
    	Message msg = new Message();
    	System.out.println(message);
        if(message.equals("exit"))
        	msg.what = 1;
        else if(message.equals("000") || message.equals("001") || message.equals("002"))
        	msg.what = 2;
        else if(message.equals("003"))
        	msg.what = 3;
        msg.obj = message;
        handler.sendMessage(msg);
    }
    
    /**
     * Built without a looper argument, it binds to the looper of the thread that initialises this
     * class and handles messages there.
     */
    static Handler handler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
            String str = (String)msg.obj;  
            switch (msg.what) {
			case 1:
				new AlertDialog.Builder(FenreRo.context).setTitle("退出游戏")
				.setMessage("您确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						GameTransmit.nativeExit();
						sHelloCpp.finish();
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
				break;
			case 3:
				// msg.obj holds buyGold's purchase code, but buyMobile picks the product from
				// propIndex instead.
				sHelloCpp.buyMobile(str);
				break;
			case 4:
				sHelloCpp.openWeb();
				break;
			default:
				break;
			}
        }  
    };
    
    public static FenreRo getInstance(){
    	return sHelloCpp;
    }
    
    public void openWeb(){
    	
    }
    
    /**
     * Holds buyGold's argument plus one, because slot 0 of buyMobile's arrays is an empty
     * placeholder.
     */
    public int propIndex = 0;
    /**
     * Accepts "10" for the exit dialog or "0" to "3" for a purchase: "0" sets propIndex to 1, so
     * buyMobile sells calberio000083 at 2.00. Other values throw an exception before any message
     * is sent.
     */
    public static void buyGold(String s) {
    	Message msg = new Message();
    	if(s.equals("10"))
    		msg.what = 1;
    	else{
	    	String purchaseCode[] = {"30000831066901", "30000831066902", "30000831066903", "30000831066904"};
			msg.obj = purchaseCode[Integer.valueOf(s)];
			msg.what = 3;
	    	sHelloCpp.propIndex = Integer.valueOf(s) + 1;
    	}
		handler.sendMessage(msg);
    }
    /**
     * Ignores its argument; code 4 calls the empty openWeb.
     */
    public static void openWeb1(String s){
    	Message msg = new Message();
    	msg.what = 4;
    	handler.sendMessage(msg);
    }
    
    
    /************************ lajiao *******************************/
    /**订单号*/
	private String getOrderId()
	{

		// The ID is the prefix, a 14-digit timestamp, then the millisecond clock modulo 10000
		// without zero-padding, so its length can vary by three characters.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		final Date curDate = new Date();
		final String strDate = formatter.format(curDate);
		return "ZYTMXT" + strDate + System.currentTimeMillis() % 10000;
	}

	private String getLaJiaocpOrderId()
	{
		final String imei = ChannelUtils.getInstance().getImei();
		return "ZYTMXT" + imei + System.currentTimeMillis() ;
	}

	/**用户ID*/
	private String getAppUserId()
	{
		final String imei = ChannelUtils.getInstance().getImei();
		return "ZYTMXT" + imei;
	}

	/** 拉脚购买*/
	final void  buyMobile(String useless){
		// Slot 0 has price 0.00 and an empty goods ID; it is used while propIndex keeps its
		// initial 0, as when "003" arrives before any buyGold purchase.
		final double purchasePrices[] = { 0.00, 2.00, 4.00, 6.00, 3.00 };
		final String purchaseCode[] = {"", "calberio000083", "calberio000084", "calberio000085", "calberio000086"};
		
		LPayOrderParam params = new LPayOrderParam();
		params.setAppId(LaJiaoID);
		params.setAppKey(LaJiaoKEY);
		params.setGoodsId(purchaseCode[sHelloCpp.propIndex]);
		params.setPrice(String.valueOf(purchasePrices[sHelloCpp.propIndex]));
		params.setCount(1);
		params.setOrderId(String.valueOf(System.currentTimeMillis()));
		params.setCallbackUrl("...");
		params.setPrivateInfo("....");
		
		LPayCenter.getInstance(this).startPay(params.getData(), new LPayResultCallback() {

			@Override
			public void orderResultCallback(int code, String msg) {
				// propIndex is read when the result arrives, so a buyGold call made in the
				// meantime changes what is credited.
				if(code == LPayCenter.CODE_PAY_SUCCESS){
					Toast.makeText(sHelloCpp, "购买成功",Toast.LENGTH_SHORT).show();
					PropData.addPropData(sHelloCpp.propIndex);
					/**游戏回传*/
					GameTransmit.nativeBill();
					GameTransmit.nativeAddDiamond(getInstance().propIndex);
				}else{
		        	Toast.makeText(sHelloCpp, "Purchase failed. Error code:"+code,Toast.LENGTH_SHORT).show();
					/**游戏回传*/
					GameTransmit.nativeFail();
				}
			}
		});
	}
	
	/**
	 * Reads a class-path resource line by line, joining lines with no separator; returns null if
	 * the resource is missing or reading fails.
	 */
	public static String getResFileContent(String filePath, Context context) {
		String result = null;
		InputStream in = context.getClass().getClassLoader().getResourceAsStream(filePath);
		if (in != null) {
			StringBuilder cfgStr = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line;
			try {
				while((line = reader.readLine()) != null)
				{
					cfgStr.append(line);
				}
				reader.close();
			} catch (IOException e) {
				return result;
			}
			result = cfgStr.toString();
		}
		return result;
	}
	
	/** 拉脚支付*/
	private void initLaJiao()
	{
		LPayCenter.getInstance(this).init(LaJiaoID, LaJiaoKEY);
	}
	
	private byte[] getSecurityRandom() {
		long seed = System.currentTimeMillis() + 123456;

		byte[] bytes = new byte[48];
		SecureRandom random;
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(seed);
			random.nextBytes(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// bytes.toString() logs the array's type and identity hash, not its contents.
		Log.i("SynPayActivity", "getSecurityRandom = " + bytes.toString());
		return bytes;
	}
    
    public static boolean isMusiced(){
    	return true;
    }

}
