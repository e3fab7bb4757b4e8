/*
 * Static helpers that turn this library's sizes, params and integer error codes into Google Mobile
 * Ads types.
 */
package com.dradario.ads.admob;

import android.os.Bundle;

import com.dradario.ads.AdError;
import com.dradario.ads.AdParams;
import com.dradario.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Map;
import java.util.Set;

class AdMobUtils {
    
    static com.google.android.gms.ads.AdSize toAdMobSize(AdSize size){
        com.google.android.gms.ads.AdSize adSize = null;
        // All three sizes map to SMART_BANNER, other values fall through to null, and a null size
        // throws NullPointerException in the switch.
        switch (size) {
        case LANDSCAPE_FULL_WIDTH:
        case PORTRAIT_FULL_WIDTH:
        case AUTO:
            adSize = com.google.android.gms.ads.AdSize.SMART_BANNER;
            break;
        default:
            break;
        }
        return adSize;
    }
    
    static AdError toAdError(int error){
        // Codes 0 to 3 map to the four specific errors in order, and any other code, such as 7,
        // gives UNKNOWN_ERROR.
        AdError adError = AdError.UNKNOWN_ERROR;
        switch (error) {
        case 0:
            adError = AdError.INTERNAL_ERROR;
            break;
        case 1:
            adError = AdError.REQUEST_ERROR;
            break;
        case 2:
            adError = AdError.NETWORK_ERROR;
            break;
        case 3:
            adError = AdError.NO_FILL;
            break;
        default:
            adError = AdError.UNKNOWN_ERROR;
            break;
        }
        
        return adError;
    }
    
    static AdRequest toAdMobRequest(AdParams params){
    	AdRequest.Builder builder = new AdRequest.Builder();
    	// A null or empty params object gives a plain request with no extras.
    	if(params==null){
    		return builder.build();
    	} else {
    		Set<Map.Entry<Object,Object>> entrySet = params.getParams().entrySet();
    		if(entrySet.isEmpty()){
    			return builder.build();
    		}else{
    			Bundle bundle = new Bundle();
    			for(Map.Entry<Object, Object> entry : entrySet ){
    				Object key, value;
    				// The value is read only when the key is a String, and only String-to-String
    				// entries are copied, so an entry with an Integer value is dropped.
    				if((key = entry.getKey()) instanceof String && (value = entry.getValue()) instanceof String){
    					bundle.putString((String)key, (String)value);
    				}
    			}
    			// The bundle is attached as AdMob extras even when no entry qualified, in which
    			// case it is empty.
    			return builder
    					.addNetworkExtras(new AdMobExtras(bundle))
    					.build();
    		}
    	}
    }
}
