/*
 * Holds the rows of a getLocations or getContacts reply as ten string lists.
 * ContactsLocationsHandler fills them through the setters, one call per closing tag, and
 * ContactsLocations reads them by index through the getters. The getters return the lists
 * themselves, so a caller's changes show up here.
 */
package com.draderia.connect;

import java.util.ArrayList;

/**
 * Parallel lists, one entry per location or contact. Setters append rather than replace, so index i
 * matches across lists only if each field is set exactly once per item.
 */
public class ContactsLocationsData {
	private ArrayList<String> name;
	private ArrayList<String> title;
	private ArrayList<String> address;
	private ArrayList<String> city;
	private ArrayList<String> state;
	private ArrayList<String> zip;
	private ArrayList<String> phone;
	private ArrayList<String> email;
	private ArrayList<String> latitude;
	private ArrayList<String> longitude;

	/**
	 * All lists start empty, so a reply with no items gives a name count of zero, and the screen
	 * shows its no-items message.
	 */
	public ContactsLocationsData() {
		this.name = new ArrayList<String>();
		this.title = new ArrayList<String>();
		this.address = new ArrayList<String>();
		this.city = new ArrayList<String>();
		this.state = new ArrayList<String>();
		this.zip = new ArrayList<String>();
		this.phone = new ArrayList<String>();
		this.email = new ArrayList<String>();
		this.latitude = new ArrayList<String>();
		this.longitude = new ArrayList<String>();
	}

	/**
	 * The size of this list is the item count that the screen loops over, so every other list it
	 * reads must be at least this long.
	 */
	public ArrayList<String> getName() {
		return name;
	}

	public void setName(String name) {
		this.name.add(name);
	}

	public ArrayList<String> getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title.add(title);
	}

	public ArrayList<String> getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address.add(address);
	}

	public ArrayList<String> getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city.add(city);
	}

	public ArrayList<String> getState() {
		return state;
	}

	public void setState(String state) {
		this.state.add(state);
	}

	public ArrayList<String> getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip.add(zip);
	}

	public ArrayList<String> getPhone() {
		return phone;
	}

	/**
	 * An empty phone means no phone: a contact then shows its email instead, and tapping it does
	 * nothing.
	 */
	public void setPhone(String phone) {
		this.phone.add(phone);
	}

	public ArrayList<String> getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email.add(email);
	}

	public ArrayList<String> getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude.add(latitude);
	}

	public ArrayList<String> getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude.add(longitude);
	}
}
