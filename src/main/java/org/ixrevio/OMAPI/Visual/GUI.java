/*
 * Desktop client that talks to a server through the OMAPI classes to look up, create, change and
 * delete host, lease and group objects, read failover state, and shut the server down. Connection
 * settings are saved as named sections of omapi_server.ini and loaded into a combo box as choices
 * that carry the values. Each handler reads UI fields found by name, fills an OMAPI object, sends
 * it over the shared Connection, and writes the reply back into the fields. The state_* methods
 * reset one pane's fields and buttons, and every outcome is reported through status.
 */
package org.ixrevio.OMAPI.Visual;

import com.freeware.inifiles.INIFile;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import thinlet.FrameLauncher;
import thinlet.Thinlet;

import org.ixrevio.OMAPI.Connection;
import org.ixrevio.OMAPI.Exceptions.OmapiException;
import org.ixrevio.OMAPI.Objects.Control;
import org.ixrevio.OMAPI.Objects.FailoverState;
import org.ixrevio.OMAPI.Objects.Group;
import org.ixrevio.OMAPI.Objects.Host;
import org.ixrevio.OMAPI.Objects.Lease;

public class GUI extends Thinlet {

	private static final long serialVersionUID = -1910960602739091117L;
	public static void main(String[] args) throws IOException {


		FrameLauncher f = new FrameLauncher("OMAPI connector", new GUI(), 470,
				600);
		f.setIconImage(Toolkit.getDefaultToolkit().getImage(""));
	}

	// properties
	Connection c = null;
	/**
	 * Hold the object currently opened in each pane and share it between that pane's handlers; the
	 * open methods set them, and the group and lease init methods clear them to null.
	 */
	FailoverState fos = null;
	Host h = null;
	Lease l = null;
	Group g = null;

	/**
	 * The layout must be parsed and added before sessions_load, because sessions_load looks up the
	 * "combo" component by name.
	 */
	public GUI() throws IOException {
		add(parse("main.xml"));
		sessions_load();
	}

	/**
	 * Rebuilds the combo's choices from the ini file, one per section, each storing its four
	 * values as properties that session_load later copies into the fields.
	 */
	public void sessions_load() {
		removeAll(find("combo"));
		String strFile = "omapi_server.ini";
		
		try {
			File file = new File(strFile);
			// createNewFile returns true only when the file did not exist and was just made, so
			// there are no sections to read. An IOException here is ignored and loading goes on.
			if (file.createNewFile()) {
				return;
			}
		} catch (IOException e1) {}
		INIFile objINI = new INIFile(strFile);
		
		String[] names = objINI.getAllSectionNames();
		// An ini file with no sections gives null, which leaves the combo empty.
		if (names == null) {
			return;
		}
		for (int i = 0; i < names.length; i++) {
			Object choice = Thinlet.create("choice");
			setString(choice, "text", names[i]);
			putProperty(choice, "Server", objINI.getStringProperty(names[i],
					"Server"));
			putProperty(choice, "KeyName", objINI.getStringProperty(names[i],
					"KeyName"));
			putProperty(choice, "Key", objINI.getStringProperty(names[i],
					"Key"));
			putProperty(choice, "Port", objINI.getStringProperty(names[i],
					"Port"));
			add(find("combo"), choice);
		}
	}
	
	public void session_add() {
		String strFile = "omapi_server.ini";
		INIFile objINI = new INIFile(strFile);
		// The section name is the combo's current text, so a name typed in adds a new section and
		// an existing name has its values overwritten.
		String section = getString(find("combo"), "text");
		
		objINI.setStringProperty(section, "Server", getString(find("server"), "text"), null);
		// Port is stored as the field's text, and sessions_load reads it back as text.
		objINI.setStringProperty(section, "Port", getString(find("port"), "text"), null);
		objINI.setStringProperty(section, "KeyName", getString(find("keyname"), "text"), null);
		objINI.setStringProperty(section, "Key", getString(find("key"), "text"), null);
		objINI.save();
	}

	public void session_delete(Object dialog) {
		String strFile = "omapi_server.ini";
		INIFile objINI = new INIFile(strFile);
		String section = getString(find("combo"), "text");
		// closeDialog reloads the sessions afterwards, so the deleted name drops out of the combo.
		objINI.removeSection(section);
		objINI.save();
		closeDialog(dialog);
	}
	
	public void session_load() {
		// -1 means no choice is selected, and in that case the fields keep their contents.
		if (getSelectedIndex(find("combo")) != -1) {
			Object Item = getSelectedItem(find("combo"));
			setString(find("server"), "text", getProperty(Item, "Server")
							.toString());
			setString(find("keyname"), "text", getProperty(Item, "KeyName")
					.toString());
			setString(find("key"), "text", getProperty(Item, "Key").toString());
			setString(find("port"), "text", getProperty(Item, "Port")
							.toString());
		}
	}

	public void session_connect() {
		// The selected session is copied into the fields first, because server_connect reads only
		// the fields.
		session_load();
		server_connect();
	}
	
	public void about() throws IOException {
		add(parse("about.xml"));
	}

	public void sessions() throws IOException {
		add(parse("sessions.xml"));
		sessions_load();
	}

	/**
	 * The reload keeps the main combo in step with anything the sessions dialog added or removed.
	 */
	public void closeDialog(Object dialog) {
		remove(dialog);
		sessions_load();
	}

	public void exitGUI() {
		System.exit(0);
	}

	public void fos_clear() {
		state_fos_init();
	}

	public void fos_open() {
		// A fresh object is built on each open. Its name is set only when the field is not empty,
		// and the object returned by send(1) replaces fos before its getters fill the read-only
		// fields.
		fos = new FailoverState(c);
		String name = getString(find("fos_name"), "text");
		try {
			if (name.length() > 0)
				fos.setName(name);

			fos = fos.send(1);
			setString(find("fos_partner"), "text", fos.getPartnerAddress());
			setString(find("fos_local"), "text", fos.getLocalAddress());
			setString(find("fos_mou"), "text", fos.getMaxOutstandingUpdates()
					+ "");
			setString(find("fos_mclt"), "text", fos.getMclt() + "");
			setString(find("fos_lbams"), "text", fos.getLoadBalanceMaxSecs()
					+ "");
			setString(find("fos_hba"), "text", fos.getLoadBalanceHBA());
			setString(find("fos_state"), "text", fos.getLocalState() + "");
			setString(find("fos_partner_state"), "text", fos.getPartnerState()
					+ "");
			setString(find("fos_local_stos"), "text", fos.getLocalStos());
			setString(find("fos_partner_stos"), "text", fos.getPartnerStos());
			setString(find("fos_hierarchy"), "text", fos.getHierarchy() + "");
			setString(find("fos_lps"), "text", fos.getLastPacketSent());
			setString(find("fos_ltr"), "text", fos.getLastTimestampReceived());
			setString(find("fos_skew"), "text", fos.getSkew() + "");
			setString(find("fos_mrd"), "text", fos.getMaxResponseDelay() + "");
			setString(find("fos_cuu"), "text", fos.getCurUnackedUpdates() + "");
			// The name is locked until fos_clear makes it editable again.
			setBoolean(find("fos_name"), "editable", false);
			status("FailoverState opened");
		} catch (OmapiException e) {
			status(e.getMessage());
		}
	}

	public void group_clear() {
		state_group_init();
	}

	public void group_delete() {
		if (g != null) {
			try {
				g.delete();
				state_group_init();
				status("group object deleted.");
			} catch (OmapiException e) {
				status(e.getMessage());
			}
		}
	}

	/**
	 * Builds on whatever g holds. After a failed group_open, g is the object with the name already
	 * set, and this method adds the statements. group_open then re-reads it, so the pane shows
	 * what the server returned.
	 */
	public void group_new() {

		String name = getString(find("group_name"), "text");
		String statements = getString(find("group_statements"), "text");

		try {
			if (name.length() > 0)
				g.setName(name);
			if (statements.length() > 0)
				g.setStatement(statements);
			g.send(7);
			setBoolean(find("button_group_new"), "enabled", false);
			status("group created");
			group_open();
		} catch (OmapiException e) {
			status(e.getMessage());
		}
	}

	/**
	 * On failure g stays as the unsent object holding the name, and the buttons switch so that
	 * group_new can create it from the same name with typed statements.
	 */
	public void group_open() {
		g = new Group(c);
		String name = getString(find("group_name"), "text");
		try {
			if (name.length() > 0)
				g.setName(name);
			g = g.send(1);
			setString(find("group_statements"), "text", g.getStatements());
			setBoolean(find("button_group_new"), "enabled", false);
			setBoolean(find("button_group_open"), "enabled", false);
			setBoolean(find("group_name"), "editable", false);
			setBoolean(find("group_statements"), "editable", true);
			setBoolean(find("button_group_update"), "enabled", true);
			setBoolean(find("button_group_delete"), "enabled", true);
			status("group opened");
		} catch (OmapiException e) {
			status(e.getMessage());
			setBoolean(find("button_group_new"), "enabled", true);
			setBoolean(find("button_group_open"), "enabled", false);
			setBoolean(find("group_name"), "editable", false);
			setBoolean(find("group_statements"), "editable", true);
		}
	}

	/**
	 * Only the statements can be edited once a group is open, so they are the only value this
	 * method compares and sends.
	 */
	public void group_update() {
		String statements = getString(find("group_statements"), "text");
		// Nothing is sent when the statements are unchanged.
		if (!g.getStatements().equals(statements)) {
			try {
				g.updateStatement(statements);
				g.send(9);
				status("group updated.");
			} catch (OmapiException e) {
				status(e.getMessage());
			}
		}
	}

	public void host_clear() {
		state_host_init();
		status("");
	}

	public void host_delete() {
		if (h != null) {
			try {
				h.delete();
				state_host_init();
				status("host object deleted.");
			} catch (OmapiException e) {
				status(e.getMessage());
			}
		}
	}

	/**
	 * The hardware type is parsed from the field text, so a value such as "x" raises
	 * NumberFormatException. That message goes to the status line and nothing is sent. Fields left
	 * empty are not set on h.
	 */
	public void host_new() {

		String name = getString(find("host_name"), "text");
		String ip = getString(find("host_ip"), "text");
		String mac = getString(find("host_mac"), "text");
		String type = getString(find("host_type"), "text");
		String group = getString(find("host_group"), "text");

		try {
			if (name.length() > 0)
				h.setName(name);
			if (ip.length() > 0)
				h.setIPAddress(ip);
			if (mac.length() > 0)
				h.setHardwareAddress(mac);
			if (type.length() > 0)
				h.setHardwareType(Integer.valueOf(type));
			if (group.length() > 0)
				h.setGroup(group);

			h.send(7);
			setBoolean(find("button_host_new"), "enabled", false);
			status("host created");
			// Re-opening replaces h with the server's copy and locks the fields, just as a normal
			// open does.
			host_open();
		} catch (OmapiException | NumberFormatException e) {
			status(e.getMessage());
		}
	}

	/**
	 * The MAC address and the name are the only values used to find the host. Both are applied
	 * only when not empty.
	 */
	public void host_open() {
		h = new Host(c);
		String name = getString(find("host_name"), "text");
		String mac = getString(find("host_mac"), "text");
		try {
			if (mac.length() > 0)
				h.setHardwareAddress(mac);
			if (name.length() > 0)
				h.setName(name);

			h = h.send(1);
			setString(find("host_ip"), "text", h.getIpAddress());
			setString(find("host_mac"), "text", h.getHardwareAddress());
			setString(find("host_name"), "text", h.getName());
			setString(find("host_type"), "text", h.getHardwareType() + "");
			setString(find("host_group"), "text", h.getGroup());
			// After an open only the IP stays editable, which matches host_update, since it sends
			// only an IP change.
			setBoolean(find("host_mac"), "editable", false);
			setBoolean(find("host_name"), "editable", false);
			setBoolean(find("host_ip"), "editable", true);
			setBoolean(find("host_type"), "editable", false);
			setBoolean(find("host_group"), "editable", false);
			setBoolean(find("button_host_update"), "enabled", true);
			setBoolean(find("button_host_delete"), "enabled", true);
			setBoolean(find("button_host_new"), "enabled", false);
			setBoolean(find("button_host_open"), "enabled", false);

			status("host opened");
		} catch (OmapiException e) {
			status(e.getMessage());
			// The failed lookup leaves h holding the MAC and name. The name is locked while the
			// other fields open up, so host_new creates the host under that name with the values
			// typed next.
			setBoolean(find("button_host_new"), "enabled", true);
			setBoolean(find("button_host_open"), "enabled", false);
			setBoolean(find("host_mac"), "editable", true);
			setBoolean(find("host_name"), "editable", false);
			setBoolean(find("host_ip"), "editable", true);
			setBoolean(find("host_type"), "editable", true);
			setBoolean(find("host_group"), "editable", true);
		}
	}

	public void host_update() {
		String ip = getString(find("host_ip"), "text");
		// When the text equals the current address nothing is sent. For example, a field still
		// showing the opened address does nothing.
		if (!h.getIpAddress().equals(ip)) {
			try {
				h.updateIPAddress(ip);
				h.send(9);
				status("host updated.");
			} catch (OmapiException e) {
				status(e.getMessage());
			}
		}
	}

	public void lease_clear() {
		state_lease_init();
	}

	public void lease_delete() {
		if (l != null) {
			try {
				l.delete();
				state_lease_init();
				status("lease object deleted.");
			} catch (OmapiException e) {
				status(e.getMessage());
			}
		}
	}

	/**
	 * The lease is looked up by IP address and/or client identifier, whichever fields are filled.
	 * Afterwards only the state stays editable.
	 */
	public void lease_open() {
		l = new Lease(c);
		String ip = getString(find("lease_ip"), "text");
		String identifier = getString(find("lease_identifier"), "text");

		try {
			if (ip.length() > 0)
				l.setIPAddress(ip);
			if (identifier.length() > 0)
				l.setDhcpClientIdentifier(identifier);

			l = l.send(1);
			setString(find("lease_ip"), "text", l.getIpAddress());
			setString(find("lease_mac"), "text", l.getHardwareAddress());
			setString(find("lease_identifier"), "text", l
					.getDhcpClientIdentifier());
			setString(find("lease_type"), "text", l.getHardwareType() + "");
			setString(find("lease_starts"), "text", l.getStarts());
			setString(find("lease_ends"), "text", l.getEnds());
			setString(find("lease_state"), "text", l.getState() + "");
			setString(find("lease_hostname"), "text", l.getClientHostname());
			setBoolean(find("lease_ip"), "editable", false);
			setBoolean(find("lease_identifier"), "editable", false);
			setBoolean(find("lease_state"), "editable", true);
			setBoolean(find("button_lease_update"), "enabled", true);
			setBoolean(find("button_lease_delete"), "enabled", true);
			setBoolean(find("button_lease_open"), "enabled", false);
			status("lease opened");
		} catch (OmapiException e) {
			status(e.getMessage());
		}
	}

	public void lease_update() {
		int state;
		try {
			// The state field must hold an integer. Text such as "" or "open" stops the update and
			// shows the parse error.
			state = Integer.valueOf(getString(find("lease_state"), "text"));
		} catch (NumberFormatException e) {
			status(e.getMessage());
			return;
		}
		// Sends only on a change. With the field at 3 and getState() returning 3, nothing is sent
		// and the status stays as it was.
		if (state != l.getState()) {
			try {
				l.updateState(state);
				l.send(9);
				status("lease updated.");
			} catch (OmapiException e) {
				status(e.getMessage());
			}
		}
	}

	public void server_close() {
		// After closing, the connect controls and the host and lease panes go back to their start
		// state. The group and failover panes are not reset here.
		c.close();
		state_init();
		state_lease_init();
		state_host_init();
		status("connection closed.");
	}

	public void server_connect() {
		String server;
		String keyname;
		String key;
		String p;
		int port;

		server = getString(find("server"), "text");
		keyname = getString(find("keyname"), "text");
		key = getString(find("key"), "text");
		p = getString(find("port"), "text");

		try {
			// Port text such as "9000" becomes 9000. Non-numeric text throws
			// NumberFormatException, which is a subclass of IllegalArgumentException, so the catch
			// below reports it with the raw text p.
			port = Integer.valueOf(p);
			c = new Connection(server, port);
			c.setAuth(keyname, key);
			status("successfully connected to server\n" + server + " at port "
					+ port);
			// Disabling "settings" also disables each of its parts, and enabling "tabs" shows the
			// tab pages, through the setBoolean override.
			setBoolean(find("settings"), "enabled", false);
			setBoolean(find("tabs"), "enabled", true);
			setBoolean(find("server_connect"), "visible", false);
			setBoolean(find("server_close"), "visible", true);
			setBoolean(find("server_shutdown"), "visible", true);
		} catch (OmapiException | IllegalArgumentException e) {
			// c can still be set here, so it is closed before the failure is shown.
			if (c != null)
				c.close();
			status("can't connected to server\n" + server + " at port " + p
					+ "\n" + "reason:\n" + e.getMessage());
		}
	}

	public void server_shutdown() {
		// The Control object uses the open connection. The connection is closed and the UI reset
		// only when shutdown succeeds. Unlike server_close, this leaves the host and lease panes
		// as they were.
		Control con = new Control(c);
		try {
			con.shutdown();
			c.close();
			state_init();
			status("server is down.");
		} catch (OmapiException e) {
			status(e.getMessage());
		}
	}

	// states

	public void state_fos_init() {
		// Clears the failover fields and unlocks the name. fos itself is kept until the next
		// fos_open replaces it.
		setBoolean(find("fos_name"), "editable", true);
		setBoolean(find("button_fos_open"), "enabled", true);
		setString(find("fos_name"), "text", "");
		setString(find("fos_partner"), "text", "");
		setString(find("fos_local"), "text", "");
		setString(find("fos_mou"), "text", "");
		setString(find("fos_mclt"), "text", "");
		setString(find("fos_lbams"), "text", "");
		setString(find("fos_hba"), "text", "");
		setString(find("fos_state"), "text", "");
		setString(find("fos_partner_state"), "text", "");
		setString(find("fos_local_stos"), "text", "");
		setString(find("fos_partner_stos"), "text", "");
		setString(find("fos_hierarchy"), "text", "");
		setString(find("fos_lps"), "text", "");
		setString(find("fos_ltr"), "text", "");
		setString(find("fos_skew"), "text", "");
		setString(find("fos_mrd"), "text", "");
		setString(find("fos_cuu"), "text", "");
	}

	public void state_host_init() {
		setBoolean(find("host_mac"), "editable", true);
		setBoolean(find("host_name"), "editable", true);
		// Before an open only the MAC address and name can be typed, since host_open searches by
		// those two alone.
		setBoolean(find("host_ip"), "editable", false);
		setBoolean(find("host_type"), "editable", false);
		setBoolean(find("host_group"), "editable", false);
		setBoolean(find("button_host_update"), "enabled", false);
		setBoolean(find("button_host_delete"), "enabled", false);
		setBoolean(find("button_host_new"), "enabled", false);
		setBoolean(find("button_host_open"), "enabled", true);
		setString(find("host_name"), "text", "");
		setString(find("host_mac"), "text", "");
		setString(find("host_ip"), "text", "");
		setString(find("host_type"), "text", "");
		setString(find("host_group"), "text", "");
	}

	public void state_init() {
		setBoolean(find("settings"), "enabled", true);
		setBoolean(find("tabs"), "enabled", false);
		// Disabling "tabs" also hides every tab page through the override, and the selection goes
		// back to the first tab.
		setInteger(find("tabs"), "selected", 0);
		setBoolean(find("server_connect"), "visible", true);
		setBoolean(find("server_close"), "visible", false);
		setBoolean(find("server_shutdown"), "visible", false);
	}

	public void state_group_init() {
		g = null;
		setString(find("group_name"), "text", "");
		setString(find("group_statements"), "text", "");
		setBoolean(find("group_name"), "editable", true);
		setBoolean(find("group_statements"), "editable", false);
		setBoolean(find("button_group_open"), "enabled", true);
		// Create stays off until an open fails, because group_new relies on the object that the
		// failed open leaves in g.
		setBoolean(find("button_group_new"), "enabled", false);
		setBoolean(find("button_group_update"), "enabled", false);
		setBoolean(find("button_group_delete"), "enabled", false);
	}

	public void state_lease_init() {
		l = null;
		setString(find("lease_ip"), "text", "");
		setString(find("lease_mac"), "text", "");
		setString(find("lease_identifier"), "text", "");
		setString(find("lease_type"), "text", "");
		setString(find("lease_starts"), "text", "");
		setString(find("lease_ends"), "text", "");
		setString(find("lease_state"), "text", "");
		setString(find("lease_hostname"), "text", "");
		setBoolean(find("lease_ip"), "editable", true);
		setBoolean(find("lease_identifier"), "editable", true);
		setBoolean(find("lease_state"), "editable", false);
		setBoolean(find("button_lease_update"), "enabled", false);
		setBoolean(find("button_lease_delete"), "enabled", false);
		setBoolean(find("button_lease_open"), "enabled", true);
	}

	/**
	 * Thinlet does not pass a container's "enabled" on to what it holds, so the parts of "settings"
	 * follow it here, and the tab pages are hidden while "tabs" is disabled.
	 */
	public void setBoolean(Object component, String key, boolean value) {
		// The plain setting is always applied first. The two extra cases apply only to the
		// "enabled" key on the two named containers, and each tab's first child is taken to be its
		// page.
		super.setBoolean(component, key, value);
		if (key.equals("enabled") && component == find("settings"))
			for (Object part : getItems(component))
				super.setBoolean(part, key, value);
		if (key.equals("enabled") && component == find("tabs"))
			for (Object tab : getItems(component))
				super.setBoolean(getItem(tab, 0), "visible", value);
	}

	public void status(String msg) {
		// Every message ends up in the "result" component, replacing what was there, and an empty
		// string clears it.
		setString(find("result"), "text", msg);
	}
}
