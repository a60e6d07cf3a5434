/*
 * Decodes frames received from the wristband and builds two outgoing frames, plus hex-dump,
 * advertisement-name and content-URI helpers. DecodeRecvData accepts frames of at least 16 bytes
 * whose last byte equals the low 8 bits of the sum of all earlier bytes. It then dispatches on the
 * first byte and posts a Message to WristBandDevice.mActivityHandler whose Bundle holds the device
 * address and the static data list. TurnOnOffDisplay and getDisplayStatus build frames in that
 * same 16-byte checksummed layout. resolveTemp decodes a stored temperature record without any
 * checksum test.
 */
package com.quavotro.temperature.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.quavotro.temperature.calendarutil.CalendarUtil;
import com.quavotro.temperature.entity.HistoryTemp;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ResolveData {
	
	public static final String Temp_Alert = "Temp_Alert";
	public static final String Vibration = "Vibration";
	public static final String Ring_Name = "Ring_Name";
	public static final String Ring_Path = "Ring_Path";
	public static final String Screen_Display = "Screen_Display";

	/** 蓝牙名  */
	private static final int SHORTENED_LOCAL_NAME = 8;
	private static final int COMPLETE_LOCAL_NAME = 9;
	
	public static final byte cmd_enableDisplay=(byte)0x87;//可以打开或关闭显示屏
	public static final byte cmd_getDisplayStatus=(byte)0x88;//获取屏幕的打开状态
	
	private static final String TAG = ResolveData.class.getSimpleName();
	
	private static Thread mThread;
	private static Thread heartThread;
	
	/**
	 * Shared by every DecodeRecvData call: cleared at the start of each one, even when the frame
	 * is then rejected, and put into the outgoing Bundle.
	 */
	private static ArrayList<String> data = new ArrayList<String>();
	
	/*
	 * byte数据装成string型的
	 */
	public static String bytesToString(byte[] b) {
		// Each byte becomes two uppercase hex digits and a space, with negatives shown unsigned:
		// {0x0A, -1} gives "0A FF ".
		StringBuilder localStringBuilder = new StringBuilder(b.length);
		int j = b.length;
		for (int i = 0; i < j;i++) {
			String msg = String.format("%02X ", b[i]);
			localStringBuilder.append(msg);
		}
		return localStringBuilder.toString();
	}
	
	/**
	 * 由Uri获取文件的真实路径
	 * @param context
	 * @param contentUri
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getRealFilePath(Context context, Uri contentUri) {     
		Uri data = contentUri;
		// A null URI gives null. No scheme or the file scheme yields the URI's own path, a content
		// URI is looked up in the media DATA column, and any other scheme returns null.
		if (data == null)
			return null;
	    String scheme = data.getScheme(); 
	    String realPath = null;
	    if (scheme == null) 
	        realPath = data.getPath(); 
	    else if (ContentResolver.SCHEME_FILE.equals(scheme)) { 
	        realPath = data.getPath();  
	    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) { 
	        Cursor cursor = context.getContentResolver().query(data, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null); 
	        if ( null != cursor ) {      
	            // Only the first row is used, and the result stays null when the row or the column
	            // is absent.
	            if ( cursor.moveToFirst() ) {                 
	                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	                if ( index > -1 ) {                     
	                    realPath = cursor.getString( index );
	                }          
	            }
	        	cursor.close(); 
	        } 
	    }     
	    return realPath;} 
	
	/****
	 *所有数据格式都是
	 *cmd+data+...+data+[check]，check为前面所有字节之和的低8位
	 *将十六进制封装成十进制，得到数据
	 */
	public static void DecodeRecvData(String address, byte[] data, Context context){
		byte count_check = 0;
		// Sums every byte except the last into a byte, so the sum wraps modulo 256: bytes
		// totalling 300 give 44, and the frame must then end with 0x2C.
		int count = data.length;
		for(int i = 0;i<count;i++){
			if(i<count-1){
				count_check += data[i];
			}
		}
		ResolveData.data.clear();
		// Frames shorter than 16 bytes are dropped, which also keeps every fixed index read below,
		// up to 14, in range.
		if(count<16)return;
		byte check =data[count-1];
		// Both sides are masked to 0..255, so a last byte of -1 matches a sum of 255.
		int result_check = check&0xff;
		int sum_check = count_check &0xff;
		if(result_check!=sum_check){
			return;
		}
		
		switch(data[0]){
		case 119:
			Bundle mBundle1 = new Bundle();
			Message message1 = Message.obtain(WristBandDevice.mActivityHandler, 119);
			ResolveData.data.add("ok");
			mBundle1.putStringArrayList("SET_CLOCK", ResolveData.data);
			mBundle1.putString(MyHandler.Data_Address, address);
			message1.setData(mBundle1);
			message1.sendToTarget();
			break;
		case 120:
			Bundle mBundle2 = new Bundle();
			Message message2 = Message.obtain(WristBandDevice.mActivityHandler, 120);
			ResolveData.data.add("ok");
			mBundle2.putStringArrayList("SET_FACTORY", ResolveData.data);
			mBundle2.putString(MyHandler.Data_Address, address);
			message2.setData(mBundle2);
			message2.sendToTarget();
			break;
		case 113:
			Log.i("APP", "jinru  113"); 
			// Only a first data byte of 1 forwards the reply; any other value ends without a
			// message.
			if(data[1]==1){
				Bundle mBundle0 = new Bundle();
				Message message0 = Message.obtain(WristBandDevice.mActivityHandler, 113);
				ResolveData.data.add("ok");
				mBundle0.putString(MyHandler.Data_Address, address);
				mBundle0.putStringArrayList("SET_FACTORY", ResolveData.data);
				message0.setData(mBundle0); 
				message0.sendToTarget();
			}
			break;
		case 114:
			Bundle mBundle4 = new Bundle();
			Message message4 = Message.obtain(WristBandDevice.mActivityHandler, 114);
			// This reply adds "OK" in capitals, unlike the "ok" of the other replies.
			ResolveData.data.add("OK");
			mBundle4.putStringArrayList("SET_CLEAR_DATA", ResolveData.data);
			mBundle4.putString(MyHandler.Data_Address, address);
			message4.setData(mBundle4);
			message4.sendToTarget();
			break;
		case 121:
			// Bytes 4 to 7 form a little-endian count: the hex string is built from data[7] down
			// to data[4], so bytes 10 27 00 00 give "00002710", which is 10000 seconds and
			// 10,000,000 ms after the multiply.
			long times = Integer.parseInt(String.format("%02X", data[7])+String.format("%02X", data[6])+String.format("%02X", data[5])+String.format("%02X", data[4]), 16);
			times *= 1000;

			// Only logged; the posted message carries just "ok" and the address.
			String ss = getHourMinute(CalendarUtil.getDateTime() + times);
			LogUtil.e(TAG, ss);

			Bundle mBundle3 = new Bundle();
			Message message3 = Message.obtain(WristBandDevice.mActivityHandler, 121);
			ResolveData.data.add("ok");
			mBundle3.putStringArrayList("SET_DEVICE", ResolveData.data);
			mBundle3.putString(MyHandler.Data_Address, address);
			message3.setData(mBundle3);
			message3.sendToTarget();
			break;
		case 9:
			LogUtil.e("====9\u4e4b\u951f\u65a4\u62f7=====");
			Bundle mBundle = new Bundle();
			// Posted as what 4, not under the command byte 9.
			Message message = Message.obtain(WristBandDevice.mActivityHandler, 4);

			// Three 24-bit big-endian values from bytes 1-3, 7-9 and 10-12, then a 16-bit one from
			// bytes 13-14, while bytes 4-6 are skipped; for example 01 02 03 gives 65536 + 512 + 3
			// = 66051.
			ResolveData.data.add(String.valueOf((data[1] & 0xff) * 256 * 256 + (data[2] & 0xff) * 256 + (data[3] & 0xff)));
			ResolveData.data.add(String.valueOf((data[7] & 0xff) * 256 * 256 + (data[8] & 0xff) * 256 + (data[9] & 0xff)));
			ResolveData.data.add(String.valueOf((data[10] & 0xff) * 256 * 256 + (data[11] & 0xff) * 256 + (data[12] & 0xff)));
			ResolveData.data.add(String.valueOf((data[13] & 0xff) * 256 + (data[14] & 0xff)));
			mBundle.putStringArrayList("HOME_TIMES", ResolveData.data);
			mBundle.putString(MyHandler.Data_Address, address);
			message.setData(mBundle);
			message.sendToTarget();
			break;
		case 124:
			LogUtil.i("APP","设置温度单位有返回数据");			
			break;
		case 126:
			LogUtil.e( "高温提醒设置成功");			
			break;
		}
	}

	private static String[] spilt(String snsoor){
		String[] spilit = snsoor.split("-");
		return spilit;
	}

	/*
	 * long time 从1970年开始到现在的毫秒数
	 */
	public static String getHourMinute(long time) {
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}
	
	/**
	 * Needs at least 12 bytes: 4-7 hold seconds and 8-11 the temperature in tenths, both
	 * little-endian, so 6E 01 00 00 in 8-11 gives 366 and a temperature of 36.6.
	 */
	public static HistoryTemp resolveTemp(byte[] value,String address){
		HistoryTemp t = new HistoryTemp();
		t.setAddress(address);
		long times = Integer.parseInt(String.format("%02X", value[7])+String.format("%02X", value[6])+String.format("%02X", value[5])+String.format("%02X", value[4]), 16);
		long k = (value[11]& 0xff)*256*256*256 + (value[10]& 0xff)*256*256+ (value[9]& 0xff)*256 + (value[8]& 0xff);

		// The seconds count from local midnight of the base day given to getDateLong, and the
		// yy-MM-dd HH:mm:ss text is split on its single space into date and time.
		long history = DateUtil.getDateLong("2000-01-01") + times*1000;
		String[] dates = DateUtil.getDayByFoamat(new Date(history),"yy-MM-dd HH:mm:ss").split(" ");		
		t.setDate(dates[0]);
		t.setTime(dates[1]);
		t.setTemp(k / 10.0F);
		
		return t;
	}
	
	/**
	 * Decode the advertisement packet
	 * 
	 * @param scanRecord the content of the advertisement packet.
	 * @return the device name
	 */
	public static String decodeDeviceName( byte[] scanRecord)
	{
		String localName = null;
		int packetLength = scanRecord.length;
		  int index = 0;
		  // Walks advertisement structures laid out as length, type, then length-1 data bytes;
		  // e.g. 02 01 06 05 09 41 42 43 44 skips the first structure to index 3, then returns the
		  // four bytes from index 5, "ABCD".
		  while (index < packetLength) {
		    int fieldLength = scanRecord[index];
		    // A zero length marks the end of the data, so trailing padding is not scanned.
		    if (fieldLength == 0) {
		       break;
		     }
		     int fieldName = scanRecord[index + 1];
		     switch (fieldName) {
		     case COMPLETE_LOCAL_NAME:
		     case SHORTENED_LOCAL_NAME:
		       localName = decodeLocalName(scanRecord, index + 2, fieldLength -1);
		       return localName;
		     }
		     // The length byte does not count itself, hence the extra 1.
		     index += fieldLength + 1;
		  }
		return localName;
	}
	
	/**
	 * Returns null, after logging, when start and length fall outside the array.
	 */
	public static String decodeLocalName(byte[] data, int start, int length) {
		  try {
		   return new String(data, start, length, "UTF-8");
		  } catch (UnsupportedEncodingException e) {
		   Log.e("scan", "Unable to convert the complete local name to UTF-8", e);
		  } catch (IndexOutOfBoundsException e) {
		   Log.e("scan", "Error when reading complete local name", e);
		  }
		  return null;
		 }
	
	/**
	 * bytes转hex
	 * @return
	 */
	public static String byte2Hex(byte[] bytes) {
		// Same dump as bytesToString, but null or empty input gives the text "no data".
		if (bytes == null || bytes.length <= 0)
			return "no data";
		
		StringBuilder localStringBuilder = new StringBuilder(bytes.length);
		int j = bytes.length;
		for (int i = 0; i < j;i++) {
			String msg = String.format("%02X ", bytes[i]);
			
			localStringBuilder.append(msg);

		}
		
		return localStringBuilder.toString();
	}
	
	public static byte[] TurnOnOffDisplay(boolean isOpen){
		byte[] data = new byte[16];
		data[0]=cmd_enableDisplay;
		data[1]=(byte)(isOpen ?1:0);
		byte temp_check=0;
		// Checksum per the frame rule: 0x87 when closing and 0x88 when opening, since bytes 2 to
		// 14 stay zero.
		temp_check=(byte)(temp_check+data[0]+data[1]);
		data[15]=(byte)(temp_check&0xff);
		return data;
	}
	public static byte[] getDisplayStatus(){
		byte[] data = new byte[16];
		data[0]=cmd_getDisplayStatus;
		// All other bytes are zero, so the checksum equals the command byte itself.
		data[15]=cmd_getDisplayStatus;
		return data;
	}
	
}
