/*
 * Data holder for an upgrade check result, filled by Gson from JSON with the keys given in each
 * SerializedName annotation; the accessors just read and write the four strings.
 */
package cn.com.gartarex.yellowiptv.entity;

import com.google.gson.annotations.SerializedName;

public class UpgradeInfo {

	/**
	 * Gson matches this field to the JSON key "Msg ID", space included.
	 */
	@SerializedName("Msg ID")
	private String msgId;
	@SerializedName("Status")
	private String status;
	@SerializedName("Msg")
	private String msg;
	@SerializedName("Link")
	private String link = "http://203.0.113.8:7049/forcetech/data/iptv.apk";

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getLink() {
		return link;
	}

	@Override
	public String toString() {
		return "UpgradeInfo{" +
				"msgId='" + msgId + '\'' +
				", status='" + status + '\'' +
				", msg='" + msg + '\'' +
				", link='" + link + '\'' +
				'}';
	}
}
