/*
 * Hosts the Unity player and connects it to Android services. It forwards each lifecycle callback
 * to NEOnlineHelper and each activity result to both NEOnlineHelper and NeshShareTool. It also
 * runs a write-storage permission prompt built from a dash-separated text, reads manifest
 * meta-data, and queries product prices from Google Play Billing or Huawei IAP. Static entry
 * points reach the live activity through s_Instance, which onCreate sets and onDestroy clears.
 * setup must run before requestProducts, because it creates billingClient and stores the
 * GameObject name that every UnitySendMessage reply targets.
 */
package com.callabex.nusdklib;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.welsalix.tool.NeshShareTool;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Assigned in onCreate and read by LoadSreamingAssetsItem, so asset reads only work after
	 * onCreate.
	 */
	AssetManager assetManager;

	/**
	 * Backs the static entry points and the exit buttons; it is null before onCreate and after
	 * onDestroy, and a call made then throws NullPointerException.
	 */
	private static MainActivity s_Instance;
	
	static final String TAG = "PurchasePlugin";
	static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwErNAeZnc7VmdQ0ul8yM/sssZ+2CTv1z0wqTLmEHAnHKvkOFHCjr3dYP1y1uVrewidKcqm04lpQp5rYRQe5Cre63rP0H4lkQKzWZIjp0oi7TDWoe2bM4biDz/2CMiXpndDFFlnPqOhCpJTSb6O4bzi5sI7/5gx7xc19CF+kkJpEMXi05nZVDIAAfMObN69lzROZY/bZzUz7dPJNNyputObr8MhukzhoOHu+waNKLfhUUq1pTv8nEHBf81A6D9UKTzDDMcCVHqzyhcjthmyoatJO+8v9CcSS+ZdghYw1GOH7ldOB/5jbXrS0XjuoZnKT0Fjeee1pK949PknyTlJdeXQIDAQAB";
	static final int REQUEST_CODE = 10101;
	private BillingClient billingClient;
	/**
	 * Receiver of every UnitySendMessage reply; it stays empty until setup stores the name passed
	 * from Unity.
	 */
	private String m_GameObjectName = "";
	/**
	 * Dialog texts by index: 0 title, 1 message, 2 first-prompt button, 3 settings button, 4
	 * cancel/exit button; it is filled only by CheckPermissionAndShowTips.
	 */
	private String[] checkPermissionTexts;
	private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
	private boolean isAgree = false;  //是否同意权限
	private boolean isShowTipsAlter;  //是否显示了提示弹窗
	private boolean isDontAskAgain = false; //用户不再询问
	private boolean isFirstRejectPermission = false; //是否首次提示权限，可通过此值控制取消按钮显示

	@Override protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		NEOnlineHelper.onCreate(this);

		assetManager=getAssets();
		Log.d(TAG, "onCreate");
		s_Instance = this;
		// Starting true keeps the cancel button off the first permission dialog.
		isFirstRejectPermission = true;
	}

	@Override protected void onStart()
	{
		super.onStart();
		NEOnlineHelper.onStart(this);
	}

	@Override protected void onStop()
	{
		super.onStop();
		NEOnlineHelper.onStop(this);
	}
	@Override protected void onResume()
	{
		super.onResume();
		NEOnlineHelper.onResume(this);
	}
	@Override protected void onPause()
	{
		super.onPause();
		NEOnlineHelper.onPause(this);
	}
	@Override protected void onRestart()
	{
		super.onRestart();
		NEOnlineHelper.onRestart(this);
	}
	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Cleared before the helper call, so static calls from Unity after this point fail instead
		// of reaching a destroyed activity.
		s_Instance = null;
		NEOnlineHelper.onDestroy(this);
	}

	@Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		Log.d(TAG, String.format("onActivityResult(%s, %s, %s)", requestCode, resultCode, data));
		NEOnlineHelper.onActivityResult(this, requestCode, resultCode, data);
		// The same result goes to both helpers; each one decides by requestCode whether it
		// applies.
		NeshShareTool.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

    public String GetRegion()
    {
		Configuration config = getResources().getConfiguration();
		// Country part of the primary locale, such as "TW" or "US"; Locale.getCountry returns an
		// empty string when the locale has no country.
		return config.locale.getCountry();
	}
    public byte[] LoadSreamingAssetsItem(String itemPath)
	{
		// Only the first four bytes of the asset are returned, a fixed-size header that byteToInt
		// can decode.
		byte [] ret = new byte[4];
		try
		{
			InputStream is = assetManager.open(itemPath);
			// A short read or a file under four bytes leaves the remaining slots zero, and an
			// IOException returns all zeros. Only the throwing path is logged.
			is.read(ret, 0, ret.length);
			is.close();
		}
		catch(IOException e)
		{
			Log.e("LoadSreamingAssetsItem:", e.toString());
		}
		return ret;
	}

	public void ShowPermissionView()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", this.getPackageName(), null));
		// Opens this app's system settings page; its result comes back through onActivityResult,
		// not onRequestPermissionsResult.
		startActivityForResult(intent, 1);
	}

	//隐藏虚拟按键并全屏

	public void hideBottomMenu() {

		final View decorView = getWindow().getDecorView();

		this.runOnUiThread(new Runnable(){@Override public void run(){

			// On API 12 to 18 the navigation and status bars are hidden without immersive mode. API 19 and
			// up get sticky immersive mode, so swiped-in bars hide again on their own. API 11 and
			// below are left unchanged.
			if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)
			{ // lower api
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			else if (Build.VERSION.SDK_INT >= 19)
			{
				//for new api versions.
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}});
	}

    public boolean CheckPermission()
    {
        // Inverted sense: true means WRITE_EXTERNAL_STORAGE is not yet granted, which is why
        // callers treat true as "prompt needed".
        return PermissionChecker.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED;
    }
    public boolean CheckTipAlter()
    {
        return isShowTipsAlter;
    }
    public void CheckPermissionAndShowTips(String msg)
    {
        // When the permission is already granted, nothing happens and isShowTipsAlter keeps its
        // old value.
        if(CheckPermission())
        {
            Log.d("permission=:",String.valueOf(msg));
            //没有权限时弹出提示
            if(msg==null||msg.isEmpty())
            {
                // Built-in default text with four dashes, so it splits into the five entries the
                // dialogs index.
                checkPermissionTexts = ("\u6eab\u99a8\u63d0\u793a-\u70ba\u4e86\u904a\u6232\u80fd\u6b63\u5e38\u904b\u4f5c\uff0c\u8acb\u5141\u8a31\u4f7f\u7528\u8b80\u5132\u5b58\u7a7a\u9593\u4e4b\u6b0a\u9650!\n \n \u6ce8\u610f\u4e8b\u9805:\u7576\u62d2\u7d55\u8b80\u5beb\u5132\u5b58\u7a7a\u9593\u6b0a\u9650\u6642\uff0c\u5c07\u7121\u6cd5\u9032\u884c\u904a\u6232-\u78ba\u5b9a-\u53bb\u8a2d\u7f6e-\u53d6\u6d88").split("-");
            }else {
                // A custom text needs at least five dash-separated parts, such as
                // "Title-Message-OK-Settings-Cancel". Fewer parts cause an
                // ArrayIndexOutOfBoundsException in the dialogs at index 3 or 4.
                checkPermissionTexts = msg.split("-");
            }
            for (int i=0;i<checkPermissionTexts.length;i++)
            {
                Log.d("checkPermissionTexts",checkPermissionTexts[i]);
            }
            // Read back by CheckTipAlter; no method here resets it to false.
            isShowTipsAlter = true;
            CheckPermissionViews();
        }
    }

    //界面显示
    public void CheckPermissionViews()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Non-cancelable, so back or an outside tap cannot dismiss the dialog without an answer.
        builder.setCancelable(false);
        builder.setTitle(checkPermissionTexts[0]);
        builder.setMessage(checkPermissionTexts[1]);
        builder.setPositiveButton(checkPermissionTexts[2],new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("permission=:","权限提示");
                // The answer arrives in onRequestPermissionsResult with request code
                // MY_PERMISSIONS_REQUEST_WRITE_STORAGE.
                requestExternalStorage();
            }
        });

        //首次提示时不显示取消按钮
        if(!isFirstRejectPermission)
        {
            // Shown only after onRequestPermissionsResult has cleared isFirstRejectPermission, so
            // the user can quit on the second prompt.
            builder.setNegativeButton(checkPermissionTexts[4], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishes the activity, then kills the process and exits the VM so the game
                    // cannot keep running without storage access.
                    s_Instance.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        }
        builder.create().show();
    }

    public void requestExternalStorage()
    {
        Log.d("permission=:","权限请求");
        // Assumes checkPermissionTexts is already set, since the result handler indexes it.
        ActivityCompat.requestPermissions(this,new String[]{WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass call above.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_STORAGE)
        {
            Log.d("permission=:", "PermissionsResult1");
            String permissionStr = WRITE_EXTERNAL_STORAGE;
            // True after a plain denial where asking again is still allowed. The dialog is
            // re-shown, this time with the cancel button.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissionStr))
            {
                isFirstRejectPermission = false;
                CheckPermissionViews(); //再次提示
            } else
                {
                    //已经拒绝请求权限
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    {
                        //拒绝后选择不再询问
                        AlertDialog.Builder ab = new AlertDialog.Builder(this);
                        // Reached when rationale is false and the grant failed, which means "don't
                        // ask again" was chosen. The system will not ask again, so the only ways
                        // out are settings or exit. A granted result also lands in this branch and
                        // shows nothing.
                        ab.setCancelable(false);
                        ab.setMessage(checkPermissionTexts[1])
                                //点击设置，跳转至权限设置界面
                                .setPositiveButton(checkPermissionTexts[3], new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Log.d("permission=:", "PermissionsResult4");
                                        // Sends the user to app settings to grant the permission
                                        // by hand.
                                        ShowPermissionView();
                                    }
                                }).setNegativeButton(checkPermissionTexts[4], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same hard exit as the first dialog's cancel button.
                                s_Instance.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }).create().show();
                    }
                }
        }
    }

	/**
	 * Reads the integer meta-data key com.sub.channelid from the manifest; 0 is returned when it
	 * cannot be read.
	 */
	public int GetSubChannelCode()
	{
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Object value = appInfo.metaData.get("com.sub.channelid");
				// A missing key gives a null value and a NullPointerException. Non-numeric text
				// throws NumberFormatException. Both are caught below, so either way the result is
				// 0.
				return Integer.parseInt(value.toString());
			}
		} catch (Exception e)
		{
			Log.e("GetSubChannelCode:", e.toString());
		}
		return 0;
	}

	/**
	 * Returns any manifest meta-data value as text, looked up by the key passed in.
	 */
	public String GetManiFestData(String typeData)
	{

		try
		{
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Object channelId = appInfo.metaData.get(typeData);
				// A missing key throws NullPointerException here, which falls through to the
				// failure string.
				return channelId.toString();
			}
		} catch (Exception e)
		{
			Log.e("GetManiFestData:", e.toString());
		}
		// The failure string is the key followed by a fixed suffix, so callers can tell it apart
		// from a real value only by comparing text.
		return typeData + "获取失败！";
	}

	/**
	 * Decodes four bytes as a little-endian int. Masking with 0xFF stops sign extension, so byte
	 * -1 counts as 255. Example: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513. The caller must
	 * ensure offset+3 is within the array.
	 */
	private int byteToInt(byte[] data, int offset) {
		return (data[offset] & 0xFF)
				| ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16)
				| ((data[offset + 3] & 0xFF) << 24);
	}

	/**
	 * The billing client builder requires a purchases listener; this one takes no action on
	 * updates.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {}
	};

	/**
	 * Maps a "code:label" text for each billing response code 0 to 8 to its number.
	 */
	private Map<String, Integer> m_failResultMap = new HashMap<String, Integer>()
	{
		{
			put("0:OK", 0);
			put("1:User Canceled", 1);
			put("2:Unknown", 2);
			put("3:Billing Unavailable", 3);
			put("4:Item unavailable", 4);
			put("5:Developer Error", 5);
			put("6:Error", 6);
			put("7:Item Already Owned", 7);
			put("8:Item not owned", 8);
		}
	};

	/**
	 * Static bridge called from Unity; it forwards to the live instance.
	 */
	public static void Setup(String objName)
	{
		s_Instance.setup(objName);
	}

	public static void Cleanup()
	{
		s_Instance.cleanup();
	}

	public static boolean RequestProducts(String skulist)
	{
		return s_Instance.requestProducts(skulist);
	}

	public static boolean RequestInterruptionPaymentStart()
	{
		return false;
	}

	public static boolean RequestPayment(String skuID, String payload)
	{
		return false;
	}

	public static boolean RequestConsumeInventory()
	{
		return false;
	}

	private void setup(String objName)
	{
		Log.d(TAG, String.format("setup(%s)", objName));
		m_GameObjectName = objName;

		// enablePendingPurchases must be called before build, as the billing library requires.
		billingClient = BillingClient
				.newBuilder(this)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases()
				.build();

		// Connection is asynchronous; a requestProducts call made before setup finishes can still
		// reach a disconnected client.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Log.d("QuerySkuCurrency", "onBillingSetupFinished=" + billingResult.getResponseCode());
			}

			@Override
			public void onBillingServiceDisconnected() {

				Log.d("QuerySkuCurrency", "onBillingServiceDisconnected=");
				// Reconnects with this same listener, so every disconnect triggers another
				// connection attempt.
				billingClient.startConnection(this);
			}
		});
	}

	private void cleanup()
	{
		Log.d(TAG, "cleanup()");
	}

	private boolean requestProducts(String request_skulist)
	{
		Log.d(TAG, String.format("requestProducts(%s)", request_skulist));

		// Splits only on commas and keeps spaces, so "a, b" queries "a" and " b"; the Huawei path
		// strips spaces first.
		List<String> skuList = Arrays.asList(request_skulist.split(","));

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		// The query is asynchronous; the result goes to Unity from this callback, not through the
		// return value.
		billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
				try
				{
					// A null list becomes the same "no product" reply as an empty one.
					if(list == null){
						Log.d(TAG, "SKU List is Null");
						UnityPlayer.UnitySendMessage(m_GameObjectName, "OnResponseNoProduct", "");
						return;
					}
					Log.d("QuerySkuCurrency", "onSkuDetailsResponse=" + list.size());
					StringBuilder productList = new StringBuilder();
					for (SkuDetails detail : list) {
						Log.d("QuerySkuCurrency", "onSkuDetailsResponse detail=" + detail.getOriginalJson());
						// Records are joined by ";" and fields by "|", for example
						// "gem100|0|Gems|990000|USD;gem500|0|Big Gems|4990000|USD".
						if (productList.length() > 0) {
							productList.append(";");
						}
						productList.append(detail.getSku());        // 상품 ID
						productList.append("|");
						// The type field is always the constant 0.
						productList.append(0);                      // 상품 종류
						productList.append("|");
						productList.append(detail.getTitle());      // 상품 명
						productList.append("|");
						// Price in micros, so 990000 stands for 0.99 in the currency that follows.
						productList.append(detail.getPriceAmountMicros());        // 상품 가격
						productList.append("|");
						productList.append(detail.getPriceCurrencyCode());  // 상품 가격의 현지 통화기호

					}
					String str_product_list = productList.toString();
					// An empty list leaves the builder empty and takes the OnResponseNoProduct
					// branch.
					if (str_product_list.length() > 0) {
						Log.d(TAG, String.format("OnResponseProduct(%s)", str_product_list));
						UnityPlayer.UnitySendMessage(m_GameObjectName, "OnResponseProduct", str_product_list);
					} else {
						Log.d(TAG, "OnResponseNoProduct()");
						UnityPlayer.UnitySendMessage(m_GameObjectName, "OnResponseNoProduct", "");
					}
				}
				catch (Exception ignored)
				{

					// A failure while building the reply is only logged, so Unity gets no message
					// at all in that case.
					Log.d("RequestProduct", "SKU Response Error=" + ignored);
				}

			}
		});
		// Always true, because the outcome is reported later by the callback.
		return true;
	}

	/**
	 * Packs purchase data and signature into one text, such as "purchase = {...};;signature =
	 * abc;;".
	 */
	private String makeReceipt(String purchaseData, String signature)
	{
		StringBuilder sb = new StringBuilder(1024);
		sb.append("purchase = ").append(purchaseData).append(";;");
		sb.append("signature = ").append(signature).append(";;");
		return sb.toString();
	}

	public boolean onCheckGooglePlayServices()
	{
		//Google Play Services Check
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		boolean result = false;
		// Any result other than SUCCESS, for example a missing or outdated services app, counts as
		// unavailable.
		if (resultCode != ConnectionResult.SUCCESS) {
			result = false; //마켓 설치가 되지 않았거나 마켓이 사용이 불가인 상태
		} else {
			result = true;
		}
		return result;

	}

	public void QueryHuaWeiSkuCurrency(String skuIdList)
	{
		// Spaces are removed before splitting, so " a , b" yields ["a", "b"].
		List<String> skuList = Arrays.asList(skuIdList.replace(" ", "").split(","));

		ArrayList<String> productIdList = new ArrayList<>();
		for (String sku : skuList)
		{
			Log.d("QueryHuaWeiSkuCurrency", sku);
			productIdList.add(sku);
		}

		ProductInfoReq req = new ProductInfoReq();
		// priceType: 0: consumable; 1: non-consumable; 2: auto-renewable subscription
		req.setPriceType(0);
		req.setProductIds(productIdList);

		// Call the obtainProductInfo method to obtain commodity details.
		Task<ProductInfoResult> task = Iap.getIapClient(this).obtainProductInfo(req);
		task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
			@Override
			public void onSuccess(ProductInfoResult result) {
				// Obtain the commodity details returned if the call is successful.

				List<ProductInfo> productList = result.getProductInfoList();
				StringBuilder productListBuilder = new StringBuilder();

				// Builds the same "id|0|name|micros|currency" records joined by ";" as the Google
				// Play path, so Unity parses both the same way.
				for (ProductInfo detail : productList) {

					if (productListBuilder.length() > 0) {
						productListBuilder.append(";");
					}
					productListBuilder.append(detail.getProductId()); // 상품 ID
					productListBuilder.append("|");
					productListBuilder.append(0);               // 상품 종류
					productListBuilder.append("|");
					productListBuilder.append(detail.getProductName()); // 상품 명
					productListBuilder.append("|");
					// Price in micros, taken from the IAP product info.
					productListBuilder.append(detail.getMicrosPrice());       // 상품 가격
					productListBuilder.append("|");
					productListBuilder.append(detail.getCurrency());    // 상품 현지 통화 기호

				}


				String productListStr = productListBuilder.toString();
				if(productListStr.length() > 0)
				{
					Log.d(TAG, String.format("OnResponseProduct(%s)", productListStr));
					UnityPlayer.UnitySendMessage(m_GameObjectName, "OnResponseProduct", productListStr);
				}else
				{
					Log.d(TAG, "OnResponseNoProduct()");
					UnityPlayer.UnitySendMessage(m_GameObjectName, "OnResponseNoProduct", "");
				}

			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.d(TAG, "onFailure: " + e.toString());
				// A failed product query reports OnInitializedFailure, not OnResponseNoProduct, so
				// Unity can tell a failure apart from an empty catalogue.
				UnityPlayer.UnitySendMessage(m_GameObjectName, "OnInitializedFailure", "");

			}
		});
	}
}
