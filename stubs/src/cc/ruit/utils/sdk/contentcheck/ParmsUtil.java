// Stand-in for the cc.ruit utils SDK ParmsUtil (outside library, not served): input checks.
package cc.ruit.utils.sdk.contentcheck;

public class ParmsUtil {

	/** 11 位大陆手机号，以 1 开头 */
	public static boolean checkPhone_2(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
