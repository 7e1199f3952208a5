/*
 * Decodes one scanner reply. It finds which known command name occurs in the bytes and keeps
 * everything from that point on. It then reads the last two bytes to set the ACK, NCK, query or
 * set markers and cuts out the parameter bytes between the name and that ending. All decoding
 * happens once in the constructor, and the setters only overwrite fields afterwards.
 */
package com.dravano.bean;

import com.dravano.config.Command;
import com.util.StringTool;

public class MessageReceiving {

	private byte[] mCMD;
	private int CMDLength;
	private byte[] mReturnParaValue;
	private byte mACKCode;
	private byte mNCKCode;
	private byte mSetSuffix;
	private byte mQuerySuffix;
	private byte[] mCompleteReturnValue;
	
	/**
	 * Fields are reset before build, so a reply that matches no command name leaves every value
	 * null or zero.
	 */
	public MessageReceiving(byte[] bytes) {
		mCMD = null;
		CMDLength = 0;
		mReturnParaValue = null;
		mACKCode = 0x00;
		mNCKCode = 0x00;
		mSetSuffix = 0x00;
		mQuerySuffix = 0x00;
		mCompleteReturnValue = null;
		build(bytes);
	}
	
	private void build(byte[] bytes){
		int offsetStartField1 = -1;
		// Commands are tried in getAllCMD order, and the first name that appears anywhere in the
		// bytes wins, at its first occurrence.
		for(String cmd:Command.getAllCMD()){
			offsetStartField1 = StringTool.subBytesContains(bytes, StringTool.asciiStringToBytes(cmd), 0);
			StringTool.byteArrayToString(StringTool.asciiStringToBytes(cmd), 0, 
					(StringTool.asciiStringToBytes(cmd).length+offsetStartField1));
			if(offsetStartField1<0) continue;
			mCMD = new byte[cmd.length()];
			System.arraycopy(StringTool.asciiStringToBytes(cmd), 0, mCMD, 0, mCMD.length);
			break;
		}
		if(mCMD==null) return;
		// Bytes before the matched name are dropped. The ACK check reads index length-2, so the
		// matched part must hold at least two bytes.
		mCompleteReturnValue = new byte[bytes.length - offsetStartField1];
		System.arraycopy(bytes, offsetStartField1, mCompleteReturnValue, 0, mCompleteReturnValue.length);
		// An NCK is only recorded here; the ACK checks below still run.
		if(mCompleteReturnValue[mCompleteReturnValue.length-1] == 0x15) mNCKCode = 0x15;
		if(mCompleteReturnValue[mCompleteReturnValue.length-2] == 0x06){
			mACKCode = 0x06;
			if(mCompleteReturnValue[mCompleteReturnValue.length-1] == 0x21){
				mQuerySuffix = 0x21;
				////ready to query
				////data len=(k-2)-(n)
				////query para : [cmd], [para], 0x06, 0x21, 
				////query para : [rev], [xxx], 0x06, 0x21, 
				/////bordcast: [cmd],0x06, 0x21
				if(mCompleteReturnValue.length > (mCMD.length+2)){
					/////k=mCompleteReturnValue.length,n=mCMD.length
					mReturnParaValue = new byte[mCompleteReturnValue.length-mCMD.length-2];
					// Example: TRGSTO, three parameter bytes, then 06 21 gives a length of 11, so
					// 11-6-2 = 3 bytes are copied from offset 6. With just TRGSTO 06 21 the length
					// is 8, which is not above 8, so the value stays null.
					System.arraycopy(mCompleteReturnValue, mCMD.length, mReturnParaValue, 0, mReturnParaValue.length);
				}else{
					mReturnParaValue = null;
				}
			}
			// Same parameter cut as the query case, applied to replies that end 06 2E.
			if(mCompleteReturnValue[mCompleteReturnValue.length-1] == 0x2E){
				////set parameter....
				mSetSuffix = 0x2E;
				if(mCompleteReturnValue.length > (mCMD.length+2)){
					mReturnParaValue = new byte[mCompleteReturnValue.length-mCMD.length-2];
					System.arraycopy(mCompleteReturnValue, mCMD.length, mReturnParaValue, 0, mCompleteReturnValue.length - mCMD.length - 2);
				}else{
					mReturnParaValue = null;
				}
			}
		}
	}
	
	public byte[] getmCMD() {
		return mCMD;
	}

	public void setmCMD(byte[] mCMD) {
		this.mCMD = mCMD;
	}

	public int getCMDLength() {
		return CMDLength;
	}

	public void setCMDLength(int cMDLength) {
		CMDLength = cMDLength;
	}

	public byte[] getmReturnParaValue() {
		return mReturnParaValue;
	}

	public void setmReturnParaValue(byte[] mReturnParaValue) {
		this.mReturnParaValue = mReturnParaValue;
	}

	public byte getmACKCode() {
		return mACKCode;
	}

	public void setmACKCode(byte mACKCode) {
		this.mACKCode = mACKCode;
	}

	public byte getmNCKCode() {
		return mNCKCode;
	}

	public void setmNCKCode(byte mNCKCode) {
		this.mNCKCode = mNCKCode;
	}

	public byte getmSetSuffix() {
		return mSetSuffix;
	}

	public void setmSetSuffix(byte mSetSuffix) {
		this.mSetSuffix = mSetSuffix;
	}

	public byte getmQuerySuffix() {
		return mQuerySuffix;
	}

	public void setmQuerySuffix(byte mQuerySuffix) {
		this.mQuerySuffix = mQuerySuffix;
	}

	public byte[] getmCompleteReturnValue() {
		return mCompleteReturnValue;
	}

	public void setmCompleteReturnValue(byte[] mCompleteReturnValue) {
		this.mCompleteReturnValue = mCompleteReturnValue;
	}
    
	
	
	
}
