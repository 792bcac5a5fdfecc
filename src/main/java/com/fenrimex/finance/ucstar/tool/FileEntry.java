/*
 * Plain holder for one file's name, download URL, stream id, an integer status and its size in
 * bytes, with getters and setters that store values unchecked.
 */
package com.fenrimex.finance.ucstar.tool;

public class FileEntry {
	private String fileName;
	private String fileDownUrl;
	private String fileStreamId;
	private int filestatus;
	/**
	 * A long, so sizes beyond the int range of about 2 GB fit.
	 */
	private long fileSize;
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDownUrl() {
		return fileDownUrl;
	}

	public void setFileDownUrl(String fileDownUrl) {
		this.fileDownUrl = fileDownUrl;
	}

	public String getFileStreamId() {
		return fileStreamId;
	}

	public void setFileStreamId(String fileStreamId) {
		this.fileStreamId = fileStreamId;
	}

	public int getFilestatus() {
		return filestatus;
	}

	public void setFilestatus(int filestatus) {
		this.filestatus = filestatus;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
}
