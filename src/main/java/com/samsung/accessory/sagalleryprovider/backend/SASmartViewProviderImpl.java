/*
 * Runs as a Samsung Accessory provider service that keeps at most one socket to the watch, turns
 * incoming bytes into strings and routes them by substring match to a handler that parses them
 * into message-model objects. Parsed stock requests go to one registered RealDataReqReceiver. When
 * no receiver is registered, the service answers the watch with a tip message, and simple
 * responses raise toasts. Each request method builds a message object, serializes it to JSON and
 * writes it on channel 105 through the current socket. A successful connection stores the socket
 * and posts main-thread setup, and a lost connection clears the socket and the wear resources.
 */
package com.samsung.accessory.sagalleryprovider.backend;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.samsung.accessory.sagalleryprovider.datamodel.MsgFetchModelImpl;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BundleUtils;
import unnamed.Logger;
import unnamed.ServiceStarter;
import unnamed.ToastUtils;
import unnamed.WearConnectionManager;

/**
 *  Samsung Accessory provider agent that exchanges JSON messages with the watch.
 */
public class SASmartViewProviderImpl extends SAAgent {

    /**
     * Values for Message.what: onDataAvailableonChannel picks one per incoming payload and
     * MessageHandler switches on it to choose the notify method.
     */
    public static final int RESPONSE_SEQ = 1;
    public static final int REQUEST_SEQ = 2;

    public static final int REQUEST_SELFTABLE =3;
    public static final int REQUEST_FENSHIBMP =4;

    /**
     * Prefix for the log lines that report an incoming message's identifier.
     */
    public static final String STRING_RESPONSE_IDENTIFIER = "response identifier for the msg = ";
    public static final String STRING_NO_CONNECETION = "Requested when no connection";
    public static final String TAG = "SAProvider";
    /**
     * Every outgoing send uses this channel id; the channel of incoming data is only logged.
     */
    private static final int GALLERY_CHANNEL_ID = 105;
    /**
     * Compared with the result code in onServiceConnectionResponse; any other value is logged and
     * leaves the current socket in place.
     */
    public final static int SERVICE_CONNECTION_RESULT_OK = 0;

    /**
     * Current socket, or null when there is no connection. Connection callbacks and
     * closeConnection write it, and each sender copies it into a local first, so its null check
     * and its send use the same reference.
     */
    private SAGalleryProviderConnection mConnectionHandler = null;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the service; every notify method runs there.
     */
    private MessageHandler handler = new MessageHandler();
    /**
     * Returned from every onBind and also used by initReceiverHandler to reach this service.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Single receiver slot: registering replaces any earlier receiver, and while it is null the
     * watch requests are answered with requestTipMsg(3).
     */
    private RealDataReqReceiver realDataReceiver;

    /**
     * The agent is constructed with this class, so each socket the agent hands over is an instance
     * of it.
     */
    public class SAGalleryProviderConnection extends SASocket {
        public static final String TAG = "SAConnection";

        public SAGalleryProviderConnection() {
            super(SAGalleryProviderConnection.class.getName());
        }

        //handle the incoming data from watch
        @Override
        public void onReceive(int channelID, byte data[]) {
            Logger.i(TAG, "onReceive ENTER channel = " + channelID);
            // Decodes with the platform default charset; the senders encode with getBytes() in the
            // same charset.
            String jsonData = new String(data);
            // Runs on the socket's callback thread; the data only reaches the parsing code after
            // the handler takes it.
            onDataAvailableonChannel(channelID, jsonData);
        }

        @Override
        public void onError(int channelID, String errorString, int error) {
            Logger.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onServiceConnectionLost(int reason) {
            Logger.e(TAG, "onServiceConectionLost error code =" + reason);
            // Wear cleanup runs only when the middleware returns a manager; the socket field is
            // cleared either way.
            WearConnectionManager manager = MiddlewareProxy.getWearConnectionManager();
            if (manager != null) {
                manager.clearConnection("samsung wear");
                MiddlewareProxy.clearWearResourceIfNeeded();
            }
            
            // Clears the field only if it still points at this socket, so the loss callback of an
            // old, replaced socket cannot wipe out a newer connection.
            if (mConnectionHandler == this) {
                mConnectionHandler = null;
            }
        }
        //Skip payloads that contain "type=1", send everything else
        @Override
        public synchronized void send(int id, byte[] data) throws IOException {
        	// A payload whose default-charset text contains "type=1" is dropped with no exception,
        	// so the caller sees the same outcome as a successful write.
        	if(!new String(data).contains("type=1") ){
        		super.send(id, data);
        	}
        }
        
    }

    
    public SASmartViewProviderImpl() {
        // Passing the socket class lets the accessory framework create SAGalleryProviderConnection
        // instances, which the cast in onServiceConnectionResponse depends on.
        super(TAG, SAGalleryProviderConnection.class);

    }

    //system call to return a ibinder returned by this object
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //Binder that hands out this service instance
    public class LocalBinder extends Binder {
        public SASmartViewProviderImpl getService() {
            return SASmartViewProviderImpl.this;
        }
    }


    //This method is being called when the Service is created. Here
    //the Accessory package is initialized
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG,"onCreate of smart view Provider Service");
        // If the package cannot be initialized, the service stops itself and never gets a
        // connection.
        SA mAccessory = new SA();
        try {
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            Logger.e(TAG,"Cannot initialize Accessory package");
            Logger.e(e);
            stopSelf();
        }

    }

      @Override
      public void onLowMemory() {
          Logger.e(TAG, "onLowMemory  has been hit better to do  graceful  exit now");
          // Closes and clears the socket before the superclass handling runs.
          this.closeConnection();
          super.onLowMemory();

      }

	@Override
    public void onDestroy() {
        super.onDestroy();

        Logger.i(TAG,"Service Stopped.");
    }

    /**
     * Returns true whether or not a connection existed; with no socket it only logs.
     */
    public boolean closeConnection() {
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection !=null){
    	    connection.close();
    	    mConnectionHandler = null;
    	}
        else {
        	Logger.e(TAG,"closeConnection: Called when no connection");
        }
    	return true;
    }
    /**
     * Returns null when there is no connection, so callers must check.
     */
    public SAGalleryProviderConnection getSendHandler() {
    	return ( mConnectionHandler );
    }
  
    //Called with the result of the service connection to the watch.
    @Override
    public void onServiceConnectionResponse(SASocket socket, int result) {

        if (result == SERVICE_CONNECTION_RESULT_OK ) {
            if (socket != null) {
                // The cast holds because the agent is constructed with SAGalleryProviderConnection
                // as its socket class. A new successful connection closes and replaces the
                // previous socket.
                SAGalleryProviderConnection previous = this.mConnectionHandler;
                // The same socket reported twice is not closed; a different earlier socket is
                // closed before the field is overwritten.
                if (previous != null && previous != socket) {
                    previous.close();
                }
                this.mConnectionHandler = (SAGalleryProviderConnection) socket;
                // Runs after each successful connection, so the wear setup repeats on every
                // reconnect.
                initReceiverHandler();
            } else {
                Logger.e(TAG, "SASocket object is null");
            }
        } else {
            Logger.e(TAG, "onServiceConnectionResponse result error =" + result);
        }
    }

	@Override
    public void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
      // Do Nothing  as we do not need peer Agent resolution sort of functionality 
    }

    @Override
    public void onError(String peerAgent, int errorCode) {
        Logger.e(TAG, "ERROR: " + errorCode + ": " + peerAgent);
    }
    
    // 初始化wear模块
    private void initReceiverHandler() {
        // Posting to the main looper makes the setup run on the main thread, whatever thread
        // delivers the connection callback.
        Handler tmpHandler = new Handler(SASmartViewProviderImpl.this.getMainLooper());
        tmpHandler.post(new Runnable() {

            @Override
            public void run() {
                
                // 初始化连接
                MiddlewareProxy.initWearResourceManager();
                
                // getService returns this same instance, the one the application object is given.
                SASmartViewProviderImpl service = ((LocalBinder) mBinder).getService();
                ((HexinApplication) getApplication()).setSmartViewService(service);
                Intent intent = new Intent(SASmartViewProviderImpl.this, CommunicationService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts CommunicationService only when it reports no live instance, so repeated
                // connections do not start it again.
                if (CommunicationService.getInstance() == null) {
                    ServiceStarter.start(SASmartViewProviderImpl.this, intent);
                }
                
            }

        });
    }


    // Method for receiving the data from the watch on particular channel.
    //Based on the differrent message types the message is dispatched to the handler.
    private void onDataAvailableonChannel(long channelId, String jSonMsg) {
        Logger.i(TAG, "incoming data on channel = " + channelId + "data =" + jSonMsg);

        // The payload travels in the Bundle under the key "DATA", which MessageHandler reads back.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", jSonMsg);
        msg.setData(bundle);
        // The checks run in this order on the whole text and the first match wins; for example, a
        // payload containing both "watch-simplerepley-rsp" and "watch-realdata-req" becomes
        // RESPONSE_SEQ. A payload matching none is logged and dropped.
        if (jSonMsg.contains("watch-simplerepley-rsp")) {
            msg.what = RESPONSE_SEQ;
            handler.sendMessage(msg);
        } else if (jSonMsg.contains("watch-realdata-req")) {
            msg.what = REQUEST_SEQ;
            handler.sendMessage(msg);
        } else if(jSonMsg.contains("watch-selfcodemsg-req")){
            msg.what = REQUEST_SELFTABLE;
            handler.sendMessage(msg);
        } else if(jSonMsg.contains("watch-fenshibmp-req")){
            msg.what =REQUEST_FENSHIBMP;
            handler.sendMessage(msg);
        } else {
            Logger.e(TAG, "onDataAvailableonChannel: Unknown jSon PDU received" );
        }
    }
    
    /**
     * Handles messages on the looper bound when the service was constructed, so parsing, receiver
     * callbacks and toasts all happen on that thread.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Reads the string that onDataAvailableonChannel stored under "DATA".
            String message = BundleUtils.getString(msg.getData(), "DATA");
            switch (msg.what) {
            case RESPONSE_SEQ:
                notifyChangeToUser(message);
                break;
            case REQUEST_SEQ:
                notifyWatchDataRequest(message);
                break;
            case REQUEST_SELFTABLE:
                notifySelfTableDataRequest(message);
                break;
            case REQUEST_FENSHIBMP:
                notifyFenshiBmpDataRequest(message);
                break;
            default:
                break;
            }
        }
        
    }
    
  /**
   * Parses in two steps, text to JSONObject and then into RealDataReqMsg; a failure at either step
   * is logged and the method returns without any reply to the watch.
   */
  private void notifyWatchDataRequest(String message){
      JSONObject root = null;
      try {
          root = new JSONObject(message);
      } catch (JSONException e) {
          Logger.e(e);
          Logger.e(TAG,"notifyWatchDataRequest() Cannot Convert to Json, e="+e);
          return;
      }
      MsgFetchModelImpl.RealDataReqMsg realData = new MsgFetchModelImpl.RealDataReqMsg();
      try {
          realData.fromJSON(root);
      } catch (JSONException e) {
          Logger.e(TAG,"notifyWatchDataRequest() Cannot Convert from Json,e="+e);
          Logger.e(e);
          return;
      }
      // A registered receiver gets code, name and process status; without one, the watch gets tip
      // message 3 instead.
      if(realDataReceiver != null){
          realDataReceiver.onRealDataReceived(realData.getmStockCode(),realData.getmStockName(),realData.getmProcessstatus());
      }else{
          requestTipMsg(3);
      }
      Logger.e(TAG, STRING_RESPONSE_IDENTIFIER+realData.getMessageIdentifier() );
      
  }
    
    /**
     * Same flow as notifyWatchDataRequest but with FenShiBmpReqMsg; it calls the same
     * onRealDataReceived callback, so the receiver cannot tell the two request kinds apart by
     * callback.
     */
    private void  notifyFenshiBmpDataRequest(String message){
        JSONObject root = null;
        try {
            root = new JSONObject(message);
        } catch (JSONException e) {
            Logger.e(e);
            Logger.e(TAG,"notifyFenshiBmpDataRequest() Cannot Convert to Json, e="+e);
            return;
        }
        MsgFetchModelImpl.FenShiBmpReqMsg msg = new MsgFetchModelImpl.FenShiBmpReqMsg();
        try {
            msg.fromJSON(root);
        } catch (JSONException e) {
            Logger.e(TAG,"notifyFenshiBmpDataRequest() Cannot Convert from Json, e="+e);
            Logger.e(e);
            return;
        }
        // With no receiver, the watch gets the same tip message 3 as for a real-data request.
        if(realDataReceiver != null){
            realDataReceiver.onRealDataReceived(msg.getmStockCode(),msg.getmStockName(),msg.getmProcessstatus());
        }else{
            requestTipMsg(3);
        }
        Logger.e(TAG, STRING_RESPONSE_IDENTIFIER+msg.getMessageIdentifier() );
        
    }
    
    /**
     * Parses a SelfCodeTableReqMsg and forwards its start, end and status to
     * onSelfCodeTableReceived, or sends tip message 3 when no receiver is registered.
     */
    private void notifySelfTableDataRequest(String message){
        JSONObject root = null;
        try {
            root = new JSONObject(message);
        } catch (JSONException e) {
            Logger.e(e);
            Logger.e(TAG,"notifySelfTableDataRequest() Cannot Convert to Json, e="+e);
            return;
        }
        MsgFetchModelImpl.SelfCodeTableReqMsg msg = new MsgFetchModelImpl.SelfCodeTableReqMsg();
        try {
            msg.fromJSON(root);
        } catch (JSONException e) {
            Logger.e(TAG,"notifySelfTableDataRequest() Cannot Convert from Json, e="+e);
            Logger.e(e);
            return;
        }
        if(realDataReceiver != null){
            realDataReceiver.onSelfCodeTableReceived(msg.getStart(),msg.getEnd(),msg.getStatus());
        }else{
            requestTipMsg(3);
        }
        Logger.e(TAG, STRING_RESPONSE_IDENTIFIER+msg.getMessageIdentifier() );
        
    }
    
    /**
     * Parses a SimpleResponseMsg and maps its ID to a short toast: IDs 1, 2, 3, 4, 100 and 101
     * each show their own string resource, and any other ID only logs.
     */
    private void notifyChangeToUser(String message) {
        JSONObject root = null;
        try {
            root = new JSONObject(message);
        } catch (JSONException e) {
            Logger.e(e);
            Logger.e(TAG,"notifyChangeToUser() Cannot Convert to Json, e="+e);
            return;
        }
        MsgFetchModelImpl.SimpleResponseMsg simpleResponse = new MsgFetchModelImpl.SimpleResponseMsg();
        try {
            simpleResponse.fromJSON(root);
        } catch (JSONException e) {
            Logger.e(TAG,"notifyChangeToUser() Cannot Convert from Json, e="+e);
            Logger.e(e);
            return;
        }
        Logger.e(TAG, STRING_RESPONSE_IDENTIFIER+simpleResponse.getMessageIdentifier()+"msgContentId = "+simpleResponse.getID() );
        switch(simpleResponse.getID()){
        case 1:
            ToastUtils.makeText(SASmartViewProviderImpl.this, getResources().getString(2131825038), Toast.LENGTH_SHORT).show();
            break;
        case 2:
            // Here this is the service itself, the same object as SASmartViewProviderImpl.this in
            // the other cases.
            ToastUtils.makeText(this, getResources().getString(2131825014), Toast.LENGTH_SHORT).show();
            break;
        case 3:
            ToastUtils.makeText(SASmartViewProviderImpl.this, getResources().getString(2131825039), Toast.LENGTH_SHORT).show();
            break;
        case 4:
            ToastUtils.makeText(SASmartViewProviderImpl.this, getResources().getString(2131825037), Toast.LENGTH_SHORT).show();
            break;
        case 100:
            ToastUtils.makeText(SASmartViewProviderImpl.this, getResources().getString(2131825053), Toast.LENGTH_SHORT).show();
            break;
        case 101:
            ToastUtils.makeText(SASmartViewProviderImpl.this, getResources().getString(2131825052), Toast.LENGTH_SHORT).show();
            break;
        default :
            break;
        }
    }

    /**
     * Implemented by the code that supplies stock data. Its callbacks run on MessageHandler's
     * thread, and the receiver is expected to answer through the request methods below.
     */
    public interface RealDataReqReceiver{
        void onRealDataReceived(String stockCode,String stockName,String processstatus);
        void onSelfCodeTableReceived(int start,int end,int status);
    }

    /**
     * Replaces any earlier receiver; passing null has the same effect as
     * unRegisterRealDataReceiver.
     */
    public void registerRealDataReceiver(RealDataReqReceiver receiver){
        realDataReceiver = receiver;
    }

    public void unRegisterRealDataReceiver(){
        realDataReceiver = null;
    }



    // Methods that send messages to the watch on the gallery channel
    public boolean requestAddCode(String stockCode, String stockName){
        // Returns false only when serialization fails; a missing connection or a failed send still
        // returns true, and the other senders follow the same rule.
        boolean ret = false;
        // The response carries the fixed status string "success" along with the code and name.
        MsgFetchModelImpl.SelfCodeAddRespMsg msg = new MsgFetchModelImpl.SelfCodeAddRespMsg("success",stockCode, stockName);
        String jsonmsg = null;
        try {
            jsonmsg =  msg.toJSON().toString();
        } catch (JSONException e) {
            Logger.e(TAG,"requestImage() Cannot Convert Json to  string");
            Logger.e(e);
            return ret;
        }
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection != null){

            try {
                // Goes through the overridden send, so the "type=1" filter applies to every
                // outgoing message.
                connection.send(GALLERY_CHANNEL_ID,jsonmsg.getBytes());
            } catch (IOException e) {
                Logger.e(e);
            }

        }
        else {
        	// With no connection, the toast is made on the calling thread, unlike
        	// requestRealDataForWatch and requestBitMapForWatch, which post it to the handler.
        	ToastUtils.makeText(SASmartViewProviderImpl.this,getResources().getString(2131821685),Toast.LENGTH_SHORT).show();
        }

        return true;
    }
    
    /**
     * Sends a WarnningRespMsg for the given id; with no connection it only logs.
     */
    public boolean requestPushDialog(String id){
        boolean ret = false;
        MsgFetchModelImpl.WarnningRespMsg msg = new MsgFetchModelImpl.WarnningRespMsg("success", id);
        String jsonmsg = null;
        try {
            jsonmsg =  msg.toJSON().toString();
        } catch (JSONException e) {
            Logger.e(TAG,"requestImage() Cannot Convert Json to  string");
            Logger.e(e);
            return ret;
        }
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection != null){

            try {
                connection.send(GALLERY_CHANNEL_ID,jsonmsg.getBytes());
            } catch (IOException e) {
                Logger.e(e);
            }

        }
        else {
        	Logger.e(TAG,STRING_NO_CONNECETION);
        }

        return true;    
    }

    /**
     * Sends a NetErrorRespMsg, which takes no arguments; with no connection it only logs.
     */
    public boolean requestNetError() {
        boolean ret = false;
        MsgFetchModelImpl.NetErrorRespMsg msg = new MsgFetchModelImpl.NetErrorRespMsg();
        String jsonmsg = null;
        try {
            jsonmsg =  msg.toJSON().toString();
        } catch (JSONException e) {
            Logger.e(TAG,"requestNetError() Cannot Convert Json to  string");
            Logger.e(e);
            return ret;
        }
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection != null){

            try {
                connection.send(GALLERY_CHANNEL_ID,jsonmsg.getBytes());
            } catch (IOException e) {
                Logger.e(e);
            }

        }
        else {
            Logger.e(TAG,STRING_NO_CONNECETION);
        }

        return true;
        
    }

    /**
     * Also called from the notify methods with id 3 when no receiver is registered; with no
     * connection it only logs.
     */
    public boolean requestTipMsg(int TipMsgId) {
        boolean ret = false;
        MsgFetchModelImpl.TipMsgReqMsg msg = new MsgFetchModelImpl.TipMsgReqMsg(TipMsgId);
        String jsonmsg = null;
        try {
            jsonmsg =  msg.toJSON().toString();
        } catch (JSONException e) {
            Logger.e(TAG,"requestTipMsg() Cannot Convert Json to  string");
            Logger.e(e);
            return ret;
        }
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection != null){

            try {
                connection.send(GALLERY_CHANNEL_ID,jsonmsg.getBytes());
            } catch (IOException e) {
                Logger.e(e);
            }

        }
        else {
            Logger.e(TAG,STRING_NO_CONNECETION);
        }

        return true;
        
    }

    /**
     * Packs the reply identifier, stock fields, status and serverTimeFenShi into one
     * realDataRspMsg.
     */
    public boolean requestRealDataForWatch(String stockCode,String stockName,String processStatus,String responseIdentifier,final int status,final int serverTimeFenShi) {
        boolean ret = false;
        MsgFetchModelImpl.realDataRspMsg msg = new MsgFetchModelImpl.realDataRspMsg(responseIdentifier, stockCode, stockName, processStatus,status,serverTimeFenShi);
        String jsonmsg = null;
        try {
            jsonmsg =  msg.toJSON().toString();
        } catch (JSONException e) {
            Logger.e(TAG,"requestRealDataForWatch() Cannot Convert Json to  string");
            Logger.e(e);
            return ret;
        }
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection != null){

            try {
                connection.send(GALLERY_CHANNEL_ID,jsonmsg.getBytes());
            } catch (IOException e) {
                Logger.e(e);
            }

        }
        else {
        	// The toast and log are posted to the handler, so they run on its looper whatever
        	// thread calls this method.
        	handler.post(new Runnable() {

                @Override
                public void run() {
        	   ToastUtils.makeText(SASmartViewProviderImpl.this,getResources().getString(2131821685),Toast.LENGTH_SHORT).show();
        	Logger.e(TAG,STRING_NO_CONNECETION);
                }
        	});
        }

        return true;
        
    }
    
    /**
     * Sends the bmp string inside a FenShiBmpRespMsg tagged with msgId; the full string is logged
     * at info level before serialization.
     */
    public boolean requestBitMapForWatch(String bmp,int msgId){
        
        boolean ret = false;
        MsgFetchModelImpl.FenShiBmpRespMsg msg = new MsgFetchModelImpl.FenShiBmpRespMsg(bmp, msgId);
        String jsonmsg = null;
        Logger.i("xxxx",bmp);
        try {
            jsonmsg =  msg.toJSON().toString();
        } catch (JSONException e) {
            Logger.e(TAG,"requestRealDataForWatch() Cannot Convert Json to  string");
            Logger.e(e);
            return ret;
        }
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection != null){
            
            try {
                connection.send(GALLERY_CHANNEL_ID,jsonmsg.getBytes());
            } catch (IOException e) {
                Logger.e(e);
            }
            
        }
        else {
            // As in requestRealDataForWatch, the no-connection toast is posted to the handler's
            // looper.
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    ToastUtils.makeText(SASmartViewProviderImpl.this,getResources().getString(2131821685),Toast.LENGTH_SHORT).show();
                    Logger.e(TAG,STRING_NO_CONNECETION);
                }
            });
        }
        
        return true;
        
    }

    /**
     * Sends a HeartBeatsReqMsg; with no connection it only logs, and it returns true just as the
     * other senders do.
     */
    public boolean requestHeartBeats(){
        boolean ret = false;
        MsgFetchModelImpl.HeartBeatsReqMsg msg = new MsgFetchModelImpl.HeartBeatsReqMsg();
        String jsonmsg = null;
        try {
            jsonmsg =  msg.toJSON().toString();
        } catch (JSONException e) {
            Logger.e(TAG,"requestNetError() Cannot Convert Json to  string");
            Logger.e(e);
            return ret;
        }
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection != null){

            try {
                connection.send(GALLERY_CHANNEL_ID,jsonmsg.getBytes());
            } catch (IOException e) {
                Logger.e(e);
            }

        }
        else {
            Logger.e(TAG,STRING_NO_CONNECETION);
        }

        return true;
    
    }

    /**
     * Every argument goes straight into one SelfCodeTableRespMsg, so one call sends one page
     * described by start, end, pageIndex and pageSize.
     */
    public boolean requestSelfCodeTable(int start,int end,int pageIndex,int pageSize,String ID,String zhongwenjiancheng,String newjiage,String zhangdiee,String zhangfu,int status){
        boolean ret =false;
        MsgFetchModelImpl.SelfCodeTableRespMsg msg = new MsgFetchModelImpl.SelfCodeTableRespMsg(start,end,pageIndex,pageSize,ID,zhongwenjiancheng,newjiage,zhangdiee,zhangfu,status);
        String jsonmsg = null;
        try {
            jsonmsg =  msg.toJSON().toString();
        } catch (JSONException e) {
            Logger.e(TAG,"requestNetError() Cannot Convert Json to  string");
            Logger.e(e);
            return ret;
        }
        SAGalleryProviderConnection connection = mConnectionHandler;
        if(connection != null){

            try {
                connection.send(GALLERY_CHANNEL_ID,jsonmsg.getBytes());
            } catch (IOException e) {
                Logger.e(e);
            }

        }
        else {
            Logger.e(TAG,STRING_NO_CONNECETION);
        }

        return true;

    }

}
