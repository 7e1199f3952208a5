/*
 * Turns parsed scanner data into observer notifications: tag bytes go out as a raw byte[], and
 * replies are first decoded into a MessageReceiving, so observers must check the argument's type.
 */
package com.dravano;

import com.module.interaction.DataPackageProcess;
import com.dravano.bean.MessageReceiving;

public class TDScannerDataPackageProcess extends DataPackageProcess {

	@Override
	public void analyData(byte[] bytes) {
		MessageReceiving m_RevMsg = new MessageReceiving(bytes);
		receiveSettingData(m_RevMsg);
	}
	
	public final void receiveTDTagData(byte[] btEPCData){
		setChanged();
		notifyObservers(btEPCData);
	}
	
	public final void receiveSettingData(MessageReceiving m_MsgRev){
		setChanged();
    	notifyObservers(m_MsgRev);
	}
	
}
