/*
 * Sends a purchase's signed data and signature to the server for verification and reports the
 * outcome through a BusinessCallback. The payload holds the signed data, the signature and a
 * product type code. It travels with device, base and order info chunks. The order chunk uses the
 * cached order for this product type only if it matches the product id; otherwise a new OrderInfo
 * is used. The response handler reads the result, clears the cached order when the product
 * matched, and maps the result to a success, failure or network error.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.sh.tool.BusinessCallback;
import com.netease.npsdk.sh.tool.BusinessResult;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;

public class Security {
	private static final String TAG = "Billing";
	
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	
    /**
     * Sends the signed purchase data to the server for verification and reports
     * the outcome through the callback.
     *
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data
     * @return false if the data or signature is missing, true once the request is sent
     */
    public static boolean verifyPurchase(final Context context,final String productId,final int productType,String signedData, String signature, final BusinessCallback callback) {
    	LogHelper.log(TAG,"GooglePayVerifyReq=============>");
        // Null or empty input in either argument returns false without building a request, so the
        // callback is never called on this path.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
        	LogHelper.log(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        
        IPW w = new IPW();
        
    	w.writeUTF8WithULEB128Length(signedData);
    	w.writeUTF8WithULEB128Length(signature);
    	// Only type 2 is sent as 2; every other value, including 0 or 1, is sent as 1 (for example
    	// productType 5 writes 1).
    	if (productType == 2) {
    		w.writeU16(2);
		} else {
			w.writeU16(1);
		}
    	
		ComReq cq = new ComReq();
		ArrayList<ChunkBuilder> chorder = new ArrayList<ChunkBuilder>();
		DeviceInfoChunkBuilder chdevice = new DeviceInfoChunkBuilder();
		chorder.add(chdevice);
		BaseInfoChunkBuilder chbase = new BaseInfoChunkBuilder();
		chorder.add(chbase);
        // The anonymous listener can only capture effectively final locals, and orderInfo may be
        // reassigned below, so its final value is copied here.
        final OrderInfo finalOrderInfo;
		OrderInfo orderInfo = GoogleConfigs.getInstance(context).getOrderFromCache(productType);
        // A cached order is reused only when it has an order id and the same product id; otherwise
        // a new OrderInfo is created so the order chunk is still sent.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getOrderId())) {
        	LogHelper.log(TAG,"preRequest orderInfo is null");
        	orderInfo = new OrderInfo();
		} else {
			if (!productId.equals(orderInfo.getProductId())) {
	        	LogHelper.log(TAG,"preRequest product not equal, productId = "+productId+" getProductId = "+orderInfo.getProductId());
				orderInfo = new OrderInfo();
			}else {
	        	LogHelper.log(TAG,"preRequest productId is equal");
			}

        }
		finalOrderInfo = orderInfo;
		// Chunks go out in the order device, base, then order info.
		OrderInfoChunkBuilder ch = new OrderInfoChunkBuilder(context, orderInfo);
		chorder.add(ch);
    	
    	LogHelper.log("Billing", "productType:"+productType);
    	LogHelper.log("Billing", "orderInfo: " + orderInfo.toJsonString());
		LogHelper.log(TAG,"SKU = "+productId);
		cq.request(context,chorder,false,w, NPSdkProtocol.GOOGLEPAY_VERIFY_REQ, NPSdkProtocol.GOOGLEPAY_VERIFY_RESP, new IHttpListener() {
			
            @Override
            public void response(final boolean result,final IPR r,final String notes) {
            	LogHelper.log("result++++++++"+result);
            	if(result){
            		// Fields must be read in the server's layout: a u8 result code, a
            		// length-prefixed message, then a u8 status.
            		int result_code = r.readU8();
            		String msg = r.readUTF8AsStringWithULEB128Length();//失败提示
            		int status = r.readU8();
            		LogHelper.log("verifyPurchase result: result_code = "+result_code+" status:"+status+", message = "+msg);
            		// The cached order for this product type is replaced with an empty string only
            		// when the order sent had the same product id, whatever the verification
            		// outcome.
            		if(finalOrderInfo == null || TextUtils.isEmpty(finalOrderInfo.getProductId())){
                    	LogHelper.log(TAG,"request orderInfo is null");
                    }else{
                    	if (!productId.equals(finalOrderInfo.getProductId())) {
                        	LogHelper.log(TAG,"request product not equal, productId = "+productId+" getProductId = "+finalOrderInfo.getProductId());
                        }else{
                        	LogHelper.log(TAG,"request productId is equal");
                        	GoogleConfigs.getInstance(context).addOrderToCache("",productType);
                        }
                    }
                    // Both codes must be 0 for success; for example result_code 0 with status 1
                    // reports BUSINESS_FAILED.
                    if (result_code == 0 && status == 0) {
                    	callback.onResult(new BusinessResult(BusinessResult.BUSINESS_SUCCESS));
                    }else{
                    	callback.onResult(new BusinessResult(BusinessResult.BUSINESS_FAILED));
                    }
            	}else{
            		// On transport failure nothing is read from r and the order cache is left as
            		// it was.
            		callback.onResult(new BusinessResult(BusinessResult.NETWORK_ERROR));
            	}
            }
        });
    	
        return true;
    }
}
