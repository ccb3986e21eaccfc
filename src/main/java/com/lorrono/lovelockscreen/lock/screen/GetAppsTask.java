/*
 * Fetches the app list in the background with a SOAP 1.1 call that sends skey to getListApps. It
 * reads the result property as a JSON array and turns the list_apps entries of the first object
 * into App objects. onPostExecute then hands listApps to the listener on the UI thread. The list
 * is always delivered, and it is empty whenever the call fails or the server reports an error.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.os.AsyncTask;

import com.lorrono.lovelockscreen.items.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAppsTask extends AsyncTask<Void,Void,String> {
    private static final String SKEY = "YOUR_SERVICE_KEY";
    /**
     * The endpoint can be overridden with the lovelockscreen.appsEndpoint system property.
     */
    private String endPoint = System.getProperty("lovelockscreen.appsEndpoint", "http://203.0.113.20:8889/ws/server");
    List<App> listApps = new ArrayList<App>();
    LoadAppCallBack listener;
    public interface LoadAppCallBack{
        public void onAppLoaded(List<App> ls);
    }
    public GetAppsTask(LoadAppCallBack _listener){
        listener = _listener;
    }
    @Override
    protected String doInBackground(Void... arg0) {

        String rt_get_apps = null;
        String NAMESPACE = "http://ws.service.example/";
        String METHOD_NAME = "getListApps";



        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        Request.addProperty("skey", SKEY);


        SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        sse.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(endPoint);
        try {

            ArrayList<HeaderProperty> headers = new ArrayList<HeaderProperty>();
            // Asks the server to close the connection after this single request.
            headers.add(new HeaderProperty("Connection", "close"));


            androidHttpTransport.call(endPoint + "/addOrUpdateDevice", sse,headers);

            SoapObject resultsRequestSOAP = (SoapObject) sse.bodyIn;


            JSONArray arr = new JSONArray(resultsRequestSOAP.getPropertyAsString("getListApps_Result"));

            JSONObject ob = arr.getJSONObject(0);

            int error_code = ob.getInt("error_code");



            // A non-zero error_code returns null before any entry is added, so the listener
            // receives an empty list.
            if(error_code!=0)
                return null;

            JSONArray listApp = ob.getJSONArray("list_apps");

            for(int i=0;i<listApp.length();i++) {
                App app = new App();
                JSONObject obj = (JSONObject) listApp.get(i);
                app.app_name = obj.getString("title");
                app.app_url = obj.getString("link_detail");
                app.image_url = obj.getString("icon_url");

                listApps.add(app);
            }

            // The only success value. The returned string is not passed to the listener.
            rt_get_apps = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            // No partial list is handed on as if it were the whole one.
            listApps.clear();
        }
        return rt_get_apps;
    }


    @Override
    public void onPostExecute(String result) {

        if(listener!=null)
            listener.onAppLoaded(listApps);
    }
}
