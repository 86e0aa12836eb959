/*
 * Plain holder for a user's account number, status, message and package id, with getters and
 * setters for each field and a toString that lists all four.
 */
package cn.com.gartarex.yellowiptv.entity;

public class UserInfo {
	/**
	 * An int, so an unset account reads as 0 rather than null.
	 */
	private int account;
	private String status;
	private String message;
	private String package_id;

	public void setAccount(int account) {
		this.account = account;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public int getAccount() {
		return account;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getPackage_id() {
		return package_id;
	}

	@Override
	public String toString() {
		return "UserInfo{" +
				"account=" + account +
				", status='" + status + '\'' +
				", message='" + message + '\'' +
				", package_id='" + package_id + '\'' +
				'}';
	}

}
