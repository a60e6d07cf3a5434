/*
 * Handler that turns wristband connection events into broadcasts and drives a fixed chain of
 * descriptor writes. FLAG_CONNECT, FLAG_CONNECTING and FLAG_DISCONNECT messages are rebroadcast
 * through the stored Context, and connect also writes command 114. The reply codes that
 * ResolveData.DecodeRecvData posts then advance the chain: 113 or 114 leads to 120, 119 or 120
 * leads to 121, and 121 ends it. What values without a case, such as 4, are ignored.
 */
package com.quavotro.temperature.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyHandler extends Handler {

	private Context context;

	public MyHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle mBundle ;
		String address;
		Intent intent;
		switch (msg.what) {
		case MyHandler.FLAG_CONNECT:
			mBundle = msg.getData();
			address = mBundle.getString(MyHandler.Data_Address);
			intent = new Intent(MyHandler.Action_Connect);
			intent.putExtra(MyHandler.Data_Address, address);
			context.sendBroadcast(intent);

			// Starts the reply chain once the connection is reported; each later write is sent
			// only after the device's reply arrives as the next message.
			WristBandDevice.getInstance().writeDataDescriptor(
					address, 
					WristBandDevice.HT_MESSAGE_RESUME_UUID,
					WristBandDevice.HT_MESSAGE_BACK_UUID,
					114);
			
			break;
		// No address is read here, so the connecting broadcast carries no extra.
		case MyHandler.FLAG_CONNECTING:
			intent = new Intent(MyHandler.Action_Connecting);
			context.sendBroadcast(intent);
			break;
		case MyHandler.FLAG_DISCONNECT:
			mBundle = msg.getData();
			address = mBundle.getString(MyHandler.Data_Address);
			intent = new Intent(MyHandler.Action_Disconnect);
			intent.putExtra(MyHandler.Data_Address, address);
			context.sendBroadcast(intent);
			break;
		// 设备回复某条指令后，接着写下一条指令
		case 113:
			address = msg.getData().getString(MyHandler.Data_Address);
			WristBandDevice.getInstance().writeDataDescriptor(
					address, 
					WristBandDevice.HT_MESSAGE_RESUME_UUID, 
					WristBandDevice.HT_MESSAGE_BACK_UUID,
					120);
			break;
		case 114:
			address = msg.getData().getString(MyHandler.Data_Address);
			WristBandDevice.getInstance().writeDataDescriptor(
					address, 
					WristBandDevice.HT_MESSAGE_RESUME_UUID, 
					WristBandDevice.HT_MESSAGE_BACK_UUID,
					120);
			break;
		case 119:
			address = msg.getData().getString(MyHandler.Data_Address);
			WristBandDevice.getInstance().writeDataDescriptor(
					address, 
					WristBandDevice.HT_MESSAGE_RESUME_UUID, 
					WristBandDevice.HT_MESSAGE_BACK_UUID,
					121);
			break;
		case 120:
			address = msg.getData().getString(MyHandler.Data_Address);
			WristBandDevice.getInstance().writeDataDescriptor(
					address, 
					WristBandDevice.HT_MESSAGE_RESUME_UUID, 
					WristBandDevice.HT_MESSAGE_BACK_UUID,
					121);
			break;
		// End of the chain: nothing more is written after 121.
		case 121:
			LogUtil.e("THE LAST");
			break;
		}
	}

	//蓝牙断开广播
	public static final String Action_Disconnect = "com.youhong.ACTION_DATA_DISCONNECT_SYNC";
	//蓝牙正在连接广播
	public static final String Action_Connecting = "com.youhong.ACTION_DATA_CONNECTING_SYNC";
	//蓝牙连接成功广播
	public static final String Action_Connect = "com.youhong.ACTION_DATA_CONNECT_SYNC";	

	public static final String Data_Reconnect = "reconnect";
	
	public static final String Action_Closed = "duankai";

	/**
	 * Message what codes; they sit below the reply codes 113 to 121 handled in the same switch, so
	 * the two sets cannot collide.
	 */
	public static final int FLAG_CONNECTING = 1;
	public static final int FLAG_DISCONNECT = 2;
	public static final int FLAG_CONNECT = 3;
	/**
	 * Key shared by the message Bundles and the broadcast extras, so senders and receivers read
	 * the address under one name.
	 */
	public static final String Data_Address = "address";	
}
