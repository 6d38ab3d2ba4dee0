/*
 * Gson-mapped record of a new app version offered for update: download URL, version code and name,
 * size, notes, force flag, a timestamp and a check string. Which fields take part in JSON depends
 * on the @Expose marks. The status field and isForceShow are local state only. isValid accepts the
 * record only while it is under an hour old and its cc equals the HashUtil fingerprint of its
 * time, force flag and version code.
 */
package org.ixrotor.playman.update.android;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo implements NotConfuseInterface {
	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	private static final long EXPIRY_TIME = 1000 * 60 * 60;// 过期时间
	// 新版本字段
	@Expose
	@SerializedName("url")
	private String apkUrl;// 更新地址
	@Expose
	@SerializedName("message")
	private String msg;
	@Expose
	@SerializedName("version_code")
	private int versionCode;// 版本号
	@Expose
	@SerializedName("version_name")
	private String versionName;// 版本名称，用于显示
	@Expose
	@SerializedName("size")
	private long size;// 包大小
	/**
	 * Read from JSON but never written back out, since serialization is turned off for this field.
	 */
	@Expose(serialize = false)
	@SerializedName("rule")
	private String rule;// 升级规则
	@Expose
	@SerializedName("cc")
	private String cc;// 验证字符串

	@Expose
	@SerializedName("time")
	private long time;

	@Expose
	@SerializedName("des")
	private String updateMsg;// 更新说明
	@Expose
	private boolean isForceUpdate;// 是否强制更新
	private boolean isForceShow;// 是否显示下次仍要升级

	private int status = 0;

	public UpdateInfo() {

	}

	public UpdateInfo(int status) {
		this.status = status;
	}

	public void setForceShow(boolean isForceShow) {
		this.isForceShow = isForceShow;
	}

	public boolean isForceShow() {
		return this.isForceShow;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdateMsg() {
		// Turns literal backslash-n pairs in the text into real line breaks; null or empty text
		// becomes "".
		return TextUtils.isEmpty(updateMsg) ? "" : updateMsg.replace("\\n", "\n");
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getRule() {
		return rule;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCc() {
		return cc;
	}

	/**
	 * Both tests must pass. For example, a time 4,000,000 ms in the past fails the age test even
	 * when cc matches.
	 */
	public boolean isValid() {
		return System.currentTimeMillis() - time < EXPIRY_TIME && checkCC();
	}

	private boolean checkCC() {
		boolean valid = false;
		if (!TextUtils.isEmpty(cc)) {
			// The fingerprint input joins three values with underscores; time 5000, forced,
			// version 12 gives "5000_true_12".
			String localCC = HashUtil
					.hashToString(getTime() + "_" + isForceUpdate() + "_" + getVersionCode());
			valid = cc.equals(localCC);
		}
		return valid;
	}
}
