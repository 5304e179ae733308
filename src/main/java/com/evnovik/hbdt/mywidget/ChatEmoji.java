/*
 * Pairs a drawable resource id with its text code. In the panel, id 0 marks a blank cell and a
 * null character marks the delete key.
 */
package com.evnovik.hbdt.mywidget;

/** An emoji of the face panel: its drawable id and the text it stands for. */
public class ChatEmoji {

	private int id;
	private String character;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
