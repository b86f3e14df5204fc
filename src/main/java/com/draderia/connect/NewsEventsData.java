/*
 * Holds news or event items as twelve parallel string lists, one field per list, filled one value
 * at a time through the setters. A caller such as a feed parser is expected to call each setter
 * once per item, in item order, so that position i in every list belongs to the same item. Readers
 * take whole lists from the getters and index them together. The lists start empty and are never
 * cleared, so one instance accumulates every item it is given.
 */
package com.draderia.connect;

import java.util.ArrayList;

/**
 * Parallel lists, one entry per news item or event. Setters append rather than replace, so index i
 * matches across lists only if each field is set exactly once per item.
 */
public class NewsEventsData {
	/**
	 * Each list grows by one element per setter call; its size counts the items that set this
	 * field, not the items parsed overall.
	 */
	private ArrayList<String> id = new ArrayList<String>();
	private ArrayList<String> date = new ArrayList<String>();
	private ArrayList<String> startTime = new ArrayList<String>();
	private ArrayList<String> endTime = new ArrayList<String>();
	private ArrayList<String> title = new ArrayList<String>();
	private ArrayList<String> blurb = new ArrayList<String>();
	private ArrayList<String> image = new ArrayList<String>();
	private ArrayList<String> thumb = new ArrayList<String>();
	private ArrayList<String> seriesId = new ArrayList<String>();
	private ArrayList<String> featured = new ArrayList<String>();
	private ArrayList<String> sharedUrl = new ArrayList<String>();
	private ArrayList<String> allDayEvent = new ArrayList<String>();

	/**
	 * Returns the live list itself, so a caller that adds or removes elements changes what every
	 * later reader of this object sees.
	 */
	public ArrayList<String> getId() {
		return id;
	}

	/**
	 * Appends even a null or duplicate value, so a missing field still takes a slot and keeps
	 * later items aligned.
	 */
	public void setId(String id) {
		this.id.add(id);
	}

	public ArrayList<String> getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date.add(date);
	}

	public ArrayList<String> getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime.add(startTime);
	}

	public ArrayList<String> getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime.add(endTime);
	}

	public ArrayList<String> getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title.add(title);
	}

	public ArrayList<String> getBlurb() {
		return blurb;
	}

	public void setBlurb(String blurb) {
		this.blurb.add(blurb);
	}

	public void setImage(String image) {
		this.image.add(image);
	}

	public void setThumb(String thumb) {
		this.thumb.add(thumb);
	}

	public void setSeriesId(String seriesId) {
		this.seriesId.add(seriesId);
	}

	public void setFeatured(String featured) {
		this.featured.add(featured);
	}

	public ArrayList<String> getSharedUrl() {
		return sharedUrl;
	}

	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl.add(sharedUrl);
	}

	public ArrayList<String> getAllDayEvent() {
		return allDayEvent;
	}

	public void setAllDayEvent(String allDayEvent) {
		this.allDayEvent.add(allDayEvent);
	}
}
