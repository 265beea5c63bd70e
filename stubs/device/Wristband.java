package device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the step-and-sleep wristband, a Bluetooth device these machines lack. It is the far
 * end of the app's RFCOMM link: the host (a run or a test) joins its two streams to the socket, and
 * it answers the app's byte protocol from the state it holds, on one long-lived thread.
 * <ul>
 * <li>frames: 0x01, escaped body, 0x02; 0x01/0x02/0x03 inside are sent as 03 04 / 03 05 / 03 06;
 * the body ends with the little-endian 16-bit sum of the bytes before it.</li>
 * <li>from the app: [len][0x00][cmd][payload]; to the app: [count lo][count hi][0x04][cmd][0x55 ok
 * | 0xAA refused][payload].</li>
 * <li>state: a running clock (set by 0x18), the user profile (0x23), two alarms (0x1A), and its
 * activity memory: the step counts of each day, by interval, and sleep sessions, kept as days
 * before the clock's date, so every record is dated by the clock and never lies ahead of it.</li>
 * <li>0x20 answers the number of records: one per day (type 0: date, total steps, distance in cm
 * from the walking stride, kcal from the weight) and one per sleep session (type 2: start and end in
 * seconds since 2000-01-01 local time, then deep, medium and light minutes). 0x21 n answers record
 * n, or refuses it when n is out of range or its stored bytes are damaged.</li>
 * </ul>
 */
public class Wristband {
	private static final int OK = 0x55, REFUSED = 0xAA;

	private final String name;
	// the clock: device time = clockTime + (now - clockSetAt)
	private long clockTime = System.currentTimeMillis(), clockSetAt = clockTime;
	// the profile, until the app sends its own
	private int weight = 60, height = 170, walkStride = 70, runStride = 90, age = 30, sex = 1;
	private String nickName = "";
	private final int[] alarmHour = { 6, 7 }, alarmMinute = { 30, 30 }, alarmFlags = { 0x7F, 0x7F };
	private final List<Entry> memory = new ArrayList<Entry>();
	private final List<Integer> commands = new ArrayList<Integer>();
	private InputStream in;
	private OutputStream out;

	private static class Entry {
		int daysAgo;
		int[] steps; // step counts of the day's intervals; null for a sleep session
		int startMinute, deep, medium, light; // sleep: start minute of the day, stage minutes
		boolean damaged;
	}

	public Wristband(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The day daysAgo days before the clock's date: step counts of its intervals. */
	public synchronized Wristband walk(int daysAgo, int... intervalSteps) {
		Entry e = new Entry();
		e.daysAgo = daysAgo;
		e.steps = intervalSteps;
		memory.add(e);
		return this;
	}

	/** A sleep session that began daysAgo days before the clock's date at hour:minute. */
	public synchronized Wristband sleep(int daysAgo, int hour, int minute, int deep, int medium, int light) {
		Entry e = new Entry();
		e.daysAgo = daysAgo;
		e.startMinute = hour * 60 + minute;
		e.deep = deep;
		e.medium = medium;
		e.light = light;
		memory.add(e);
		return this;
	}

	/** Record n's stored bytes no longer pass their check: the band refuses to send it. */
	public synchronized void damage(int n) {
		memory.get(n).damaged = true;
	}

	public synchronized int alarmHour(int i) {
		return alarmHour[i];
	}

	public synchronized int alarmMinute(int i) {
		return alarmMinute[i];
	}

	public synchronized boolean alarmOn(int i) {
		return (alarmFlags[i] & 0x80) != 0;
	}

	public synchronized Calendar clock() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(clockTime + System.currentTimeMillis() - clockSetAt);
		return c;
	}

	public synchronized String nickName() {
		return nickName;
	}

	/** Command bytes received, in order (resends included). */
	public synchronized List<Integer> commands() {
		return new ArrayList<Integer>(commands);
	}

	/** Joins the link: reads the app's frames from in and writes the answers to out. */
	public void attach(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
		Thread t = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "wristband");
		t.setDaemon(true);
		t.start();
	}

	/** Drops the link: the app reads the end of its stream. */
	public void close() {
		try {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
		} catch (IOException ignored) {
		}
	}

	private void serve() {
		ByteArrayOutputStream frame = null;
		byte[] buf = new byte[256];
		try {
			int n;
			while ((n = in.read(buf)) > 0) {
				for (int i = 0; i < n; i++) {
					int b = buf[i] & 0xff;
					if (b == 0x01) {
						frame = new ByteArrayOutputStream();
					} else if (b == 0x02 && frame != null) {
						byte[] reply = answer(unescape(frame.toByteArray()));
						frame = null;
						if (reply != null) {
							out.write(reply);
							out.flush();
						}
					} else if (frame != null) {
						frame.write(b);
					}
				}
			}
		} catch (IOException ignored) {
			// link dropped
		}
	}

	private static byte[] unescape(byte[] b) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == 0x03 && i + 1 < b.length) {
				o.write(b[++i] - 3);
			} else {
				o.write(b[i]);
			}
		}
		return o.toByteArray();
	}

	private static int sum(byte[] b, int from, int to) {
		int s = 0;
		for (int i = from; i < to; i++)
			s += b[i] & 0xff;
		return s & 0xffff;
	}

	private static int u16(byte[] b, int i) {
		return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
	}

	/** The answer frame to one request body, or null when the body is not a valid request. */
	synchronized byte[] answer(byte[] body) {
		int len = body.length - 2; // bytes before the checksum
		if (len < 3 || (body[0] & 0xff) != len || body[1] != 0 || u16(body, len) != sum(body, 0, len))
			return null;
		int cmd = body[2] & 0xff;
		byte[] p = new byte[len - 3];
		System.arraycopy(body, 3, p, 0, p.length);
		commands.add(cmd);
		switch (cmd) {
		case 0x18: // set time: century, year, month, day, hour, minute, second, weekday
			if (p.length < 8 || p[2] < 1 || p[2] > 12 || p[3] < 1 || p[3] > 31 || p[4] > 23 || p[5] > 59
					|| p[6] > 59)
				return reply(cmd, REFUSED);
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(p[0] * 100 + p[1], p[2] - 1, p[3], p[4], p[5], p[6]);
			clockTime = c.getTimeInMillis();
			clockSetAt = System.currentTimeMillis();
			return reply(cmd, OK);
		case 0x23: // user info
			if (p.length < 40)
				return reply(cmd, REFUSED);
			weight = u16(p, 0);
			height = u16(p, 2);
			walkStride = u16(p, 4);
			runStride = u16(p, 6);
			age = p[8] & 0xff;
			sex = p[9] & 0xff;
			int end = 10;
			while (end < 40 && p[end] != 0)
				end++;
			nickName = new String(p, 10, end - 10, StandardCharsets.UTF_8);
			return reply(cmd, OK);
		case 0x1A: // alarms: hour, minute, flags, 0, twice
			if (p.length < 8 || p[0] > 23 || p[1] > 59 || p[4] > 23 || p[5] > 59)
				return reply(cmd, REFUSED);
			for (int i = 0; i < 2; i++) {
				alarmHour[i] = p[4 * i];
				alarmMinute[i] = p[4 * i + 1];
				alarmFlags[i] = p[4 * i + 2] & 0xff;
			}
			return reply(cmd, OK);
		case 0x20: // record count
			return reply(cmd, OK, memory.size() & 0xff, memory.size() >> 8);
		case 0x21: // record n
			int n = p.length < 2 ? -1 : u16(p, 0);
			if (n < 0 || n >= memory.size() || memory.get(n).damaged)
				return reply(cmd, REFUSED);
			return reply(cmd, OK, record(memory.get(n)));
		default:
			return reply(cmd, REFUSED);
		}
	}

	private int[] record(Entry e) {
		Calendar day = clock();
		day.add(Calendar.DAY_OF_MONTH, -e.daysAgo);
		if (e.steps != null) {
			long steps = 0;
			for (int s : e.steps)
				steps += s;
			int stride = walkStride > 0 ? walkStride : height * 42 / 100;
			long cm = steps * stride;
			long kcal = weight * cm * 1036 / 100000000L; // about 1.036 kcal per kg and km
			int year = day.get(Calendar.YEAR);
			return concat(new int[] { 0, year & 0xff, year >> 8, day.get(Calendar.MONTH) + 1,
					day.get(Calendar.DAY_OF_MONTH) }, le(steps, 4), le(cm, 4), le(kcal, 4));
		}
		Calendar base = Calendar.getInstance();
		base.clear();
		base.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, e.startMinute);
		day.set(Calendar.SECOND, 0);
		long start = (day.getTimeInMillis() - base.getTimeInMillis()) / 1000;
		long stop = start + 60L * (e.deep + e.medium + e.light);
		return concat(new int[] { 2 }, le(start, 4), le(stop, 4), le(e.deep, 2), le(e.medium, 2), le(e.light, 2));
	}

	private static int[] le(long v, int n) {
		int[] r = new int[n];
		for (int i = 0; i < n; i++)
			r[i] = (int) (v >> (8 * i)) & 0xff;
		return r;
	}

	private static int[] concat(int[]... parts) {
		List<Integer> l = new ArrayList<Integer>();
		for (int[] p : parts)
			for (int v : p)
				l.add(v);
		int[] r = new int[l.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = l.get(i);
		return r;
	}

	private static byte[] reply(int cmd, int status, int... payload) {
		int count = 5 + payload.length;
		byte[] body = new byte[count + 2];
		body[0] = (byte) count;
		body[1] = (byte) (count >> 8);
		body[2] = 0x04;
		body[3] = (byte) cmd;
		body[4] = (byte) status;
		for (int i = 0; i < payload.length; i++)
			body[5 + i] = (byte) payload[i];
		int s = sum(body, 0, count);
		body[count] = (byte) s;
		body[count + 1] = (byte) (s >> 8);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x01);
		for (byte b : body) {
			if (b >= 0x01 && b <= 0x03) {
				o.write(0x03);
				o.write(b + 3);
			} else {
				o.write(b);
			}
		}
		o.write(0x02);
		return o.toByteArray();
	}
}
