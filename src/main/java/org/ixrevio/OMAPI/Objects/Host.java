/*
 * Builds a host lookup or creation from name, address and hardware values, and reads them back
 * from the server's reply as text.
 */
package org.ixrevio.OMAPI.Objects;

import org.ixrevio.OMAPI.Connection;
import org.ixrevio.OMAPI.Exceptions.OmapiException;

/** A host declaration, looked up by name or hardware address. */
public class Host extends OmapiObject<Host> {

	public Host(Connection c) {
		super(c, "host");
	}

	public void setName(String name) {
		set("name", name.getBytes());
	}

	public void setIPAddress(String ip) throws OmapiException {
		set("ip-address", ipBytes(ip));
	}

	/**
	 * Colon-separated hex, so 00:11:22:33:44:99 becomes six bytes; a part that isn't hex throws
	 * NumberFormatException.
	 */
	public void setHardwareAddress(String mac) {
		set("hardware-address", hexBytes(mac));
	}

	public void setHardwareType(int type) {
		set("hardware-type", intBytes(type));
	}

	public void setGroup(String group) {
		set("group", group.getBytes());
	}

	/**
	 * The address is converted now, so a bad one throws before anything is sent.
	 */
	public void updateIPAddress(String ip) throws OmapiException {
		update("ip-address", ipBytes(ip));
	}

	public String getName() {
		return text("name");
	}

	public String getIpAddress() {
		return ip("ip-address");
	}

	public String getHardwareAddress() {
		return hex("hardware-address");
	}

	public int getHardwareType() {
		return integer("hardware-type");
	}

	public String getGroup() {
		return text("group");
	}
}
