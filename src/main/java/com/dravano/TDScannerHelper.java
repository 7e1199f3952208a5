/*
 * Builds and sends scanner commands through one shared instance. Most methods name a command with
 * Command.ConverterCMD and send it through sendMessage, where a MessageSending puts
 * Command.CMD_PERFIX before it and byte 46 after it. The prefix and suffix setters assemble their
 * frames directly with Command.buildCMD. Each method returns whatever sendCommand returns.
 * TDScannerDataPackageParser reads the static run flag and drops incoming bytes while it is set.
 */
package com.dravano;

import com.module.interaction.ReaderHelper;
import com.dravano.bean.MessageSending;
import com.dravano.config.Command;
import com.util.StringTool;

public class TDScannerHelper extends ReaderHelper{

    private static final TDScannerHelper mTDScannerHelper = new TDScannerHelper();
    /**
     * Static and package-visible so the parser can read it without a helper reference; setRunFlag
     * changes it for every user of the class.
     */
    static boolean RFIDIsRunning = false;

    public static TDScannerHelper getDefaultHelper() {
        return mTDScannerHelper;
    }

    /**
     * par may be null for commands without a parameter, as most callers here pass.
     */
    private int sendMessage(byte[] com, byte[] par) {
        MessageSending msg= new MessageSending(com, par);
        return sendCommand(msg.getmCompleteCMD());
    }

    public void setRunFlag(boolean running)
    {
        RFIDIsRunning = running;
    }

    public final int reset(){
        byte[] cmd= Command.ConverterCMD("DEFALT");
        return  sendMessage(cmd, null);
    }

    public final int startScan(){
        // Sent as the raw START_SCAN bytes, without the prefix and byte-46 suffix that sendMessage
        // adds.
        return sendCommand(Command.START_SCAN);
    }

    public final int getTriggerTimeout(){
        byte[] cmd= Command.ConverterCMD("TRGSTO");
        return sendMessage(cmd, Command.QUERY_PARA);
    }

    public final int getSoftRevision(){
        byte[] cmd= Command.ConverterCMD("REVINF");
        return sendMessage(cmd, null);
    }

    public final int getDecoderRevision(){
        byte[] cmd= Command.ConverterCMD("REV_DR");
        return sendMessage(cmd, null);
    }

    public final int getDriverRevision() {
        byte[] cmd= Command.ConverterCMD("REV_SD");
        return sendMessage(cmd, null);
    }

    public final int getStatusInfo(){
        byte[] cmd= Command.ConverterCMD("P_NAME");
        return sendMessage(cmd, Command.QUERY_PARA);
    }

    /**
     * 设置扫描超时时间
     *
     * @param mTimeoutValue 超时时间
     */

    public final int setTriggerTimeout(String mTimeoutValue) {
        byte[] cmd= Command.ConverterCMD("TRGSTO");
        byte[] cmdValue= StringTool.asciiStringToBytes(mTimeoutValue);
        return sendMessage(cmd, cmdValue);
    }

    /**
     * 设置扫描电激活模式
     */

    public final int setPresentationMode() {

        byte[] cmd= Command.ConverterCMD("PAPPST");
        return sendMessage(cmd, null);
    }

    /**
     * 设置扫描手工触发模式
     */

    public final int setManualTriggerMode() {

        byte[] cmd= Command.ConverterCMD("PAPHHF");
        return sendMessage(cmd, null);
    }

    /**
     * 设置扫描电激活下电模式
     */

    public final int setScreenMode() {

        byte[] cmd= Command.ConverterCMD("PAPPSC");
        return sendMessage(cmd, null);
    }

    /**
     * 正常工作模式
     */

    public final int setNormalMode() {

        byte[] cmd= Command.ConverterCMD("PAPHHC");
        return sendMessage(cmd, null);
    }


    /**
     * 设置扫描指示灯亮度，扫描时的光
     *
     * @param level 0,1,2
     */

    public final int setScanIllumination(int level) {
        byte[] cmd = null;
        // Any level other than 0, 1 or 2 throws before anything is sent.
        switch (level) {
            case 0:
                cmd = Command.ConverterCMD("PWRNOL15");
                break;
            case 1:
                cmd = Command.ConverterCMD("PWRNOL50");
                break;
            case 2:
                cmd = Command.ConverterCMD("PWRNOL150");
                break;
            default:
                throw new RuntimeException("The level must 0,1,2");
        }
        return sendMessage(cmd, null);

    }

    /**
     * 设置扫码前缀
     *
     * @param by - 前缀数组
     */
    public final int setPrefix(byte[] by) {
        if(by == null || by.length == 0){
            throw new NullPointerException("Prefix is not allowed null!");
        }
        // Each input byte becomes two bytes via byteToCMDFormat, so a three-byte prefix yields six
        // bytes placed at offsets 0, 2 and 4.
        byte[] prefix = new byte[by.length*2];
        for (int i = 0; i< by.length; i++){
            System.arraycopy(Command.byteToCMDFormat(by[i]), 0, prefix, i*2, 2);
        }
        return sendCommand(Command.buildCMD(Command.CMD_PERFIX, StringTool.asciiStringToBytes("PREBK299"), prefix, new byte[]{46}));
    }

    /**
     * 设置扫码后缀
     *
     * @param by - 后缀数组
     */
    public final int setSuffix(byte [] by) {
        if(by == null || by.length == 0){
            throw new NullPointerException("Suffix is not allowed null!");
        }
        // Same two-bytes-per-input encoding as setPrefix; only the command name differs.
        byte[] suffix = new byte[by.length*2];
        for (int i = 0; i< by.length; i++){
            System.arraycopy(Command.byteToCMDFormat(by[i]), 0, suffix, i*2, 2);
        }
        return sendCommand(Command.buildCMD(Command.CMD_PERFIX, StringTool.asciiStringToBytes("SUFBK299"), suffix, new byte[]{46}));
    }

    /**
     * 设置默认前缀0x02和后缀0x03
     *
     * @throws Exception
     */
    public boolean defaultSettings() throws Exception {
        // Prefix 0x02 and suffix 0x03 are the markers TDScannerDataPackageParser looks for around
        // tag data. The 20 ms pause separates the two sends, and their return codes are not
        // checked, so true only means no exception was thrown.
        sendCommand(Command.buildCMD(Command.CMD_PERFIX, StringTool.asciiStringToBytes("PREBK299"), Command.byteToCMDFormat((byte) 0x02), new byte[]{46}));
        Thread.sleep(20);
        sendCommand(Command.buildCMD(Command.CMD_PERFIX,StringTool.asciiStringToBytes("SUFBK299"),Command.byteToCMDFormat((byte) 0x03),new byte[]{46}));
        return true;
    }


}
