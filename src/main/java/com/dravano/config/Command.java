/*
 * Holds the scanner's command vocabulary and builds raw command frames from it. ConverterCMD turns
 * a known text mnemonic into bytes and returns null for any other text. buildCMD then joins a
 * prefix such as CMD_PERFIX, those data bytes, an optional suffix and a closing part into one
 * array. getAllCMD lists mnemonics a caller can offer, while byteToCMDFormat and stringToCMDFormat
 * turn characters into two-character hex text bytes. Every member is static, and the class keeps
 * no state between calls.
 */
package com.dravano.config;

import com.util.StringTool;

import java.util.ArrayList;
import java.util.List;

public class Command {

    /**数据前缀**/
    public static final byte DTAT_PREFIX = 0x02;
	/**数据结束后缀**/
	public static final byte DATA_SUFFIX = 0x03;
    /**设置开机启动命令前缀**/
    public static final String SET_DATA_PREFIX = "PREBK299";
	/**设置开机启动命令结束后缀**/
	public static final String SET_DATA_SUFFIX = "SUFBK299";
	/**清除开机启动命令（恢复默认的开机启动命令）**/
    public static final String CLEAR_DATA_PREFIX = "PRECA2";
	/**清除开机启动命令结束后缀**/
	public static final String CLEAR_DATA_SUFFIX = "SUFCA2";
    /**查询开机启动命令前缀结束后缀**/
    public static final String QUERY_PREFIX_SUFFIX = "DFM_EN2";
    /**显示格式信息命令**/
	public static final String SHOW_DATA_FORMAT = "DFMBK3?";
	/**校验扫描是否可用命令**/
    public static final String CHECK_STATUS = "P_NAME";
    /**扫描头固件版本号**/
    public static final String DECODER_REVISION = "REV_DR";
    /**模块固件版本**/
    public static final String DRIVER_REVISION = "REV_SD";
    /**整体软件版本号**/
	public static final String SOFT_REVISION = "REVINF";
	/**恢复默认值命令**/
    public static final String DEFAULT = "DEFALT";
    /**扫描时间**/
    public static final String READ_TIME_OUT = "TRGSTO";
	/**扫描状态命令**/
   	public static final String PRESENTATION_MODE = "PAPPST";
   	/**手动触发模式**/
  	public static final String MAN_TRIGGER = "PAPHHF";
  	/**二维码扫描模式（手机扫描码专用）**/
    public static final String MOBLIE_PHONE_PRESENTATION_MODE = "PAPPSC";
    /**手动扫描模式（手机扫描码专用）**/
    public static final String MOBLIE_PHONE_MAN_MODE = "PAPHHC";
    /**low**/
    public static final String PWRNOL_LOW = "PWRNOL15";
    /**medium**/
    public static final String PWRNOL_MEDIUM = "PWRNOL50";
    /**height**/
    public static final String PWRNOL_HEIGHT = "PWRNOL150";
    /**开始扫描**/
    public static final byte[] START_SCAN = new byte[]{0x16,0x54,0x0D};
	/**ASCII命令前缀**/
	public static final byte[] CMD_PERFIX = new byte[] {0x16, 0x4D, 0x0D};
	/**命令后缀--指示命令**/
	public static final byte CMD_SUFFIX = 0x2E;
	/**命令后缀--查询命令***/
	public static final byte[] QUERY_PARA = new byte[] { 0x3F, 0x21 };
	/**命令后缀---暂时用不到**/
	public static final byte CMD_TEM_SUFFIX = 0x21;
	
	/**命令成功**/
	public static final byte ACK = 0x06;
	/**命令执行成功**/
	public static final byte QUERY_SUCCESSED = 0x21;
	/**命令失败**/
	public static final byte NCK = 0x15;

    /**
     * 将"xxxxxx"字符串指令转换成对应的指令，未知指令返回null
     */
	public static byte[] ConverterCMD(String cmd){
		// A null cmd makes this string switch throw NullPointerException before any case is tried.
		// Each case returns the constant it matched, converted by StringTool.asciiStringToBytes,
		// so a known mnemonic always comes back as its own bytes.
		switch (cmd){
		    /**设置开机启动命令前缀**/
			case SET_DATA_PREFIX :
				return StringTool.asciiStringToBytes(SET_DATA_PREFIX);
            /**清除开机启动命令前缀**/
			case CLEAR_DATA_PREFIX:
                return StringTool.asciiStringToBytes(CLEAR_DATA_PREFIX);
            /**查询开机启动命令前缀结束后缀**/
            case QUERY_PREFIX_SUFFIX :
                return StringTool.asciiStringToBytes(QUERY_PREFIX_SUFFIX);
            /**显示格式信息命令**/
			case SHOW_DATA_FORMAT:
				return StringTool.asciiStringToBytes(SHOW_DATA_FORMAT);
            /***清除开机启动命令结束后缀**/
			case CLEAR_DATA_SUFFIX:
				return StringTool.asciiStringToBytes(CLEAR_DATA_SUFFIX);
            /**设置开机结束启动命令后缀**/
			case SET_DATA_SUFFIX:
				return StringTool.asciiStringToBytes(SET_DATA_SUFFIX);
            /*校验扫描是否可用命令**/
			case CHECK_STATUS:
				return StringTool.asciiStringToBytes(CHECK_STATUS);
            /**设置扫描等待时间*/
            case READ_TIME_OUT:
                return StringTool.asciiStringToBytes(READ_TIME_OUT);
            /**扫描状态命令**/
			case PRESENTATION_MODE:
				return StringTool.asciiStringToBytes(PRESENTATION_MODE);
            /**手动触发模式**/
			case MAN_TRIGGER:
				return StringTool.asciiStringToBytes(MAN_TRIGGER);
            /**二维码扫描模式（手机扫描码专用）**/
            case MOBLIE_PHONE_PRESENTATION_MODE:
                return StringTool.asciiStringToBytes(MOBLIE_PHONE_PRESENTATION_MODE);
            /**手动扫描模式（手机扫描码专用）**/
            case MOBLIE_PHONE_MAN_MODE:
                return StringTool.asciiStringToBytes(MOBLIE_PHONE_MAN_MODE);
            /**扫描头固件版本号**/
            case DECODER_REVISION:
                return StringTool.asciiStringToBytes(DECODER_REVISION);
            /**模块固件版本**/
            case DRIVER_REVISION:
                return StringTool.asciiStringToBytes(DRIVER_REVISION);
            /**整体软件版本号**/
			case SOFT_REVISION:
				return StringTool.asciiStringToBytes(SOFT_REVISION);
            /**low**/
			case PWRNOL_LOW:
				return StringTool.asciiStringToBytes(PWRNOL_LOW);
            /**medium**/
			case PWRNOL_MEDIUM:
				return StringTool.asciiStringToBytes(PWRNOL_MEDIUM);
            /**height**/
			case PWRNOL_HEIGHT:
				return StringTool.asciiStringToBytes(PWRNOL_HEIGHT);
            /**恢复默认值命令**/
			case DEFAULT:
				return StringTool.asciiStringToBytes(DEFAULT);
			default:
				break;
		}
		// Unknown mnemonics fall through default to this null. buildCMD returns null for null
		// data, so passing this result straight into it also yields null.
		return null;
	}

    /**
     * 传出所有指令
     */
	public static List<String> getAllCMD() {
		// A new list is built on each call, in this fixed order. It leaves out PWRNOL_LOW,
		// PWRNOL_MEDIUM and PWRNOL_HEIGHT, although ConverterCMD accepts them.
		List<String> data = new ArrayList<String>();
		data.add(SET_DATA_PREFIX);
		data.add(SET_DATA_SUFFIX);
		data.add(CLEAR_DATA_PREFIX);
		data.add(CLEAR_DATA_SUFFIX);
        data.add(QUERY_PREFIX_SUFFIX);
		data.add(SHOW_DATA_FORMAT);
        data.add(CHECK_STATUS);
        data.add(READ_TIME_OUT);
		data.add(PRESENTATION_MODE);
		data.add(MAN_TRIGGER);
        data.add(MOBLIE_PHONE_PRESENTATION_MODE);
        data.add(MOBLIE_PHONE_MAN_MODE);
        data.add(DECODER_REVISION);
        data.add(DRIVER_REVISION);
		data.add(SOFT_REVISION);
		data.add(DEFAULT);
		return data;
	}

	/**
	 * 将命令的各部分依次拼接,生成一条完整的命令
	 * 参数 CMD_PERFIX：命令前缀   |dara: 命令数据     |  CMD_SUFFIX: 命令的后缀（可为空）  |  mpara: 结尾部分
	 */
	public static byte[] buildCMD(byte[] CMD_PERFIX,byte[] dara, byte[] CMD_SUFFIX,byte[] mpara) {
		byte[] CMD = null;
		/**没有命令数据时无法构建命令**/
		if (dara == null) {
			return null;
		}
		// With no suffix, CMD_PERFIX and mpara must both be non-null, or reading their lengths
		// throws NullPointerException. Example: a 3-byte prefix, 6 data bytes and a 2-byte mpara
		// give an 11-byte array, with data at offset 3 and mpara at offset 9.
		if (CMD_SUFFIX == null) {
			CMD = new byte[CMD_PERFIX.length + dara.length + mpara.length];
			System.arraycopy(CMD_PERFIX, 0, CMD, 0, CMD_PERFIX.length);
			System.arraycopy(dara, 0, CMD, CMD_PERFIX.length, dara.length);
			System.arraycopy(mpara, 0, CMD, CMD_PERFIX.length + dara.length, mpara.length);
		} else {
			// With a suffix, all four parts are laid end to end. For example, 3 + 6 + 1 + 2 bytes
			// give 13 bytes, with the suffix at offset 9 and mpara at offset 10.
			if (CMD_PERFIX != null && mpara != null) {
				CMD = new byte[CMD_PERFIX.length + dara.length + CMD_SUFFIX.length + mpara.length];
				System.arraycopy(CMD_PERFIX, 0, CMD, 0, CMD_PERFIX.length);
				System.arraycopy(dara, 0, CMD, CMD_PERFIX.length,
						dara.length);
				System.arraycopy(CMD_SUFFIX, 0, CMD, CMD_PERFIX.length
						+ dara.length, CMD_SUFFIX.length);
				System.arraycopy(mpara, 0, CMD, CMD_PERFIX.length
						+ dara.length + CMD_SUFFIX.length, mpara
						.length);
			} else if (StringTool.compareBytes(dara, START_SCAN)) {
				return dara;
			} else {
				return null;
			}
		}
		return CMD;
	}

    /**
     * 将当前的字节数据流转为两个字节数据流
     * 如0x1f 转为 {0x31, 0x46}
     */
	public static byte[] byteToCMDFormat(byte b) {
		String hex = "0123456789ABCDEF";
		// The cast keeps the byte's sign, so the arithmetic below gives the documented two-digit
		// form only for bytes 0x00 to 0x7F, where i is 0 to 127.
		int i = (int) b;
		String result = "";
		// In that range, a is the high nibble, 0 to 7.
		byte a = (byte) (i >> 4);
		result += hex.charAt(i % 16);
		// a is a byte, so it is prepended as its decimal text, which equals its hex digit for 0 to
		// 7. For 0x1F, a is 1 and i % 16 is 15, which picks 'F'; the result is "1F" and then
		// {0x31, 0x46}.
		result = a + result;
		return StringTool.asciiStringToBytes(result);
	}

    /**
     * 将当前的字符串每个字符转为两个字节数据流
     * 如"1f" 转为 {0x33, 0x31, 0x36, 0x36}
     */
	public static byte[] stringToCMDFormat(String data) {
		// Each input byte becomes exactly two output bytes, so result is twice as long, and an
		// empty string yields an empty array. Example "1f": '1' is 0x31, giving "31" = {0x33,
		// 0x31}, and 'f' is 0x66, giving "66" = {0x36, 0x36}.
		byte[] temp = StringTool.asciiStringToBytes(data);
		int plen = temp.length;
		byte[] result = new byte[plen * 2];
		for (int i = 0; i < plen; i++) {
			// The fixed copy length of 2 relies on byteToCMDFormat returning two bytes, which
			// holds for input bytes 0x00 to 0x7F.
			System.arraycopy(byteToCMDFormat(temp[i]), 0, result, i * 2, 2);
		}
		return result;
	}
}
