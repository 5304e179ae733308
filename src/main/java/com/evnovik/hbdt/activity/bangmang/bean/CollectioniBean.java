/*
 * Adds the follow record's id to a help post. The id has a getter only.
 */
package com.evnovik.hbdt.activity.bangmang.bean;

/** A followed help post (help/collectionlst): the post plus the id of the follow record. */
public class CollectioniBean extends BangmangList {

	private String collection_id;

	public String getCollection_id() {
		return collection_id;
	}
}
