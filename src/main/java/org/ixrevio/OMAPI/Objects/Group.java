/*
 * Creates, looks up and reads a group by its name and statements, with statements also queued as a
 * change.
 */
package org.ixrevio.OMAPI.Objects;

import org.ixrevio.OMAPI.Connection;

/** A named group of declarations. */
public class Group extends OmapiObject<Group> {

	public Group(Connection c) {
		super(c, "group");
	}

	public void setName(String name) {
		set("name", name.getBytes());
	}

	public void setStatement(String statements) {
		set("statements", statements.getBytes());
	}

	/**
	 * Sent only by a send whose flags include 8.
	 */
	public void updateStatement(String statements) {
		update("statements", statements.getBytes());
	}

	public String getStatements() {
		return text("statements");
	}
}
