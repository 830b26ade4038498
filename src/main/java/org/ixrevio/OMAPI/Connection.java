package org.ixrevio.OMAPI;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.ixrevio.OMAPI.Exceptions.OmapiException;

/**
 * A connection to an OMAPI server such as ISC dhcpd: the wire format, the HMAC-MD5 signature and
 * one request at a time, each answered by one reply.
 */
public class Connection {

	/** One OMAPI message: opcode, handle, and the message and object name/value lists. */
	public static class Message {
		public final int op, handle;
		public final Map<String, byte[]> msg = new LinkedHashMap<>(), obj = new LinkedHashMap<>();

		public Message(int op, int handle) {
			this.op = op;
			this.handle = handle;
		}
	}

	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private Mac mac;
	private int authId, id;

	public Connection(String server, int port) throws OmapiException {
		try {
			socket = new Socket(server, port);
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(socket.getOutputStream());
			// the startup: protocol version and header size
			out.writeInt(100);
			out.writeInt(24);
			in.readInt();
			in.readInt();
		} catch (IOException e) {
			throw new OmapiException(e.toString());
		}
	}

	/** Opens an authenticator for the key; every later message is signed with it. */
	public void setAuth(String keyname, String key) throws OmapiException {
		Message m = new Message(1, 0);
		m.msg.put("type", "authenticator".getBytes());
		m.obj.put("name", keyname.getBytes());
		m.obj.put("algorithm", "hmac-md5.SIG-ALG.REG.INT.".getBytes());
		int handle = send(m).handle;
		try {
			mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(Base64.getDecoder().decode(key), "HmacMD5"));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			mac = null;
			throw new OmapiException("bad key: " + e.getMessage());
		}
		authId = handle;
	}

	/** Sends m and returns the reply; a status reply with a result other than 0 is thrown. */
	public Message send(Message m) throws OmapiException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bytes);
			d.writeInt(mac == null ? 0 : mac.getMacLength());
			d.writeInt(m.op);
			d.writeInt(m.handle);
			d.writeInt(++id);
			d.writeInt(0);
			write(d, m.msg);
			write(d, m.obj);
			out.writeInt(authId);
			bytes.writeTo(out);
			if (mac != null)
				out.write(mac.doFinal(bytes.toByteArray()));

			in.readInt();
			int authlen = in.readInt();
			Message r = new Message(in.readInt(), in.readInt());
			in.readInt();
			in.readInt();
			read(r.msg);
			read(r.obj);
			in.skipNBytes(authlen);
			int result = new BigInteger(1, r.msg.getOrDefault("result", new byte[0])).intValue();
			if (r.op == 5 && result != 0) {
				byte[] text = r.msg.get("message");
				throw new OmapiException(text != null ? new String(text)
						: "request failed with result " + result);
			}
			return r;
		} catch (IOException e) {
			throw new OmapiException(e.toString());
		}
	}

	private static void write(DataOutputStream d, Map<String, byte[]> values) throws IOException {
		for (Map.Entry<String, byte[]> e : values.entrySet()) {
			d.writeShort(e.getKey().length());
			d.writeBytes(e.getKey());
			d.writeInt(e.getValue().length);
			d.write(e.getValue());
		}
		d.writeShort(0);
	}

	private void read(Map<String, byte[]> values) throws IOException {
		for (int n; (n = in.readUnsignedShort()) > 0;) {
			String name = new String(in.readNBytes(n));
			values.put(name, in.readNBytes(in.readInt()));
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
