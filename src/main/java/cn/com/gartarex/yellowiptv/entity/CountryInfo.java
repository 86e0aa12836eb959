package cn.com.gartarex.yellowiptv.entity;

/**
 * The answer of the country lookup: code 0 is success, and data holds the country.
 */
public class CountryInfo {

	private int code;
	/**
	 * Holds the country only when code is 0; check code before reading it.
	 */
	private DataEntity data;

	public int getCode() {
		return code;
	}

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private String country_id;

		public String getCountry_id() {
			return country_id;
		}
	}
}
