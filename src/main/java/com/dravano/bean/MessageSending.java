package com.dravano.bean;

import com.dravano.config.Command;

/**
 * Builds an outgoing frame: CMD_PERFIX, command body, optional parameter, then '.' (46).
 */
public class MessageSending {

    private byte[] mCMDPrefix;

    private byte[] mCMDBody;

    private byte[] mCMDParameter;

    private byte mCMDSuffix;

    private byte[] mCompleteCMD;

    /**
     * Used only by the no-argument constructor; START_SCAN goes out as it is, with no prefix or
     * suffix (as in TDScannerHelper.startScan), and this throws if buildCMD returns null.
     */
    private MessageSending(byte[] cmd) throws Exception {
        mCMDPrefix = Command.CMD_PERFIX;
        mCMDBody = null;
        mCMDParameter = null;
        mCMDSuffix = 46;
        mCompleteCMD = null;
        mCompleteCMD = Command.buildCMD(null, cmd, new byte[]{mCMDSuffix}, null);
        if (mCompleteCMD == null) {
            throw new Exception("Error constructor Command syntax!");
        }
    }

    public MessageSending(byte[] cmd, byte[] par) {
        mCMDPrefix = Command.CMD_PERFIX;
        mCMDSuffix = 46;
        mCompleteCMD = null;
        this.mCMDBody = cmd;
        this.mCMDParameter = par;
        // The suffix goes in as a one-byte array; a null par sends the command with no parameter.
        mCompleteCMD = Command.buildCMD(mCMDPrefix, cmd, par,
                new byte[]{mCMDSuffix});
    }

    public MessageSending() throws Exception {
        this(Command.START_SCAN);
    }

    public byte[] getmCompleteCMD() {
        return mCompleteCMD;
    }
}
