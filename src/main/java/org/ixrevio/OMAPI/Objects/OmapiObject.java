package org.ixrevio.OMAPI.Objects;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.ixrevio.OMAPI.Connection;
import org.ixrevio.OMAPI.Connection.Message;
import org.ixrevio.OMAPI.Exceptions.OmapiException;

/**
 * What the OMAPI objects share: the values set on them, send and delete, and how values are
 * written and shown.
 */
public abstract class OmapiObject<T> {

	private final Connection c;
	private final String type;
	private Map<String, byte[]> values = new LinkedHashMap<>();
	private final Map<String, byte[]> changes = new LinkedHashMap<>();
	private int handle;

	OmapiObject(Connection c, String type) {
		this.c = c;
		this.type = type;
	}

	/**
	 * flags is a bit set: 1 open (look up by the values set), 2 create, 4 exclusive, 8 update the
	 * opened object with the values given to update. Returns this object, holding the values the
	 * server sent back; when it throws, the values set stay.
	 */
	@SuppressWarnings("unchecked")
	public T send(int flags) throws OmapiException {
		Message m = new Message((flags & 8) != 0 ? 3 : 1, handle);
		if ((flags & 8) != 0) {
			m.obj.putAll(changes);
		} else {
			m.msg.put("type", type.getBytes());
			m.obj.putAll(values);
		}
		if ((flags & 2) != 0)
			m.msg.put("create", intBytes(1));
		if ((flags & 4) != 0)
			m.msg.put("exclusive", intBytes(1));
		Message r = c.send(m);
		if (r.op == 3) {
			handle = r.handle;
			values = r.obj;
		} else {
			values.putAll(changes);
		}
		changes.clear();
		return (T) this;
	}

	/** Deletes the opened object. */
	public void delete() throws OmapiException {
		c.send(new Message(6, handle));
	}

	void set(String name, byte[] value) {
		values.put(name, value);
	}

	void update(String name, byte[] value) {
		changes.put(name, value);
	}

	static byte[] intBytes(int i) {
		return ByteBuffer.allocate(Integer.BYTES).putInt(i).array();
	}

	static byte[] ipBytes(String ip) throws OmapiException {
		try {
			return InetAddress.getByName(ip).getAddress();
		} catch (IOException e) {
			throw new OmapiException(e.toString());
		}
	}

	/** Bytes from colon-separated hex, as in 00:11:22:33:44:55. */
	static byte[] hexBytes(String hex) {
		String[] parts = hex.split(":");
		byte[] b = new byte[parts.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(parts[i], 16);
		return b;
	}

	String text(String name) {
		return new String(values.getOrDefault(name, new byte[0]));
	}

	int integer(String name) {
		return new BigInteger(1, values.getOrDefault(name, new byte[0])).intValue();
	}

	String ip(String name) {
		return join(name, ".", "%d");
	}

	String hex(String name) {
		return join(name, ":", "%02x");
	}

	/** Seconds since 1970, shown as date and time. */
	String time(String name) {
		return values.containsKey(name)
				? String.format("%tF %<tT", Integer.toUnsignedLong(integer(name)) * 1000) : "";
	}

	private String join(String name, String separator, String format) {
		StringJoiner j = new StringJoiner(separator);
		for (byte b : values.getOrDefault(name, new byte[0]))
			j.add(String.format(format, b & 255));
		return j.toString();
	}
}
