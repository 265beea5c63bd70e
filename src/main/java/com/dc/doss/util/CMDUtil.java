/*
 * Builds and parses the byte frames exchanged with a device. Each builder fills a fixed-size frame
 * and then passes it through encryptData, which escapes 0x01 to 0x03 inside the body. The frame
 * holds head byte 0x01, a length byte, a zero module byte, a command code, the payload, a 16-bit
 * little-endian checksum and tail byte 0x02. Incoming frames go through parseData: it strips head
 * and tail, runs decodeData, verifies the checksum, dispatches on the command code and broadcasts
 * the outcome as an Intent with action "com.dc.data". parseRecorda turns record payloads into
 * SportResultBean objects, and the remaining helpers convert between byte arrays, integers, hex
 * text and UTF-8.
 */
package com.dc.doss.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dc.doss.bean.SportResultBean;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * All members are static and no field is mutable. The command constants below are shared by the
 * frame builders and the response switch in parseData, so changing a code changes both sides.
 */
public class CMDUtil {
	/**
	 * Head and tail stay literal on the wire; any 0x01 or 0x02 between them is escaped by
	 * encryptData, so only the real boundaries carry these values.
	 */
	public static final byte BYTE_HEAD = 0x01;// 帧头

	public static final byte BYTE_LAST = 0x02;// 帧尾

	/**
	 * Status byte expected at decoded index 4 of a reply; parseData treats any other value as
	 * neither success nor failure and sends nothing.
	 */
	public static final byte RESPONSE_SUCC = (byte) 0x55;
	public static final byte RESPONSE_ERROR = (byte) 0xAA;

	/**
	 * Command codes go in byte 3 of an outgoing frame and are matched against decoded byte 3 of a
	 * reply.
	 */
	public static final byte SET_SYS_TIME = (byte) 0x18;
	public static final byte SET_USERINFO = (byte) 0x23;
	public static final byte SET_NEX0RPRE = (byte) 0x12;
	public static final byte SET_EQ_MODE = (byte) 0x0c;
	public static final byte SET_PLAY_NO = (byte) 0x11;

	public static final byte SET_VOL = (byte) 0x08;
	public static final byte SET_ALAMR = (byte) 0x1A;
	public static final byte PLAY_NAAME = (byte) 0x06;
	public static final byte GET_RECORD_COUNT = (byte) 0x20;
	public static final byte GET_RECORD_BY_NO = (byte) 0x21;
	public static final byte GET_PLAY_LIST = (byte) 0x07;


	/**
	 * 设置系统时间
	 */
	public static byte[] setSysTime(int year, int mouth, int day, int hour,
			int min, int sec, int we) {
		// Length byte 0x0b equals the frame size minus four, counting the command byte through the
		// checksum (indices 3 to 13). Every builder here follows the same rule, e.g. 8-byte frames
		// carry 0x04.
		byte[] cmd = new byte[15];
		cmd[0] = BYTE_HEAD;
		cmd[cmd.length - 1] = BYTE_LAST;
		cmd[1] = 0x0b;
		cmd[2] = 0x00;

		// The year is split into century and year-of-century, e.g. 2024 gives 20 at index 4 and 24
		// at index 5.
		cmd[4] = (byte) (year / 100 & 0xff);
		cmd[5] = (byte) (year % 100 & 0xff);
		cmd[6] = (byte) (mouth & 0xff);
		cmd[7] = (byte) (day & 0xff);
		cmd[8] = (byte) (hour & 0xff);
		cmd[9] = (byte) (min & 0xff);
		cmd[10] = (byte) (sec & 0xff);
		cmd[11] = (byte) (we & 0xff);
		// The command byte must be in place before the checksum is computed, because the sum
		// covers indices 1 to 11.
		cmd[3] = SET_SYS_TIME;
		// checkSum's third argument is an end index, not a count, so bytes 1 to 11 are summed; the
		// little-endian result fills indices 12 and 13 just before the tail.
		byte checkSum[] = shortToByteArray(checkSum(cmd, 1, 12));
		System.arraycopy(checkSum, 0 , cmd, 12, checkSum.length);
		// Escaping can make the returned array longer than 15 bytes.
		return encryptData(cmd);
	}

	/**
	 * 设置闹钟
	 */
	public static byte[] setAlarm(String a1h, String a1m, int a1e, String a2h,
			String a2m, int a2e) {
		// Two alarms share one frame, each with an hour, a minute, a flag byte and a zero byte, at
		// indices 4 to 7 and 8 to 11.
		byte[] cmd = new byte[15];
		cmd[0] = BYTE_HEAD;
		cmd[1] = 0x0b;
		cmd[2] = 0x00;
		cmd[3] = SET_ALAMR;
		cmd[14] = BYTE_LAST;
		// A flag of 1 sets the high bit, giving 0xFF; any other value leaves 0x7F.
		if (a1e == 1) {
			cmd[6] = (byte) (0x80 | 0x7f);
		} else {
			cmd[6] = (0x7f);
		}
		if (a2e == 1) {
			cmd[10] = (byte) (0x80 | 0x7f);
		} else {
			cmd[10] = (0x7f);
		}
		// Hours and minutes arrive as decimal strings; a non-numeric string makes Integer.parseInt
		// throw NumberFormatException, so no frame is returned.
		int a1hh = Integer.parseInt(a1h);

		int a2hh = Integer.parseInt(a2h);

		int a1mm = Integer.parseInt(a1m);

		int a2mm = Integer.parseInt(a2m);

		cmd[4] = (byte) (a1hh & 0xff);
		cmd[5] = (byte) (a1mm & 0xff);
		cmd[7] = (0);
		cmd[8] = (byte) (a2hh & 0xff);
		cmd[9] = (byte) (a2mm & 0xff);
		cmd[11] = (0);
		System.arraycopy(shortToByteArray(checkSum(cmd, 1, 12)), 0, cmd, 12, 2);
		return encryptData(cmd);
	}

	/**
	 * 设置用户信息
	 */
	public static byte[] setUserInfo(int we, int height, int walkP, int runP,
			int age, int sex, String name) {
		// name.getBytes() uses the platform default charset, so the byte count, not the character
		// count, decides truncation; shorter names leave trailing zero bytes.
		byte[] nameByte = new byte[30];
		// 名称字段固定30字节，超出部分截断
		System.arraycopy(name.getBytes(), 0, nameByte, 0,
				Math.min(name.getBytes().length, nameByte.length));
		// The 47 bytes are: head, length 0x2b (43), module, command, 10 bytes of numeric fields,
		// 30 name bytes, 2 checksum bytes and the tail.
		byte[] b = new byte[47];
		b[0] = BYTE_HEAD;
		b[b.length - 1] = BYTE_LAST;
		b[1] = 0x2b;
		b[2] = 0x00;
		b[3] = SET_USERINFO;

		// Each of the four leading values is written as 16-bit little-endian and higher bits are
		// dropped, e.g. 300 becomes 0x2C 0x01.
		b[4] = (byte) (we & 0xff);
		b[5] = (byte) ((we >> 8) & 0xff);

		b[6] = (byte) (height & 0xff);
		b[7] = (byte) ((height >> 8) & 0xff);

		b[8] = (byte) (walkP & 0xff);
		b[9] = (byte) ((walkP >> 8) & 0xff);

		b[10] = (byte) (runP & 0xff);
		b[11] = (byte) ((runP >> 8) & 0xff);

		// age and sex take one byte each, keeping only their low 8 bits.
		b[12] = (byte) (age & 0xff);

		b[13] = (byte) (sex & 0xff);

		System.arraycopy(nameByte, 0, b, 14, nameByte.length);
		// Sums indices 1 to 43 and stores the result at 44 and 45, leaving 46 for the tail.
		byte[] checkSum = shortToByteArray(checkSum(b, 1, 44));
		System.arraycopy(checkSum, 0, b, 44, 2);
		return encryptData(b);
	}

	/**
	 * 获取运动记录总数
	 */
	public static byte[] getRecordCount() {
		byte[] cmd = new byte[7];
		cmd[0] = BYTE_HEAD;//帧头
		cmd[1] = 0x03;//长度
		cmd[2] = 0x00;//模块号
		cmd[3] = GET_RECORD_COUNT;//命令字
		// The checksum is a precomputed constant: 0x03 + 0x00 + 0x20 = 0x23, stored low byte
		// first. This is what checkSum(cmd, 1, 4) would return.
		cmd[4] = 0x23;//校验
		cmd[5] = 0x00;
		cmd[6] = BYTE_LAST;//帧尾
		return encryptData(cmd);
	}

	/**
	 * 获取运动记录 
	 */
	public static byte[] getRecordByNo(int no) {
		// The record number is written little-endian through shortToByteArray, so only values 0 to
		// 65535 are distinct.
		byte[] cmd = new byte[9];
		cmd[0] = BYTE_HEAD;
		cmd[1] = 0x05;
		cmd[2] = 0x00;
		cmd[3] = GET_RECORD_BY_NO;
		System.arraycopy(shortToByteArray(no), 0, cmd, 4, 2);
		byte[] checkSum = shortToByteArray(checkSum(cmd, 1, 6));
		System.arraycopy(checkSum, 0, cmd, 6, 2);
		cmd[8] = BYTE_LAST;
		return encryptData(cmd);
	}

	/**
	 * 切换上一首/下一首
	 */
	public static byte[] setNext(boolean isStart) {
		byte[] b = new byte[8];
		b[0] = BYTE_HEAD;
		b[b.length - 1] = BYTE_LAST;
		b[1] = 0x04;
		b[2] = 0x00;
		b[3] = SET_NEX0RPRE;
		// The flag becomes payload byte 1 or 0; the frame has the same 8-byte shape as setVol and
		// play.
		if (isStart) {
			b[4] = 1;
		} else {
			b[4] = 0;
		}
		byte checkSum[] = shortToByteArray(checkSum(b, 1, 5));
		System.arraycopy(checkSum, 0, b, 5, 2);
		return encryptData(b);
	}

	/**
	 * 设置音量
	 */
	public static byte[] setVol(byte vol) {
		byte[] b = new byte[8];
		b[0] = BYTE_HEAD;
		b[b.length - 1] = BYTE_LAST;
		b[1] = 0x04;
		b[2] = 0x00;
		b[3] = SET_VOL;
		// The volume byte is sent unchanged, with no range check.
		b[4] = vol;
		byte checkSum[] = shortToByteArray(checkSum(b, 1, 5));
		System.arraycopy(checkSum, 0, b, 5, 2);
		return encryptData(b);
	}

	/**
	 * 播放控制：暂停，播放
	 */
	public static byte[] play(boolean isStart) {
		byte[] b = new byte[8];
		b[0] = BYTE_HEAD;
		b[b.length - 1] = BYTE_LAST;
		b[1] = 0x04;
		b[2] = 0x00;
		// This command code has no named constant, and parseData has no case for it, so a reply to
		// it produces no broadcast.
		b[3] = (byte)0x0a;
		if (isStart) {
			b[4] = 1;
		} else {
			b[4] = 0;
		}
		byte checkSum[] = shortToByteArray(checkSum(b, 1, 5));
		System.arraycopy(checkSum, 0, b, 5, 2);
		return encryptData(b);
	}

	/**
	 * 获取播放列表
	 */
	public static byte[] getPlayList(int start, int end) {
		byte[] cmd = new byte[11];
		cmd[0] = BYTE_HEAD;
		cmd[cmd.length - 1] = BYTE_LAST;
		cmd[1] = 0x07;
		cmd[2] = 0;
		cmd[3] = GET_PLAY_LIST;
		// start and end are each sent as 16-bit little-endian, e.g. start 1 and end 20 give 01 00
		// 14 00.
		cmd[4] = (byte) (start & 0xff);
		cmd[5] = (byte) ((start >> 8) & 0xff);

		cmd[6] = (byte) (end & 0xff);
		cmd[7] = (byte) ((end >> 8) & 0xff);

		byte[] checkSum = shortToByteArray(checkSum(cmd, 1, 8));
		System.arraycopy(checkSum, 0, cmd, 8, 2);
		return encryptData(cmd);
	}
	/**
	 * 设置播放曲目编号
	 */
	public static byte[] setPlayNo(int no) {
		byte[] cmd = new byte[9];
		cmd[0] = BYTE_HEAD;
		cmd[cmd.length - 1] = BYTE_LAST;
		cmd[1] = 0x05;
		cmd[2] = 0;
		cmd[3] = SET_PLAY_NO;
		// Same little-endian 16-bit layout as getRecordByNo, written inline instead of through
		// shortToByteArray.
		cmd[4] = (byte) (no & 0xff);
		cmd[5] = (byte) ((no >> 8) & 0xff);
		byte[] checkSum = shortToByteArray(checkSum(cmd, 1, 6));
		System.arraycopy(checkSum, 0, cmd, 6, 2);
		return encryptData(cmd);
	}

	/**
	 * 设置EQ模式
	 */
	
	public static byte[] setEqModel(byte mode){
		byte[] cmd = new byte[8];
		cmd[0] = BYTE_HEAD;
		cmd[cmd.length - 1] = BYTE_LAST;
		cmd[1] = 0x04;
		cmd[2] = 0;
		cmd[3] = SET_EQ_MODE;
		// Masking a byte with 0xff and casting back leaves it unchanged, so the mode is sent as
		// given.
		cmd[4] = (byte) (mode & 0xff);
		byte[] checkSum = shortToByteArray(checkSum(cmd, 1, 5));
		System.arraycopy(checkSum, 0, cmd, 5, 2);
		return encryptData(cmd);
	}
	/**
	 * 解析数据
	 */
	public static void parseData(byte[] b, Context mContext) {
		// A frame needs a head, a tail and at least one byte between them; anything else is
		// ignored without a broadcast.
		if (b == null || b.length < 3 || b[0] != BYTE_HEAD
				|| b[b.length - 1] != BYTE_LAST) {
			return;
		}
		// Head and tail are removed before decoding because they are never escaped and are not
		// part of the checksum.
		byte[] data = new byte[b.length - 2];
		System.arraycopy(b, 1, data, 0, b.length - 2);

		// After decodeData removes the 0x03 escapes, every index below refers to unescaped bytes.
		data = decodeData(data);
		Log.e("parse", CMDUtil.byte2HexStr(data));
		// With fewer than five decoded bytes, index 4, the status byte read below, would not
		// exist.
		if (data.length < 5) {
			return;
		}
		// 计算校验和
		byte[] checkSumData = new byte[2];
		System.arraycopy(data, data.length - 2, checkSumData, 0,
				checkSumData.length);
		// The sum covers every decoded byte except the last two, matching the builders, which sum
		// from index 1 of the raw frame. The two stored bytes are read low byte first.
		int checkSum = checkSum(data, 0, data.length - 2);
		
		int checkSumDataInt = (checkSumData[checkSumData.length - 2] & 0xff)
				| ((checkSumData[checkSumData.length - 1] & 0xff) << 8);
		System.out.println(checkSum + "," + checkSumDataInt);
		if (checkSum != checkSumDataInt) {
			System.out.println("校验不一致");
			return;
		}
		Intent mIntent = null;
		// 校验和验证通过，进行解析
		if (data[2] == 0x04) {// 解析通用信息
			switch (data[3]) {
			// Volume and track-change replies are only logged; nothing is broadcast for them.
			case SET_VOL:// 设置音量
				if (data[4] == RESPONSE_SUCC) {
					System.out.println("设置音量成功");
				} else if (data[4] == RESPONSE_ERROR) {
					System.out.println("设置音量失败");
				}

				break;
			case SET_NEX0RPRE:// 设置上下首
				if (data[4] == RESPONSE_SUCC) {
					System.out.println("设置歌曲上下首成功");
				} else if (data[4] == RESPONSE_ERROR) {
					System.out.println("设置歌曲上下首失败");
				}
				break;
			case SET_ALAMR:// 设置闹钟
				if (data[4] == RESPONSE_SUCC) {
					System.out.println("闹钟设置成功");
					// Listeners receive the command byte in "cmd" and the outcome in "isSucc";
					// record replies add a "data" extra.
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", SET_ALAMR);
					mIntent.putExtra("isSucc", true);
					mContext.sendBroadcast(mIntent);
				} else if (data[4] == RESPONSE_ERROR) {
					System.out.println("闹钟设置失败");
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", SET_ALAMR);
					mIntent.putExtra("isSucc", false);
					mContext.sendBroadcast(mIntent);
				}
				break;

			case SET_SYS_TIME:// 设置时间

				if (data[4] == RESPONSE_SUCC) {
					System.out.println("时间设置成功");
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", SET_SYS_TIME);
					mIntent.putExtra("isSucc", true);
					mContext.sendBroadcast(mIntent);
				} else if (data[4] == RESPONSE_ERROR) {
					System.out.println("时间设置失败");
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", SET_SYS_TIME);
					mIntent.putExtra("isSucc", false);
					mContext.sendBroadcast(mIntent);
				}

				break;

			case SET_USERINFO:// 设置用户信息

				if (data[4] == RESPONSE_SUCC) {
					System.out.println("设置用户信息成功");
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", SET_USERINFO);
					mIntent.putExtra("isSucc", true);
					mContext.sendBroadcast(mIntent);
				} else if (data[4] == RESPONSE_ERROR) {
					System.out.println("设置用户信息失败");
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", SET_USERINFO);
					mIntent.putExtra("isSucc", false);
					mContext.sendBroadcast(mIntent);
				}
				break;

			case GET_RECORD_COUNT:// 运动记录总数读取

				if (data[4] == RESPONSE_SUCC && data.length > 6) {
					// The count is little-endian at indices 5 and 6, e.g. 0x0A 0x00 gives 10. A
					// success reply shorter than 7 bytes sends nothing.
					int value = (data[5] & 0xff) | ((data[6] & 0xff) << 8);
					System.out.println("获取记录总数:" + value);
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", GET_RECORD_COUNT);
					mIntent.putExtra("data", value);

					mIntent.putExtra("isSucc", true);
					mContext.sendBroadcast(mIntent);

				} else if (data[4] == RESPONSE_ERROR) {
					System.out.println("获取记录总数失败");
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", GET_RECORD_COUNT);
					mIntent.putExtra("isSucc", false);
					mContext.sendBroadcast(mIntent);

				}

				break;

			case GET_RECORD_BY_NO:// 获取运动记录
				if (data[4] == RESPONSE_SUCC && data.length > 5) {
					System.out.println("获取记录成功");
					// Index 5 selects the record kind: 0 or 1 is a 16-byte step record starting at
					// index 6, 2 is a 14-byte sleep record, and 3 is only logged. A success reply
					// too short for its kind sends nothing.
					if ((data[5] == 0 || data[5] == 1) && data.length >= 6 + 16) {
						byte[] b1 = new byte[16];
						System.arraycopy(data, 6, b1, 0, b1.length);
						SportResultBean sportResultBean = parseRecorda(b1, 0);
						mIntent = new Intent("com.dc.data");
						mIntent.putExtra("cmd", GET_RECORD_BY_NO);
						mIntent.putExtra("isSucc", true);
						mIntent.putExtra("data", sportResultBean);
						// A step record dated after today comes back null from parseRecorda and is
						// not broadcast.
						if (sportResultBean != null) {
							mContext.sendBroadcast(mIntent);
						}
					} else if (data[5] == 2 && data.length >= 6 + 14) {
						byte[] b1 = new byte[14];
						System.arraycopy(data, 6, b1, 0, b1.length);
						SportResultBean sportResultBean = parseRecorda(b1, 2);
						mIntent = new Intent("com.dc.data");
						mIntent.putExtra("cmd", GET_RECORD_BY_NO);
						mIntent.putExtra("isSucc", true);
						mIntent.putExtra("data", sportResultBean);
						// Unlike the step branch, this one does not check the bean for null before
						// broadcasting.
						mContext.sendBroadcast(mIntent);
					} else if (data[5] == 3) {
						System.out.println("信息出错");
					}

				} else if (data[4] == RESPONSE_ERROR) {
					System.out.println("获取记录失败");
					mIntent = new Intent("com.dc.data");
					mIntent.putExtra("cmd", GET_RECORD_BY_NO);
					mIntent.putExtra("isSucc", false);
					mContext.sendBroadcast(mIntent);
				}
			}
		}
	}

	/**
	 * 解析数据回复的特定记录命令包
	 * @param type
	 *            0、1为计步记录，2为睡眠记录
	 */
	public static SportResultBean parseRecorda(byte[] b, int type) {
		// Record dates are compared with the phone's current date, and anything later returns
		// null.
		SportResultBean record = new SportResultBean();
		Calendar rightNow = Calendar.getInstance();
		int nowYear = rightNow.get(Calendar.YEAR);
		int nowMonth = rightNow.get(Calendar.MONTH) + 1;
		int nowDay = rightNow.get(Calendar.DAY_OF_MONTH);
		// Only the step kinds are length-checked here; for kind 2 the caller must supply at least
		// 14 bytes, or the array copies below throw.
		if (type == 0 || type == 1) {
			if (b.length < 16) {
				return null;
			}
		}
		switch (type) {
		// Step layout, all little-endian: a 2-byte year, then month and day, then 32-bit steps,
		// distance and calories at offsets 4, 8 and 12.
		case 0:

			record.setSteps(true);
			byte[] b2 = new byte[4];
			System.arraycopy(b, 0, b2, 0, b2.length);
			int year = (b2[0] & 0xff) | ((b2[1] & 0xff) << 8);
			int month = b2[2];
			int day = b2[3];
			// The empty branches accept the date; only a year, month or day after today returns
			// null, so a record one day ahead of today is rejected.
			if (year < nowYear) {
				
			} else if (year == nowYear) {
				if (month < nowMonth) {
				} else if (month == nowMonth) {
					if (day <= nowDay) {
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
			String smonth = month + "";
			String sday = day + "";
			// Single-digit values get a leading zero, so month 7 and day 4 become "07" and "04" in
			// the yyyy-MM-dd string.
			if (month < 10) {
				smonth = "0"+month;
			}
			if (day < 10) {
				sday = "0"+day;
			}
			String time = year + "-" + smonth + "-" + sday;
			System.out.println("time=" + time);
			record.setCreatetime(time);
			byte[] b3 = new byte[4];
			System.arraycopy(b, b2.length, b3, 0, b3.length);
			int steps = CMDUtil.lowByteArray2int(b3);
			System.out.println("steps=" + steps);
			record.setStep(steps + "");
			byte[] b4 = new byte[4];
			System.arraycopy(b, b2.length + b3.length, b4, 0, b4.length);
			int distance = CMDUtil.lowByteArray2int(b4);
			// The raw distance is divided by 100000, e.g. 250000 becomes 2.5 and is stored as the
			// string "2.5".
			float dis = distance / 100000f;
			System.out.println("distance=" + dis);
			record.setDistance(dis + "");

			byte[] b5 = new byte[4];
			System.arraycopy(b, b2.length + b3.length + b4.length, b5, 0,
					b5.length);
			int calorie = CMDUtil.lowByteArray2int(b5);
			System.out.println("calorie=" + calorie);
			record.setCalories(calorie + "");

			break;
		// Kind 1 is parsed exactly like kind 0.
		case 1:
			record.setSteps(true);
			byte[] b6 = new byte[4];
			System.arraycopy(b, 0, b6, 0, b6.length);
			int year1 = (b6[0] & 0xff) | ((b6[1] & 0xff) << 8);
			int month1 = b6[2];
			int day1 = b6[3];
			if (year1 < nowYear) {
			} else if (year1 == nowYear) {
				if (month1 < nowMonth) {
				} else if (month1 == nowMonth) {
					if (day1 <= nowDay) {
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
			String smonth1 = month1 + "";
			String sday1 = day1 + "";
			if (month1 < 10) {
				smonth1 = "0"+month1;
			}
			if (day1 < 10) {
				sday1 = "0"+day1;
			}
			String time1 = year1 + "-" + smonth1 + "-" + sday1;
			System.out.println("time=" + time1);
			record.setCreatetime(time1);
			byte[] b7 = new byte[4];
			System.arraycopy(b, b6.length, b7, 0, b7.length);
			int steps1 = CMDUtil.lowByteArray2int(b7);
			System.out.println("steps=" + steps1);
			record.setStep(steps1 + "");
			byte[] b8 = new byte[4];
			System.arraycopy(b, b6.length + b7.length, b8, 0, b8.length);
			int distance1 = CMDUtil.lowByteArray2int(b8);
			float dis1 = distance1 / 100000f;
			System.out.println("distance=" + dis1);
			record.setDistance(dis1 + "");

			byte[] b9 = new byte[4];
			System.arraycopy(b, b6.length + b7.length + b8.length, b9, 0,
					b9.length);
			int calorie1 = CMDUtil.lowByteArray2int(b9);
			System.out.println("calorie=" + calorie1);
			record.setCalories(calorie1 + "");

			break;
		case 2:

			// Sleep layout, all little-endian: start and end as 32-bit seconds, then three 16-bit
			// durations at offsets 8, 10 and 12.
			record.setSteps(false);
			byte[] b10 = new byte[4];
			System.arraycopy(b, 0, b10, 0, b10.length);
			long startTime = CMDUtil.lowByteArray2int(b10);
			// parseDate returns null when the start lies after now, which rejects the whole
			// record; the end time is only logged.
			String date = CMDUtil.parseDate(startTime);
			if (date == null) {
				return null;
			}
			System.out.println("time=" + startTime + ",date=" + CMDUtil.parseDate(startTime));
			record.setCreatetime(CMDUtil.parseDate(startTime));
			byte[] b11 = new byte[4];
			System.arraycopy(b, b10.length, b11, 0, b11.length);
			long endTime = CMDUtil.lowByteArray2int(b11);
			System.out.println("time=" + endTime + ",date=" + CMDUtil.parseDate(endTime));
			byte[] b12 = new byte[2];
			System.arraycopy(b, b10.length + b11.length, b12, 0, b12.length);
			int deepTime = CMDUtil.lowByteArray2int(b12);
			System.out.println("deepTime=" + deepTime);

			byte[] b13 = new byte[2];
			System.arraycopy(b, b10.length + b11.length + b12.length, b13, 0, b13.length);
			int mDeepTime = CMDUtil.lowByteArray2int(b13);
			System.out.println("mDeepTime=" + mDeepTime);
			// The first two durations together form the deep-sleep total, the third is the
			// mild-sleep value, and all three sum to the sleep time, e.g. 60, 30 and 90 give 90,
			// 90 and 180.
			record.setDeepsleep((deepTime + mDeepTime) + "");

			byte[] b14 = new byte[2];
			System.arraycopy(b, b10.length + b11.length + b12.length + b13.length, b14, 0, b14.length);
			int lDeepTime = CMDUtil.lowByteArray2int(b14);
			System.out.println("lDeepTime=" + lDeepTime);

			record.setMildsleep(lDeepTime + "");

			record.setSleeptime((deepTime + mDeepTime + lDeepTime) + "");
			break;
		// Kind 3 returns null; any kind without a case returns the new bean with none of its
		// fields set.
		case 3:// 出错
			return null;
		}
		return record;

	}

	/**
	 * 解码数据
	 */
	private static byte[] decodeData(byte[] b) {
		// Each escape pair yields at most one byte, so the output never exceeds the input length;
		// the buffer is trimmed to count afterwards.
		byte[] resould = new byte[b.length];
		int count = 0;
		for (int i = 0; i < b.length; i++) {
			// 0x03 marks an escape: a following 0x04, 0x05 or 0x06 becomes 0x01, 0x02 or 0x03. Any
			// other following byte is dropped along with the marker, and a marker at the very end
			// is discarded.
			if (b[i] == 0x03) {
				i++;
				if (i >= b.length) {
					break;
				}
				if (b[i] == 0x04) {
					resould[count++] = 0x01;
				} else if (b[i] == 0x05) {
					resould[count++] = 0x02;
				} else if (b[i] == 0x06) {
					resould[count++] = 0x03;
				}
			} else {
				resould[count++] = b[i];
			}
		}
		byte[] resould1 = new byte[count];
		for (int i = 0; i < resould1.length; i++) {
			resould1[i] = resould[i];
		}
		return resould1;
	}

	/**
	 * 加密数据
	 */
	public static byte[] encryptData(byte[] b) {
		// Head and tail are copied as they are. Each body byte 0x01, 0x02 or 0x03 becomes 0x03
		// followed by that byte plus 3, e.g. 0x0B 0x02 becomes 0x0B 0x03 0x05, adding one byte per
		// escape.
		if (b == null) {
			return null;
		}
		ArrayList<Byte> list = new ArrayList<Byte>();
		// 加密时首尾的0x01,0x02不处理
		list.add(b[0]);
		for (int i = 1; i < b.length - 1; i++) {
			if (b[i] == 0x01 || b[i] == 0x02 || b[i] == 0x03) {
				list.add((byte) 0x03);
				list.add((byte) (b[i] + 3));
			} else {
				list.add(b[i]);
			}
		}
		list.add(b[b.length - 1]);
		byte[] resould = new byte[list.size()];
		for (int i = 0; i < resould.length; i++) {
			resould[i] = list.get(i);
		}
		return resould;
	}

	/**
	 * 计算校验值
	 */
	public static int checkSum(byte[] b, int startIndex, int length) {
		// 计算校验和
		int CheckSum = 0;

		// Sums unsigned bytes from startIndex up to, but not including, the third argument,
		// stopping early at the array end. The total is kept to 16 bits, e.g. 0xFFFF plus 0x02
		// wraps to 0x0001.
		for (int i = startIndex; i < length; i++) {
			if (i >= b.length) {
				break;
			}
			CheckSum = CheckSum + (b[i] & 0xff);
			CheckSum = CheckSum & (0xffff);
		}
		return CheckSum;

	}

	/**
	 * Converts a count of seconds after the fixed base moment parsed below into a yyyy-MM-dd
	 * string, e.g. 86400 lands one calendar day after the base. A result after the current time
	 * gives null, and a parse failure is printed and gives an empty string.
	 */
	public static String parseDate(long seconds) {

		try {
			//获取前台系统时间，并且和用手机比较时间 
			Calendar rightNow = Calendar.getInstance();
			Date nowtime= rightNow.getTime();
			
			// Both formatters use Locale.US but the default time zone, so the base moment and the
			// output date follow the phone's zone.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.US);
			Date date2 = sdf.parse("2000-01-01 00:00:00");
			long time = date2.getTime();
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);
			// seconds * 1000 is computed as a long, so 32-bit inputs cannot overflow here.
			Date date = new Date(seconds * 1000 + time);
			//获取oss设置的时间进行比较
			if(date.getTime()>nowtime.getTime()){
				return null;
			}
			return sdf2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * 小端模式
	 */
	public static byte[] shortToByteArray(int value) {
		// Keeps the low 16 bits, low byte first, e.g. 0x1234 gives {0x34, 0x12}; higher bits are
		// dropped.
		byte[] resould = new byte[2];
		resould[0] = (byte) (value & 0xff);
		resould[1] = (byte) ((value >> 8) & 0xff);
		return resould;
	}

	/**
	 * 大端模式
	 */
	public static int hightByteArray2int(byte[] b) {
		// Right-aligns the last four bytes of b (or all of them, if fewer) and reads them
		// big-endian; shorter arrays are zero-padded on the high side, e.g. {0x01, 0x02} gives
		// 258.
		byte[] b1 = new byte[4];
		for (int i = b1.length - 1, j = b.length - 1; i >= 0; i--, j--) {
			if (j >= 0) {
				b1[i] = b[j];
			} else {
				b1[i] = 0;
			}
		}
		int value = (b1[0] & 0xff) << 24 | (b1[1] & 0xff) << 16
				| ((b1[2] & 0xff) << 8) | (b1[3] & 0xff);
		return value;

	}

	/**
	 * 小端模式
	 */
	public static int lowByteArray2int(byte[] b) {
		// Reads the first four bytes little-endian (or all of them, if fewer), zero-filling
		// missing high bytes, e.g. {0x10, 0x27} gives 10000. Four bytes with the top bit set yield
		// a negative int.
		byte[] b1 = new byte[4];
		int j = b.length - 1;
		for (int i = 0; i < 4; i++) {
			if (i <= j) {
				b1[i] = b[i];
			} else {
				b1[i] = 0;
			}
		}
		int value = (b1[3] & 0xff) << 24 | (b1[2] & 0xff) << 16
				| ((b1[1] & 0xff) << 8) | (b1[0] & 0xff);
		return value;

	}

	/**
	 * 大端模式的前4字节转换为数值
	 */
		public static long byteArrayToLong(byte[] byteArray) {
			// Reads exactly the first four bytes big-endian, so a shorter array throws
			// ArrayIndexOutOfBoundsException. Each shift is done in int before being added to the
			// long.
			long value = 0;  
	        // 由高位到低位  
	        for (int i = 0; i < 4; i++) {  
	            int shift = (4 - 1 - i) * 8;  
	            value +=(byteArray[i] & 0x000000FF) << shift;// 往高位游  
	        }  
	        return value;  
		}
		
	/**
	 * 十六进制字符串到字节数组的转换
	 */
	public static byte[] hexStr2ByteArray(final String hexString) {
		// Null throws IllegalArgumentException, while an empty string returns an empty array.
		if (hexString == null) {
			throw new IllegalArgumentException(
					"this hexString must not be empty");
		}

		final String s = hexString.toLowerCase();
		// An odd final character is ignored because the length is halved with integer division.
		final byte[] byteArray = new byte[s.length() / 2]; // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
		int k = 0;

		for (int i = 0; i < byteArray.length; i++) {// 遍历字节数组，通过双重偏移取得字符串的两个字符，生成字节
			// After lowercasing, Character.digit reads 0-9 and a-f, e.g. "1F" gives 0x1F.
			byte high = (byte) (Character.digit(s.charAt(k), 16) & 0xff);
			byte low = (byte) (Character.digit(s.charAt(k + 1), 16) & 0xff);
			byteArray[i] = (byte) (high << 4 | low);
			k += 2;
		}

		return byteArray;
	}

	public static byte[] hex2Byte(String hex) {
		// Digits are looked up in an uppercase-only table, so input is expected as uppercase
		// pairs, e.g. "1F" gives 0x1F; an odd final character is ignored.
		String digital = "0123456789ABCDEF";
		char[] hex2char = hex.toCharArray();
		byte[] bytes = new byte[hex.length() / 2];
		int temp;
		for (int i = 0; i < bytes.length; i++) {
			temp = digital.indexOf(hex2char[2 * i]) * 16;
			temp += digital.indexOf(hex2char[2 * i + 1]);
			bytes[i] = (byte) (temp & 0xff);
		}
		return bytes;
	}

	/**
	 * Produces uppercase two-digit groups separated by single spaces, with no trailing space, e.g.
	 * {0x01, 0xAB} gives "01 AB"; parseData uses it for logging.
	 */
	public static String byte2HexStr(byte[] b) {
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);
			sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
			sb.append(" ");
		}
		return sb.toString().toUpperCase().trim();
	}
	
	
	/**
	 * Writes the IEEE 754 bits of x little-endian into bb at index to index + 3, so bb must have
	 * room for four bytes from index.
	 */
	public static void putFloat(byte[] bb,  float x,int index) {
		int l = Float.floatToIntBits(x);
		for (int i = 0; i < 4; i++) {
			bb[index + i] = new Integer(l).byteValue();
			l = l >> 8;
		}
	}
	/**
	 * Renders bytes as ASCII hex text, three output bytes per input: two uppercase digits and a
	 * space (32), e.g. 0x3A becomes '3', 'A', ' '. Adding 48 maps 0-9 to '0'-'9' and adding 55
	 * maps 10-15 to 'A'-'F'. Empty input returns null.
	 */
	public static byte[] hexTodec(byte[] b) {
        byte[] destBytes = null;
        if (b.length == 0)
            return destBytes;
        destBytes = new byte[b.length * 3];
        int nibble = 0;
        int hexChar = 0;

        // 每个字节输出两个十六进制字符和一个空格
        for (int i = 0; i < b.length; i++) {
            nibble = (byte) ((byte) (b[i] >> 4) & 0x0f);
            if (nibble > 9) {
                hexChar = nibble + 55;
            } else {
                hexChar = nibble + 48;
            }
            destBytes[i * 3] = (byte) hexChar;

            nibble = (byte) (b[i] & 0x0f);
            if (nibble > 9) {
                hexChar = nibble + 55;
            } else {
                hexChar = nibble + 48;
            }
            destBytes[i * 3 + 1] = (byte) hexChar;
            destBytes[i * 3 + 2] = (byte) 32;
        }
        return destBytes;
    }

    /**
     * 
     * @param b
     *            为需要转化的byte[]的原数组
     * @param length
     *            为需要转化的长度
     * @return 返回转化后的byte[]
     */
    public static byte[] hexTodecWithLength(byte[] b, int length) {
        // length must not exceed b.length. The prefix is copied and handed to hexTodec, so a
        // length of 0 returns null.
        byte[] copyb = new byte[length];

        for (int i = 0; i < length; i++) {
            copyb[i] = b[i];
        }
        return hexTodec(copyb);
    }

    /**
     * @param pBuffer
     *            为需要转化的byte[]的原数组
     * @param unicodeLen
     *            为需要转化的长度
     * @return 返回转化后的byte[]
     */
    public static byte[] unicode_To_utf_8(byte[] pBuffer, int unicodeLen) {
        // Turns each two-byte big-endian UTF-16 unit into a three-byte sequence 1110xxxx 10xxxxxx
        // 10xxxxxx, e.g. 0x4E 0x2D gives E4 B8 AD. Exactly three bytes are emitted per unit, and
        // unicodeLen should be even.
        byte[] utf8Buf = new byte[(unicodeLen / 2 * 3)];
        int codes_ct = 0;
        for (int i = 0; i < unicodeLen; i = i + 2) {
            utf8Buf[codes_ct] = (byte) (pBuffer[i] >>> 4 & 0xf | (byte) 0xe0);
            utf8Buf[codes_ct + 1] = (byte) ((pBuffer[i + 1] >>> 6 & 0x3) | (byte) 0x80 | pBuffer[i] << 2 & 0x3c);
            utf8Buf[codes_ct + 2] = (byte) ((pBuffer[i + 1] & 0x3f) | (byte) 0x80);
            codes_ct += 3;
        }
        return utf8Buf;
    }

    public static byte[] unicode_To_utf_8_A(byte[] pBuffer, int unicodeLen) {
        // Same conversion with each unit read low byte first, e.g. 0x2D 0x4E gives E4 B8 AD.
        byte[] utf8Buf = new byte[(unicodeLen / 2 * 3)];
        int codes_ct = 0;
        for (int i = 0; i < unicodeLen; i = i + 2) {
            utf8Buf[codes_ct] = (byte) (pBuffer[i + 1] >>> 4 & 0xf | (byte) 0xe0);
            utf8Buf[codes_ct + 1] = (byte) ((pBuffer[i] >>> 6 & 0x3) | (byte) 0x80 | pBuffer[i + 1] << 2 & 0x3c);
            utf8Buf[codes_ct + 2] = (byte) ((pBuffer[i] & 0x3f) | (byte) 0x80);
            codes_ct += 3;
        }
        return utf8Buf;
    }

    /**
     * Reads the input in five-byte groups of 'u' plus four hex digits (digits or lowercase a-f)
     * and packs each group into two bytes, e.g. "u4e2d" gives 0x4E 0x2D. The packed units are then
     * converted to UTF-8 and decoded as a String.
     */
    public static String unicode_To_utf_8_1(byte[] pBuffer2) {
        byte[] bytes_buffer2 = new byte[pBuffer2.length];
        int m = 0;
        for (int i = 0; i < pBuffer2.length; i += 5) {
            int k = 0;
            // A group that does not start with 'u', or is cut short at the end, still advances the
            // output by two bytes and leaves them zero.
            if ((pBuffer2[i] == 'u') && ((i + 4) < pBuffer2.length)) {
                k = ((pBuffer2[i + 1] >= 'a') ? (byte) ((byte) 10 + (pBuffer2[i + 1] - 'a')) : (byte) (pBuffer2[i + 1] - '0'));
                bytes_buffer2[m] = (byte) (k << 4);
                k = ((pBuffer2[i + 2] >= 'a') ? (byte) ((byte) 10 + (pBuffer2[i + 2] - 'a')) : (byte) (pBuffer2[i + 2] - '0'));
                bytes_buffer2[m] |= k & 0xf;

                k = ((pBuffer2[i + 3] >= 'a') ? (byte) ((byte) 10 + (pBuffer2[i + 3] - 'a')) : (byte) (pBuffer2[i + 3] - '0'));
                bytes_buffer2[m + 1] = (byte) (k << 4);
                k = ((pBuffer2[i + 4] >= 'a') ? (byte) ((byte) 10 + (pBuffer2[i + 4] - 'a')) : (byte) (pBuffer2[i + 4] - '0'));
                bytes_buffer2[m + 1] |= k & 0xf;
            }
            m = m + 2;
        }
        // Empty input gives null.
        if (m == 0)
            return null;
        byte[] utf8 = CMDUtil.unicode_To_utf_8(bytes_buffer2, m);
        String value = null;
        try {
            value = new String(utf8, 0, utf8.length, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }
}
