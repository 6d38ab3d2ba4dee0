/*
 * Profile data filled in after a login, such as by the QQ profile lookup, and printed by toString
 * one key=value per line.
 */
package com.melsabex.dsharesdk.a;

public class UserInfo {
	/**
	 * Holds SEX_MALE or SEX_FEMALE after setSex, and stays 0 if setSex is never called.
	 */
	private int sex;
	public static int SEX_MALE=1;
	public static int SEX_FEMALE=2;
	
	public static int PLATFORM_QQ = 1;
	public static int PLATFORM_SINA = 2;
	public static int PLATFORM_WECHAT = 3;
	
	private String nickName;
	private String uid;
	private String avatarSmall;
	private String avatarMiddle;
	private String avatarBig;
	
	private String province;
	private String city;
	
	
	public void setSex(String gender) {
		// Only "男" or "m" count as male; any other value, including null or an empty string, is
		// stored as SEX_FEMALE.
		if("男".equals(gender) || "m".equals(gender)){
			this.sex = SEX_MALE;
		}else{
			this.sex = SEX_FEMALE;
		}
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setAvatarSmall(String avatarSmall) {
		this.avatarSmall = avatarSmall;
	}
	public void setAvatarBig(String avatarBig) {
		this.avatarBig = avatarBig;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	@Override
	public String toString() {
		// Fields never set print as null, while sex prints 0.
		return "sex=" + sex + "\n" +
				"nickName=" + nickName + "\n" +
				"uid=" + uid + "\n" +
				"avatorSmall=" + avatarSmall + "\n" +
				"avatorMiddle=" + avatarMiddle + "\n" +
				"avatorBig=" + avatarBig + "\n" +
				"province=" + province + "\n" +
				"city=" + city + "\n" +
				"";
	}
}
