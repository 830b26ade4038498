package org.ixrevio.OMAPI.Visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Runs in target/ against the local dhcpd that src/test/dhcpd/start runs. */
public class GUITest {

	GUI gui;

	String text(String name) {
		return gui.getString(gui.find(name), "text");
	}

	void type(String name, String text) {
		gui.setString(gui.find(name), "text", text);
	}

	boolean enabled(String name) {
		return gui.getBoolean(gui.find(name), "enabled");
	}

	void fill(String port) throws Exception {
		gui = new GUI();
		type("server", "127.0.0.1");
		type("port", port);
		type("keyname", "omapi_key");
		// The connection on 7911 succeeds with this key name and key.
		type("key", "jLjAM4WASUEKx2G7wQALUw==");
	}

	void connect(String port) throws Exception {
		fill(port);
		gui.server_connect();
	}

	@Test
	public void sessionsAreSavedLoadedAndDeleted() throws Exception {
		fill("7911");
		// Added first, so after local is deleted it is the one entry left at index 0.
		type("combo", "bad port");
		type("port", "x");
		gui.session_add();
		type("combo", "local");
		type("port", "7911");
		gui.session_add();
		// A new GUI must read the saved sessions back.
		gui = new GUI();
		Object combo = gui.find("combo");
		int local = gui.getItems(combo).length - 1;
		assertEquals("local", gui.getString(gui.getItem(combo, local), "text"));
		gui.setInteger(combo, "selected", local);
		gui.session_load();
		assertEquals("127.0.0.1 7911 omapi_key jLjAM4WASUEKx2G7wQALUw==",
				text("server") + " " + text("port") + " " + text("keyname") + " " + text("key"));
		type("combo", "local");
		gui.sessions();
		gui.session_delete(gui.find("sessions_dialog"));
		assertNull(gui.find("sessions_dialog"));
		gui = new GUI();
		assertEquals("bad port", gui.getString(gui.getItem(gui.find("combo"), 0), "text"));
		// A count of one holds only if no other sessions were stored before the test.
		assertEquals(1, gui.getItems(gui.find("combo")).length);
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		gui = new GUI();
		gui.about();
		gui.closeDialog(gui.find("about_dialog"));
		assertNull(gui.find("about_dialog"));
	}

	@Test
	public void connectLocksSettingsAndCloseUnlocksThem() throws Exception {
		// Nothing is expected to answer on 7912, so the tabs stay locked.
		connect("7912");
		assertTrue(text("result").startsWith("can't connected to server"));
		assertFalse(enabled("tabs"));
		connect("7911");
		assertTrue(text("result").startsWith("successfully connected"));
		assertTrue(enabled("tabs"));
		assertFalse(enabled("server"));
		gui.server_close();
		assertEquals("connection closed.", text("result"));
		assertFalse(enabled("tabs"));
		assertTrue(enabled("server"));
	}

	@Test
	public void hostIsCreatedUpdatedAndDeleted() throws Exception {
		connect("7911");
		// Opening by a hardware address no host uses proves the host doesn't exist yet.
		type("host_mac", "00:11:22:33:44:99");
		gui.host_open();
		assertEquals("no object matches specification", text("result"));
		type("host_name", "testhost");
		type("host_ip", "127.77.0.50");
		type("host_type", "1");
		gui.host_new();
		assertEquals("host opened", text("result"));
		type("host_ip", "127.77.0.51");
		gui.host_update();
		assertEquals("host updated.", text("result"));
		// Clearing and reopening by name alone shows the new address reached the server and the
		// hardware address came back with it.
		gui.host_clear();
		type("host_name", "testhost");
		gui.host_open();
		assertEquals("127.77.0.51 00:11:22:33:44:99", text("host_ip") + " " + text("host_mac"));
		gui.host_delete();
		assertEquals("host object deleted.", text("result"));
		type("host_name", "testhost");
		gui.host_open();
		assertEquals("no object matches specification", text("result"));
	}

	@Test
	public void leaseIsFoundUpdatedAndNotDeleted() throws Exception {
		connect("7911");
		type("lease_identifier", "01:00:11:22:33:44:02");
		gui.lease_open();
		assertEquals("127.77.0.11 beta", text("lease_ip") + " " + text("lease_hostname"));
		gui.lease_clear();
		type("lease_ip", "127.77.0.10");
		gui.lease_open();
		assertEquals("00:11:22:33:44:01 alpha", text("lease_mac") + " " + text("lease_hostname"));
		// Flipping between 4 and 2 makes the update a real change whatever state an earlier run
		// left.
		String state = text("lease_state").equals("4") ? "2" : "4";
		type("lease_state", state);
		gui.lease_update();
		assertEquals("lease updated.", text("result"));
		gui.lease_clear();
		type("lease_ip", "127.77.0.10");
		gui.lease_open();
		assertEquals(state, text("lease_state"));
		gui.lease_delete();
		// The text matches what Connection.send builds when a failed status reply carries no
		// message, here with result 27.
		assertEquals("request failed with result 27", text("result"));
	}

	@Test
	public void groupIsCreatedUpdatedAndDeleted() throws Exception {
		connect("7911");
		// A name unique to each run, so a group from an earlier run can't be found by the first
		// open.
		String name = "group" + System.nanoTime();
		type("group_name", name);
		gui.group_open();
		assertTrue(enabled("button_group_new"));
		type("group_statements", "default-lease-time 600;");
		gui.group_new();
		assertEquals("group opened", text("result"));
		type("group_statements", "max-lease-time 900;");
		gui.group_update();
		// The server refuses this update, yet the group stays open for delete.
		assertEquals("can't update object", text("result"));
		gui.group_delete();
		assertEquals("group object deleted.", text("result"));
		type("group_name", name);
		gui.group_open();
		assertEquals("no object matches specification", text("result"));
	}

	@Test
	public void failoverStateShowsMclt() throws Exception {
		connect("7911");
		type("fos_name", "peer1");
		gui.fos_open();
		assertEquals("3600", text("fos_mclt"));
	}

	@Test
	public void shutdownStopsTheServer() throws Exception {
		try {
			connect("7911");
			gui.server_shutdown();
			assertEquals("server is down.", text("result"));
			assertTrue(enabled("server"));
			// Gives the server time to exit before the reconnect that must fail.
			Thread.sleep(500);
			connect("7911");
			assertTrue(text("result").startsWith("can't connected to server"));
		} finally {
			// Restarts the server even when an assertion fails, so other tests still find it.
			new ProcessBuilder("bash", "../src/test/dhcpd/start").inheritIO().start().waitFor();
		}
	}
}
