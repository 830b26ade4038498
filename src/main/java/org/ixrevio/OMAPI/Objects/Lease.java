/*
 * Finds a lease by IP address or client identifier, shows its times, addresses and hostname, and
 * can queue a new state.
 */
package org.ixrevio.OMAPI.Objects;

import org.ixrevio.OMAPI.Connection;
import org.ixrevio.OMAPI.Exceptions.OmapiException;

/** A lease, looked up by IP address or client identifier. */
public class Lease extends OmapiObject<Lease> {

	public Lease(Connection c) {
		super(c, "lease");
	}

	public void setIPAddress(String ip) throws OmapiException {
		set("ip-address", ipBytes(ip));
	}

	/**
	 * 01:00:11:22:33:44:02 gives seven bytes, one per colon-separated part.
	 */
	public void setDhcpClientIdentifier(String identifier) {
		set("dhcp-client-identifier", hexBytes(identifier));
	}

	/**
	 * Written as four big-endian bytes, so 2 goes out as 00 00 00 02; it reaches the server only
	 * with a send whose flags include 8.
	 */
	public void updateState(int state) {
		update("state", intBytes(state));
	}

	public String getIpAddress() {
		return ip("ip-address");
	}

	public String getHardwareAddress() {
		return hex("hardware-address");
	}

	public String getDhcpClientIdentifier() {
		return hex("dhcp-client-identifier");
	}

	public int getHardwareType() {
		return integer("hardware-type");
	}

	public String getStarts() {
		return time("starts");
	}

	public String getEnds() {
		return time("ends");
	}

	public int getState() {
		return integer("state");
	}

	public String getClientHostname() {
		return text("client-hostname");
	}
}
