package org.ixrevio.OMAPI.Objects;

import org.ixrevio.OMAPI.Connection;
import org.ixrevio.OMAPI.Exceptions.OmapiException;

/** The server's control object. */
public class Control extends OmapiObject<Control> {

	public Control(Connection c) {
		super(c, "control");
	}

	/** Opens the control object and sets its state to 2, which shuts the server down. */
	public void shutdown() throws OmapiException {
		send(1);
		update("state", intBytes(2));
		send(9);
	}
}
