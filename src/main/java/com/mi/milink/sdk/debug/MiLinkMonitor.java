package com.mi.milink.sdk.debug;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.mi.milink.sdk.account.manager.MiAccountManager;
import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.base.os.SimpleRequest;
import com.mi.milink.sdk.base.os.info.DeviceDash;
import com.mi.milink.sdk.base.os.info.NetworkDash;
import com.mi.milink.sdk.client.ipc.ClientLog;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.mi.milink.sdk.util.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiLinkMonitor
        extends BaseDataMonitor {

    private static final String  TAG       = StringHelper.decode("");
    private static MiLinkMonitor sInstance = new MiLinkMonitor();

    private boolean mEnable = false;


    private MiLinkMonitor(){
        super(StringHelper.decode(""));
        mSamplingStatisticsSwitch= false;
        mLoopPost=true;
        startUpload(mUploadInterval);

    }


    public static MiLinkMonitor getInstance(){
     return sInstance;
    }


    @Override
    protected void doPostData() {
        if(!NetworkDash.isAvailable()){
            return;
        }
        if(mMonitorItemMap.size()>0){
            ConcurrentHashMap<String, List<MonitorItem> >  map = new  ConcurrentHashMap<String, List<MonitorItem> >();
            map.putAll(mMonitorItemMap);
            mMonitorItemMap.clear();

            if(mEnable || !TextUtils.isEmpty(MiAccountManager.getInstance().getUserId())){
                    String json = toJson(map);
                    ClientLog.v(TAG,(StringHelper.decode("")+Thread.currentThread().getId() +StringHelper.decode("")+json));
                    if(!TextUtils.isEmpty(json)){
                        Map<String,String> params = new HashMap<String, String>();
                        params.put(StringHelper.decode("") ,json);
                        if(ClientAppInfo.isTestChannel()){
                            return;
                        }

                        try {
                            SimpleRequest.LengthPair pair = new SimpleRequest.LengthPair();
                            SimpleRequest.StringContent content = SimpleRequest.postAsString(getStasticServerAddr(),params,null,true, pair);
                            if(content!=null){
                                ClientLog.v(TAG,(StringHelper.decode("")+content.getBody()));
                                return;
                            }
                        }catch (Exception e){
                            ClientLog.v(TAG,(StringHelper.decode("")));

                        }

                        // Retry against the server IP with the host name passed along
                        try {
                            SimpleRequest.LengthPair pair = new SimpleRequest.LengthPair();
                            SimpleRequest.StringContent content = SimpleRequest.postAsString(getStaticServerAddIp(),params,null,true,getStaticServerHost(), pair);
                            if(content!=null){
                                ClientLog.v(TAG,(StringHelper.decode("")+content.getBody()));
                                return;
                            }
                        }catch (Exception e){
                            ClientLog.v(TAG,(StringHelper.decode("")));
                        }
                        ClientLog.v(TAG,(StringHelper.decode("")));
                        mMonitorItemMap.putAll(map);
                       }
                  }
          }
    }

    public void doPostDataAtOnce(){
        ClientLog.w(TAG,StringHelper.decode(""));
        startUpload(0L);
    }


    @Override
    protected String toJson(ConcurrentHashMap<String,List<MonitorItem> > map){
        String result ="";
        if(map == null ){
            return  result;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""),StringHelper.decode(""));
            json.put(StringHelper.decode(""),String.valueOf(Global.getClientAppInfo().getAppId()));
            json.put(StringHelper.decode(""),MiAccountManager.getInstance().getUserId());
            json.put(StringHelper.decode(""),String.valueOf(Global.getClientAppInfo().getVersionCode()));
            json.put(StringHelper.decode(""),String.valueOf(Global.getMiLinkVersion()));
            json.put(StringHelper.decode(""), StringHelper.decode("")+String.valueOf(android.os.Build.VERSION.RELEASE));
            json.put(StringHelper.decode(""), CommonUtils.miuiSHA1(DeviceDash.getInstance().getDeviceId()));
            json.put(StringHelper.decode(""), android.os.Build.MODEL);
            json.put(StringHelper.decode(""), Global.getClientAppInfo().getReleaseChannel());

            JSONArray array = new JSONArray();
            JSONObject temp;
            Set sets = map.keySet();
            Iterator iterat = sets.iterator();
            while (iterat.hasNext()){
                String key = (String)iterat.next();
                List<MonitorItem> list = map.get(key);
                temp = new JSONObject();
                temp.put(StringHelper.decode(""),key);
                int xCount=0;
                int jhCount =0;
                JSONArray array1 = new JSONArray();
                JSONArray array2 =  new JSONArray();
                for(MonitorItem item:list){
                    if(item.isSuccess){
                        xCount++;
                        if(item.waste>=0){
                            array1.put(item.waste);
                        }
                    }else {
                        jhCount++;
                        JSONObject obj = new JSONObject();
                        obj.put(StringHelper.decode(""),item.apn);
                        obj.put(StringHelper.decode(""),item.apnType);
                        if(!TextUtils.isEmpty(item.accip)){
                            obj.put(StringHelper.decode(""),item.accip);
                        }
                        if(item.port>0){
                            obj.put(StringHelper.decode(""),item.port);
                        }
                        obj.put(StringHelper.decode(""),item.errorCode);
                        obj.put(StringHelper.decode(""),item.seq);
                        obj.put(StringHelper.decode(""),item.waste);
                        array2.put(obj);
                    }
                }

                temp.put(StringHelper.decode(""),xCount);
                if(array1.length()>0){ temp.put(StringHelper.decode(""),array1);}
                temp.put(StringHelper.decode(""),jhCount);
                temp.put(StringHelper.decode(""),array2);
                array.put(temp);
            }
            if(array.length()>0){
                json.put(StringHelper.decode(""),array);
                result =json.toString();
            }
        } catch (JSONException e) {
            ClientLog.e(TAG,StringHelper.decode(""), e);
        }
        return result;
    }

    public void setEnableWithLogoutStatus(boolean enable){
        mEnable = enable;
    }



}
