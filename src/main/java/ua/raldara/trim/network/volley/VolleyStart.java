/*
 * Collects the parts of one network call through chained with-calls, then turns them into a queued
 * VolleyRequest in obtain. Each with-call overwrites fields, so the last body setter decides both
 * the object and the content type. obtain checks the URL, adds Cookie and Accept-Language headers,
 * records the request in the caller's list and queues it.
 */
package ua.raldara.trim.network.volley;

import com.android.volley.Request;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pro.i_it.trim.local.ModuleManager;

public class VolleyStart<T> {
    protected int metod;
    protected List volleyRequestList;

    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected Object object;
    protected String folderName;
    protected boolean userProgress;
    protected int contentType;



    /**
     * The list is kept by reference, and obtain appends every request it builds, so the caller
     * sees them there.
     */
    public VolleyStart(int metod, List<VolleyRequest> reqList){
        this.metod = metod;
        this.volleyRequestList = reqList;

        url = null;
        headers = null;
        params = null;
        object = null;
        userProgress = false;
    }

    public VolleyStart withUrl(String url){
        this.url = url;
        return this;
    }

    public VolleyStart withParams(Map<String, String> params){
        this.params = params;
        return this;
    }

    public VolleyStart withHeaders(Map<String, String> headers){
        this.headers = headers;
        return this;
    }

    public VolleyStart withProgress(boolean enable){
        this.userProgress = enable;
        return this;
    }

    /**
     * Object mode: Gson serializes the object when the body is built, so a File passed here or to
     * withFile is sent as Gson's JSON form of it.
     */
    public VolleyStart withData(Object object){
        this.object = object;
        contentType = VolleyRequest.CONTENT_TYPE_OBJECT;
        return this;
    }

    public VolleyStart withFile(File file){
        this.object = file;
        contentType = VolleyRequest.CONTENT_TYPE_OBJECT;
        return this;
    }

    public VolleyStart withData(File file, String name){
        this.object = file;
        folderName = name;
        contentType = VolleyRequest.CONTENT_TYPE_OBJECT;
        return this;
    }

    /**
     * Raw mode: the array is sent unchanged as the body.
     */
    public VolleyStart withRawData(byte[] object){
        this.object = object;
        contentType = VolleyRequest.CONTENT_TYPE_RAW;
        return this;
    }

    /**
     * The error class shares T with the response class, so one class parses both success and 422
     * bodies. The content type is set before queueing because getBody reads it when the request
     * runs. The tag is the response class name, so requests for the same class share one tag.
     */
    public Request obtain(Class<T> clas, Class<T> erroTyp, VolleyListener listener){

        if (url == null ){
            throw new IllegalArgumentException("Attention!!! You can't make network request " +
                    "without providing of valid network address(URL)!");
        }

      	// A fresh map copies any headers set by withHeaders. Accept-Language uses Locale.toString,
      	// so uk_UA is sent with the underscore.
      	headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        // The Cookie from the key store replaces any Cookie given through withHeaders.
        headers.put("Cookie", ModuleManager.getDefaultModuleManager().getLocalManagers().
                              getDataManager().getKeyStoreManager().getCookie());
        headers.put("Accept-Language", Locale.getDefault().toString());
        VolleyRequest<T, T> request =  new VolleyRequest<>(metod, url, clas, erroTyp,
                                                           listener, params, headers,
                                                           userProgress, object);

        volleyRequestList.add(request);
        request.setUsedContentType(this.contentType);
        request.setTag(clas.getName());
        VolleyProvider.getInstance().addToRequestQueue(request);
        return request;
    }
}
