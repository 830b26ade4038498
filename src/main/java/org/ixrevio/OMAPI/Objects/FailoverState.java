/*
 * Looks up a failover-state object by the name set and reads its values from the server's reply:
 * addresses come out dotted, counters as integers, load-balance-hba as colon-separated hex and
 * times as date and time. Before a reply, or for a value the server left out, each getter gives an
 * empty string or 0.
 */
package org.ixrevio.OMAPI.Objects;

import org.ixrevio.OMAPI.Connection;

/** The state of a failover peer, looked up by name. */
public class FailoverState extends OmapiObject<FailoverState> {

	public FailoverState(Connection c) {
		super(c, "failover-state");
	}

	public void setName(String name) {
		set("name", name.getBytes());
	}

	public String getPartnerAddress() {
		return ip("partner-address");
	}

	public String getLocalAddress() {
		return ip("local-address");
	}

	public int getMaxOutstandingUpdates() {
		return integer("max-outstanding-updates");
	}

	/**
	 * The local test server reports 3600 for peer1.
	 */
	public int getMclt() {
		return integer("mclt");
	}

	public int getLoadBalanceMaxSecs() {
		return integer("load-balance-max-secs");
	}

	/**
	 * Each byte shows as two lowercase hex digits, so bytes 0x0f and 0xa0 read 0f:a0.
	 */
	public String getLoadBalanceHBA() {
		return hex("load-balance-hba");
	}

	public int getLocalState() {
		return integer("local-state");
	}

	public int getPartnerState() {
		return integer("partner-state");
	}

	public String getLocalStos() {
		return time("local-stos");
	}

	public String getPartnerStos() {
		return time("partner-stos");
	}

	public int getHierarchy() {
		return integer("hierarchy");
	}

	public String getLastPacketSent() {
		return time("last-packet-sent");
	}

	public String getLastTimestampReceived() {
		return time("last-timestamp-received");
	}

	public int getSkew() {
		return integer("skew");
	}

	public int getMaxResponseDelay() {
		return integer("max-response-delay");
	}

	public int getCurUnackedUpdates() {
		return integer("cur-unacked-updates");
	}
}
