/*
 * Reassembles the scanner's byte stream into messages for a TDScannerDataPackageProcess. Each
 * callback joins leftover bytes with the new chunk, scans for tag frames between 0x02 and 0x03 and
 * for replies ending 06 21 or 06 2E, and dispatches each. It then keeps the bytes after the last
 * one consumed for the next call. While TDScannerHelper's run flag is set, incoming bytes are
 * dropped and not buffered.
 */
package com.dravano;

import com.module.interaction.DataPackageParser;
import com.module.interaction.DataPackageProcess;
import com.util.StringTool;

import java.util.Arrays;

public class TDScannerDataPackageParser implements DataPackageParser {

	/**
	 * Carry-over store of at most 4096 unconsumed bytes, of which the first m_nLength are valid.
	 */
	private byte m_btAryBuffer[]=new byte[4096];
	private int m_nLength=0;
	
	@Override
	public void runReceiveDataCallback(byte[] buffer, DataPackageProcess dataPackageProcess) {
		if(TDScannerHelper.RFIDIsRunning)
		{
			return;
		}
		
		try {
			// Example: the chunk 02 41 42 03 06 delivers a tag frame closed at index 3 and sets
			// nEnd to 4. The lone 06 at index 4 has no next byte, so it is kept with m_nLength 1,
			// and a later chunk 21 forms 06 21 with nothing left over.
			byte []btAryTemp=new byte[buffer.length+m_nLength];
			System.arraycopy(m_btAryBuffer, 0, btAryTemp, 0, m_nLength);
			System.arraycopy(buffer, 0, btAryTemp, m_nLength, buffer.length);
			//将buffer和m_btAryBuffer中未处理的数据，进行合并
			int nBufferSize=btAryTemp.length;
			byte btAryRecvData[]=btAryTemp;
			int nSize=nBufferSize,nBegin=0,nEnd=0;
			//检查是否是TAG上传汇报命令类型
			for ( int i=0;i<nSize;i++) {
				if(btAryRecvData[i]==0x02) {
					nBegin=i+1;
					// The inner scan starts at i and stops at the first 0x03, which delivers the
					// slice from nBegin; nEnd ends up just past it and the outer scan resumes
					// after it.
					for(int j=i;j<nSize;j++) {
						if(btAryRecvData[j]==0x03) {
							((TDScannerDataPackageProcess) dataPackageProcess).receiveTDTagData(StringTool.subBytes(btAryRecvData,nBegin, j)); //receive tag data
							nEnd=j+1;
							i=j;
							break;
						}		
					}	
				}
				else if(btAryRecvData[i]==0x15) {//NCK的块不分发，直接跳过
					byte btAryData[]=new byte[i+1];
					System.arraycopy(btAryRecvData, 0, btAryData, 0, i+1);	
					nEnd=i+1;
				}
				else if(btAryRecvData[i]==0x06){//匹配 06 21、06 2E的块数据
					if (i+1<nSize) {
						if(btAryRecvData[i+1]==0x21) {
							// The copy starts at index 0, so any bytes before the 06 21 or 06 2E
							// ending, such as the command name, reach analyData too.
							byte btAryData2[]=new byte[i+2];
							System.arraycopy(btAryRecvData, 0, btAryData2, 0, i+2);		
							dataPackageProcess.analyData(btAryData2);
							nEnd=i+2;
						}
						
						if(btAryRecvData[i+1]==0x2E) {
							byte btAryData2[]=new byte[i+2];
							System.arraycopy(btAryRecvData, 0, btAryData2, 0, i+2);		
							dataPackageProcess.analyData(btAryData2);
							nEnd=i+2;
						}
					}
				}
			}
			if (nEnd<=nBufferSize)
			{
				if (nBufferSize>m_btAryBuffer.length)
				{
					System.arraycopy(btAryRecvData, nBufferSize-m_btAryBuffer.length, m_btAryBuffer, 0,m_btAryBuffer.length);
				}
				else
				{
					//保存没有处理的buffer
					m_nLength=nBufferSize-nEnd;
					Arrays.fill(m_btAryBuffer, (byte)0);
					System.arraycopy(btAryRecvData, nEnd, m_btAryBuffer, 0,m_nLength);
				}
			}	
		}catch (Exception e) {
		}
	}
	
	/**
	 * Treats the buffer as one whole tag frame, with no carry-over and no marker search, and
	 * passes a slice that starts after its first byte.
	 */
	public void runReceiveDataCallbackAsyc(byte[] buffer, DataPackageProcess dataPackageProcess) {
		if(TDScannerHelper.RFIDIsRunning)
		{
			return;
		}
		((TDScannerDataPackageProcess) dataPackageProcess).receiveTDTagData(StringTool.subBytes(buffer, 1, buffer.length-1)); //receive tag data
	}
	
}
