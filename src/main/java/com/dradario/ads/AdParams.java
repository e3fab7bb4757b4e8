/*
 * Mutable key/value bag of ad request parameters whose put returns this so calls chain, and
 * AdMobUtils later copies only its String-to-String entries into a request.
 */
package com.dradario.ads;

import java.util.HashMap;

public class AdParams {
    
    private final HashMap<Object, Object> params;
    
    public AdParams(){
        this(null);
    }
    
    public AdParams(HashMap<Object, Object> map){
        // A null map is replaced by a small empty HashMap, so params is never null, while a given
        // map is kept as is, so later puts also change the caller's map.
        params = map == null ? new HashMap<Object, Object>(4) : map;
    }
    
    public AdParams put(Object key, Object value){
        params.put(key, value); 
        return this;
    }
    
    public HashMap<Object, Object> getParams(){
        return params;
    }
}
