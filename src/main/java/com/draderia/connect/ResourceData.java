/*
 * Holds a resources listing as five parallel lists indexed by row. Each setter appends a value
 * instead of replacing one, and each getter returns the list itself, so ResourceAdapter reads the
 * rows in parse order.
 */
package com.draderia.connect;

import java.util.ArrayList;

public class ResourceData {
	/**
	 * An empty entry here marks that row as a document rather than a folder.
	 */
	private ArrayList<String> folderId;
	private ArrayList<String> folderTitle;
	private ArrayList<String> documentTitle;
	private ArrayList<String> documentUrl;
	private ArrayList<String> type;

	public ResourceData() {
		this.folderId = new ArrayList<String>();
		this.folderTitle = new ArrayList<String>();
		this.documentTitle = new ArrayList<String>();
		this.documentUrl = new ArrayList<String>();
		this.type = new ArrayList<String>();
	}

	public ArrayList<String> getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId.add(folderId);
	}

	public ArrayList<String> getFolderTitle() {
		return folderTitle;
	}

	public void setFolderTitle(String folderTitle) {
		this.folderTitle.add(folderTitle);
	}

	public ArrayList<String> getDocumentTitle() {
		return documentTitle;
	}

	public void setDocumentTitle(String documentTitle) {
		this.documentTitle.add(documentTitle);
	}

	public ArrayList<String> getDocumentUrl() {
		return documentUrl;
	}

	public void setDocumentUrl(String documentUrl) {
		this.documentUrl.add(documentUrl);
	}

	public ArrayList<String> getType() {
		return type;
	}

	public void setType(String type) {
		this.type.add(type);
	}
}
