package com.draderia.connect;

import java.util.ArrayList;

/**
 * Model class holding lists of group ids and names
 */
public class GroupData {


	private ArrayList<String> id = new ArrayList<>() ;
	private ArrayList<String> name = new ArrayList<>();



	/**
	 * @return the ids
	 */
	public ArrayList<String> getId() {
		return id;
	}

	/**
	 * @param id the id to add
	 */
	public void setId(String id) {
		this.id.add(id);
	}

	/**
	 * @return the names
	 */
	public ArrayList<String> getName() {
		return name;
	}

	/**
	 * @param name the name to add
	 */
	public void setName(String name) {
		this.name.add(name);
	}

}
